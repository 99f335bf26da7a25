/*
 * Wraps a time-stamp token taken over the signed content itself and keeps no signature reference,
 * so it can only be checked with content the caller supplies.
 */
package tr.com.quatevio.eimza.zamandamgasi;

import tr.com.quatevio.eimza.api.ZamanDamgasi;
import tr.com.quatevio.eimza.exceptions.ZamanDamgasiHatasi;
import tr.com.quatevio.security.asn1.tsp.TimeStampToken;

/**
 * Belge (içerik) zaman damgası: imzalanan içeriğin üzerine alınır, bu yüzden içerik verilerek
 * doğrulanır.
 */
public class BelgeZamanDamgasi extends ZamanDamgasi
{
	private static final long serialVersionUID = 1L;

	public BelgeZamanDamgasi(TimeStampToken damga)
	{
		super(damga);
	}

	public int gecerliliginiKontrolEt() throws ZamanDamgasiHatasi
	{
		// Always throws, since there is no signature here to supply the stamped bytes.
		throw new ZamanDamgasiHatasi("Belge zaman damgası belge içeriği verilerek doğrulanır");
	}

	public int gecerliliginiKontrolEt(byte[] icerik) throws ZamanDamgasiHatasi
	{
		return imzaVeSertifikaKontroluYap(icerik);
	}
}
