/*
 * Holds an ordered list of CRL sources and asks them in turn for a certificate's CRLs, merging
 * each source's log into its own. By default the first source that returns a non-null array wins.
 * With collectFromAllSources set, every source is asked and the results are concatenated. The
 * public constructors build the list from the archive flag, the signature type and the configured
 * downloaders, while getInstanceWith takes an explicit list.
 */
package tr.com.quatevio.eimza.xml.validators.crl.sources;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

import tr.com.quatevio.eimza.api.Bilgi;
import tr.com.quatevio.eimza.api.Sertifika;
import tr.com.quatevio.eimza.api.Sil;
import tr.com.quatevio.eimza.ayarlar.ApiAyarlari;
import tr.com.quatevio.eimza.xml.XMLSignatureObject;

public class XMLCRLSourceManager {

	private Bilgi islemMesaj;
	private List<CRLSource> crlSources;
	private boolean forTimeStamp, useArchive;
	private int signatureType;
	/**
	 * Only getInstanceWith can set this; the public constructors leave it false.
	 */
	private boolean collectFromAllSources = false;

	public XMLCRLSourceManager(int signatureType, boolean forTimeStamp, boolean useArchive) {
		this.islemMesaj = new Bilgi();
		this.crlSources = new ArrayList<CRLSource>();
		this.signatureType = signatureType;
		this.forTimeStamp = forTimeStamp;
		this.useArchive = useArchive;
		initializeCRLSources();
	}
	
	/**
	 * Same as the three-argument form with useArchive true.
	 */
	public XMLCRLSourceManager(int signatureType, boolean forTimeStamp) {
		this.islemMesaj = new Bilgi();
		this.crlSources = new ArrayList<CRLSource>();
		this.signatureType = signatureType;
		this.forTimeStamp = forTimeStamp;
		this.useArchive = true;
		initializeCRLSources();
	}

	/**
	 * Leaves signatureType, forTimeStamp and useArchive at their defaults and skips
	 * initializeCRLSources, so only sources added afterwards are used.
	 */
	private XMLCRLSourceManager(){
		this.islemMesaj = new Bilgi();
		this.crlSources = new ArrayList<CRLSource>();
	}
	
	public static XMLCRLSourceManager getInstanceWith(CRLSource[] sources){
		return getInstanceWith(sources, false);
	}
	
	public static XMLCRLSourceManager getInstanceWith(CRLSource[] sources, boolean collectAll){
		XMLCRLSourceManager source = new XMLCRLSourceManager();
		// A null array throws here. addNewSource drops null entries and ignores a second source of
		// an already listed class.
		int len = sources.length;
		for(int i=0; i<len; i++){
			source.addNewSource(sources[i]);
		}
		source.collectFromAllSources = collectAll;
		return source;
	}
	
	/**
	 * List order decides priority in silleriAl. With useArchive true, a type outside the listed
	 * four and both downloaders configured, the list is archive, web service, ESHS. With
	 * useArchive false and the same type, the second block adds duplicates that addNewSource
	 * discards, leaving web service, ESHS.
	 */
	private void initializeCRLSources() {

		if (useArchive) {
			this.addNewSource(new XMLArchiveCRLSource(this.forTimeStamp));
		} else {
			if (ApiAyarlari.silIndiricileriAl().contains("WebService")) {
				this.addNewSource(new XMLWebServiceCRLSource());
			}

			if (ApiAyarlari.silIndiricileriAl().contains("EshsSil")) {
				this.addNewSource(new XMLESHSCRLSource());
			}
		}

		// SİL değerlerini taşımayan imza tipleri için çevrimiçi kaynaklar da eklenir
		if (this.signatureType != 9
				&& this.signatureType != 8
				&& this.signatureType != 7
				&& this.signatureType != 4) {
			if (ApiAyarlari.silIndiricileriAl().contains("WebService")) {
				this.addNewSource(new XMLWebServiceCRLSource());
			}

			if (ApiAyarlari.silIndiricileriAl().contains("EshsSil")) {
				this.addNewSource(new XMLESHSCRLSource());
			}
		}
	}

	public Sil[] silleriAl(Sertifika certificate, Date controlTime,
			XMLSignatureObject xmlSignatureObject) {
		// Cleared per call, so the log describes only this lookup.
		this.islemMesaj.temizle();
		
		if (this.crlSources == null) {
			this.islemMesaj.bilgiEkle("[x] SİL kaynağı yöntemi belirtilmemiş!");
			return null;
		}
		List collectedCrls = new ArrayList<Sil>();
		for (int i = 0; i < this.crlSources.size(); i++) {
			CRLSource thisSource = this.crlSources.get(i);
			Sil[] returnCRLs = thisSource.silAl(certificate, controlTime,
					xmlSignatureObject);
			// A null result is logged and the loop moves on to the next source.
			if (returnCRLs == null) {
				this.islemMesaj.bilgiEkle("[x] '" + thisSource.toString()
						+ "' ile SİL alınamadı!");
				this.islemMesaj.bilgiEkle(thisSource.bilgiAl());
			} else {
				this.islemMesaj.bilgiEkle("'" + thisSource.toString()
						+ "' ile SİL alındı.");
				this.islemMesaj.bilgiEkle(thisSource.bilgiAl());
				if(collectFromAllSources) {
					collectedCrls.addAll(Arrays.asList(returnCRLs));
				} else {
					return returnCRLs;
				}
			}
		}
		// In first-wins mode this is reached only when no source returned an array, so the list is
		// empty and null is returned.
		if(collectedCrls.isEmpty()) {
			this.islemMesaj.bilgiEkle("[x] Hiçbir SİL Kaynağı ile cevap alınamadı!");
			return null;
		}
		return (Sil[]) collectedCrls.toArray(new Sil[collectedCrls.size()]);
	}

	public Bilgi bilgiAl() {
		return this.islemMesaj;
	}

	/**
	 * Rejects null and any source whose class name equals one already present, keeping the
	 * instance added first. For example, adding a second XMLWebServiceCRLSource leaves the list
	 * unchanged.
	 */
	private void addNewSource(CRLSource source) {
		if (source == null)
			return;
		if (this.crlSources.isEmpty()) {
			this.crlSources.add(source);
			return;
		}
		int len = this.crlSources.size();
		for (int i = 0; i < len; i++) {
			if (this.crlSources.get(i).getClass().getName()
					.equals(source.getClass().getName()))
				return;
		}
		this.crlSources.add(source);
	}
}
