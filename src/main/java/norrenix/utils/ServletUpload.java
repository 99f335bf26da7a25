/*
 * Posts one file's raw bytes as the whole body of a single HTTP request and echoes the response
 * body to stdout. A 500 response becomes an UploadException carrying the server's message. Any
 * other non-200 status becomes a plain Exception with code and message. The difference matters
 * because ServletUploader passes UploadException through but wraps the others.
 */
package norrenix.utils;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;

public class ServletUpload {

	//utility method used to open a java.net.URLConnection to a servlet.
	private static URLConnection getServletConnection(String url) throws MalformedURLException, IOException {
		// Opens without sending. Writing to getOutputStream starts the request, whose body is sent
		// as application/octet-stream.
		URL urlServlet = new URL(url);
		URLConnection con = urlServlet.openConnection();
		con.setDoInput(true);
		con.setDoOutput(true);
		con.setRequestProperty("Content-Type", "application/octet-stream");
		con.setUseCaches(false);
		return con;
	}


	// do actual file upload    
	public static void uploadFileToServlet(String filePath, String url) throws Exception {

		System.out.println(filePath);
		// The later casts to HttpURLConnection require an http or https URL.
		URLConnection con = getServletConnection(url);
		int cnt = 0;
		byte[] buf = new byte[1024];
		OutputStream outstream = con.getOutputStream();
		FileInputStream fis = new FileInputStream(filePath);
		// Copies the whole file in 1024-byte reads until read returns -1.
		while ((cnt = fis.read(buf))> 0) {
			outstream.write(buf, 0, cnt);
		}
		fis.close();
		outstream.flush();
		outstream.close();
		// Reading the response code completes the request, so the body must be flushed and closed
		// first.
		if (((HttpURLConnection)con).getResponseCode() != HttpURLConnection.HTTP_OK) {
			if (((HttpURLConnection)con).getResponseCode() == HttpURLConnection.HTTP_INTERNAL_ERROR) {
				throw new UploadException(((HttpURLConnection)con).getResponseMessage());
			} else {
				throw new Exception(((HttpURLConnection)con).getResponseCode()+": "+((HttpURLConnection)con).getResponseMessage());	
			}
		}


		InputStream instr = con.getInputStream();

		while ((cnt = instr.read(buf))> 0) {
			System.out.println(new String(buf,0,cnt));
		}

		instr.close();
	}







}
