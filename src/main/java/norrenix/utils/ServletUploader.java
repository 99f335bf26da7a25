/*
 * Uploads only the first path in one request through ServletUpload. UploadException is rethrown as
 * is, and other failures are wrapped.
 */
package norrenix.utils;

public class ServletUploader {
	
	public String toString() {
		return "DocuartServeletUploader";
	}
	
    public void upload(String[] filePaths,String uploadUrl) throws Exception {
    	try {
			ServletUpload.uploadFileToServlet(filePaths[0], uploadUrl);
    	} catch (Exception e) {
    		System.out.println("Upload Hatası: "+e.getMessage());
    		if (e instanceof UploadException)
    				throw e;
    		throw new Exception("Dosya/Dosyalar gönderilemedi",e);
    	}

    }


    
}
