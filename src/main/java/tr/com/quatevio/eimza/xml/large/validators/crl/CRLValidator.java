/*
 * Decides a certificate's revocation status from CRLs at a given control time and returns 0, 1 or
 * 2. validate fetches CRLs through XMLCRLSourceManager, may check the signature's CRL references
 * with CRLReferenceChecker, and runs DefaultCRLControl on the CRLs. It then validates each CRL's
 * signer certificate through XMLCRLCertificateValidator, which can lead back into CRL checks for
 * that signer, with the shared XMLValidationManager recording CRL hashes across these nested
 * checks. Messages from every step go into one Bilgi that validate clears first and bilgiAl
 * returns afterwards.
 */
package tr.com.quatevio.eimza.xml.large.validators.crl;

import java.util.Date;

import tr.com.quatevio.eimza.api.Bilgi;
import tr.com.quatevio.eimza.api.Sertifika;
import tr.com.quatevio.eimza.api.Sil;
import tr.com.quatevio.eimza.xml.large.proxies.XMLSignatureProxy;
import tr.com.quatevio.eimza.xml.large.validators.XMLCRLCertificateValidator;
import tr.com.quatevio.eimza.xml.large.validators.XMLValidationManager;
import tr.com.quatevio.eimza.xml.large.validators.checkers.CRLReferenceChecker;
import tr.com.quatevio.eimza.xml.large.validators.crl.sources.XMLCRLSourceManager;
import tr.com.quatevio.eimza.xml.utils.XMLUtils;

public class CRLValidator {

	/**
	 * Cleared at the start of each validate call, so bilgiAl returns only the latest run's
	 * messages, including those copied in from nested checkers.
	 */
	private Bilgi islemMesaj = new Bilgi();
	private Sertifika sertifika;
	private Date controlTime;
	private XMLSignatureProxy signatureProxy;
	private boolean forTimeStamp;
	private boolean useArchive = true;
	/**
	 * Shared with nested certificate validators so a CRL already under validation in this session
	 * is recognized by its hash.
	 */
	private XMLValidationManager xmlValidationManager;

	public CRLValidator(Sertifika cert, Date controlTime, XMLSignatureProxy signatureObject, XMLValidationManager xmlValidationManager, boolean forTimeStamp, boolean useArchive) {

		this.sertifika = cert;
		this.controlTime = controlTime;
		this.signatureProxy = signatureObject;
		this.forTimeStamp = forTimeStamp;
		this.xmlValidationManager = xmlValidationManager;
		this.useArchive = useArchive;
	}

	/**
	 * Passes useArchive as true; the four-argument constructor below also passes forTimeStamp as
	 * false.
	 */
	public CRLValidator(Sertifika cert, Date controlTime, XMLSignatureProxy signature, XMLValidationManager xmlValidationManager, boolean forTimeStamp) {

		this(cert, controlTime, signature, xmlValidationManager, forTimeStamp, true);
	}

	public CRLValidator(Sertifika cert, Date controlTime, XMLSignatureProxy signature, XMLValidationManager xmlValidationManager) {

		this(cert, controlTime, signature, xmlValidationManager, false);
	}

