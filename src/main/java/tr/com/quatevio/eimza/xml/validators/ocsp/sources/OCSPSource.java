/*
 * Base type for a source that looks up an OCSP response for a certificate at a control time.
 * Subclasses implement ocspCevabiniAl and log progress to islemMesaj, which callers read with
 * bilgiAl after the call.
 */
package tr.com.quatevio.eimza.xml.validators.ocsp.sources;

import java.io.Serializable;
import java.util.Date;

import tr.com.quatevio.eimza.api.Bilgi;
import tr.com.quatevio.eimza.api.Sertifika;
import tr.com.quatevio.eimza.xml.XMLSignatureObject;

public abstract class OCSPSource implements Serializable, Cloneable {
	
	private OCSPSource sonraki = null;

	protected Bilgi islemMesaj = new Bilgi();
	protected boolean kaydet;
	
	public OCSPSource(boolean kaydet) {
		
		this.kaydet = kaydet;
	}
	
	public abstract OCSPResult ocspCevabiniAl(Sertifika sertifika, Date controlTime, XMLSignatureObject xmlSignatureObject);
	
	public void sonrakiOcspKaynagiBelirle(OCSPSource eklenen) {
		
		sonraki = eklenen;
	}
	
	/**
	 * With no linked source, returns an empty result. Otherwise it calls the next source and
	 * merges that source's messages into this log.
	 */
	protected OCSPResult sonrakiniDene(Sertifika sertifika, Date controlTime, XMLSignatureObject xmlSignatureObject) {
		
		if (sonraki == null) return new OCSPResult(null, false);
		
		OCSPResult sonuc = sonraki.ocspCevabiniAl(sertifika, controlTime, xmlSignatureObject);
		islemMesaj.bilgiEkle(sonraki.bilgiAl());
		
		return sonuc;
	}
	
	public Bilgi bilgiAl() {
		
		return islemMesaj;
	}
	
	@Override
	public abstract String toString();
	
	@Override
	protected Object clone() throws CloneNotSupportedException {
		
		OCSPSource clone = (OCSPSource) super.clone();
		// Gives the copy its own log, so the copy and the original do not write into one shared
		// Bilgi.
		clone.islemMesaj = new Bilgi();
		
		return clone;
	}
}
