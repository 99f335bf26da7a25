/*
 * Base of a chain of CRL sources: each subclass implements silAl, and when it finds nothing it can
 * call sonrakiniDene to pass the same request to the source set with sonrakiCRLKaynagiBelirle.
 * That source's messages are then folded into its own.
 */
package tr.com.quatevio.eimza.xml.large.validators.crl.sources;

import java.io.Serializable;
import java.util.Date;

import tr.com.quatevio.eimza.api.Bilgi;
import tr.com.quatevio.eimza.api.Sertifika;
import tr.com.quatevio.eimza.api.Sil;
import tr.com.quatevio.eimza.xml.large.proxies.XMLSignatureProxy;

public abstract class CRLSource implements Serializable, Cloneable{

	/**
	 * Next source in the chain; null ends the chain, so sonrakiniDene returns null.
	 */
	private CRLSource sonraki;
	protected Bilgi islemMesaj;
	protected boolean kaydet;
	
	public CRLSource(boolean kaydet){
		this.sonraki = null;
		this.islemMesaj = new Bilgi();
		this.kaydet = kaydet;
	}
	
	public abstract Sil[] silAl(Sertifika sertifika, Date controlTime, XMLSignatureProxy signatureObject);
	
	public void sonrakiCRLKaynagiBelirle(CRLSource eklenen){
		this.sonraki = eklenen;
	}
	
	protected Sil[] sonrakiniDene(Sertifika sertifika, Date controlTime, XMLSignatureProxy signatureObject){
		if(this.sonraki == null)
			return null;
		
		Sil[] sonuc = this.sonraki.silAl(sertifika, controlTime, signatureObject);
		this.islemMesaj.bilgiEkle(this.sonraki.bilgiAl());
		
		return sonuc;
	}
	
	public Bilgi bilgiAl(){
		return this.islemMesaj;
	}
	
	public abstract String toString();
	
	@Override
	protected Object clone() throws CloneNotSupportedException {
		// Object.clone copies fields shallowly, so the clone shares sonraki. Only the message log
		// is replaced, so the two copies never write into one Bilgi.
		CRLSource clone = (CRLSource)super.clone();
		clone.islemMesaj = new Bilgi();
		return clone;
	}
	
}
