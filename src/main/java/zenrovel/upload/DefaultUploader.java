package zenrovel.upload;

/**
 * Dosyalari kendisi gondermeyen yontemler icin kullanilir.
 * Gercek anlamda aslinda bir uploader degil, bir yer tutucudur.
 */

public class DefaultUploader extends Uploader{
	
	
	/**
	 * Marks this uploader as not zipping, overriding the base default of true, so callers hand
	 * over plain files.
	 */
	public DefaultUploader(){
		isZipped = false;
	}
	
	
	public String toString()
	{
		return "DefaultUploader";
	}
		
	/**
	 * gonderme islemini gerceklestirir
	 */
	public void upload(String[] filePaths,String uploadUrl) throws UploadException,NoSuchMethodError
	{
		//do nothing
	}

}
