/*
 * Wraps an ES-C time-stamp token with its signature; the no-argument check asks that signature for
 * the ES-C stamped input and passes it to the shared signature and certificate check, while the
 * byte-array form checks bytes the caller supplies.
 */
package tr.com.quatevio.eimza.zamandamgasi;

import tr.com.quatevio.eimza.api.Imza;
import tr.com.quatevio.eimza.api.ZamanDamgasi;
import tr.com.quatevio.eimza.exceptions.ZamanDamgasiHatasi;
import tr.com.quatevio.security.asn1.ess.ESCTimeStamp;
import tr.com.quatevio.security.asn1.tsp.TimeStampToken;

/**
 * ES-C zaman damgası: imza değeri, imza zaman damgası ve sertifika/iptal referansları üzerine alınır.
 */
public class EscZamanDamgasi extends ZamanDamgasi
{
	private static final long serialVersionUID = 1L;

	public EscZamanDamgasi(ESCTimeStamp damga, Imza imza)
	{
		// Takes only the token out of the attribute and reuses the token constructor.
		this(damga.getTimeStampToken(), imza);
	}

	public EscZamanDamgasi(TimeStampToken damga, Imza imza)
	{
		super(damga);
		this.imza = imza;
	}

	public int gecerliliginiKontrolEt() throws ZamanDamgasiHatasi
	{
		return gecerliliginiKontrolEt(imza.escZamanDamgasiVerileriniAl());
	}

	public int gecerliliginiKontrolEt(byte[] damgalanan) throws ZamanDamgasiHatasi
	{
		return imzaVeSertifikaKontroluYap(damgalanan);
	}
}
