/*
 * Builds an ordered list of CRL sources and queries them for a certificate. It either stops at the
 * first source that returns CRLs or, when collectFromAllSources is set, concatenates the results
 * from every source. The public constructors fill the list from the signature type and the
 * downloader names in ApiAyarlari, while getInstanceWith takes a caller-supplied list. Each
 * source's messages are copied into this manager's Bilgi, which silleriAl clears at the start of
 * each call.
 */
package tr.com.quatevio.eimza.xml.large.validators.crl.sources;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

import tr.com.quatevio.eimza.api.Bilgi;
import tr.com.quatevio.eimza.api.Sertifika;
import tr.com.quatevio.eimza.api.Sil;
import tr.com.quatevio.eimza.ayarlar.ApiAyarlari;
import tr.com.quatevio.eimza.xml.large.proxies.XMLSignatureProxy;

public class XMLCRLSourceManager {

	private Bilgi islemMesaj;
	private List<CRLSource> crlSources;
	private boolean forTimeStamp;
	private boolean useArchive;
	private int signatureType;
	/**
	 * Only getInstanceWith sets this; instances from the public constructors stop at the first
	 * hit.
	 */
	private boolean collectFromAllSources = false;
	
	/**
	 * Yeni bir iptal listesi kaynakları yöneticisi örneği üretir.<br />
	 * (Bir sertifikayı kontrol ederken yöntemin başarı durumu (hata veya başarı)
	 * Bilgi sınıfı ile alınır.)
	 * @param useArchivedCRLs Arşivdeki iptal listesi değerlerine de bakılsın mı?
	 */
	public XMLCRLSourceManager(int signatureType, boolean forTimeStamp, 
			boolean useArchivedCRLs){
		this.islemMesaj = new Bilgi();
		this.crlSources = new ArrayList<>();
		this.signatureType = signatureType;
		this.forTimeStamp = forTimeStamp;
		this.useArchive = useArchivedCRLs;
		
		this.initializeCRLSources();
	}
	
	/**
	 * Yeni bir iptal listesi kaynakları yöneticisi örneği üretir.<br />
	 * (Bir sertifikayı kontrol ederken yöntemin başarı durumu (hata veya başarı)
	 * Bilgi sınıfı ile alınır.)
	 */
	public XMLCRLSourceManager(int signatureType, boolean forTimeStamp){
		this.islemMesaj = new Bilgi();
		this.crlSources = new ArrayList<>();
		this.signatureType = signatureType;
		this.forTimeStamp = forTimeStamp;
		this.useArchive = true;
		
		this.initializeCRLSources();
	}
	
	/**
	 * Leaves signatureType, forTimeStamp and useArchive at their defaults and skips
	 * initializeCRLSources; only getInstanceWith uses it.
	 */
	private XMLCRLSourceManager() {
		this.islemMesaj = new Bilgi();
		this.crlSources = new ArrayList<>();		
	}
	
	public static XMLCRLSourceManager getInstanceWith(CRLSource[] sources) {
		return getInstanceWith(sources, false);
	}
	
	/**
	 * Sources are queried in array order; addNewSource drops null entries and any second source of
	 * a class already present.
	 */
	public static XMLCRLSourceManager getInstanceWith(CRLSource[] sources, boolean collectAll) {
		XMLCRLSourceManager source = new XMLCRLSourceManager();
		
		for(int i = 0, len = sources.length; i < len; i++)
			source.addNewSource(sources[i]);
		
		source.collectFromAllSources = collectAll;
		
		return source;
	}
	
	/**
	 * Example: with useArchive true, signature type 1 and both downloader names configured, the
	 * list is Archive, WebService, ESHS; with type 4, only Archive is added. When useArchive is
	 * false, the second block repeats the same adds, and addNewSource ignores them as duplicates.
	 */
	private void initializeCRLSources(){
		
		if(this.useArchive)
			this.addNewSource(new XMLArchiveCRLSource(this.forTimeStamp));
		else{
			if(ApiAyarlari.silIndiricileriAl().contains("WebService"))
				this.addNewSource(new XMLWebServiceCRLSource());
			
			if(ApiAyarlari.silIndiricileriAl().contains("EshsSil"))
				this.addNewSource(new XMLESHSCRLSource());
		}
		
		// SİL değerlerini içermeyen imza türlerinde çevrimiçi kaynaklar da eklenir
		if(this.signatureType != 9 &&
				this.signatureType != 8 &&
				this.signatureType != 7 &&
				this.signatureType != 4){
			if(ApiAyarlari.silIndiricileriAl().contains("WebService"))
				this.addNewSource(new XMLWebServiceCRLSource());
		
			if(ApiAyarlari.silIndiricileriAl().contains("EshsSil"))
				this.addNewSource(new XMLESHSCRLSource());
		}
	}
	
	public Sil[] silleriAl(Sertifika certificate, Date controlTime, XMLSignatureProxy xmlSignatureObject){
		
		this.islemMesaj.temizle();
		
		if(this.crlSources == null){
			this.islemMesaj.bilgiEkle("[x] S\u0130L kayna\u011f\u0131 y\u00f6ntemi belirtilmemi\u015f!");
			return null;
		}
		
		List<Sil> collectedCrls = new ArrayList<Sil>();
		
		for(int i = 0; i < this.crlSources.size(); i++){
			
			CRLSource thisSource = this.crlSources.get(i);
			Sil[] returnCRLs = thisSource.silAl(certificate, controlTime, xmlSignatureObject);
			
			if(returnCRLs == null){
				this.islemMesaj.bilgiEkle("[x] '" + thisSource.toString() + "' ile S\u0130L al\u0131namad\u0131!");
				this.islemMesaj.bilgiEkle(thisSource.bilgiAl());
				continue;
			}
			
			this.islemMesaj.bilgiEkle("'" + thisSource.toString() + "' ile S\u0130L al\u0131nd\u0131.");
			this.islemMesaj.bilgiEkle(thisSource.bilgiAl());
			
			// In first-hit mode, later sources are never called, so their messages are absent from
			// the log.
			if(!collectFromAllSources)
				return returnCRLs;
			
			// Collected results keep source order and are not deduplicated, so two sources
			// returning the same CRL yield it twice.
			collectedCrls.addAll(Arrays.asList(returnCRLs));
		}
		
		// When every source failed in collect mode, the caller gets null rather than an empty
		// array.
		if(collectedCrls.isEmpty()) {
			this.islemMesaj.bilgiEkle("[x] Hi\u00e7bir S\u0130L Kayna\u011f\u0131 ile cevap al\u0131namad\u0131!");
			return null;
		}
		
		return collectedCrls.toArray(new Sil[collectedCrls.size()]);		
	}
	
	public Bilgi bilgiAl(){
		return this.islemMesaj;
	}
	
	private void addNewSource(CRLSource source) {
		if(source == null)
			return;
		
		if(this.crlSources.isEmpty()) {
			this.crlSources.add(source);
			return;
		}
		
		// Aynı sınıftan ikinci bir kaynak eklenmez
		for(int i = 0, len = this.crlSources.size(); i < len; i++) {
			// Duplicates are judged by runtime class name, not by instance or settings. Two
			// archive sources with different forTimeStamp values therefore cannot coexist.
			if(this.crlSources.get(i).getClass().getName().equals(source.getClass().getName()))
				return;
		}
		
		this.crlSources.add(source);
	}
}
