/*
 * Wraps the token of a CertCRLTimestamp along with the signature it belongs to; the no-argument
 * check pulls the stamped certificate and revocation reference bytes from that signature and runs
 * the shared signature and certificate check on them.
 */
package tr.com.quatevio.eimza.zamandamgasi;

import tr.com.quatevio.eimza.api.Imza;
import tr.com.quatevio.eimza.api.ZamanDamgasi;
import tr.com.quatevio.eimza.exceptions.ZamanDamgasiHatasi;
import tr.com.quatevio.security.asn1.ess.CertCrlTimeStamp;
import tr.com.quatevio.security.asn1.tsp.TimeStampToken;

/**
 * Sertifika ve iptal referansları zaman damgası (CertCRLTimestamp).
 */
public class CertCRLZamanDamgasi extends ZamanDamgasi
{
	private static final long serialVersionUID = 1L;

	public CertCRLZamanDamgasi(CertCrlTimeStamp damga, Imza imza)
	{
		// Unwraps the attribute to its token so both constructors end in one place.
		this(damga.getTimeStampToken(), imza);
	}

	public CertCRLZamanDamgasi(TimeStampToken damga, Imza imza)
	{
		super(damga);
		this.imza = imza;
	}

	public int gecerliliginiKontrolEt() throws ZamanDamgasiHatasi
	{
		return gecerliliginiKontrolEt(imza.certCrlZamanDamgasiVerileriniAl());
	}

	public int gecerliliginiKontrolEt(byte[] damgalanan) throws ZamanDamgasiHatasi
	{
		return imzaVeSertifikaKontroluYap(damgalanan);
	}
}
