/*
 * Streams one file as the raw body of a request to a URL, then prints the server's reply.
 */
package zenrovel.upload;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;

public class ServletUpload {

	

	/**
	 * Output is enabled so the file can be written as the request body; caching is off and the
	 * content type is a plain byte stream.
	 */
	private static URLConnection getServletConnection(String url) throws MalformedURLException, IOException {
		URL urlServlet = new URL(url);
		URLConnection con = urlServlet.openConnection();
		con.setDoInput(true);
		con.setDoOutput(true);
		con.setRequestProperty("Content-Type", "application/octet-stream");
		con.setUseCaches(false);
		return con;
	}

	public static void uploadFileToServlet(String filePath, String url) throws Exception {
		URLConnection con = getServletConnection(url);
		System.out.println("upload file to server: " + filePath);
		OutputStream outstream = con.getOutputStream();
		FileInputStream fis = new FileInputStream(filePath);
		int cnt = 0;
		byte[] buf = new byte[1024];
		while ((cnt = fis.read(buf)) > 0) {
			outstream.write(buf, 0, cnt);
		}
		fis.close();
		outstream.flush();
		outstream.close();
		// Reading the reply completes the exchange; each chunk is printed as it arrives.
		InputStream instr = con.getInputStream();
		while ((cnt = instr.read(buf)) > 0)
			System.out.println(new String(buf, 0, cnt));
		instr.close();
	}

	
}
