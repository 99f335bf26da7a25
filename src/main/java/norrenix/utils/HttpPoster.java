/*
 * Builds and sends one multipart/form-data POST with Apache Commons HttpClient. String fields and
 * files are collected in a map through addParameter and addFile. posterParameters adds name/value
 * pairs parsed from a '#'-separated string. post turns all of them into parts, clears the map, and
 * sends with expect-continue and a 5-second connect timeout. So each post sends only what was
 * added since the last post, while posterParameters stays. Any status other than 200 becomes an
 * exception, and the connection is released in every case.
 */
package norrenix.utils;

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

public class HttpPoster {
	private String actionPathURL = null;
	/**
	 * Raw map from field name to a String or a File. Adding the same name again replaces the
	 * earlier value. HashMap order is unspecified, so part order in the request is not fixed.
	 */
	private HashMap postData = null;
	/**
	 * Format is name#value#name#value, read in pairs.
	 */
	public String posterParameters=null;

	
	
	
	public String getPosterParameters() {
		return posterParameters;
	}
	public void setPosterParameters(String posterParameters) {
		this.posterParameters = posterParameters;
	}
	public String getActionPathURL() {
		return actionPathURL;
	}
	public void setActionPathURL(String actionPathURL) {
		this.actionPathURL = actionPathURL;
	}

	public HttpPoster(String url) {
		super();
		this.setActionPathURL(url);
		this.postData = new HashMap();
	}

	public void addParameter(String htmlName,String value) {
		this.postData.put(htmlName, value);
	}
	
	/**
	 * Existence is checked now, not at post time.
	 */
	public void addFile(String htmlName,String fullPathToFile) throws Exception {
		File file = new File(fullPathToFile);
		if (file.exists()) {
			this.postData.put(htmlName, new File(fullPathToFile));
		} else {
			throw new Exception("Dosya "+fullPathToFile+" bulunamadi.");
		}
	}
	
	public void post() throws Exception {
	   PostMethod post = new PostMethod(this.getActionPathURL());
	   try {
	       // Sends "Expect: 100-continue", so the server can answer before the body is sent.
	       post.getParams().setBooleanParameter("http.protocol.expect-continue", true);
	       ArrayList fileCollection = new ArrayList();
	       if (this.posterParameters != null && !this.posterParameters.equals("")) {
	    	   // The -1 limit keeps trailing empty fields, so "a#1#b#" gives b an empty value. The
	    	   // field count must be even, because "a#1#b" reads past the end.
	    	   String[] postParamArray = posterParameters.split("#", -1);
	    	   NameValuePair[] nvp = new NameValuePair[postParamArray.length/2];
	    	   for (int pp=0,nvpi=0;pp<postParamArray.length;pp+=2,nvpi++) {
	    		   fileCollection.add(new StringPart(postParamArray[pp], postParamArray[pp+1]));
	    	   }
	       }
	       
	       for (Iterator i = this.postData.keySet().iterator();i.hasNext();) {
	    	   String param = (String)i.next();
	    	   Object value = this.postData.get(param);
	    	   if (value instanceof String) {
	    		   // Added as a multipart part.
	    		   fileCollection.add(new StringPart(param, (String)value));
	    	   } else if (value instanceof File) {
	    		   // Every file is sent under the part name "XXSelectFile". The map key only tells
	    		   // entries apart, and each part's file name comes from the File.
	    		   fileCollection.add(new FilePart("XXSelectFile",(File)value));
	    	   }
	       }

	       // Clears the map so added fields and files are not sent again by a later post.
	       this.postData.clear();
	       
	       Part[] parts = new Part[fileCollection.size()];
	       parts = (Part[])fileCollection.toArray(parts);
	       fileCollection.clear();
	       fileCollection = null;

	       post.setRequestEntity(new MultipartRequestEntity(parts,
	               post.getParams())
	       );
	       
	       
	       HttpClient client = new HttpClient();
	       client.getHttpConnectionManager().getParams().setConnectionTimeout(5000);
	       int status = client.executeMethod(post);
	       // Only exactly 200 counts as success, so 201 or a redirect also throws.
	       if (status != 200) { 
	    	   throw new Exception("Dosya/Dosyalar gonderilemedi");
	       }
	       

	  } finally {
		  post.releaseConnection();
	  }
	   
	 
	}

	
	/**
	 * Manual test that posts one local file to a local URL and prints any failure.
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
