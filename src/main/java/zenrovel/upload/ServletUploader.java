/*
 * Sends only the first given path to uploadUrl through ServletUpload, wrapping any failure, such
 * as an empty array, in an UploadException.
 */
package zenrovel.upload;

import zenrovel.lang.Language;

public class ServletUploader extends Uploader{
	
	public String toString()
	{
		return "DocuartServeletUploader";
	}	
	
	/**
	 * gonderme islemini gerceklestirir
	 */	
	public void upload(String[] filePaths,
			String uploadUrl) throws UploadException,NoSuchMethodError 
	{
		try {
			ServletUpload.uploadFileToServlet(filePaths[0],uploadUrl);
		} catch (Exception e) {
			throw new UploadException(Language.DOSYA_GONDERILEMEDI,e);
		}
	}

}
