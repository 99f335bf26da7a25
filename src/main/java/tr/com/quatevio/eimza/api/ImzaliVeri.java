package tr.com.quatevio.eimza.api;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.io.Serializable;
import java.security.cert.X509Certificate;
import java.util.Date;

import tr.com.quatevio.security.asn1.cms.ContentInfo;
import tr.com.quatevio.security.asn1.cms.SignedData;
import tr.com.quatevio.security.asn1.cms.SignerInfo;
import tr.com.quatevio.security.asn1.pkcs.PKCSObjectIdentifiers;
import tr.com.quatevio.security.jce.provider.X509CertificateObject;

/**
 * 
 *   Bu sınıf imzalı verinin içindeki imzaları ve sertifikaları ekleme silme işlemlerini sunar
 *       Bu sınıftan türetilmiş ImzaliBelge sınıf
 *       bir belgenin imzalanması için kullanılır.
 *       benzer şekilde ImzaliVeri sınıfı ta
 *       imzalanmış bir belgenin imzalarının yönetilmesi için kullanılabilir
 */
public abstract class ImzaliVeri implements Serializable {
	/**
	 * Base for signed data objects; it holds the SignedData, the operation messages and the
	 * signing time used by subclasses.
	 */
	private static final long serialVersionUID = -6205430035481755329L;
	protected SignedData signedData;
	protected Bilgi islemMesaj;
	protected Date imzalamaZamani = null;

	public ImzaliVeri() {
		// signedData stays null until content or signed data is set, so methods that read it need
		// one of those calls first.
		this.islemMesaj = new Bilgi();
	}

	/**
	 * İmzalı veriyi belirler
	 */
	public boolean imzaliVeriBelirle(byte[] byteImzaliIcerik) {
		ByteArrayInputStream byteinput = new ByteArrayInputStream(
				byteImzaliIcerik);
		return imzaliVeriBelirle(byteinput);
	}

	/**
	 * İmzalı veriyi belirler
	 */
	public boolean imzaliVeriBelirle(InputStream streamImzaliIcerik) {
		try {
			ContentInfo ci = new ContentInfo(streamImzaliIcerik);
			// Only a ContentInfo of type signedData is accepted; any other type or any parse error
			// gives false and leaves signedData unchanged.
			if (!ci.getContentType().equals(PKCSObjectIdentifiers.signedData)) {
				return false;
			}
			signedData = (SignedData) ci.getContent();
			return true;
		} catch (Exception e) {
			return false;
		}
	}

	/**
	 * İmzalı veriyi alır
	 */
	public byte[] imzaliVeriyiAl() {
		return imzaliVeriyiAl(true);
	}

	/**
	 * İmzalı veriyi alır
	 */
	public byte[] imzaliVeriyiAl(boolean icerikEklensin) {
		// imzalı içeriğin kodlanması
		ContentInfo contentInfo = new ContentInfo(signedData);
		// Mode 0 keeps the content inside the encoding, mode 1 leaves it out. The mode is stored
		// in signedData, so it also applies to later encodings.
		int mode = icerikEklensin ? 0 : 1;
		signedData.setMode(mode);
		try {
			return contentInfo.getEncoded();
		} catch (Exception e) {
			e.printStackTrace();
			islemMesaj.bilgiEkle("\u0130mzali veri olu\u015fturulurken hata olu\u015ftu:" + e.getMessage());
			return null;
		}
	}

	/**
	 * Belgedeki imzaları elde eder
	 */
	public Imza[] imzalariAl() {
		// veriyi imzalayan imzacı sayisi
		SignerInfo[] signerinfos = signedData.getSignerInfos();
		// Null means no signer list exists, which is different from an empty array for zero
		// signers.
		if (signerinfos == null) {
			return null;
		}
		// imzalıların bulunduğu arrayin instance alınır
		Imza[] imzalar = new Imza[signerinfos.length];
		// Veriyi imzalayan imzacılar gezilir
		for (int i = 0; i < signerinfos.length; i++) {
			imzalar[i] = new Imza(this, signerinfos[i]);
		}
		return imzalar;
	}

	/**
	 * Yapılan işlemlerle ilgili bilgiler
	 */
	public Bilgi bilgiAl() {
		return islemMesaj;
	}

	/**
	 * İmzalı içerikten imzalayıcı bilgisi çıkarılır
	 */
	public void imzayiCikar(Imza imza) {
		// The Imza must wrap a SignerInfo; any other signerInfoBase type throws
		// ClassCastException.
		signedData.removeSignerInfo((SignerInfo) imza.signerInfoBase);
	}

	/**
	 * Yeni belgelere sertifika eklemek için kullanılır
	 */
	public void sertifikaEkle(Sertifika eklenecekSertifika) {
		signedData.addX509Certificate(eklenecekSertifika.signerCertificate);
	}

	/**
	 * Belgede bulunan sertifikaları döndürür
	 */
	public Sertifika[] sertifikalariAl() {
		// imzalı içeriktekı sertifikalar alınıyor
		X509Certificate[] cers = signedData.getX509Certificates();
		// Every certificate is cast to X509CertificateObject; a certificate of another class
		// throws ClassCastException.
		Sertifika[] sertifikalar = new Sertifika[cers.length];
		for (int i = 0; i < cers.length; i++) {
			sertifikalar[i] = new Sertifika(
					(X509CertificateObject) cers[i]);
		}
		return sertifikalar;
	}

	public void silListesiEkle(Sil silListesi) {
		signedData.addX509Crl(silListesi.crl);
	}

	protected SignedData getSignedData() {
		return signedData;
	}
	
}
