/*
 * Builds a CrlOcspRef for a certificate at a given control time from the CRL (Sil) and OCSP data
 * that IptalVerileri returns. Every CRL is added as a validated ID first, then every OCSP
 * response. Both lookups run before anything is added, so an error from either lookup propagates
 * before any reference is built.
 */
package tr.com.quatevio.eimza.iptalkontrol.arsiv;

import java.util.Date;

import tr.com.quatevio.eimza.api.Ocsp;
import tr.com.quatevio.eimza.api.Sertifika;
import tr.com.quatevio.eimza.api.Sil;
import tr.com.quatevio.eimza.exceptions.OcspHatasi;
import tr.com.quatevio.eimza.exceptions.SilHatasi;
import tr.com.quatevio.eimza.iptalkontrol.IptalVerileri;
import tr.com.quatevio.security.asn1.ess.CrlOcspRef;

public class ArsivHelper {
	
	ArsivHelper(){
		
	}
	
	public static CrlOcspRef crlOcspRefAl(Sertifika sertifika, Date kontrolZamani) throws SilHatasi, OcspHatasi{
	    
	    Ocsp[] ocspler = IptalVerileri.ocspAl(sertifika, kontrolZamani);
	    Sil[] siller = IptalVerileri.silAl(sertifika, kontrolZamani);
	    
	    CrlOcspRef ref = new CrlOcspRef();
	    
	    boolean bilgivar = false;
	    // A non-null array counts as data even when it is empty, so two empty arrays still yield
	    // an empty reference. Null is returned only when both lookups gave null.
	    if(siller != null){
	    	bilgivar = true;
		    for(int i = 0;i<siller.length;i++){
		    	try{
		    		ref.addCrlValidatedID(siller[i].crl); 
		    	}catch(Exception e){
		    		// A failure while adding a CRL is wrapped in SilHatasi and aborts the method
		    		// before any OCSP response is added.
		    		throw new SilHatasi("Sil Referansı Eklenemedi",e);
		    	}
		    }
	    }
	    
	    if(ocspler != null){
	    	bilgivar = true;
		    for(int i = 0;i<ocspler.length;i++){
		    	try{
		    		ref.addOcspResponsesID(ocspler[i].ocspResponse);
		    	}catch(Exception e){
		    		throw new OcspHatasi("Ocsp Referansı Eklenemedi",e);
		    	}
		    }
	    }
	    
	    if(bilgivar)
	    	return ref;
	    else
	    	return null;
	}
}
