/*
 * Wraps document bytes in a CMS signed-data structure and adds one signer per imzala call, using a
 * smart card's certificate and key. belgeIcerigiBelirle must run first, or the inherited
 * signedData must otherwise be set, because imzala writes into that object straight away. The
 * optional setters only store values in fields. imzala reads each non-null field and turns it into
 * a signed attribute. The time-stamp methods work alongside this: zamanDamgasiAl stamps the signed
 * content bytes, and icerikZamanDamgasiEkle stores a token to embed in the next signature.
 */
package tr.com.quatevio.eimza.api;

import java.io.IOException;
import java.io.InputStream;
import java.security.Security;
import java.util.Date;

import tr.com.quatevio.eimza.ayarlar.ApiAyarlari;
import tr.com.quatevio.eimza.security.EGAPKCS11SecurityProvider;
import tr.com.quatevio.eimza.utils.Utilities;
import tr.com.quatevio.eimza.zamandamgasi.BelgeZamanDamgasi;
import tr.com.quatevio.security.asn1.cms.IssuerAndSerialNumber;
import tr.com.quatevio.security.asn1.cms.SignedData;
import tr.com.quatevio.security.asn1.cms.SignerIdentifier;
import tr.com.quatevio.security.asn1.cms.SignerInfo;
import tr.com.quatevio.security.asn1.cms.attributes.CMSContentType;
import tr.com.quatevio.security.asn1.cms.attributes.SignaturePolicyIdentifierAttr;
import tr.com.quatevio.security.asn1.cms.attributes.SigningTime;
import tr.com.quatevio.security.asn1.esf.attributes.CommitmentTypeIndicationAttr;
import tr.com.quatevio.security.asn1.esf.attributes.SignerLocationAttr;
import tr.com.quatevio.security.asn1.ess.ContentHintsAttr;
import tr.com.quatevio.security.asn1.ess.ContentIdentifierAttr;
import tr.com.quatevio.security.asn1.ess.SigningCertificate;
import tr.com.quatevio.security.asn1.ess.SigningCertificateV2;
import tr.com.quatevio.security.asn1.pkcs.PKCSObjectIdentifiers;
import tr.com.quatevio.security.asn1.smime.attributes.ContentTimeStampAttr;
import tr.com.quatevio.security.asn1.structures.Attribute;
import tr.com.quatevio.security.asn1.tsp.TimeStampToken;
import org.bouncycastle.asn1.x509.AlgorithmIdentifier;
import tr.com.quatevio.security.jce.provider.EGAProvider;
import tr.com.quatevio.security.jce.provider.X509CertificateObject;
import tr.com.quatevio.security.util.CMSHelper;

public class ImzaliBelge extends ImzaliVeri {

	protected ImzaProfili imzaProfili = null;
	protected ImzaciKonumu imzaciKonumu = null;
	protected ImzaAmaci imzaAmaci = null;
	protected IcerikIpuclari icerikIpuclari = null;
	protected IcerikTanimlayici icerikTanimlayici = null;
	protected byte[] contentTimeStampBytes = null;

	public ImzaliBelge() {
		super();
	}

	/**
	 * Verilen byte dizisinden imzalanacak içerik oluşturur
	 */
	public void belgeIcerigiBelirle(byte[] icerik) {
		// The second argument is the mode value that imzaliVeriyiAl also sets, where 0 means the
		// content is embedded in the encoding.
		signedData = new SignedData(icerik, 0);
	}

	/**
	 * Verilen akıştan imzalanacak içerik oluşturur
	 */
	public void belgeIcerigiBelirle(InputStream icerik) {
		// The whole stream is read into memory before the signed-data object is built.
		signedData = new SignedData(Utilities.readBytesFromStream(icerik),
				0);
	}