	// Result codes: 0 = valid, 1 = invalid, 2 = could not be completed
	public int validate() {

		int thisSignatureType;

		try {
			islemMesaj.temizle();
			// The signature type selects CRL sources in XMLCRLSourceManager and decides below
			// whether CRL references are checked.
			thisSignatureType = signatureProxy.getSignatureType();

			// Without distribution points, a certificate for which anaKokSertifikasiMi is true and
			// which has no OCSP address is accepted with 0; any other certificate yields 2 with a
			// reason recorded via tamamlanamamaSebebiEkle.
			if (sertifika.SILDagitimNoktalariniAl() == null) {
				if (sertifika.anaKokSertifikasiMi() && sertifika.ocspAdresAl() == null) {
					islemMesaj.bilgiEkle("[!] '" + sertifika.sahibiAl() + "' ana kök sertifikası için iptal verisi dağıtım noktası bulunmuyor!");
					return 0;
				}

				islemMesaj.bilgiEkle("[!] '" + sertifika.sahibiAl() + "' sertifikası için SİL dağıtım noktası bulunamadı!");
				islemMesaj.bilgiEkle("[!] '" + sertifika.sahibiAl() + "' sertifikası için SİL listesi kontrolü tamamlanamadı.");
				islemMesaj.tamamlanamamaSebebiEkle("[!] '" + sertifika.sahibiAl() + "' sertifikası için SİL dağıtım noktası bulunamadı!");
				return 2;
			}

			if (sertifika.kokSertifikasiMi()) {
				islemMesaj.bilgiEkle("'" + sertifika.sahibiAl() + "' kök sertifikası için SİL kontrolü başlıyor.");
			}
			else {
				islemMesaj.bilgiEkle("'" + sertifika.sahibiAl() + "' sertifikası için SİL kontrolü başlıyor.");
			}

			XMLCRLSourceManager crlSourceManager = new XMLCRLSourceManager(thisSignatureType, forTimeStamp, useArchive);
			// A null array means no CRL suitable for the control time was found and yields 2; the
			// source manager's messages are copied in either case.
			Sil[] siller = crlSourceManager.silleriAl(sertifika, controlTime, signatureProxy);

			if (siller == null) {
				islemMesaj.bilgiEkle("[!] '" + sertifika.sahibiAl() + "' sertifikası için SİL kontrolü tamamlanamadı!");
				islemMesaj.bilgiEkle(crlSourceManager.bilgiAl());
				islemMesaj.tamamlanamamaSebebiEkle("[!] '" + sertifika.sahibiAl() + "' sertifikası için uygun tarihli SİL bulunamadı!");
				return 2;
			}
			else {
				islemMesaj.bilgiEkle("'" + sertifika.sahibiAl() + "' sertifikası için SİL'ler bulundu.");
				islemMesaj.bilgiEkle(crlSourceManager.bilgiAl());
			}

			// Runs only for non-timestamp validation and signature types other than 1 and 2; only
			// a check() result of 1 fails, and any other result proceeds.
			if (!forTimeStamp && thisSignatureType != 1 && thisSignatureType != 2) {
				CRLReferenceChecker crlReferenceChecker = new CRLReferenceChecker(signatureProxy, sertifika, siller);
				if (crlReferenceChecker.check() == 1) {
					islemMesaj.bilgiEkle("[x] CRL referans kontrolü geçersiz!");
					islemMesaj.bilgiEkle(crlReferenceChecker.bilgiAl());
					return 1;
				}
				else {
					islemMesaj.bilgiEkle("CRL referans kontrolü başarılı.");
					islemMesaj.bilgiEkle(crlReferenceChecker.bilgiAl());
				}
			}

			// Revocation is decided over all returned CRLs before any signer is checked; a result
			// of 1 or 2 here returns at once without touching the manager's CRL hashes.
			DefaultCRLControl defaultCRLControl = new DefaultCRLControl(sertifika, siller, controlTime);
			int defaultCRLControlResult = defaultCRLControl.check();
			if (defaultCRLControlResult == 0) {
				islemMesaj.bilgiEkle("Sertifika SİL iptal kontrolü başarılı.");
				islemMesaj.bilgiEkle(defaultCRLControl.bilgiAl());

				for (int i = 0; i < siller.length; i++) {
					// The MD5 of the raw CRL bytes is the key in the shared manager; addCRL
					// returning false means this CRL was already validated, or is being validated,
					// in this session, so its issuer check is skipped. This also stops endless
					// recursion when an issuer's own CRL check reaches the same CRL. A CRL whose
					// issuer check fails or cannot complete is removed again.
					String crlHash = XMLUtils.calculateMD5Hash(siller[i].byteArrayAl());
					if (!this.xmlValidationManager.addCRL(crlHash)) {
						islemMesaj.bilgiEkle(siller[i].crlNoAl() + " numaralı SİL daha önceden doğrulandı. Tekrar kontrole gerek yok!");
					}
					else {
						// The ESHS certificate is taken as the CRL signer; when it is missing and
						// anaKokSertifikasiMi is true, the certificate itself is used instead.
						Sertifika crlSignerCert = sertifika.ESHSSertifikasiniAl();

						if (crlSignerCert == null && sertifika.anaKokSertifikasiMi()) {
							crlSignerCert = sertifika;
						}

						if (crlSignerCert == null) {
							islemMesaj.bilgiEkle("[x] '" + sertifika.sahibiAl() + "' sertifikasının ESHS Sertifikası SİL kontrolü için alınamadı");
							this.xmlValidationManager.removeCRL(crlHash);
							return 1;
						}

						// The nested validation gets the same manager, control time and flags, and
						// returns 0, 1 or 2 like validate.
						XMLCRLCertificateValidator crlCertValidator = new XMLCRLCertificateValidator(this.xmlValidationManager, signatureProxy, crlSignerCert, controlTime, siller[i], forTimeStamp, useArchive);

						int crlCertValidatorResult = crlCertValidator.validate();
						// Removing the hash lets a later validation try that CRL again; the loop
						// stops at the first signer check that is not 0, leaving later CRLs
						// unchecked.
						if (crlCertValidatorResult != 0)
							this.xmlValidationManager.removeCRL(crlHash);

						if (crlCertValidatorResult == 2) {
							islemMesaj.bilgiEkle("[!] " + siller[i].crlNoAl() + " numaralı SİL'in ESHS Sertifikası Geçerlilik Kontrolleri Tamamlanamadı!");
							islemMesaj.bilgiEkle(crlCertValidator.bilgiAl());
							return 2;
						}
						else if (crlCertValidatorResult == 1) {
							islemMesaj.bilgiEkle("[x] " + siller[i].crlNoAl() + " numaralı SİL'in ESHS Sertifikası Geçerlilik Kontrolleri Başarısız!");
							islemMesaj.bilgiEkle(crlCertValidator.bilgiAl());
							return 1;
						}
						else {
							islemMesaj.bilgiEkle(siller[i].crlNoAl() + " numaralı SİL'in ESHS Sertifikası Geçerlilik Kontrolleri Başarılı!");
							islemMesaj.bilgiEkle(crlCertValidator.bilgiAl());
						}
					}
				}

				// Reached only when every CRL was already registered or had its signer validated
				// with 0.
				return 0;
			}
			else if (defaultCRLControlResult == 1) {
				islemMesaj.bilgiEkle("[x] Sertifika SİL iptal kontrolü başarısız!");
				islemMesaj.bilgiEkle(defaultCRLControl.bilgiAl());
				return 1;
			}
			else {
				islemMesaj.bilgiEkle("[!] Sertifika SİL iptal kontrolü tamamlanamadı!");
				islemMesaj.bilgiEkle(defaultCRLControl.bilgiAl());
				return 2;
			}
		}
		catch (Exception exp) {
			// Any exception is reported as invalid (1), not as incomplete, with its message
			// appended.
			islemMesaj.bilgiEkle("[x] CRL ile sertifika doğrulama yapılırken hata oluştu! " + exp.getMessage());
			exp.printStackTrace();
			return 1;
		}
	}

	public Bilgi bilgiAl() {
		return this.islemMesaj;
	}

}
