/*
 * Wraps the token taken out of an archive-time-stamp v2 attribute together with the signature that
 * carries it. The no-argument check asks that signature for its archive time-stamp input, passing
 * true, and hands the bytes to the shared signature and certificate check.
 */
package tr.com.quatevio.eimza.zamandamgasi;

import tr.com.quatevio.eimza.api.Imza;
import tr.com.quatevio.eimza.api.ZamanDamgasi;
import tr.com.quatevio.eimza.exceptions.ZamanDamgasiHatasi;
import tr.com.quatevio.security.asn1.ess.ArchiveTimeStampV2;

/**
 * Arşiv zaman damgası (archive-time-stamp v2).
 */
public class ArsivZamanDamgasi extends ZamanDamgasi
{
	private static final long serialVersionUID = 1L;

	public ArsivZamanDamgasi(ArchiveTimeStampV2 damga, Imza imza)
	{
		super(damga.getTimeStampToken());
		this.imza = imza;
	}

	public int gecerliliginiKontrolEt() throws ZamanDamgasiHatasi
	{
		return gecerliliginiKontrolEt(imza.arsivZamanDamgasiVerileriniAl(true));
	}

	public int gecerliliginiKontrolEt(byte[] damgalanan) throws ZamanDamgasiHatasi
	{
		return imzaVeSertifikaKontroluYap(damgalanan);
	}
}