	/**
	 * Akıllı kart ile imzalama işlemini yapar
	 */
	public int imzala(AkilliKart akilliKart) {
		// Clearing first means the code added below reflects only this call.
		islemMesaj.temizle();
		// Hands the card to the PKCS#11 security provider before any signer structure is built
		// from its certificate and key.
		EGAPKCS11SecurityProvider.setAkilliKart(akilliKart);
		SignerInfo signerInfo;
		try {
			// İmzacı bilgilerinin elde edilmesi
			X509CertificateObject signerCertificate = akilliKart.signerCertificate;
			// İmzacı sertifikası içerik eklenir.
			sertifikaEkle(new Sertifika(signerCertificate));
			// İmzacı sertifikasından issuer ve serial değerleri elde edilir
			IssuerAndSerialNumber issuerAndSerialNumber = new IssuerAndSerialNumber(signerCertificate);
			SignerIdentifier signerIdentifier = new SignerIdentifier(
					issuerAndSerialNumber);
			// özet algoritmasının set edilmesi
			AlgorithmIdentifier algorithmIndetifier = new AlgorithmIdentifier(
					CMSHelper.INSTANCE.getDigestAlgorithmOid((ApiAyarlari
							.getDigestAlgorithm())));
			// The signer info carries the card's signature key and the digest algorithm taken from
			// ApiAyarlari.
			signerInfo = new SignerInfo(signerIdentifier, algorithmIndetifier,
					akilliKart.signatureKey);
			// Exactly three mandatory attributes go in this array: content type, signing time and
			// the signing-certificate reference. Optional attributes are added one by one further
			// down.
			Attribute[] attributes = new Attribute[3];
			// CMS content type ekleniyor
			try {
				CMSContentType contentType = new CMSContentType(
						PKCSObjectIdentifiers.data);
				attributes[0] = new Attribute(contentType);
				// İmzalama zamanı set ediliyor
				SigningTime signingTime = null;
				// Without a time from imzaZamaniBelirle, the no-argument SigningTime is used.
				// Otherwise the stored date is used.
				if (imzalamaZamani == null) {
					signingTime = new SigningTime();
				} else {
					signingTime = new SigningTime(imzalamaZamani);
				}
				attributes[1] = new Attribute(signingTime);

				// Signing Certificate attribute
				if (ApiAyarlari.getDigestAlgorithm().equalsIgnoreCase("SHA1")) {
					SigningCertificate signingCertificateReferanceAttribute = new SigningCertificate(
							signerCertificate);
					attributes[2] = new Attribute(
							signingCertificateReferanceAttribute);
				} else {
					SigningCertificateV2 signingCertificateV2ReferenceAttribute = new SigningCertificateV2(
							signerCertificate, ApiAyarlari.getDigestAlgorithm());
					attributes[2] = new Attribute(
							signingCertificateV2ReferenceAttribute);
				}
			} catch (Exception ex) {
				// A failure while building the mandatory attributes returns 1 without adding a
				// message code. It only closes the session, while the outer handler also calls
				// sonlandir.
				if (ApiAyarlari.imzaSonrasiOturumKapatilsinMi()) {
					akilliKart.oturumKapat();
				}
				return 1;
			}
			// Each optional attribute below is added only when its setter was given a non-null
			// value. A field left null simply leaves that attribute out.
			if (imzaProfili != null) {
				SignaturePolicyIdentifierAttr sigPolicyIdAttr = new SignaturePolicyIdentifierAttr(
						imzaProfili.profilIdAl(), imzaProfili
								.profilOzetAlgoritmasiniAl(), imzaProfili
								.profilOzetDegeriniAl(), imzaProfili
								.profilURIAl());
				signerInfo.addSignedAttribute(new Attribute(sigPolicyIdAttr));
			}
			if (imzaciKonumu != null) {
				SignerLocationAttr signerLocationAttr = new SignerLocationAttr(
						imzaciKonumu.ulkeAl(), imzaciKonumu.yerelAl(),
						imzaciKonumu.postaAdresiAl());
				signerInfo.addSignedAttribute(new Attribute(signerLocationAttr));
			}
			if (imzaAmaci != null) {
				CommitmentTypeIndicationAttr commitmentTypeIndicationAttr = new CommitmentTypeIndicationAttr(
						imzaAmaci.amacKoduAl());
				signerInfo.addSignedAttribute(new Attribute(
						commitmentTypeIndicationAttr));
			}
			if (icerikIpuclari != null) {
				ContentHintsAttr contentHintsAttr = new ContentHintsAttr(
						icerikIpuclari.aciklamaAl(), icerikIpuclari
								.icerikTipiAl());
				signerInfo.addSignedAttribute(new Attribute(contentHintsAttr));
			}
			if (icerikTanimlayici != null) {
				ContentIdentifierAttr contentIdentifierAttr = new ContentIdentifierAttr(
						icerikTanimlayici.icerikAl());
				signerInfo.addSignedAttribute(new Attribute(
						contentIdentifierAttr));
			}
			if (contentTimeStampBytes != null) {
				ContentTimeStampAttr ctsAttr = new ContentTimeStampAttr(
						contentTimeStampBytes);
				signerInfo.addSignedAttribute(new Attribute(ctsAttr));
			}
			// setting attributes and adding signer infos
			signerInfo.addSignedAttributes(attributes);
			// The signer info is attached only after all its attributes are in place. An exception
			// anywhere above leaves signedData without this signer.
			signedData.addSignerInfo(signerInfo);
		} catch (Exception e) {
			e.printStackTrace();
			// Code 10 marks a failed signing, and the method returns 1.
			islemMesaj.bilgiEkle(10);
			if (ApiAyarlari.imzaSonrasiOturumKapatilsinMi()) {
				akilliKart.oturumKapat();
				akilliKart.sonlandir();
			}
			return 1;
		}
		// Code 0 marks success, and the method returns 0.
		islemMesaj.bilgiEkle(0);
		// Whether the card session is closed and ended after signing depends on the ApiAyarlari
		// setting. With it off, the card stays open for further calls.
		if (ApiAyarlari.imzaSonrasiOturumKapatilsinMi()) {
			akilliKart.oturumKapat();
			akilliKart.sonlandir();
		}
		return 0;
	}

