/*
 * Returns the provider name constant through a static accessor.
 */
package tr.com.quatevio.eimza.provider;

public class StaticMetod
{
	public static String getEgaProviderName()
	{
		return EgaPKCS11Provider.PROVIDER_NAME;
	}
}
