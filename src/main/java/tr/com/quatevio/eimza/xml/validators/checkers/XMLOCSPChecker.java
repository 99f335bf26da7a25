/*
 * Decides whether a certificate passes at controlTime using the OCSP responses stored in the
 * signature's XAdES revocation values. getOCSPResponses decodes each base64 EncapsulatedOCSPValue
 * found under the signature node. check then picks the newest response produced no earlier than
 * controlTime whose first single response matches the certificate and the certificate from
 * ESHSSertifikasiniAl. It runs OCSPReferenceChecker on that response and only then reads the
 * certificate status. Every outcome is appended to islemMesaj, which check never clears, so
 * messages from repeated calls accumulate.
 */
package tr.com.quatevio.eimza.xml.validators.checkers;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

import tr.com.quatevio.eimza.api.Bilgi;
import tr.com.quatevio.eimza.api.Sertifika;
import tr.com.quatevio.eimza.utils.DateFormatter;
import tr.com.quatevio.eimza.utils.Utilities;
import tr.com.quatevio.eimza.xml.XMLSignatureObject;
import tr.com.quatevio.eimza.xml.utils.XMLUtils;
import tr.com.quatevio.security.asn1.ocsp.BasicOCSPResponse;
import tr.com.quatevio.security.asn1.ocsp.CertStatus;
import tr.com.quatevio.security.asn1.ocsp.OCSPResponse;
import tr.com.quatevio.security.asn1.ocsp.SingleResponse;

public class XMLOCSPChecker {

	/**
	 * Collects progress lines, incomplete-check reasons (tamamlanamamaSebebiEkle) and invalidity
	 * reasons (gecersizlikSebebiBelirle); reasons are only added on paths that return 1.
	 */
	private Bilgi islemMesaj = new Bilgi();
	private Sertifika sertifika;
	/**
	 * Responses produced before this instant are ignored, and a revocation strictly after it still
	 * counts as valid.
	 */
	private Date controlTime;
    private XMLSignatureObject signatureObject;
	
	public XMLOCSPChecker(Sertifika cert, Date controlTime, XMLSignatureObject signatureObject){
		this.sertifika = cert;
		this.controlTime = controlTime;
        this.signatureObject = signatureObject;
	}

