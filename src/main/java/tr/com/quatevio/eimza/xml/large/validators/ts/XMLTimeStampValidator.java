/*
 * Shared driver for all time stamp checks. Subclasses supply the stamps, a label for messages and
 * the hash each stamp should cover. validate walks the stamps in order. For each it compares the
 * stamp with the declared signing time, verifies it against the recomputed hash and then validates
 * the stamping certificate at a control time. Messages build up in islemMesaj and are read back
 * through bilgiAl after validate returns.
 */
package tr.com.quatevio.eimza.xml.large.validators.ts;

import java.util.Date;

import tr.com.quatevio.eimza.api.Bilgi;
import tr.com.quatevio.eimza.api.Sertifika;
import tr.com.quatevio.eimza.xml.large.proxies.XMLSignatureProxy;
import tr.com.quatevio.eimza.xml.large.proxies.ts.XMLTimeStampProxy;
import tr.com.quatevio.eimza.xml.large.validators.XMLTimeStampCertificateValidator;
import tr.com.quatevio.eimza.xml.large.validators.XMLValidationManager;
import tr.com.quatevio.eimza.xml.utils.XMLUtils;

public abstract class XMLTimeStampValidator {

	protected XMLSignatureProxy xmlSignatureObject;

	/**
	 * Cleared at the start of each validate, so it holds messages from the last run only.
	 */
	protected Bilgi islemMesaj = new Bilgi();

	protected XMLValidationManager xmlValidationManager;

	public XMLTimeStampValidator(XMLSignatureProxy xmlSignature,XMLValidationManager xmlValidationManager)
	{
		xmlSignatureObject=xmlSignature;
		this.xmlValidationManager=xmlValidationManager;
	}
	
	protected abstract String zamanDamgasiTipiAl();

	protected abstract XMLTimeStampProxy[] zamanDamgalariniAl();

	protected abstract byte[] calculateHashToBeTimeStamped(String canonAlg,String digestAlg);

	// 0: geçerli, 1: geçersiz, 2: tamamlanamadı
	public int validate()
	{
		// The first stamp that fails returns at once, and later stamps are not checked.
		try 
		{
			islemMesaj.temizle();
			XMLTimeStampProxy[] zamanDamgalari=zamanDamgalariniAl();
			
			// A null array and an empty array both count as invalid, with different messages.
			if(zamanDamgalari==null)
			{
				islemMesaj.bilgiEkle("[x] İmza içinde " + zamanDamgasiTipiAl() + " Bulunamadı");
				return 1;
			}
		
			if(zamanDamgalari.length<1)
			{
				islemMesaj.bilgiEkle("[!] İmza içinde " + zamanDamgasiTipiAl() + " Yer Almıyor");
				return 1;
			}
			
			for(int i=0;i<zamanDamgalari.length;i++) 
			{
				XMLTimeStampProxy thisZD=zamanDamgalari[i];
				islemMesaj.bilgiEkle((i+1)+ ". " + zamanDamgasiTipiAl() + " kontrol ediliyor. (AZ: " + thisZD.getTimeStampDate() + ")");
				Date declaredSigningTime=xmlSignatureObject.getDeclaredSigningTime();
				
				if(declaredSigningTime==null) 
				{
					islemMesaj.bilgiEkle("[!] İmza üzerinde SigningTime alanı bulunmuyor.");
				}
				else
				{
					// This is only a warning: a stamp dated at or before the signing time still
					// goes on to verification.
					if(!thisZD.getTimeStampDate().after(declaredSigningTime)) 
					{
						islemMesaj.bilgiEkle("[!] " + zamanDamgasiTipiAl() + " imzalama zamanından önce alınmış! (ZDZ: " + XMLUtils.formatDate(thisZD.getTimeStampDate()) + ", IZ: " + XMLUtils.formatDate(declaredSigningTime) + ")");
					}
				}
				
				// The subclass recomputes the covered hash with this stamp's own canonicalization
				// and digest algorithms; null from a failed computation is passed through as is.
				byte[] hashCanonBytes=calculateHashToBeTimeStamped(thisZD.getCanonicalizationMethod(),thisZD.getDigestAlgorithm());
				if(!thisZD.cryptographicVerify(hashCanonBytes)) 
				{
					islemMesaj.bilgiEkle("[x] " + zamanDamgasiTipiAl() + " Kriptografik Olarak Geçersiz!");
					islemMesaj.bilgiEkle(thisZD.bilgiAl());
					islemMesaj.gecersizlikSebebiBelirle(zamanDamgasiTipiAl() + " Kriptografik Olarak Geçersiz!");
					return 1;
				}
				islemMesaj.bilgiEkle(zamanDamgasiTipiAl() + " Kriptografik Olarak Geçerli.");
				islemMesaj.bilgiEkle(thisZD.bilgiAl());
				Sertifika tsSertifika=thisZD.getTimeStampingCertificate();
				Date tsZaman=thisZD.getControlTime(xmlSignatureObject);
				boolean isLastTS=false;
				
				if(tsZaman==null) // Kontrol zamanı yoksa son zaman damgasıdır; kendi zamanı kullanılır
				{ 
					isLastTS=true;
					tsZaman=thisZD.getTimeStampDate();
				}
				
				// The fifth argument is true unless this stamp had no control time.
				XMLTimeStampCertificateValidator tsCertValidator=new XMLTimeStampCertificateValidator(xmlValidationManager,xmlSignatureObject,tsSertifika, tsZaman,!isLastTS);
				// 1 means invalid and 2 means not completed; any other value counts as success and
				// the loop moves to the next stamp.
				int tsCertValResult=tsCertValidator.validate();
				
				if(tsCertValResult==1) 
				{
					islemMesaj.bilgiEkle("[x] Zaman Damgasını imzalayan '" + tsSertifika.sahibiAl() + "' Sertifikası Geçerlilik Kontrolü Başarısız!");
					islemMesaj.bilgiEkle(tsCertValidator.bilgiAl());
					return 1;
				}
				else if(tsCertValResult==2)
				{
					islemMesaj.bilgiEkle("[!] Zaman Damgasını imzalayan  '" + tsSertifika.sahibiAl() + "' Sertifikası Geçerlilik Kontrolü Tamamlanamadı!");
					islemMesaj.bilgiEkle(tsCertValidator.bilgiAl());
					return 2;
				}
				else
				{
					islemMesaj.bilgiEkle("Zaman Damgasını imzalayan '" + tsSertifika.sahibiAl() + "' Sertifikası Geçerlilik Kontrolü Başarılı!");
					islemMesaj.bilgiEkle(tsCertValidator.bilgiAl());
				}
			}
		} 
		catch (Exception exp) 
		{
			// Any exception, including one from a null stamp element, reports invalid.
			exp.printStackTrace();
			return 1;
		}

		// Reached only when every stamp passed both the cryptographic and the certificate checks.
		return 0;
	}
	
	
	public Bilgi bilgiAl()
	{
		return islemMesaj;
	}
}
