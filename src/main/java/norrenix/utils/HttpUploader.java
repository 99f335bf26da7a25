/*
 * Sends any number of files in one multipart request through HttpPoster, with file i under the
 * name "file"+i and posterParams passed through. Any failure, including a missing file, is wrapped
 * with the original as cause.
 */
package norrenix.utils;

public class HttpUploader {
	
	public String toString() {
		return "HttpUploader";
	}
	
	public HttpUploader() {
		
	}

	public void upload(String[] filePaths,String uploadUrl,String posterParams) throws Exception {
		HttpPoster httpPoster = new HttpPoster(uploadUrl);
		httpPoster.setPosterParameters(posterParams);
		try {
			for (int i=0;i<filePaths.length;i++) {
				httpPoster.addFile("file"+i, filePaths[i]);
			}
			httpPoster.post();
		} catch(Exception ex) {
			throw new Exception("Dosya/Dosyalar gönderilemedi",ex);
		}
	}




}
