package tr.com.quatevio.eimza.zamandamgasi;

import java.math.BigInteger;

import tr.com.quatevio.eimza.exceptions.ZamanDamgasiHatasi;
import tr.com.quatevio.security.asn1.tsp.TimeStampToken;

/**
 * RFC 3161 zaman damgası istemcisi.
 */
public interface TimeStamper
{
	/**
	 * Verinin özetini alır ve özet için zaman damgası ister.
	 */
	TimeStampToken getTimeStamp(String url, String kullaniciId, String parola, byte[] veri) throws ZamanDamgasiHatasi;

	/**
	 * Hazır özet için zaman damgası ister; nonce null ise istekte yer almaz.
	 */
	TimeStampToken getTimeStampWithHash(String url, String kullaniciId, String parola, String ozetAlgoritmasi,
			byte[] ozet, BigInteger nonce) throws ZamanDamgasiHatasi;
}
