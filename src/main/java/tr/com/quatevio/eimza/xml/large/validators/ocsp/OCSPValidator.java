/*
 * Checks one certificate's revocation status over OCSP at a given control time, for an XML
 * signature, and returns 0 for valid, 1 for invalid and 2 for not completed. OCSP signing
 * certificates are handed to CRLValidator instead. For other certificates, responses come from
 * XMLOCSPSourceManager, and a reference check may run against the signature. The entry for the
 * certificate is then found by the certificate and its issuer, and its status is compared with the
 * control time. Responses are recorded by hash in the shared XMLValidationManager, so a response
 * already verified skips the check of its signer. Messages build up in islemMesaj and are read
 * through bilgiAl after validate.
 */
package tr.com.quatevio.eimza.xml.large.validators.ocsp;

import java.util.Date;

import tr.com.quatevio.eimza.api.Bilgi;
import tr.com.quatevio.eimza.api.Sertifika;
import tr.com.quatevio.eimza.utils.DateFormatter;
import tr.com.quatevio.eimza.xml.large.proxies.XMLSignatureProxy;
import tr.com.quatevio.eimza.xml.large.validators.XMLOCSPCertificateValidator;
import tr.com.quatevio.eimza.xml.large.validators.XMLValidationManager;
import tr.com.quatevio.eimza.xml.large.validators.checkers.OCSPReferenceChecker;
import tr.com.quatevio.eimza.xml.large.validators.crl.CRLValidator;
import tr.com.quatevio.eimza.xml.large.validators.ocsp.sources.XMLOCSPSourceManager;
import tr.com.quatevio.eimza.xml.utils.XMLUtils;
import tr.com.quatevio.security.asn1.ocsp.BasicOCSPResponse;
import tr.com.quatevio.security.asn1.ocsp.CertStatus;
import tr.com.quatevio.security.asn1.ocsp.OCSPResponse;
import tr.com.quatevio.security.asn1.ocsp.SingleResponse;
import tr.com.quatevio.security.jce.provider.X509CertificateObject;

public class OCSPValidator {
	/**
	 * Holds every message and reason produced by validate; it is cleared at the start of each run,
	 * so bilgiAl only reflects the latest call.
	 */
	private Bilgi islemMesaj = new Bilgi();
	private Sertifika sertifika;
	/**
	 * Compared with the revocation time; a revocation at or before this moment makes the
	 * certificate invalid.
	 */
	private Date controlTime;
	private XMLSignatureProxy signatureObject; // üzerinde işlem yapılacak olan imza
	private boolean forTimeStamp; // OCSP doğrulaması zaman damgası için mi yoksa SignedProperties içeriği için mi?
	/**
	 * The initializer is always overwritten, because every constructor ends in the six-argument
	 * one.
	 */
	private boolean useArchive = true;
	/**
	 * Shared with the CRL and signer-certificate validators; it keeps the hashes of OCSP responses
	 * already accepted.
	 */
	private XMLValidationManager xmlValidationManager;

	/**
	 * Yapıcı metod
	 * 
	 * @param cert : İmza kontrol edilecek sertifika
	 * @param controlTime : Kontrol zamanı
	 * @param signatureObject : Üzerinde işlem yapılacak imza
	 * @param xmlValidationManager
	 */
	public OCSPValidator(final Sertifika cert, final Date controlTime, final XMLSignatureProxy signatureObject,
			final XMLValidationManager xmlValidationManager) {
		// Defaults to a non-timestamp check; the next constructor also sets useArchive to true.
		this(cert, controlTime, signatureObject, xmlValidationManager, false);
	}

	/**
	 * Yapıcı metod
	 * 
	 * @param cert : İmza kontrol edilecek sertifika
	 * @param controlTime : Kontrol zamanı
	 * @param signatureObject : Üzerinde işlem yapılacak imza
	 * @param xmlValidationManager
	 * @param forTimeStamp : OCSP doğrulaması zaman damgası için mi?
	 */
	public OCSPValidator(Sertifika cert, Date controlTime, XMLSignatureProxy signatureObject,
			XMLValidationManager xmlValidationManager, boolean forTimeStamp) {
		// Archive use defaults to true.
		this(cert, controlTime, signatureObject, xmlValidationManager, forTimeStamp, true);
	}

	/**
	 * Yapıcı metod
	 * 
	 * @param cert : İmza kontrol edilecek sertifika
	 * @param controlTime : Kontrol zamanı
	 * @param signatureObject : Üzerinde işlem yapılacak imza
	 * @param xmlValidationManager
	 * @param forTimeStamp : OCSP doğrulaması zaman damgası için mi?
	 * @param useArchive : Arşiv kullanılsın mı?
	 */
	public OCSPValidator(Sertifika cert, Date controlTime, XMLSignatureProxy signatureObject,
			XMLValidationManager xmlValidationManager, boolean forTimeStamp, boolean useArchive) {
		this.sertifika = cert;
		this.controlTime = controlTime;
		this.signatureObject = signatureObject;
		this.forTimeStamp = forTimeStamp;
		this.xmlValidationManager = xmlValidationManager;
		this.useArchive = useArchive;
	}
	
