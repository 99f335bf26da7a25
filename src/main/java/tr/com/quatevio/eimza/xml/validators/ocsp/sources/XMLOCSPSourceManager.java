package tr.com.quatevio.eimza.xml.validators.ocsp.sources;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import tr.com.quatevio.eimza.api.Bilgi;
import tr.com.quatevio.eimza.api.Sertifika;
import tr.com.quatevio.eimza.xml.XMLSignatureObject;
import tr.com.quatevio.security.asn1.ocsp.OCSPResponse;

/**
 * Imza turune ve arsiv kullanimina gore OCSP kaynaklarini belirler.<br>
 * OCSP cevabi, kaynaklardan sirayla istenir; ilk cevap veren kaynagin cevabi doner.
 */
public class XMLOCSPSourceManager {
	
	public static final int ARCHIVE_OCSP_SOURCE = 0;
	public static final int ESHS_OCSP_SOURCE = 1;
	
	private Bilgi islemMesaj = new Bilgi();
	private List<OCSPSource> ocspSources = new ArrayList<OCSPSource>();
	private boolean forTimeStamp;
	private boolean useArchive;
	private int signatureType;
	
	/**
	 * OCSP cevaplarının nereden alınacağını belirler.
	 * @param signatureType
	 * @param isForTimeStamp
	 * @param useArchive OCSP cevabını arşivde aramak için.
	 */
	public XMLOCSPSourceManager(int signatureType, boolean isForTimeStamp, boolean useArchive) {
		
		this.signatureType = signatureType;
		this.forTimeStamp = isForTimeStamp;
		this.useArchive = useArchive;
		
		initializeOCSPSources();
	}
	
	/**
	 * OCSP cevaplarının nereden alınacağını belirler.
	 * @param signatureType
	 * @param isForTimeStamp
	 */
	public XMLOCSPSourceManager(int signatureType, boolean isForTimeStamp) {
		
		this.signatureType = signatureType;
		this.forTimeStamp = isForTimeStamp;
		this.useArchive = true;
		
		initializeOCSPSources();
	}
	
	//Kullanilacak kaynaklar icin siralama dikkate alinir.
	private void initializeOCSPSources() {
		
		// Exactly one of archive or ESHS goes first. With useArchive, the embedded responses are
		// tried before any network query.
		if(useArchive) {
		
			addNewSource(new XMLArchiveOCSPSource(forTimeStamp));
		}
		else {
			addNewSource(new XMLESHSOCSPSource());
		}
		
		//OCSP degerlerini icermeyen imza turlerinde ESHS kaynagi da eklenir.
		if (signatureType != 9 &&
			  signatureType != 8 &&
			  signatureType != 7 &&
			  signatureType != 4) {
			
			// Resulting lists: useArchive with type 4, 7, 8 or 9 gives [archive]; useArchive with
			// other types gives [archive, ESHS]; without useArchive, ESHS is already present, so
			// addNewSource skips this one.
			addNewSource(new XMLESHSOCSPSource());
		}
	}
	
	
	
	/**
	 * Verilen {@link Sertifika}'nın kontrol edilmesi için gerekli OCSP cevapları , başta
	 * verilen OCSP kaynaklarından istenir.<br>
	 * @param certificate
	 * @param controlTime
	 * @param xmlSignatureObject
	 * @return OCSP cevabı döner. Değer yok veya hata ise null döner.
	 */
	public OCSPResponse[] ocspCevaplariniAl(Sertifika certificate, Date controlTime, XMLSignatureObject xmlSignatureObject) {
		
		// The log is reset on each call, so bilgiAl shows only the last query.
		islemMesaj.temizle();
		
		if (ocspSources == null) {
			
			islemMesaj.bilgiEkle("[x] OCSP kaynağı yöntemi belirtilmemiş!");
			return null;
		}
		
		for (int i = 0; i < ocspSources.size(); i++) {
			
			OCSPSource thisSource = ocspSources.get(i);
			
			// Sources are tried in list order. The first non-null response array wins, and later
			// sources are not called.
			OCSPResult sonuc = thisSource.ocspCevabiniAl(certificate, controlTime, xmlSignatureObject);
			OCSPResponse[] returnOCSPResults = sonuc.cevaplariAl();
			
			if (returnOCSPResults != null) {
				
				islemMesaj.bilgiEkle(new StringBuilder("'").append(thisSource.toString()).append("' ile OCSP cevabı alındı.").toString());
				
				// Each source's own log follows the summary line, whether the source succeeded or
				// failed.
				islemMesaj.bilgiEkle(thisSource.bilgiAl());
				return returnOCSPResults;
			}
			
			islemMesaj.bilgiEkle(new StringBuilder("[x] '").append(thisSource.toString()).append("' ile OCSP cevabı alınamadı!").toString());
			islemMesaj.bilgiEkle(thisSource.bilgiAl());
		}
		
		islemMesaj.bilgiEkle("[x] Hiçbir OSCP Kaynağı ile cevap alınamadı!");
		return null;
	}
	
	/**
	 * Gerceklestirilen islemlerin gunluklerini doner.
	 * @return
	 */
	public Bilgi bilgiAl() {
		
		return islemMesaj;
	}
	
	/**
	 * Ayni siniftan bir kaynak listede yoksa yeni kaynagi listenin sonuna ekler.
	 * @param source
	 */
	private void addNewSource(OCSPSource source) {
		
		//Liste bossa dogrudan ekle.
		if (ocspSources.isEmpty()) {
			
			ocspSources.add(source);
			return;
		}
		
		int len = ocspSources.size();
		for (int i = 0; i < len; i++) {
			
			OCSPSource eski = ocspSources.get(i);
			// Matches by class name, so a second instance of a class already in the list is
			// dropped even if its settings differ, such as forTimeStamp.
			if (eski.getClass().getName().equals(source.getClass().getName())) return;
		}
		
		//Varolan bir kaynak sinifi yoksa ekle.
		ocspSources.add(source);
	}
}
