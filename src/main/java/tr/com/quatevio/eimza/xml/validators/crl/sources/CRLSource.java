/*
 * Base for CRL providers that can be chained. A subclass's silAl may fall back, through
 * sonrakiniDene, to the next source set by sonrakiCRLKaynagiBelirle; that call also copies the
 * next source's log into this one.
 */
package tr.com.quatevio.eimza.xml.validators.crl.sources;

import java.io.Serializable;
import java.util.Date;

import tr.com.quatevio.eimza.api.Bilgi;
import tr.com.quatevio.eimza.api.Sertifika;
import tr.com.quatevio.eimza.api.Sil;
import tr.com.quatevio.eimza.xml.XMLSignatureObject;

public abstract class CRLSource  implements Serializable, Cloneable {

	private CRLSource sonraki = null;
	
	protected Bilgi islemMesaj;
	protected boolean kaydet;
	
	public CRLSource(boolean kaydet){
		this.islemMesaj = new Bilgi();
		this.kaydet = kaydet;
	}
	
	public abstract Sil[] silAl(Sertifika sertifika, Date controlTime, XMLSignatureObject xmlSignature);

	public void sonrakiCRLKaynagiBelirle(CRLSource eklenen){
		this.sonraki = eklenen;
	}
	
	/**
	 * Returns null when no next source is set, so callers see the same result as a failed lookup.
	 */
	protected Sil[] sonrakiniDene(Sertifika sertifika, Date controlTime, XMLSignatureObject xmlSignature){
		if(this.sonraki == null)
			return null;
		Sil[] sonuc = this.sonraki.silAl(sertifika, controlTime, xmlSignature);
		this.islemMesaj.bilgiEkle(this.sonraki.bilgiAl());
		return sonuc;		
	}
	
	public Bilgi bilgiAl(){
		return this.islemMesaj;
	}
	
	@Override
	public abstract String toString();
	
	@Override
	protected Object clone() throws CloneNotSupportedException {
		CRLSource clone = (CRLSource) super.clone();
		clone.islemMesaj = new Bilgi();
		return clone;
	}
}
