package zenrovel.upload;

import zenrovel.EgaApplet;
import zenrovel.lang.Language;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

import org.apache.commons.httpclient.HttpClient;
import org.apache.commons.httpclient.NameValuePair;
import org.apache.commons.httpclient.methods.PostMethod;
import org.apache.commons.httpclient.methods.multipart.FilePart;
import org.apache.commons.httpclient.methods.multipart.MultipartRequestEntity;
import org.apache.commons.httpclient.methods.multipart.Part;
import org.apache.commons.httpclient.methods.multipart.StringPart;
import org.apache.commons.httpclient.params.HttpMethodParams;

/**
 * Html Post islemini yapar. Varsa cookie ile baglanir, eklenen dosyalari ve
 * kurumdan gelen parametreleri multipart post ile yollar.
 */
public class HttpPoster {

	private String actionPathURL = null;
	/**
	 * Holds String values for plain fields and File values for file parts, keyed by field name.
	 */
	private HashMap postData = null;

	public String getActionPathURL() {
		return actionPathURL;
	}

	public void setActionPathURL(String actionPathURL) {
		this.actionPathURL = actionPathURL;
	}

	/**
	 * Constructor. post actilacak url alir
	 * 
	 * @param url
	 */
	public HttpPoster(String url) {
		setActionPathURL(url);
		postData = new HashMap();
		
	}

	/**
	 * simple post parametresi ekler.
	 * 
	 * @param htmlName
	 * @param value
	 */
	public void addParameter(String htmlName, String value) {
		postData.put(htmlName, value);
	}

	/**
	 * file post parametresi olarak ekler.
	 * 
	 * @param htmlName
	 * @param fullPathToFile
	 * @throws Exception
	 */
	public void addFile(String htmlName, String fullPathToFile) throws Exception {
		File file = new File(fullPathToFile);
		if (file.exists()) {
			// Only files that exist when added are accepted; a later deletion shows up only during
			// post.
			postData.put(htmlName, new File(fullPathToFile));
		} else
			throw new Exception(Language.DOSYA_BULUNMUYOR + " : " + fullPathToFile);
	}

	/**
	 * Post yapar
	 * 
	 * @throws Exception
	 */
	public void post() throws Exception {
		PostMethod post = new PostMethod(getActionPathURL());
		try {
			post.getParams().setBooleanParameter(HttpMethodParams.USE_EXPECT_CONTINUE, true);
			ArrayList fileCollection = new ArrayList();
			String posterParameters = EgaApplet.getHttpPosterParameters();
			// Kurumdan gelenleri de ekle
			if (posterParameters != null && !posterParameters.equals("")) {
				String[] postParamArray = posterParameters.split("#");
				// Parameters come as name#value pairs; a missing last value is sent as an empty
				// string.
				NameValuePair[] nvp = new NameValuePair[postParamArray.length / 2];
				int pp = 0;
				int nvpi = 0;
				for (; pp < postParamArray.length; nvpi++) {
					fileCollection.add(new StringPart(postParamArray[pp],
							(pp + 1) < postParamArray.length ? postParamArray[(pp + 1)] : ""));
					pp += 2;
				}
			}
			Iterator i = postData.keySet().iterator();
			// Istemcinin paramtreleri ekle
			while (i.hasNext()) {
				String param = (String) i.next();
				Object value = postData.get(param);
				if (value instanceof String) {
					fileCollection.add(new StringPart(param, (String) value));
					continue;
				}
				if (value instanceof File) {
					// Every file is sent under the same part name "XXSelectFile"; the key given to
					// addFile is not used.
					fileCollection.add(new FilePart("XXSelectFile", (File) value));
				}
			}
			// Temizle
			postData.clear();
			Part[] parts = new Part[fileCollection.size()];
			parts = (Part[]) fileCollection.toArray(parts);
			fileCollection.clear();
			fileCollection = null;
			post.setRequestEntity(new MultipartRequestEntity(parts, post.getParams()));
			// Cookie Ekle
			if (!EgaApplet.getCookieString().equals("")) {
				post.setRequestHeader("Cookie", EgaApplet.getCookieString());
			}
			HttpClient client = new HttpClient();
			// Timeout
			client.getHttpConnectionManager().getParams().setConnectionTimeout(5000);
			int status = client.executeMethod(post);
			// Any status other than 200, including other 2xx codes and redirects, counts as
			// failure.
			if (status != 200) {
				throw new Exception(Language.DOSYA_GONDERILEMEDI);
			}

		} finally {
			// Frees the connection whether the post succeeded or failed.
			post.releaseConnection();
		}
	}

	/**
	 * @param args
	 */
	public static void main(String[] args) {
		HttpPoster poster = new HttpPoster("http://localhost:56733/Default.aspx");

		try {
			poster.addFile("file", "C:\\deneme1.txt");
			poster.post();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