    /**
     * Returns 0 when the certificate is good or was revoked only after controlTime, and 1 on every
     * other path, so callers cannot tell failures apart from the return value alone. The reason is only visible in islemMesaj and its
     * failure fields.
     */
    public int check(){
        try{
            List<OCSPResponse> ocspList = getOCSPResponses();
            // Null only when reading or decoding the XML throws. A signature with no
            // EncapsulatedOCSPValue gives an empty list, skips this branch and ends at the
            // no-suitable-record branch instead.
            if(ocspList == null){
                islemMesaj.bilgiEkle("[!] Sistemde OCSP Kaydı Bulunmuyor!");
                islemMesaj.tamamlanamamaSebebiEkle("Sistemde OCSP Kaydı Bulunmuyor!");
                return 1;
            }
            OCSPResponse selectedResponse = null;
            BasicOCSPResponse selectedBasicResponse = null;
            // Keeps the matching response with the latest producedAt: with controlTime 09:00 and
            // responses produced at 10:00, 12:00, 08:00 and 11:00, the 08:00 one is skipped and
            // 12:00 is selected.
            for(int i=0; i<ocspList.size(); i++){
                OCSPResponse thisResponse = ocspList.get(i);
                // A response body that is not a BasicOCSPResponse throws here and lands in the
                // catch, returning 1.
                BasicOCSPResponse thisBasicResponse = ((BasicOCSPResponse)thisResponse.getResponse());
                Date producedAt = thisBasicResponse.getProducedAt();
                if(producedAt.before(controlTime))
                    continue;
                // Only the first single response is tested here; the status is read later from
                // getSingleResponse, which is looked up by the same certificate pair and may still
                // be null.
                if(!thisBasicResponse.getSingleResponses()[0]
                        .isResponseFor(sertifika.x509CertificateNesnesiAl(),
                        sertifika.ESHSSertifikasiniAl().x509CertificateNesnesiAl()))
                    continue;
                // Because before is strict, the first-seen response wins when two share the same
                // producedAt.
                if(selectedBasicResponse==null||selectedBasicResponse.getProducedAt().before(producedAt)){
                    selectedBasicResponse = thisBasicResponse;
                    selectedResponse = thisResponse;
                }
            }

            if(selectedResponse==null){
                islemMesaj.bilgiEkle("Sistemde Uygun OCSP Kaydı Bulunamadı");
                return 1;
            }
            islemMesaj.bilgiEkle("Sistemde Uygun OCSP Kaydı Bulundu.");
            // The reference check runs before the status is read, so a mismatch returns 1 even
            // when the status would be good.
            OCSPReferenceChecker ocspReferenceChecker = new OCSPReferenceChecker(signatureObject, sertifika, selectedResponse);
            if(1==ocspReferenceChecker.check()){
                islemMesaj.bilgiEkle("[x] OCSP Referans Kontrolü Geçersiz!");
                islemMesaj.bilgiEkle(ocspReferenceChecker.bilgiAl());
                return 1;
            }
            islemMesaj.bilgiEkle("OCSP Referans Kontrolü Geçeçerli!");
            islemMesaj.bilgiEkle(ocspReferenceChecker.bilgiAl());
            Sertifika eshsSertifikasi = sertifika.ESHSSertifikasiniAl();
            SingleResponse singleResponse = selectedBasicResponse.getSingleResponse(sertifika.x509CertificateNesnesiAl(), eshsSertifikasi.x509CertificateNesnesiAl());
            
            if(singleResponse == null){
                islemMesaj.bilgiEkle("[!] '" + sertifika.sahibiAl()+"' sertifikası hakkında eshs nin bir bilgisi yok.");
                islemMesaj.tamamlanamamaSebebiEkle(sertifika.sahibiAl()+ "' Ocsp kontrolu sonuçsuz kaldı. sertifika hakkında eshs nin bir bilgisi yok.");
                return 1;
            }
            
            CertStatus certStatus = singleResponse.getCertStatus();
            // Status 0 means good and 1 means revoked; any other value is reported as no
            // information and returns 1.
            if(certStatus.getCertStatus() == 0){
                islemMesaj.bilgiEkle("'"+ sertifika.sahibiAl()+ "' sertifikası dönen Ocsp cevabında geçerli.");
                return 0;
            }else if(1 == certStatus.getCertStatus()){
                Date revocationDate = certStatus.getRevokedInfo().getRevocationTime();
                // With controlTime 10:00, a revocation at 11:00 returns 0, while a revocation at
                // exactly 10:00 is not "before" and falls to the failure path.
                if(controlTime.before(revocationDate)){
                    islemMesaj.bilgiEkle("'" + sertifika.sahibiAl()
                        +"' sertifikasi imza tarihinden sonra iptal edilmiş. İmzaTarihi: " + DateFormatter.goster(controlTime)
                        + ", İptal Tarihi:" + DateFormatter.goster(revocationDate));
                    return 0;
                }
                String revocationReason = certStatus.getRevokedInfo().getRevocationReason().getReasonCodeName();
                islemMesaj.bilgiEkle("[x] '"+ sertifika.sahibiAl()
                        + "' sertifikası imza tarihinden önce iptal edilmiş.İmzaTarihi: " 
                        + DateFormatter.goster(controlTime)
                        + ", İptal Tarihi:" + DateFormatter.goster(revocationDate) + "iptal sebebi: "
                        + revocationReason);
                islemMesaj.bilgiEkle("[x] '"+ sertifika.sahibiAl()+ "' sertifikasi için Ocsp kontrolü başarısız.");
                // This is the only path that records an invalidity reason rather than an
                // incomplete reason.
                islemMesaj.gecersizlikSebebiBelirle(sertifika.sahibiAl()
                        + " sertifikası için Ocsp kontrolü başarısız, sertifika iptal edilmiş. İptal Sebebi: "
                        + revocationReason);
                return 1;
            }else{
                islemMesaj.bilgiEkle("[!] '" + sertifika.sahibiAl()+"' sertifikası hakkında eshs nin bir bilgisi yok.");
                islemMesaj.tamamlanamamaSebebiEkle(sertifika.sahibiAl()+ "' Ocsp kontrolu sonuçsuz kaldı. sertifika hakkında eshs nin bir bilgisi yok.");
                return 1;
            }
        } catch (Exception exp){
            // Any exception ends here with a return of 1, including a null certificate from
            // ESHSSertifikasiniAl being dereferenced or a failed cast.
            islemMesaj.bilgiEkle("[x] '"+ sertifika.sahibiAl()+ "' sertifikasi için Ocsp kontrolü esnasında hata olustu!");
            islemMesaj.tamamlanamamaSebebiEkle("'"+ sertifika.sahibiAl()
                    + "' sertifikasi için Ocsp kontrolü esnasında hata olustu: "
                    + exp.getMessage());
            return 1;
        }
    }

    /**
     * Selects the XAdES OCSPValues entries relative to the signature node and decodes them in
     * document order. Any exception while selecting, decoding or parsing discards the whole list
     * and yields null, even if earlier entries decoded.
     */
    private List<OCSPResponse> getOCSPResponses(){
        List<OCSPResponse> ocspResponseList = new ArrayList<OCSPResponse>();
        try{
            String xPath = "./ds:Object/xades:QualifyingProperties/xades:UnsignedProperties/xades:UnsignedSignatureProperties/xades:RevocationValues/xades:OCSPValues/xades:EncapsulatedOCSPValue";
            NodeList ocspNodeLists = XMLUtils.selectNodes(signatureObject.getXMLSignatureNode(), xPath, XMLUtils.getDefaultNamespaceContext());
            for(int i=0; i<ocspNodeLists.getLength(); i++){
                Element ocspElement = (Element)ocspNodeLists.item(i);
                String b64Ocsp = ocspElement.getTextContent();
                OCSPResponse ocspResp = new OCSPResponse(Utilities.base64Decode(b64Ocsp));
                ocspResponseList.add(ocspResp);
            }
            return ocspResponseList;
        }catch(Exception exp){
        }
        return null;
    }
}
