/*
 * Sends each file to a SOAP upload service together with its own parameter string. params is split
 * with the regular expression splitString, which defaults to "\\$\\$" and so matches a literal
 * "$$". The i-th piece goes with the i-th file. Example: "a$$b" with two files sends "a" with file
 * 0 and "b" with file 1. A count mismatch, a read error, a RemoteException or a false result all
 * become UploadException, and files already sent before the failure stay sent.
 */
package norrenix.utils;

import java.io.File;
import java.io.IOException;
import java.rmi.RemoteException;

import tr.com.quatevio.eimza.upload.UploadSoapProxy;
import tr.com.quatevio.eimza.utils.Utilities;

public class WebServiceUploader {
		String params;
		/**
		 * Always replaced in the constructor, either by the argument or by the "$$" pattern.
		 */
		String splitString = "/";
		
		public WebServiceUploader(String params,String splitString) {
			this.params = params;
			this.splitString = splitString;
			if (splitString == null || splitString.equals("")) {
				System.out.println("uploaderSplitString parametresi verilmedi. set to \\\\$\\\\$");
				this.splitString ="\\$\\$";
			}
		}
		
		public String toString() {
			return "InfoParkUploader";
		}
			
	    public void upload(String[] filePaths,String uploadUrl) throws UploadException, NoSuchMethodError {
	    	// splitString is a regex, so characters such as '|' or '.' must be escaped by the
	    	// caller.
	    	String[] paramPieces = params.split(splitString);
	    	for (int i=0;i<paramPieces.length;i++)
	        	System.out.println(paramPieces[i]);
	    	if (paramPieces.length != filePaths.length) {
	    		for (int i=0;i<filePaths.length;i++)
	    			System.out.println(filePaths[i]);
	    		throw new UploadException("Parametre Formatı ile Yüklenecek Dosyalar Sayısı Uyuşmuyor");
	    	}
	    	
	    	if (filePaths != null && filePaths.length > 0) {
	        	for (int i=0;i<filePaths.length;i++) {
	        		byte[] fileBytes;
					try {
						// Each file is read fully into memory before it is sent.
						fileBytes = Utilities.getBytesFromFile(new File(filePaths[i]));
					} catch (IOException e1) {
						e1.printStackTrace();
						throw new UploadException(e1.getMessage());
					}
	        		// A new proxy is made for each file, all pointing at uploadUrl.
	        		UploadSoapProxy uploadProxy = new UploadSoapProxy(uploadUrl);
	        		try {
						boolean result = uploadProxy.uploadFile(paramPieces[i], fileBytes);
						if (!result)
							throw new UploadException("Dosya Gönderilemedi");
					} catch (RemoteException e) {
						e.printStackTrace();
						throw new UploadException(e.getMessage());
					}
	        	}
	    	}
	
	    }


	    
}