	/**
	 * İmzalı belgenin içeriğini alır
	 */
	public byte[] belgeIcerigiAl() {
		byte[] data = null;
		try {
			// An IOException is printed and null is returned, so callers must handle a null
			// result.
			data = signedData.getSignedContentBytes();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return data;
	}

	/**
	 * İmzalama zamanını belirler
	 */
	public void imzaZamaniBelirle(Date imzaZamani) {
		this.imzalamaZamani = imzaZamani;
	}

	/**
	 * Belge içeriği için zaman damgası alınır
	 */
	public byte[] zamanDamgasiAl(ZamanDamgasiParametreleri zdp) {
		// A null parameter gives null at once, without contacting any server.
		if (zdp == null)
			return null;
		// The fallback provider set below goes on this copy, so the caller's object keeps its own
		// provider value.
		ZamanDamgasiParametreleri zdpClone = new ZamanDamgasiParametreleri(
				zdp.getUrl(), zdp.getKullaniciId(), zdp.getParola(), zdp
						.getSaglayici());
		// A null or empty provider falls back to the time-stamp method configured in ApiAyarlari.
		if (zdp.getSaglayici() == null || zdp.getSaglayici().equals("")) {
			zdpClone.setSaglayici(ApiAyarlari.zamanDamgasiAlmaSekliAl());
		}
		return zamanDamgasiAl(new ZamanDamgasiParametreleri[] { zdpClone });
	}

	/**
	 * Birden fazla zaman damgasi sunucusundan zaman damgası alır
	 */
	public byte[] zamanDamgasiAl(ZamanDamgasiParametreleri[] zdpArray) {
		try {
			// If a provider with the same name is already installed, Security.addProvider does
			// nothing, so repeated calls add no duplicates.
			Security.addProvider(new EGAProvider());
			// The token is requested over the signed content bytes, not over the whole CMS
			// encoding. Any exception during the request returns null.
			byte[] data = belgeIcerigiAl();
			TimeStampToken token = ZamanDamgasi.zamanDamgasiAl(data,
					zdpArray);
			return token.getEncoded();
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	/**
	 * Belgenin zaman damgası değerini belirler
	 */
	public ZamanDamgasi zamanDamgasiDegeriBelirle(byte[] zamanDamgasi) {
		try {
			// Parses the encoded token and wraps it as a document time stamp. Malformed bytes give
			// null instead of an exception.
			TimeStampToken tsp = new TimeStampToken(zamanDamgasi);
			return new BelgeZamanDamgasi(tsp);
		} catch (Exception ex) {
			ex.printStackTrace();
			return null;
		}
	}

	/**
	 * İmza profilini belirler
	 */
	public void imzaProfiliBelirle(ImzaProfili imzaProfili) {
		this.imzaProfili = imzaProfili;
	}

	/**
	 * İmzacının konumunu belirler
	 */
	public void imzaciKonumuBelirle(ImzaciKonumu imzaciKonumu) {
		this.imzaciKonumu = imzaciKonumu;
	}

	/**
	 * İmzalama amacını belirler
	 */
	public void imzaAmaciBelirle(ImzaAmaci imzaAmaci) {
		this.imzaAmaci = imzaAmaci;
	}

	/**
	 * İçerikle ilgili ilave bilgi verir
	 */
	public void icerikIpuclariBelirle(IcerikIpuclari icerikIpuclari) {
		this.icerikIpuclari = icerikIpuclari;
	}

	/**
	 * İçeriğin tanımlayıcısını belirler
	 */
	public void icerikTanimlayiciBelirle(IcerikTanimlayici icerikTanimlayici) {
		this.icerikTanimlayici = icerikTanimlayici;
	}

	/**
	 * Only the raw bytes are stored here. They become a content time-stamp signed attribute at the
	 * next imzala call.
	 */
	public void icerikZamanDamgasiEkle(byte[] icerikZamanDamgasiDegeri) {
		contentTimeStampBytes = icerikZamanDamgasiDegeri;
	}
}
