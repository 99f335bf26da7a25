/*
 * Splits a sample string made of two escaped XML records joined by "$$" and prints the first
 * record.
 */
package zenrovel.utils;

public class TestTest {
	
	public static void main(String[] args) {
		String testString = "&lt;?xml version=-*-1.0-*- encoding=-*-utf-16-*-?&gt;&lt;AppletDosyaUpload xmlns:xsi=-*-http:*&#163;*&#163;www.w3.org*&#163;2001*&#163;XMLSchema-instance-*- xmlns:xsd=-*-http:*&#163;*&#163;www.w3.org*&#163;2001*&#163;XMLSchema-*-&gt;&lt;DosyaYolu&gt;D:***CevreOrman***Projeler***CO_CevreIzinleri***CevreIzinleri***CO_CevreIzinleri***App_Data***IzinBelgeleri***182.pdf&lt;*&#163;DosyaYolu&gt;&lt;*&#163;AppletDosyaUpload&gt;$$&lt;?xml version=-*-1.0-*- encoding=-*-utf-16-*-?&gt;&lt;AppletDosyaUpload xmlns:xsi=-*-http:*&#163;*&#163;www.w3.org*&#163;2001*&#163;XMLSchema-instance-*- xmlns:xsd=-*-http:*&#163;*&#163;www.w3.org*&#163;2001*&#163;XMLSchema-*-&gt;&lt;DosyaYolu&gt;D:***CevreOrman***Projeler***CO_CevreIzinleri***CevreIzinleri***CO_CevreIzinleri***App_Data***IzinLisansBelgeleri***182.pdf&lt;*&#163;DosyaYolu&gt;&lt;*&#163;AppletDosyaUpload&gt;";
		// split takes a regular expression in which $ is an anchor, so each dollar sign is escaped
		// to match the literal "$$" separator.
		String[] splitted =testString.split("\\$\\$");
		System.out.println(splitted[0]);
	}

}
