package tr.com.quatevio.eimza.iptalkontrol.sil;

import java.io.Serializable;
import java.util.Calendar;

import tr.com.quatevio.eimza.api.Bilgi;
import tr.com.quatevio.eimza.api.Imza;
import tr.com.quatevio.eimza.api.Sertifika;

/**
 * Sillerin (Yetki iptal listelerinin) indirilmesinden sorumlu sınıflar.
 *
 */
public abstract class SilIndirici implements Serializable, Cloneable{

	//iptal listesi bilgilerinin sakalanmasi gerekip gerekmedigini gosterir. local region iptal listesi indiriliyorsa saklamaya gerek yoktur
	protected boolean sakla;
	//işlem bilgilerini tutar
	protected Bilgi islemBilgisi;

	//bir Sil indirici basarisiz oldugunda burasi calisir
	//sonraki indirici yoksa null olacaktır
	private SilIndirici sonraki = null;
	/**
	 * Set only through the constructor or clone(boolean); the classes shown never read it.
	 */
	protected boolean lastTS = false;
	
	public SilIndirici(boolean sakla) {
		this(sakla, false);
		
	}
	
	public SilIndirici(boolean sakla, boolean lastTS) {
		islemBilgisi = new Bilgi();
		
		this.sakla = sakla;
		this.lastTS = lastTS;
	}
	
	
	/**
	 * Sil alma islemin asıl yapıldıgı method
	 */
	public abstract SilIndirmeSonucu silAl(Imza imza, Sertifika sertifika, Calendar tarih);
	
	/**
	 * silAl methoduna ait bilgiyi getirir
	 */
	public Bilgi bilgiAl() {

		return islemBilgisi;
	}
	
	/**
	 * sonraki indirici belirlenir.
	 * Indirici basarisiz olursa sonraki indirici denenmeye calisir.
	 */
	public void sonrakiIndiriciBelirle(SilIndirici indirici) {
		sonraki = indirici;
	}
	
	/**
	 * sonraki indirici denenir
	 */
	protected SilIndirmeSonucu sonrakiniDene(Imza imza, Sertifika sertifika, Calendar tarih) {
		// At the end of the chain the result is null lists with storing off, which callers see as
		// not found.
		if(sonraki==null) return new SilIndirmeSonucu(null, null, false);
		SilIndirmeSonucu sonuc = sonraki.silAl(imza, sertifika, tarih);
		// The next downloader's messages are added to this one's, so the head of the chain reports
		// the whole attempt.
		islemBilgisi.bilgiEkle(sonraki.bilgiAl());
		return sonuc;
	}
	
	@Override
	public abstract String toString();

	/*
	 *Nesne kopyalanırken bilgi alanını sıfırlar
	 */
	@Override
	protected Object clone() throws CloneNotSupportedException {
		// The shallow copy shares the next link with the original, but gets its own message log so
		// concurrent copies do not mix messages.
		SilIndirici clone = (SilIndirici)super.clone();
		
		clone.islemBilgisi = new Bilgi();
		
		return clone;
	}
	
	/*
	 *Nesne kopyalanırken bilgi alanını sıfırlar ve lastTS alanını verilen değere ayarlar
	 */
	public Object clone(boolean skipArchive) throws CloneNotSupportedException {
		// Same as clone(), but lastTS is replaced with the given value.
		SilIndirici clone = (SilIndirici)super.clone();
		
		clone.islemBilgisi = new Bilgi();
		clone.lastTS = skipArchive;
		
		return clone;
	}
	
}
