/*
 * Searches the OCSP responses already embedded in an XML signature for one that matches the given
 * certificate and was produced no earlier than the control time. When several match, it returns
 * the one produced most recently. Signature types outside the accepted set stop the search before
 * any parsing. Every outcome is logged to the inherited islemMesaj, and any exception ends in an
 * empty result.
 */
package tr.com.quatevio.eimza.xml.validators.ocsp.sources;

import java.util.Date;

import tr.com.quatevio.eimza.api.Sertifika;
import tr.com.quatevio.eimza.xml.XMLSignatureObject;
import tr.com.quatevio.eimza.xml.utils.XMLSignatureComponentsParser;
import tr.com.quatevio.eimza.xml.utils.XMLUtils;
import tr.com.quatevio.security.asn1.ocsp.BasicOCSPResponse;
import tr.com.quatevio.security.asn1.ocsp.OCSPResponse;

public class XMLArchiveOCSPSource extends OCSPSource {

	private static final long serialVersionUID = 1L;
	/**
	 * Forwarded to GetOCSPValues to choose which embedded values are read; the no-argument
	 * constructor sets it to false.
	 */
	private boolean forTimeStamp;
	
	public XMLArchiveOCSPSource() {
		
		this(false);
	}
	
	public XMLArchiveOCSPSource(boolean forTimeStamp) {
		
		super(false);
		this.forTimeStamp = forTimeStamp;
	}
	
	@Override
	public OCSPResult ocspCevabiniAl(Sertifika sertifika, Date controlTime, XMLSignatureObject xmlSignature) {
		
		try {
			//Eski mesajlari temizle.
			islemMesaj.temizle();
			
			//Mesaja log yaz.
			islemMesaj.bilgiEkle(new StringBuilder("Arşivde '").append(sertifika.sahibiAl()).append("' sertifikası için ocsp cevabı aranıyor.").toString());
			
			//Saniyelere yuvarlanmis controlTime
			Date correctedTime = new Date(controlTime.getTime() - controlTime.getTime() % 1000);
			// Both stay null until a match is found and are updated together, so the stored
			// producedAt can be compared with each later candidate.
			OCSPResponse ocspResponse = null;
			BasicOCSPResponse basicOCSPResponse = null;
			
			//Yalnizca OCSP degerlerini iceren imza turlerinde aranir.
			int sigType = xmlSignature.getType();
			// Any other type value returns an empty result before the signature node is parsed.
			if (sigType != 9 && sigType != 4 && sigType != 7 && sigType != 8) {
				
				islemMesaj.bilgiEkle("[!] İmza formatı OCSP değerlerini içermiyor.");
				return new OCSPResult(null, false);
			}
			
			XMLSignatureComponentsParser xmlParser = new XMLSignatureComponentsParser();	
			OCSPResponse []kayitliOcspler = xmlParser.GetOCSPValues(xmlSignature.getXMLSignatureNode(),forTimeStamp);	
			
			if (kayitliOcspler != null) {
				
				//Imzadaki butun OCSP degerleri suzgecten getir.
				for (int i = 0; i < kayitliOcspler.length; i++) {

					OCSPResponse ocspResponseTemp = kayitliOcspler[i];
					BasicOCSPResponse basicOCSPResponseTmp = (BasicOCSPResponse) ocspResponseTemp.getResponse();
					// Only the first single response of each embedded value is checked against the
					// certificate and its ESHSSertifikasiniAl certificate. For example, a control
					// time of 10:00:00.700 is truncated to 10:00:00. Responses produced at
					// 09:59:59, 10:00:05 and 10:00:10 then yield the 10:00:10 one. A response
					// produced exactly at 10:00:00 is kept, because before is strict.
					Date producedAtTmp = basicOCSPResponseTmp.getProducedAt();

					//Cevap verilis tarihi, kontrol zamanindan once olmamali.
					if(producedAtTmp.before(correctedTime)) continue;

					//Sertifikaya uygun cevap bulunmali.
					if (!basicOCSPResponseTmp.getSingleResponses()[0].
							isResponseFor(sertifika.x509CertificateNesnesiAl(), 
									sertifika.ESHSSertifikasiniAl().x509CertificateNesnesiAl())) continue;

					//Birden fazla gecerli cevap varsa en son uretileni al.
					if(basicOCSPResponse == null || basicOCSPResponse.getProducedAt().before(producedAtTmp)) {
						basicOCSPResponse = basicOCSPResponseTmp;
						ocspResponse = ocspResponseTemp;
					}
				}
			}
			
			if (ocspResponse == null) {
				
				islemMesaj.bilgiEkle(new StringBuilder("[!] Arşivde '").append(sertifika.sahibiAl()).append("' sertifikası için uygun ocsp cevabı bulunamadı!").toString());
				return new OCSPResult(null, false);
			}
			
			islemMesaj.bilgiEkle(new StringBuilder("Sistemde (arşivde) '").append(sertifika.sahibiAl()).
					append("' sertifikası için uygun ocsp cevabı bulundu. Ocsp oluşturulma tarihi: ").
					append(XMLUtils.formatDate(basicOCSPResponse.getProducedAt())).append(".").toString());
			// sakla is always false for archive results, whatever kaydet holds.
			return new OCSPResult(new OCSPResponse[]{ocspResponse}, false);
		}catch(Exception exp) {
			
			// The error is logged with bilgiEkle only, and control falls through to the empty
			// result below.
			islemMesaj.bilgiEkle("[!] İmza Dahilinde OCSP Aranırken Hata Oluştu!");
			islemMesaj.bilgiEkle(new StringBuilder("İmza Dahilinde OCSP Aranırken Hata Oluştu: ").append(exp.getMessage()).toString());
		}
		
		return new OCSPResult(null, false);
	}

	@Override
	public String toString() {
		
		return "ArsivOcspCevapKaynagi";
	}
	
	@Override
	protected Object clone() throws CloneNotSupportedException {
		
		return super.clone();
	}
}
