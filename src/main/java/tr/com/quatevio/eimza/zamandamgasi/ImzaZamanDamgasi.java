/*
 * Wraps a signature time-stamp token with its signature; the no-argument check takes that
 * signature's value bytes as the stamped data and runs the shared signature and certificate check
 * on them.
 */
package tr.com.quatevio.eimza.zamandamgasi;

import tr.com.quatevio.eimza.api.Imza;
import tr.com.quatevio.eimza.api.ZamanDamgasi;
import tr.com.quatevio.eimza.exceptions.ZamanDamgasiHatasi;
import tr.com.quatevio.security.asn1.tsp.TimeStampToken;

/**
 * İmza zaman damgası (signature-time-stamp): imza değerinin üzerine alınır.
 */
public class ImzaZamanDamgasi extends ZamanDamgasi
{
	private static final long serialVersionUID = 1L;

	public ImzaZamanDamgasi(TimeStampToken damga, Imza imza)
	{
		super(damga);
		this.imza = imza;
	}

	public int gecerliliginiKontrolEt() throws ZamanDamgasiHatasi
	{
		// Needs the signature given at construction to be non-null.
		return gecerliliginiKontrolEt(imza.imzaDegeriAl());
	}

	public int gecerliliginiKontrolEt(byte[] damgalanan) throws ZamanDamgasiHatasi
	{
		return imzaVeSertifikaKontroluYap(damgalanan);
	}
}
