package tr.com.quatevio.eimza.utils;

import java.util.ArrayList;
import java.util.List;

import tr.com.quatevio.eimza.api.Ocsp;
import tr.com.quatevio.eimza.api.Sertifika;
import tr.com.quatevio.eimza.api.Sil;
import org.bouncycastle.util.Arrays;

/**
 * Collects the CRLs and OCSP responses found for one certificate, holding each at most once.
 */
public class CertificateRevocationDataMatcher {
	
	private Sertifika sertifika;
	private List siller = new ArrayList();
	private List ocspler = new ArrayList();
	private boolean imzaciSertifika=false;
	private boolean kontrolYapildi=false;
	
	public CertificateRevocationDataMatcher(Sertifika sertifika){
		this.sertifika = sertifika;
	}
	public CertificateRevocationDataMatcher(Sertifika sertifika, boolean imzaciSertifika){
		this.sertifika = sertifika;
		this.imzaciSertifika = imzaciSertifika;
	}
	
	public Sertifika sertifikayiAl() {
		return this.sertifika;
	}
	
	/**
	 * A CRL is a duplicate when both its authority key identifier and its CRL number equal those
	 * of one already held; such duplicates are dropped without notice.
	 */
	public void silEkle(Sil sil) {
		
		if (!siller.isEmpty()) {
			for (int i = 0; i < siller.size(); i++) {
				Sil current = (Sil)siller.get(i);
				if ((current.authKeyIdAl().equals(sil.authKeyIdAl())) 
						&& (current.crlNoAl().equals(sil.crlNoAl()))) {
					return;
				}
			}
			siller.add(sil);
		} else {
			siller.add(sil);
		}
	}
	
	/**
	 * Duplicates are detected by comparing full DER encodings. Returns false if an identical
	 * response is already held, and true when ocsp is added.
	 */
	public boolean ocspEkle(Ocsp ocsp) throws Exception {
		if (ocspler.isEmpty()) {
			ocspler.add(ocsp);
			return true;
		}
		for (int i=0, len=ocspler.size(); i<len; i++) {
			if (Arrays.areEqual(ocsp.ocspResponse.getEncoded(), 
					((Ocsp)ocspler.get(i)).ocspResponse.getEncoded())) {
				return false;
			}
		}
		ocspler.add(ocsp);
		return true;
	}

	public Ocsp[] ocspleriAl() {
		return (Ocsp[])ocspler.toArray(new Ocsp[ocspler.size()]);
	}
	
	public Sil[] silleriAl() {
		return (Sil[])siller.toArray(new Sil[siller.size()]);
	}
	
	/**
	 * Adds a matcher for sertifika unless the list already holds one with identical certificate
	 * bytes. In that case it returns null and leaves the list unchanged.
	 */
	public static CertificateRevocationDataMatcher yeniEkle(
			List sertifikaIptalVeriListesi, 
			Sertifika sertifika) {
		CertificateRevocationDataMatcher newMatcher = new CertificateRevocationDataMatcher(sertifika);
		if (!sertifikaIptalVeriListesi.isEmpty()) {
			for (int i=0, len=sertifikaIptalVeriListesi.size(); i<len; i++) {
				CertificateRevocationDataMatcher thisMatcher = 
					(CertificateRevocationDataMatcher)sertifikaIptalVeriListesi.get(i);
				Sertifika thisCert = thisMatcher.sertifikayiAl();
				if (Arrays.areEqual(thisCert.getBytes(), sertifika.getBytes())) {
					return null;
				}
			}
		}
		sertifikaIptalVeriListesi.add(newMatcher);
		return newMatcher;
	}
	
	public boolean kontrolYapildiMi() {
		return kontrolYapildi;
	}
	
	public void setKontrolYapildi(boolean kontrolYapildi) {
		this.kontrolYapildi = kontrolYapildi;
	}
	
	public boolean imzaciSertifikaMi() {
		return imzaciSertifika;
	}
	
	public boolean iptalVerisiVarMi() {
		if(ocspler.size()>0 || siller.size()>0) {
			return true;
		}
		return false;
	}

}
