/*
 * Checks the revocation state of a signature's signer certificate and of the first two entries of
 * its certificate values against the CRLs embedded in the signature. Each result is printed to
 * standard output, and the method returns the constant 1.
 */
package tr.com.quatevio.eimza.iptalkontrol.arsiv;

import tr.com.quatevio.eimza.api.Imza;
import tr.com.quatevio.eimza.api.Sertifika;
import tr.com.quatevio.eimza.api.Sil;
import tr.com.quatevio.eimza.iptalkontrol.IptalKontrolSonucu;

/**
 * Arşiv dogrulama islemlerinden sorumlu sinif
 */
public class ArsivIptalKontrol {
	
	
	public int iptalKontrolSonucuAl(Imza imza){
		
		Sertifika[] kokSertifika = imza.sertifikaDegerleriniAl();
		Sertifika imzaciSertifika = imza.imzaciSertifikasiAl();
		// The array holds the signer certificate plus two entries from the signature's certificate
		// values. With fewer than two certificate values, the indexing below throws
		// ArrayIndexOutOfBoundsException.
		Sertifika allSertifika[] = new Sertifika[3];
		allSertifika[0] = imzaciSertifika;
		allSertifika[1] = kokSertifika[0];
		allSertifika[2] = kokSertifika[1];

		
		imza.iptalSilReferanslariniAl();
		imza.iptalOcspReferanslariniAl();
		imza.iptalOcspDegerleriniAl();
	    Sil[] silDeger = imza.iptalSilDegerleriniAl();
	    
	    
	    IptalKontrolSonucu iptalKontrolSonucu;
	    
	    if ( silDeger != null) {
	    	for(Sil sil: silDeger){
		    	try {
					// For each CRL, only the first non-root certificate the CRL belongs to is
					// checked, after the CRL signature is verified with that certificate's ESHS
					// certificate. Any exception is printed and the loop moves on to the next CRL.
					for (int j = 0; j < allSertifika.length; j++){
						if(!allSertifika[j].anaKokSertifikasiMi() && sil.sertifikayaAitMi(allSertifika[j])){
							sil.imzasiniDogrula(allSertifika[j].ESHSSertifikasiniAl());
				            iptalKontrolSonucu = sil.iptalSonucuAl(allSertifika[j]);
					        System.out.println(iptalKontrolSonucu.getIptalSonucu());
					        System.out.println(iptalKontrolSonucu.getIptalSebebi());
					        break;
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
		      }
	    }
		
		return 1;
	}

}
