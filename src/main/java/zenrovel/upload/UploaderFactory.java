package zenrovel.upload;

import zenrovel.saysis.SaysisHttpUploader;

/**
 * isme gore uploader uretir.
 */

public class UploaderFactory {
	/**
	 * uygulamanin tooltabinda yer alacak combodan gelen isme gore
	 * uygun yontemi gerceklestirecek uploaderi uretir
	 * @param name		gonderme yontemi ismi
	 * @return			uploader
	 * @throws NoClassDefFoundError		bilinmeyen isim durumunda
	 */
	public static Uploader uploader(String name) throws NoClassDefFoundError
	{
		// Names are matched exactly and case-sensitively; a null name throws NullPointerException.
		if(name.equals("DefaultUploader"))
		{
			return new DefaultUploader();
		}
		if(name.equals("SaysisHttpUploader"))
		{
			return new SaysisHttpUploader();
		}
		// Older and newer names map to the same class, so both values stay valid in saved
		// settings.
		if(name.equals("DocuartHttpUploader"))
		{
			return new HttpUploader();
		}
		if(name.equals("HttpUploader"))
		{
			return new HttpUploader();
		}		
		if(name.equals("DocuartServletUploader"))
		{
			return new ServletUploader();
		}
		if(name.equals("ServletUploader"))
		{
			return new ServletUploader();
		}
		// This name selects WebServiceUploader, whose toString also returns this name.
		if(name.equals("InfoParkUploader"))
		{
			return new WebServiceUploader();
		}		
		if(name.equals("FileSystemUploader"))
		{
			return new FileSystemUploader();
		}
		if(name.equals("FolderUploader"))
		{
			return new FolderUploader();
		}
		if(name.equals("EasyWSUploader"))
		{
			return new EasyWSUploader();
		}
		// Unknown names throw NoClassDefFoundError rather than returning null.
		throw new NoClassDefFoundError(name);
	}
}
