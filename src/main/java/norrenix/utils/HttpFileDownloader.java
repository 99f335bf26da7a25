/*
 * Downloads files listed in an "é"-separated string into a directory. Each file has three fields:
 * URL, save name and display name. Targets that resolve outside the directory are rejected, and
 * download errors are rethrown with the display name.
 */
package norrenix.utils;

import java.io.File;
import java.io.IOException;

import tr.com.quatevio.eimza.utils.Utilities;

public class HttpFileDownloader {
	
	public HttpFileDownloader() {
		
	}

	public int downloadFiles(String fileList,String directory) throws Exception {
		String[] models = fileList.split("é");
		// Groups of three. A list whose field count is not a multiple of three fails when reading
		// past its end.
		for (int i=0;i<models.length;i+=3) {
			String fileUrl = models[i];
			String fileNameSave = models[i+1];
			String name = models[i+2];
			String tmpurl = "";
			// The extension is copied from the URL only when the save name has none.
			if (fileNameSave.lastIndexOf('.') < 0) {
				tmpurl = fileUrl.substring(fileUrl.lastIndexOf('.'));
			} 
			String filePath = directory  + File.separator + fileNameSave + tmpurl;
			if (!isInsideDirectory(directory, filePath)) {
				throw new Exception("'"+name+"' dosyası için geçersiz dosya adı");
			}
			try {
				Utilities.writeFromUrlToPath(fileUrl, filePath);	   
			} catch(Exception ex) {
				throw new Exception("'"+name+"' dosyası indirilirken hata oluştu",ex);
			}
		}

		return 0;
	}

	private static boolean isInsideDirectory(String directory, String filePath) throws IOException {
		// Checks against the canonical directory plus a trailing separator, so a sibling directory
		// sharing its prefix is not accepted.
		String base = new File(directory + File.separator).getCanonicalPath();
		if (!base.endsWith(File.separator)) {
			base += File.separator;
		}
		return new File(filePath).getCanonicalPath().startsWith(base);
	}




}
