/*
 * Compiles a pattern that pulls the Algorithm value out of a SignatureMethod tag and prints it
 * when the whole sample string matches.
 */
package tr.com.quatevio.eimza.xml.exp;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Regex testi
 */
public class RegexTester {

	
	
	/**
	 * uygulama entry pointi
	 * 
	 * @param args
	 */
	public static void main(String[] args) {
		String REGEX;
		String INPUT;
		
		Pattern p;
		Matcher m;
		
		try {
			
			REGEX = "\r?\n?.?(<\\w*[:]?SignatureMethod\\s+Algorithm=\"(.+)\">).*";
			INPUT = "\n<ds:SignatureMethod Algorithm=\"http://www.w3.org/2001/04/xmldsig-more#rsa-sha256\"></ds:SignatureMethod>";
			
			p = Pattern.compile(REGEX, Pattern.MULTILINE);
			m = p.matcher(INPUT);
			
			// Here \n? takes the leading newline, (.+) runs up to the only "> and group 2 is the
			// rsa-sha256 URI.
			if(m.matches())
				System.out.println(m.group(2));
				
				
			
		} catch (Exception exp) {
			exp.printStackTrace();
		}

	}
}