	/**
	 * OCSP ile sertifika geçerlilik kontrolü yapar.
	 * 
	 * @return Doğrulama sonucu (0: geçerli, 1: geçersiz, 2: tamamlanamadı)
	 */
	public int validate() {
		try {
			islemMesaj.temizle();
			// Types 1 and 2 skip the OCSP reference check further down; the value also selects how
			// XMLOCSPSourceManager looks up responses.
			int signatureType = signatureObject.getSignatureType();
			// OCSP İmzalama Sertifikası ise iptal kontrolü CRL ile yapılır
			if (sertifika.ocspImzalamaSertifikasiMi()) {
				// Its CRL result is returned unchanged, so the 0/1/2 codes keep the same meaning
				// for the caller.
				CRLValidator crlChecker = new CRLValidator(sertifika, controlTime, signatureObject,
						xmlValidationManager, forTimeStamp, useArchive);
				int ret_crl = crlChecker.validate();
				islemMesaj.bilgiEkle("OCSP \u0130mzalama sertifikas\u0131 oldu\u011fu i\u00e7in CRL \u0130ptal Kontrol\u00fc Yap\u0131lacak!");
				islemMesaj.bilgiEkle(crlChecker.bilgiAl());
				return ret_crl;
			}

			String adres = sertifika.ocspAdresAl();
			// Without an OCSP address no query is possible.
			if (adres == null) {
				// İAÇ/Ana Kök Sertifikası
				if (sertifika.anaKokSertifikasiMi()) {
					// A main root with no CRL distribution points has nothing to check, so it
					// counts as valid. A main root that does have distribution points falls
					// through to the branches below and returns 2.
					if (sertifika.SILDagitimNoktalariniAl() == null) {
						islemMesaj.bilgiEkle("[!] '" + sertifika.sahibiAl()
								+ "' ana k\u00f6k sertifikas\u0131 i\u00e7in iptal verisi da\u011f\u0131t\u0131m noktas\u0131 bulunmuyor!");
						return 0;
					}
				}
				// Both remaining cases return 2 and record the same kind of incompletion reason;
				// only the message wording differs.
				if (sertifika.kokSertifikasiMi()) {
					String mesaj = "[!] '" + sertifika.sahibiAl() + "' ESHS sertifikas\u0131 i\u00e7in OCSP kontrol noktas\u0131 bulunamad\u0131!";
					islemMesaj.bilgiEkle(mesaj);
					islemMesaj.tamamlanamamaSebebiEkle(mesaj);
					return 2;
				} 

				String mesaj = "[!] '" + sertifika.sahibiAl() + "' sertifikas\u0131 i\u00e7in OCSP kontrol noktas\u0131 bulunamad\u0131!";
				islemMesaj.bilgiEkle(mesaj);
				islemMesaj.tamamlanamamaSebebiEkle(mesaj);
				return 2;
			}

			if (sertifika.kokSertifikasiMi()) {
				islemMesaj.bilgiEkle("'" + sertifika.sahibiAl() + "' k\u00f6k sertifikas\u0131 i\u00e7in OCSP kontrol\u00fc ba\u015fl\u0131yor.");
			} else {
				islemMesaj.bilgiEkle("'" + sertifika.sahibiAl() + "' sertifikas\u0131 i\u00e7in OCSP kontrol\u00fc ba\u015fl\u0131yor.");
			}

			XMLOCSPSourceManager ocspSourceManager = new XMLOCSPSourceManager(
					signatureType, forTimeStamp, useArchive);
			OCSPResponse[] ocspResponseArr = ocspSourceManager
					.ocspCevaplariniAl(sertifika, controlTime, signatureObject);
			// Null means no source gave a response; the source manager's own messages are copied
			// in to explain why.
			if (ocspResponseArr == null) {
				islemMesaj.bilgiEkle("[!] '" + sertifika.sahibiAl()
						+ "' sertifikas\u0131 i\u00e7in OCSP kontrol\u00fc tamamlanamad\u0131!");
				islemMesaj.bilgiEkle(ocspSourceManager.bilgiAl());
				islemMesaj
						.tamamlanamamaSebebiEkle("'"
								+ sertifika.sahibiAl()
								+ "' sertifikas\u0131n\u0131n OCSP kontrol\u00fc tamamlanamad\u0131.\nOCSP cevab\u0131 al\u0131namad\u0131.");
				return 2;
			}
			islemMesaj.bilgiEkle("'" + sertifika.sahibiAl() + "' sertifika i\u00e7in OCSP cevab\u0131 al\u0131nd\u0131.");
			islemMesaj.bilgiEkle(ocspSourceManager.bilgiAl());

			// The check only runs for signature-content validation of signature types other than 1
			// and 2. Only a result of 1 stops validation; any other result continues.
			if (!forTimeStamp
					&& 1 != signatureType && 2 != signatureType) {
				OCSPReferenceChecker ocspReferenceChecker = new OCSPReferenceChecker(
						signatureObject, null, ocspResponseArr[0]);

				if (ocspReferenceChecker.check() == 1) {
					islemMesaj.bilgiEkle("[x] OCSP Referans Kontrol\u00fc Ge\u00e7ersiz!");
					islemMesaj.bilgiEkle(ocspReferenceChecker.bilgiAl());
					return 1;
				}

				islemMesaj.bilgiEkle("OCSP Referans Kontrol\u00fc Ba\u015far\u0131l\u0131.");
				islemMesaj.bilgiEkle(ocspReferenceChecker.bilgiAl());
			}

			// The cast assumes the body is a basic response; any other type throws and is caught
			// below, which gives 1.
			BasicOCSPResponse basicOCSPResponse = (BasicOCSPResponse) ocspResponseArr[0].getResponse();

			// The issuer is needed because the single response is matched by both the certificate
			// and its issuer.
			Sertifika eshsSertifika = sertifika.ESHSSertifikasiniAl();
			
			// Ana kök sertifikası için ESHS sertifikası olarak kendisi kullanılır
	        if (eshsSertifika == null && sertifika.anaKokSertifikasiMi()){  
	        	eshsSertifika = sertifika;
	        }
			
			
			// Without an issuer nothing can be matched; an incompletion reason is recorded, but
			// the method still returns 1.
			if (eshsSertifika == null) {
				islemMesaj.bilgiEkle("[!] '" + sertifika.sahibiAl()
						+ "' sertifikas\u0131n\u0131n ESHS sertifikas\u0131 bulunamad\u0131!");
				islemMesaj
						.tamamlanamamaSebebiEkle("'"
								+ sertifika.sahibiAl()
								+ "' sertifikas\u0131n\u0131n ESHS sertifikas\u0131 bulunamad\u0131.");
				return 1;
			}

			SingleResponse simpleResponse = basicOCSPResponse.getSingleResponse(sertifika
					.x509CertificateNesnesiAl(), eshsSertifika.x509CertificateNesnesiAl());
			if (simpleResponse == null) {
				islemMesaj.bilgiEkle("[!] '" + sertifika.sahibiAl()
						+ "' sertifikas\u0131 hakk\u0131nda ESHS'nin bir bilgisi yok!");
				islemMesaj.tamamlanamamaSebebiEkle(sertifika.sahibiAl()
						+ "' OCSP kontrol\u00fc sonu\u00e7suz kald\u0131. "
						+ "Sertifika hakk\u0131nda ESHS'nin bir bilgisi yok.");
				return 1;
			}
			CertStatus status = simpleResponse.getCertStatus();
			// 0: geçerli, 1: iptal edilmiş, diğer: bilinmiyor
			if (status.getCertStatus() == 0) {
				islemMesaj.bilgiEkle("'" + sertifika.sahibiAl()
						+ "' sertifikas\u0131 d\u00f6nen OCSP cevab\u0131nda ge\u00e7erli.");
			} else if (1 == status.getCertStatus()) {
				Date revdate = status.getRevokedInfo().getRevocationTime();
				// For example, with control time 10:00 and revocation 09:00, before() is false and
				// the result is 1. With revocation at 11:00, before() is true, so only a note is
				// written and the certificate goes on as valid. An exactly equal time counts as
				// revoked.
				if (!controlTime.before(revdate)) {
					String revokedReasonStr = status.getRevokedInfo()
							.getRevocationReason().getReasonCodeName();
					islemMesaj.bilgiEkle("[x] '" + sertifika.sahibiAl()
							+ "' sertifikas\u0131 imza tarihinden \u00f6nce iptal edilmi\u015f. "
							+ "\u0130mza Tarihi: " + DateFormatter.goster(controlTime)
							+ ", \u0130ptal Tarihi:" + DateFormatter.goster(revdate)
							+ " iptal sebebi: " + revokedReasonStr + "'");

					islemMesaj.bilgiEkle("[x] '" + sertifika.sahibiAl()
							+ "' sertifikas\u0131 i\u00e7in OCSP kontrol\u00fc ba\u015far\u0131s\u0131z!");
					islemMesaj.gecersizlikSebebiBelirle(sertifika.sahibiAl()
							+ " sertifikas\u0131 i\u00e7in OCSP kontrol\u00fc ba\u015far\u0131s\u0131z, sertifika iptal edilmi\u015f."
							+ " \u0130ptal Sebebi: " + revokedReasonStr + ".");

					return 1;
				}

				islemMesaj.bilgiEkle("'" + sertifika.sahibiAl()
						+ "' sertifikas\u0131 imza tarihinden sonra iptal edilmi\u015f. "
						+ "\u0130mza Tarihi: " + DateFormatter.goster(controlTime)
						+ ", \u0130ptal Tarihi:" + DateFormatter.goster(revdate));
			} else {
				// Any status other than 0 or 1 returns 1.
				islemMesaj.bilgiEkle("[!] '" + sertifika.sahibiAl()
						+ "' sertifikas\u0131 hakk\u0131nda ESHS'nin bir bilgisi yok.");
				islemMesaj.tamamlanamamaSebebiEkle(sertifika.sahibiAl()
						+ "' OCSP kontrol\u00fc sonu\u00e7suz kald\u0131. "
						+ "Sertifika hakk\u0131nda ESHS'nin bir bilgisi yok.");
				return 1;
			}

			// Aynı OCSP cevabı daha önce doğrulandıysa tekrar kontrol edilmez; imzalayanının
			// kontrolü başarısız ya da tamamlanamamışsa yeniden kontrol edilir
			String ocspHash = XMLUtils.calculateMD5Hash(ocspResponseArr[0].getEncoded());
			if (!xmlValidationManager.addOCSP(ocspHash)) {
				islemMesaj.bilgiEkle("Bu OCSP daha \u00f6nceden do\u011fruland\u0131. Tekrar kontrole gerek yok");
				return 0;
			}

			X509CertificateObject ocspSignerCertificateBC = basicOCSPResponse.getResponderCertificate();
			if (ocspSignerCertificateBC == null) {
				islemMesaj.bilgiEkle("[!] OCSP cevab\u0131n\u0131 imzalayan ESHS sertifikas\u0131 al\u0131namad\u0131.");
				islemMesaj.tamamlanamamaSebebiEkle("OCSP cevab\u0131n\u0131 imzalayan ESHS sertifikas\u0131 al\u0131namad\u0131.");
				// Removing the hash stops a later validator from treating this response as already
				// verified.
				xmlValidationManager.removeOCSP(ocspHash);
				return 1;
			}

			Sertifika ocspSignerCertificate = new Sertifika(ocspSignerCertificateBC);
			// The responder's certificate goes through its own full validation, and that result
			// becomes this method's result.
			XMLOCSPCertificateValidator ocspCertificateChecker = new XMLOCSPCertificateValidator(
					xmlValidationManager, signatureObject, ocspSignerCertificate, controlTime,
					basicOCSPResponse, forTimeStamp, useArchive);
			int ret = ocspCertificateChecker.validate();
			// Any non-zero result removes the hash, so only a response whose signer passed stays
			// recorded for the next check.
			if (ret != 0)
				xmlValidationManager.removeOCSP(ocspHash);

			// The switch only adds messages; no other value gets a message, but ret is still
			// returned as is.
			switch (ret) {
			case 0:
				islemMesaj.bilgiEkle("OCSP'yi imzalayan '" + ocspSignerCertificate.sahibiAl()
						+ "' sertifikas\u0131 ge\u00e7erlilik kontrolleri olumlu.");
				break;
			case 1:
				islemMesaj.bilgiEkle("[x] OCSP'yi imzalayan '" + ocspSignerCertificate.sahibiAl()
						+ "' sertifikas\u0131 ge\u00e7erlilik kontrolleri ba\u015far\u0131s\u0131z!");
				break;
			case 2:
				islemMesaj.bilgiEkle("[!] OCSP'yi imzalayan '" + ocspSignerCertificate.sahibiAl()
						+ "' sertifikas\u0131 ge\u00e7erlilik kontrolleri tamamlanamad\u0131!");
				break;
			}
			islemMesaj.bilgiEkle(ocspCertificateChecker.bilgiAl());

			return ret;
		} catch (Exception exp) {
			// Any exception, including a failed cast or a null access, is logged here and falls
			// through to the final return of 1.
			this.islemMesaj
					.bilgiEkle("[x] OCSP ile sertifika do\u011frulama yap\u0131l\u0131rken hata olu\u015ftu! "
							+ exp.getMessage());
			exp.printStackTrace();
		}

		return 1;
	}
	
	/**
	 * OCSP işlemlerinin mesajlarını döner.
	 * 
	 * @return OCSP işlemleri log mesajı
	 */
	public Bilgi bilgiAl() {
		// Returns the same accumulated object rather than a copy, so call it after validate to
		// read that run's messages.
		return islemMesaj;
	}
}
