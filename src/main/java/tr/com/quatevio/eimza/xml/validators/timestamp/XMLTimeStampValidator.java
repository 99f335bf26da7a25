/*
 * Validates every timestamp of one kind in an XML signature, with subclasses supplying the
 * timestamps and a name used in messages. For each timestamp, validate warns if it is not later
 * than the declared signing time and requires cryptographicVerify to pass. It then validates the
 * timestamp signer's certificate at the time given by kontrolZamaniAl. Messages accumulate in
 * islemMesaj, which is cleared at each validate call and read through bilgiAl.
 */
package tr.com.quatevio.eimza.xml.validators.timestamp;

import java.util.Date;

import tr.com.quatevio.eimza.api.Bilgi;
import tr.com.quatevio.eimza.api.Sertifika;
import tr.com.quatevio.eimza.xml.XMLSignatureObject;
import tr.com.quatevio.eimza.xml.utils.XMLUtils;
import tr.com.quatevio.eimza.xml.validators.XMLTimeStampCertificateValidator;
import tr.com.quatevio.eimza.xml.validators.XMLValidationManager;

public abstract class XMLTimeStampValidator {

	protected XMLSignatureObject xmlSignatureObject;
	protected Bilgi islemMesaj = new Bilgi();
	protected XMLValidationManager xmlValidationManager;
	
	public XMLTimeStampValidator(XMLSignatureObject xmlSignatureObject, XMLValidationManager xmlValidationManager){
		
		this.xmlSignatureObject = xmlSignatureObject;
		this.xmlValidationManager = xmlValidationManager;
	}
	
	/**
	 * Name of the timestamp kind, used only inside messages.
	 */
	protected abstract String zamanDamgasiTipiAl();
	/**
	 * Null and empty results add different messages, but both make validate return 1.
	 */
	protected abstract XMLTimeStampProxy[] zamanDamgalariniAl();
	
	/**
	 * Returns 0 when all timestamps pass and 2 when a certificate check returns 2. It returns 1
	 * when no timestamp is present, one fails cryptographically, a certificate check returns 1, or
	 * an exception is thrown. The first failing timestamp ends the loop, so later ones go
	 * unchecked.
	 */
	public int validate(){
		
		try{
			islemMesaj.temizle();
			
			XMLTimeStampProxy[] zamanDamgalari = zamanDamgalariniAl();
			
			if(zamanDamgalari == null){
				islemMesaj.bilgiEkle("[x] İmza içinde " + zamanDamgasiTipiAl() + " Bulunamadı");
				return 1;
			}
			if(zamanDamgalari.length < 1){
				islemMesaj.bilgiEkle("[!] İmza içinde " + zamanDamgasiTipiAl() + " Yer Almıyor");
				return 1;
			}
			
			for(int i = 0; i < zamanDamgalari.length; i++){
				
				XMLTimeStampProxy thisZD = zamanDamgalari[i];
				
				islemMesaj.bilgiEkle((i + 1) + ". " + zamanDamgasiTipiAl() + " kontrol ediliyor. " + "(AZ: " + thisZD.zamaniAl() + ")");
				
				Date declaredSigningTime = xmlSignatureObject.getSigningTime();
				// Signing-time problems only add warnings and never change the result; because
				// after is strict, a timestamp generated at exactly the signing time also warns.
				if(declaredSigningTime == null){
					islemMesaj.bilgiEkle("[!] İmza üzerinde SigningTime alanı bulunmuyor.");
				}
				else if(thisZD.zamaniAl().after(declaredSigningTime) == false){
					islemMesaj.bilgiEkle("[!] " + zamanDamgasiTipiAl() + " imzalama zamanından önce alınmış! (ZDZ: " + XMLUtils.formatDate(thisZD.zamaniAl()) +
											", IZ: " + XMLUtils.formatDate(declaredSigningTime) + ")");
				}
				
				if(thisZD.cryptographicVerify() == false){
					islemMesaj.bilgiEkle("[x] " + zamanDamgasiTipiAl() + " Kriptografik Olarak Geçersiz!");
					// Appends the proxy's own reasons so the cause of the cryptographic failure
					// appears in this validator's messages.
					islemMesaj.bilgiEkle(thisZD.bilgiAl());
					islemMesaj.gecersizlikSebebiBelirle(zamanDamgasiTipiAl() + " Kriptografik Olarak Geçersiz!");
					return 1;
				}
				islemMesaj.bilgiEkle(zamanDamgasiTipiAl() + " Kriptografik Olarak Geçerli.");
				islemMesaj.bilgiEkle(thisZD.bilgiAl());
				
				//validate the TSA certificate
				Sertifika tsSertifika = thisZD.sertifikayiAl();
				Date tsZaman = thisZD.kontrolZamaniAl(xmlSignatureObject);
				boolean isLastTS = false;
				// With no later timestamp to anchor it, this one is treated as the last: its
				// certificate is checked at the current time, and the final argument passed is
				// false.
				if(tsZaman == null){
					isLastTS = true;
					tsZaman = new Date();
				}
				XMLTimeStampCertificateValidator tsCertValidator = new XMLTimeStampCertificateValidator(xmlValidationManager, xmlSignatureObject, tsSertifika, 
																									tsZaman, !isLastTS);
				int tsCertValResult = tsCertValidator.validate();
				if(tsCertValResult == 1){
					
					islemMesaj.bilgiEkle("[x] Zaman Damgasını İmzalayan '" + tsSertifika.sahibiAl() + "' Sertifikası Geçerlilik Kontrolu Başarısız!");
					islemMesaj.bilgiEkle(tsCertValidator.bilgiAl());
					return 1;
				}
				else if(tsCertValResult == 2){
					
					islemMesaj.bilgiEkle("[!] Zaman Damgasını İmzalayan  '" + tsSertifika.sahibiAl() + "' Sertifikası Geçerlilik Kontrolu Tamamlanamadı!");
					islemMesaj.bilgiEkle(tsCertValidator.bilgiAl());
					return 2;
				}
				else{

					islemMesaj.bilgiEkle("Zaman Damgasını İmzalayan '" + tsSertifika.sahibiAl() + "' Sertifikası Geçerlilik Kontrolu Başarılı!");
					islemMesaj.bilgiEkle(tsCertValidator.bilgiAl());
				}
			}
			return 0;
		}
		catch(Exception exp){
			
			islemMesaj.bilgiEkle("[x] Zaman Damgası Doğrulanırken Hata Oluştu!");
			islemMesaj.tamamlanamamaSebebiEkle("Zaman Damgası Doğrulanırken Hata Oluştu: " + exp.getMessage());
			return 1;
		}
	}
	
	public Bilgi bilgiAl(){
		return islemMesaj;
	}
}
