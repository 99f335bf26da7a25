/*
 * KeyStore over a given KeyStoreSpi; the no-argument form fetches the provider named by
 * StaticMetod.getEgaProviderName from Security and reuses its token manager's SPI.
 */
package tr.com.quatevio.eimza.provider;

import java.security.KeyStore;
import java.security.KeyStoreSpi;
import java.security.Provider;
import java.security.Security;

public class PKCS11KeyStore extends KeyStore
{
	public PKCS11KeyStore(KeyStoreSpi keyStoreSpi, Provider provider, String type)
	{
		super(keyStoreSpi, provider, type);
	}

	public PKCS11KeyStore()
	{
		// That provider must already be installed, or calling getTokenManager on the null lookup
		// throws NullPointerException.
		super(((EgaPKCS11Provider)Security.getProvider(StaticMetod.getEgaProviderName())).getTokenManager().getKeyStoreSpi(), Security.getProvider(StaticMetod.getEgaProviderName()), "SHA-1");
	}

	public void logout()
	{
		((EgaPKCS11Provider)getProvider()).getTokenManager().getKeyStoreSpi().logout();
	}
}
