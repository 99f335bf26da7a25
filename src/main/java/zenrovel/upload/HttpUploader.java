/*
 * Sends every given file in one multipart POST through HttpPoster. A missing file or a failed post
 * ends with an UploadException.
 */
package zenrovel.upload;

import zenrovel.lang.Language;

/**
 * Http Post upload gerceklestirir.
 * @see zenrovel.upload.HttpPoster
 */

public class HttpUploader extends Uploader{
	
	public String toString()
	{
		return "HttpUploader";
	}
	
	/**
	 * gonderme islemini gerceklestirir
	 */	
	public void upload(String[] filePaths,
			String uploadUrl) throws UploadException,NoSuchMethodError {
		HttpPoster httpPoster = new HttpPoster(uploadUrl);	
		try
		{
			for(int i = 0; i < filePaths.length; i++){
				// Keys "file0", "file1" and so on keep each file as its own map entry in the
				// poster.
				httpPoster.addFile("file"+i, filePaths[i]);
			}
			httpPoster.post();
		}
		catch(Exception e)
		{
			System.out.println("HTTPUploader: " + e.getMessage());
			throw new UploadException(Language.DOSYA_GONDERILEMEDI, e);
		}		
	}

}
