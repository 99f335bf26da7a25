/*
 * Copies the first given file byte for byte to the path named by uploadUrl, in 1024-byte chunks;
 * other paths are ignored. No constructor sets isZipped, so it keeps the base class default of
 * true.
 */
package zenrovel.upload;

import zenrovel.lang.Language;

import java.io.FileInputStream;
import java.io.FileOutputStream;

/**
 * Dosyayı başka bir klasöre gönderir
 */

public class FileSystemUploader extends Uploader{
	
	public String toString()
	{
		return "FileSystemUploader";
	}
	
	/**
	 * gonderme islemini gerceklestirir
	 */
	@SuppressWarnings("unchecked")
	public void upload(String[] filePaths,
			String uploadUrl) throws UploadException, NoSuchMethodError {
		FileInputStream fis = null;
		FileOutputStream fos = null;
		
		try
		{
			//yalnizca 0. indexteki dosya gonderilir
			fis = new FileInputStream(filePaths[0]);
			//gidecegi yerin adi path.
			fos = new FileOutputStream(uploadUrl);
			byte buffer[] = new byte[1024];
			int bytes_read;
			while((bytes_read = fis.read(buffer)) > 0){
				fos.write(buffer,0,bytes_read);
			}
		}
		catch(Exception exp)
		{
			// Any failure, including an empty path array or an unwritable target, becomes an
			// UploadException with the cause attached.
			throw new UploadException(Language.DOSYA_GONDERILEMEDI,exp);
		}
		finally
		{
			if(fis != null){try{fis.close();}catch(Exception e){}}
			if(fos != null){try{fos.close();}catch(Exception e){}}
		}
	}

}
