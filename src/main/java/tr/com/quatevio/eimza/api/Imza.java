/*
 * Represents one CMS signer inside an ImzaliVeri and changes its SignerInfoBase in place. It adds
 * smart-card counter-signatures, raises the signature through the ES-T, ES-C, ES-X, long and
 * archive forms by appending unsigned attributes, validates the signature and signer certificate,
 * and reads stored attributes back as API objects. The path-driven imzala reads the current level
 * from imzaFormatiniAl and runs the add methods in path order. Later steps read what earlier steps
 * stored, so reference attributes must exist before the ESC or cert/CRL timestamp is taken and
 * before certificate and revocation values are looked up. State kept across calls is the mutable
 * signer structure, the islemMesaj log, the last validation result and the revocation-check
 * manager lent to the signer certificate during validation.
 */
package tr.com.quatevio.eimza.api;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.Serializable;
import java.security.cert.CRLException;
import java.security.cert.X509CRL;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import tr.com.quatevio.eimza.ayarlar.ApiAyarlari;
import tr.com.quatevio.eimza.ayarlar.ZamanKaynagi;
import tr.com.quatevio.eimza.exceptions.EgaApiException;
import tr.com.quatevio.eimza.exceptions.OcspHatasi;
import tr.com.quatevio.eimza.exceptions.SertifikaHatasi;
import tr.com.quatevio.eimza.exceptions.SilHatasi;
import tr.com.quatevio.eimza.exceptions.ZamanDamgasiHatasi;
import tr.com.quatevio.eimza.iptalkontrol.IptalKontrolYoneticisi;
import tr.com.quatevio.eimza.iptalkontrol.IptalVerileri;
import tr.com.quatevio.eimza.iptalkontrol.KokSertifikalar;
import tr.com.quatevio.eimza.security.EGAPKCS11SecurityProvider;
import tr.com.quatevio.eimza.security.SecurityProvider;
import tr.com.quatevio.eimza.utils.CertificateRevocationDataMatcher;
import tr.com.quatevio.eimza.utils.CertificateRevocationRefMatcher;
import tr.com.quatevio.eimza.utils.DateFormatter;
import tr.com.quatevio.eimza.utils.Utilities;
import tr.com.quatevio.eimza.zamandamgasi.ArsivZamanDamgasi;
import tr.com.quatevio.eimza.zamandamgasi.BelgeZamanDamgasi;
import tr.com.quatevio.eimza.zamandamgasi.CertCRLZamanDamgasi;
import tr.com.quatevio.eimza.zamandamgasi.EscZamanDamgasi;
import tr.com.quatevio.eimza.zamandamgasi.ImzaZamanDamgasi;
import org.bouncycastle.asn1.DERObject;
import org.bouncycastle.asn1.DEROctetString;
import org.bouncycastle.asn1.DEROutputStream;
import org.bouncycastle.asn1.DERTaggedObject;
import tr.com.quatevio.security.asn1.cms.ContentInfo;
import tr.com.quatevio.security.asn1.cms.CounterSignature;
import tr.com.quatevio.security.asn1.cms.IssuerAndSerialNumber;
import tr.com.quatevio.security.asn1.cms.SignedData;
import tr.com.quatevio.security.asn1.cms.SignerIdentifier;
import tr.com.quatevio.security.asn1.cms.SignerInfo;
import tr.com.quatevio.security.asn1.cms.SignerInfoBase;
import tr.com.quatevio.security.asn1.cms.attributes.CounterSignatureAttributeValue;
import tr.com.quatevio.security.asn1.cms.attributes.SignaturePolicyIdentifierAttr;
import tr.com.quatevio.security.asn1.cms.attributes.SigningTime;
import tr.com.quatevio.security.asn1.esf.attributes.CommitmentTypeIndicationAttr;
import tr.com.quatevio.security.asn1.esf.attributes.SignerLocationAttr;
import tr.com.quatevio.security.asn1.ess.ArchiveTimeStampV2;
import tr.com.quatevio.security.asn1.ess.CertCrlTimeStamp;
import tr.com.quatevio.security.asn1.ess.CertificateValues;
import tr.com.quatevio.security.asn1.ess.CompleteCertificateRefs;
import tr.com.quatevio.security.asn1.ess.CompleteRevocationRefs;
import tr.com.quatevio.security.asn1.ess.ContentHintsAttr;
import tr.com.quatevio.security.asn1.ess.CrlOcspRef;
import tr.com.quatevio.security.asn1.ess.CrlValidatedID;
import tr.com.quatevio.security.asn1.ess.ESCTimeStamp;
import tr.com.quatevio.security.asn1.ess.OcspResponsesID;
import tr.com.quatevio.security.asn1.ess.OtherCertID;
import tr.com.quatevio.security.asn1.ess.OtherSigningCertificate;
import tr.com.quatevio.security.asn1.ess.RevocationValues;
import tr.com.quatevio.security.asn1.ess.SigningCertificate;
import tr.com.quatevio.security.asn1.ess.SigningCertificateV2;
import org.bouncycastle.asn1.nist.NISTObjectIdentifiers;
import tr.com.quatevio.security.asn1.ocsp.BasicOCSPResponse;
import tr.com.quatevio.security.asn1.ocsp.ResponderID;
import org.bouncycastle.asn1.oiw.OIWObjectIdentifiers;
import tr.com.quatevio.security.asn1.pkcs.PKCSObjectIdentifiers;
import tr.com.quatevio.security.asn1.smime.attributes.ContentTimeStampAttr;
import tr.com.quatevio.security.asn1.smime.attributes.SignatureTimeStampToken;
import tr.com.quatevio.security.asn1.structures.Attribute;
import tr.com.quatevio.security.asn1.structures.AttributeValue;
import tr.com.quatevio.security.asn1.tsp.TimeStampToken;
import org.bouncycastle.asn1.x509.AlgorithmIdentifier;
import tr.com.quatevio.security.asn1.x509.CertificateIdentifier;
import org.bouncycastle.asn1.x509.X509Name;
import tr.com.quatevio.security.jce.provider.X509CRLObject;
import tr.com.quatevio.security.jce.provider.X509CertificateObject;
import tr.com.quatevio.security.util.CMSHelper;

/**
 * An Imza is either a direct signer of parent or, when parentImza is set, a counter-signature
 * found in another Imza's unsigned attributes. In both cases its signer certificate is looked up
 * in parent's certificate list.
 */
public final class Imza implements Serializable
{
	private static final long serialVersionUID = 299376787677833221L;
	/**
	 * The CMS signer structure that every method reads and changes. It is package-private so
	 * imzayiCikar(Imza) can compare another Imza's structure against this signer's
	 * counter-signatures.
	 */
	SignerInfoBase signerInfoBase;
    private ImzaliVeri parent;
    /**
     * Message log of the latest operation. The validation methods clear it first. Signing and
     * timestamp methods add a reason to it when they return a nonzero code.
     */
    Bilgi islemMesaj;
    /**
     * Result of the latest gecerliliginiKontrolEt run. The switch at the end of that method treats
     * 0 as positive, 1 as negative and 2 as not completed. It starts at 1, so gecerlilikAl reports
     * negative before any validation.
     */
    private int gecerlilik_kontrol_sonucu = 1;
    /**
     * Optional declared signing time set by imzaZamaniBelirle. imzala(AkilliKart) reads it only
     * when the declared-date setting is on.
     */
    private Date imzalama_zamani = null;

    /**
     * Set only on Imza objects built by imzalariAl. imzayiCikar uses it to remove the
     * counter-signature from the enclosing signer rather than from parent.
     */
    private Imza parentImza;
    /**
     * Revocation-check manager linked as parent to the signer certificate's own manager during
     * gecerliliginiKontrolEt. That method clears it on each exit from the content-timestamp stage
     * onward.
     */
    private IptalKontrolYoneticisi iptalKontrolYoneticisi = new IptalKontrolYoneticisi(null);
	private static final int BES = 1;
	private static final int STS = 2;
	private static final int C = 4;
	private static final int TYPE1TS = 8;
	private static final int TYPE2TS = 16;
	private static final int LONG = 32;
	private static final int ARCHIEVE = 64;
    
    /**
     * Format levels that imzala compares as plain numbers against imzaFormatiniAl and the path
     * entries. A larger number is treated as further along. imzaFormatiniAl never returns
     * IMZA_TIPI_GUVENSIZ or IMZA_TIPI_EPES.
     */
    public static final int IMZA_TIPI_GUVENSIZ = 0;
    public static final int IMZA_TIPI_BES = 1;
    public static final int IMZA_TIPI_EPES = 2;
    public static final int IMZA_TIPI_EST = 3;
    public static final int IMZA_TIPI_ESC = 4;
    public static final int IMZA_TIPI_ES_X_LONG = 5;
    public static final int IMZA_TIPI_ES_X_TYPE1 = 6;
    public static final int IMZA_TIPI_ES_X_TYPE2 = 7;
    public static final int IMZA_TIPI_ES_X_LONG_TYPE1 = 8;
    public static final int IMZA_TIPI_ES_X_LONG_TYPE2 = 9;
    public static final int IMZA_TIPI_ARCHIEVE = 10;
    
    /**
     * Step sequences for imzala, each listing levels in the order they must be built. The X1 paths
     * add an ESC timestamp and the X2 paths a cert/CRL timestamp before the long values and the
     * archive timestamp. Entries with no case in imzala, such as BES or EPES, do nothing when they
     * are reached.
     */
    public int[] SIGNATUREPATH_BES_X1_A = new int[]{IMZA_TIPI_BES, IMZA_TIPI_EST, IMZA_TIPI_ESC, IMZA_TIPI_ES_X_TYPE1, IMZA_TIPI_ES_X_LONG_TYPE1, IMZA_TIPI_ARCHIEVE};

    public int[] SIGNATUREPATH_BES_X2_A = new int[]{IMZA_TIPI_BES, IMZA_TIPI_EST, IMZA_TIPI_ESC, IMZA_TIPI_ES_X_TYPE2, IMZA_TIPI_ES_X_LONG_TYPE2, IMZA_TIPI_ARCHIEVE};
    
    public int[] SIGNATUREPATH_BES_X = new int[]{IMZA_TIPI_BES, IMZA_TIPI_EST, IMZA_TIPI_ESC, IMZA_TIPI_ES_X_LONG};
    
    public int[] SIGNATUREPATH_EPES_X1_A = new int[]{IMZA_TIPI_EPES, IMZA_TIPI_EST, IMZA_TIPI_ESC, IMZA_TIPI_ES_X_TYPE1, IMZA_TIPI_ES_X_LONG_TYPE1, IMZA_TIPI_ARCHIEVE};

    public int[] SIGNATUREPATH_EPES_X2_A = new int[]{IMZA_TIPI_EPES, IMZA_TIPI_EST, IMZA_TIPI_ESC, IMZA_TIPI_ES_X_TYPE2, IMZA_TIPI_ES_X_LONG_TYPE2, IMZA_TIPI_ARCHIEVE};
    
    public int[] SIGNATUREPATH_EPES_X = new int[]{IMZA_TIPI_EPES, IMZA_TIPI_EST, IMZA_TIPI_ESC, IMZA_TIPI_ES_X_LONG};
    
    
    /**
     * Wraps an existing signer structure and starts with an empty message log.
     */
    Imza(ImzaliVeri parent, SignerInfoBase signerInfoBase)
    {
    	this.signerInfoBase = signerInfoBase;
        this.parent = parent;
        islemMesaj = new Bilgi();
    }
    
    /**
     * A CounterSignature is passed where a SignerInfoBase is expected, so every method of this
     * class also works on a nested counter-signature.
     */
    Imza(ImzaliVeri parent,Imza imza, CounterSignature counterSignature)
    {
        this(parent,counterSignature);
        parentImza=imza;
    }

    /**
     * Counter-signs this signature with the card's key. It builds a CounterSignature from the card
     * certificate's issuer and serial and the configured digest, adds signed attributes and signs
     * over signerInfoBase. It then stores the result here as an unsigned counter-signature
     * attribute. It returns 0 on success and 1 on any exception inside the try, with the reason in
     * islemMesaj. On both paths the card session is closed afterwards when the setting asks for
     * it.
     */
    public int imzala(AkilliKart akilliKart)
    {
    	// The cast and the card selection run before the try, so a provider of another type makes
    	// this method throw instead of returning 1. setAkilliKart is called on the class, not on
    	// this Imza.
    	EGAPKCS11SecurityProvider securityProvider=(EGAPKCS11SecurityProvider)SecurityProvider.getSecurityProvider();
    	EGAPKCS11SecurityProvider.setAkilliKart(akilliKart);
    	try
		{
			X509CertificateObject signerCertificate=akilliKart.signerCertificate;
			IssuerAndSerialNumber issuerAndSerialNumber=new IssuerAndSerialNumber(signerCertificate);                     
			CounterSignature counterSignature = new CounterSignature(
					new SignerIdentifier(issuerAndSerialNumber),
					new AlgorithmIdentifier(CMSHelper.INSTANCE.getDigestAlgorithmOid(ApiAyarlari
							.getDigestAlgorithm())),
					akilliKart.signatureKey);
			
			// The array is sized to exactly the attributes that will be filled, and attIndex
			// points at the next free slot. Example: with the declared-date setting on, the size
			// is 2, SigningTime goes to slot 0 and the certificate reference to slot 1. With it
			// off, the size is 1 and the reference takes slot 0.
			boolean beyanTarihEklensinmi = ApiAyarlari.beyanTarihiEkleAyarAl();
			Attribute[] attributes = new Attribute[1];
			if (beyanTarihEklensinmi)
				attributes = new Attribute[2];
			int attIndex = 0;
			SigningTime signingTime = null;
			if (beyanTarihEklensinmi)
			{
				// A time set through imzaZamaniBelirle is written as the declared time; otherwise
				// the no-argument SigningTime constructor supplies it.
				if (imzalama_zamani == null)
				{
					signingTime = new SigningTime();
				} else
					signingTime = new SigningTime(imzalama_zamani);
				attributes[attIndex] = new Attribute(signingTime);
				attIndex++;
			}
			// Only the exact string SHA1 selects the SigningCertificate attribute. Every other
			// configured digest name selects SigningCertificateV2, built with that algorithm.
			if (ApiAyarlari.getDigestAlgorithm().equals("SHA1"))
			{
				SigningCertificate signingCertificateReferanceAttribute = new SigningCertificate(
						signerCertificate);
				attributes[attIndex] = new Attribute(
						signingCertificateReferanceAttribute);
			} else
			{
				SigningCertificateV2 signingCertificateReferanceV2Attribute = new SigningCertificateV2(
						signerCertificate, ApiAyarlari.getDigestAlgorithm());
				attributes[attIndex] = new Attribute(
						signingCertificateReferanceV2Attribute);
			}
			// Signed attributes are added before counterSign because a CMS signature is computed
			// over the signed attributes.
			counterSignature.addSignedAttributes(attributes);
			// Signs over this signer's structure. The result is kept as an unsigned attribute, so
			// this signer's own signature value and signed attributes stay unchanged.
			counterSignature.counterSign(signerInfoBase);

			CounterSignatureAttributeValue signatureAttribute = new CounterSignatureAttributeValue(
					counterSignature);
			Attribute[] usignedAttributes = { new Attribute(signatureAttribute) };
			// The card certificate is added to parent so that imzaciSertifikasiAl can later find
			// the new counter-signer's certificate there.
			signerInfoBase.addUnsignedAttributes(usignedAttributes);
			parent.sertifikaEkle(new Sertifika(signerCertificate));
			
		}
		catch(Exception exp)
		{
			// Card and encoding errors alike end as return code 1; the stack trace is only
			// printed.
			exp.printStackTrace();
			if(ApiAyarlari.imzaSonrasiOturumKapatilsinMi())
				akilliKart.oturumKapat();
			islemMesaj.gecersizlikSebebiBelirle("[x]İmza Atılırken hata oluştu. _#10038");
			return 1;
		}
		if(ApiAyarlari.imzaSonrasiOturumKapatilsinMi())
			akilliKart.oturumKapat();
		return 0;

    }
	/**
	 * Raises this signature toward hedefImzaTipi by running the entries of imzaPath in array
	 * order. It returns 1 without changes when the current format is already at or above the
	 * target, and 0 otherwise. A step's exception is caught, printed and followed by the next
	 * step, and the int codes of the step methods are not read. A 0 therefore only says the target
	 * was above the starting format; imzaFormatiniAl and islemMesaj show how far the signature
	 * got.
	 */
	public int imzala(AkilliKart akilliKart, int hedefImzaTipi,
			int[] imzaPath, ZamanDamgasiParametreleri zdp)
	{
		// Hedef imza tipi kontrolü yapılacak
		// öncelikli olarak imzanın geçerli formatı alınıyor.
		int gecerliFormat = imzaFormatiniAl();
		// Example: a signature at ES-T (3) with target ESC (4) goes on, while target EST (3) or
		// BES (1) returns 1 here.
		if (hedefImzaTipi <= gecerliFormat)
		{
			return 1;
		}

		// gelen imzaPathe göre hedef imzaya kadar ilerleyeceğiz.
		for (int i = 0; i < imzaPath.length; i++)
		{
			// The filter compares against the starting format only, so the array order alone makes
			// each step's inputs exist. Example: SIGNATUREPATH_BES_X1_A from BES (1) to
			// IMZA_TIPI_ES_X_LONG_TYPE1 (8) runs entries 3, 4, 6 and 8 in that order. Entry 1 is
			// skipped as not above the start, and entry 10 as above the target.
			if (imzaPath[i] > gecerliFormat && imzaPath[i] <= hedefImzaTipi)// mevcut formatın ötesinde ve hedefi aşmayan adım
			{

				switch (imzaPath[i])
				{
				// A null zdp makes imzaZamanDamgasiEkle throw ZamanDamgasiHatasi, which is caught
				// here and only printed.
				case IMZA_TIPI_EST:
					try
					{
						imzaZamanDamgasiEkle(zdp);
					}
					catch (ZamanDamgasiHatasi e)
					{
						e.printStackTrace();
					}
					break;
				// The ESC input includes the signature timestamp and both reference attributes, so
				// the EST and ESC steps must come earlier in the path.
				case IMZA_TIPI_ES_X_TYPE1:
					try
					{
						escZamanDamgasiEkle(zdp);
					}
					catch (ZamanDamgasiHatasi e)
					{
						e.printStackTrace();
					}
					break;
				// The cert/CRL timestamp covers only the certificate and revocation reference
				// attributes.
				case IMZA_TIPI_ES_X_TYPE2:
					try
					{
						certCrlZamanDamgasiEkle(zdp);
					}
					catch (ZamanDamgasiHatasi e)
					{
						e.printStackTrace();
					}
					break;
				// Certificate references go first. iptalVerisiReferanslariEkle throws
				// SertifikaHatasi without them, and crlOcspRefAl appends responder certificates to
				// them.
				case IMZA_TIPI_ESC:
					try
					{
						sertifikaReferanslariEkle();
						iptalVerisiReferanslariEkle();
					}
					catch (SertifikaHatasi e)
					{
						e.printStackTrace();
					}
					catch (SilHatasi e)
					{
						e.printStackTrace();
					}
					catch (OcspHatasi e)
					{
						e.printStackTrace();
					}
					break;
				// Runs last in the shipped paths, so its input already holds every attribute added
				// by the earlier steps.
				case IMZA_TIPI_ARCHIEVE:
					try
					{
						arsivZamanDamgasiEkle(zdp);
					}
					catch (ZamanDamgasiHatasi e)
					{
						e.printStackTrace();
					}
					break;

				// Values are resolved from the reference attributes, so the ESC step must have run
				// before this one.
				case IMZA_TIPI_ES_X_LONG:
					try
					{
						sertifikaDegerleriEkle();
						iptalVerileriEkle();
					}
					catch (SertifikaHatasi e)
					{
						e.printStackTrace();
					}
					catch (EgaApiException e)
					{
						e.printStackTrace();
					}
					break;
				// Both long forms add the same values as IMZA_TIPI_ES_X_LONG. Control then falls
				// into default, which only breaks, so these cases end like the others.
				case IMZA_TIPI_ES_X_LONG_TYPE1:
				case IMZA_TIPI_ES_X_LONG_TYPE2:
					try
					{
						sertifikaDegerleriEkle();
						iptalVerileriEkle();
					}
					catch (SertifikaHatasi e)
					{
						e.printStackTrace();
					}
					catch (EgaApiException e)
					{
						e.printStackTrace();
					}
				default:
					break;
				}
			}
		}
		return 0;

	}
    
    /**
     * Wraps each counter-signature attribute in a new Imza whose parentImza is this one, in
     * attribute order. It returns null when there are none or when reading them throws. Every call
     * builds new objects, so their islemMesaj and validation results do not carry over between
     * calls.
     */
    public Imza[] imzalariAl()
    {
        try
		{
			Attribute[] counterSignatureAttribute = signerInfoBase.getUnsignedAttributes(CounterSignatureAttributeValue.OID);
			if(counterSignatureAttribute == null)
				return null;
			Imza[] seriImzalar = new Imza[counterSignatureAttribute.length];        
			for (int i = 0; i < counterSignatureAttribute.length; i++) 
			{
				CounterSignatureAttributeValue counterSignature = (CounterSignatureAttributeValue)counterSignatureAttribute[i].getAttrValue();                   
				Imza gecici = new Imza(parent,this,counterSignature.getCounterSignature());
				seriImzalar[i] = gecici;
			}
			return seriImzalar;
		}
		catch (Exception e)
		{		
			e.printStackTrace();
			return null;
		}
    }
    
    /**
     * Removes this signature from its container. A nested counter-signature is removed from the
     * enclosing Imza; a direct signer is removed through parent.
     */
    public void imzayiCikar()
    {
        if(parentImza != null)
            parentImza.imzayiCikar(this);
        else
            parent.imzayiCikar(this);
    }
    
    /**
     * Removes the first counter-signature attribute whose signature equals imza's structure,
     * comparing with the equals of the counter-signature type. It does nothing when there are no
     * counter-signatures or none matches.
     */
    public void imzayiCikar(Imza imza)
    {
        CounterSignatureAttributeValue[] counterSignatures = signerInfoBase.getCounterSignatures();
        if(counterSignatures == null)
            return;
        for (int i = 0; i < counterSignatures.length; i++) {
            if(counterSignatures[i].getCounterSignature().equals(imza.signerInfoBase))
            {
                signerInfoBase.removeCounterSignature(counterSignatures[i]);
                return;
            }
        }
    }
    
    public Bilgi bilgiAl()
	{
		return islemMesaj;
	}
    
    
    
    /**
     * Sends the raw signature value to zamanDamgasiAl with the given providers and appends the
     * token as a signature-timestamp attribute. Every failure inside, including one from the token
     * request, is caught and gives 1 with a reason in islemMesaj.
     */
    public int imzaZamanDamgasiEkle(final ZamanDamgasiParametreleri[] zdpArray) throws ZamanDamgasiHatasi {
        byte[] signatureValue = signerInfoBase.getEncryptedDigest();
        try
		{

			TimeStampToken token = ZamanDamgasi.zamanDamgasiAl(signatureValue, zdpArray);

			SignatureTimeStampToken signatureTimeStamp = new SignatureTimeStampToken(token);
			Attribute[] unsignedAttributes = {new Attribute(signatureTimeStamp)};  
			signerInfoBase.addUnsignedAttributes(unsignedAttributes);
		} 
		catch(Exception ex)
		{
			ex.printStackTrace();
			islemMesaj.gecersizlikSebebiBelirle("[x]İmza Zaman Damgası Atılamadı. _#10031");
			return 1;
		}
        return 0;
    }
    /**
     * A null zdp throws ZamanDamgasiHatasi. Otherwise a copy of zdp is made and given the provider
     * from ApiAyarlari when zdp's is null or empty, so zdp itself is left unchanged. The copy is
     * then passed on as a one-element array.
     */
    public int imzaZamanDamgasiEkle(final ZamanDamgasiParametreleri zdp) throws ZamanDamgasiHatasi {
    	
    	if(zdp==null)
    	{
    		throw new ZamanDamgasiHatasi("Zaman Damgasi Parametreleri Boş Olamaz");
    	}
    	
    	ZamanDamgasiParametreleri zdpClone=new ZamanDamgasiParametreleri(zdp.getUrl(),zdp.getKullaniciId(),zdp.getParola(),zdp.getSaglayici());
    	if(zdp.getSaglayici()==null || zdp.getSaglayici().equals(""))
    	{
    		zdpClone.setSaglayici(ApiAyarlari.zamanDamgasiAlmaSekliAl());
    	}
    	
		return imzaZamanDamgasiEkle(new ZamanDamgasiParametreleri[]{zdpClone});
	} 
    /**
     * Same null check, copy and provider default as imzaZamanDamgasiEkle(zdp) before the array
     * form is called.
     */
    public int escZamanDamgasiEkle(final ZamanDamgasiParametreleri zdp) throws ZamanDamgasiHatasi {
    	
    	if(zdp==null)
    	{
    		throw new ZamanDamgasiHatasi("Zaman Damgasi Parametreleri Boş Olamaz");
    	}
    	
    	ZamanDamgasiParametreleri zdpClone=new ZamanDamgasiParametreleri(zdp.getUrl(),zdp.getKullaniciId(),zdp.getParola(),zdp.getSaglayici());
    	if(zdp.getSaglayici()==null || zdp.getSaglayici().equals(""))
    	{
    		zdpClone.setSaglayici(ApiAyarlari.zamanDamgasiAlmaSekliAl());
    	}
    	
		return escZamanDamgasiEkle(new ZamanDamgasiParametreleri[]{zdpClone});
	} 
    /**
     * Builds the ES-X type 1 input and timestamps it. The input is the signature value followed by
     * the Utilities.getValue parts of the signature-timestamp, certificate-refs and
     * revocation-refs attributes, in that order. The token is appended as an ESCTimeStamp
     * attribute. If any of the three attributes is absent, the dereference throws and the method
     * returns 1.
     */
    public int escZamanDamgasiEkle(final ZamanDamgasiParametreleri[] zdpArray) throws ZamanDamgasiHatasi {
    	try
		{
	        byte[] signatureValue = signerInfoBase.getEncryptedDigest();
	        Attribute signatureTimeStamp = signerInfoBase.getUnsignedAttribute(PKCSObjectIdentifiers.id_aa_signatureTimeStampToken);
	        Attribute certRefs = signerInfoBase.getUnsignedAttribute(PKCSObjectIdentifiers.id_aa_ets_certificateRefs);
	        Attribute revocRefs = signerInfoBase.getUnsignedAttribute(PKCSObjectIdentifiers.id_aa_ets_revocationRefs);
	
	        ByteArrayOutputStream bos = new ByteArrayOutputStream();
	        bos.write(signatureValue);
	        SignatureTimeStampToken stst=(SignatureTimeStampToken)signatureTimeStamp.getAttrValue();
	        // This byte sequence must match escZamanDamgasiVerileriniAl, which builds the same
	        // concatenation without requesting a token.
	        bos.write(Utilities.getValue(new Attribute(stst).getEncoded()));
	        bos.write(Utilities.getValue(certRefs.getEncoded()));
	        bos.write(Utilities.getValue(revocRefs.getEncoded()));
	
	            TimeStampToken token = ZamanDamgasi.zamanDamgasiAl(bos.toByteArray(), zdpArray);
	
	            ESCTimeStamp escTimeStamp = new ESCTimeStamp(token);
	            Attribute[] unsignedAttributes = {new Attribute(escTimeStamp)};
	            signerInfoBase.addUnsignedAttributes(unsignedAttributes);
	        
		}
		catch(Exception ex)
		{
			ex.printStackTrace();
			islemMesaj.gecersizlikSebebiBelirle("[x]Esc Zaman Damgası Atılamadı. _#10031");
			return 1;
		}
		return 0;
    }
    /**
     * A null zdp throws ZamanDamgasiHatasi; otherwise a one-element array is passed to the array
     * form.
     */
    public int certCrlZamanDamgasiEkle(final ZamanDamgasiParametreleri zdp) throws ZamanDamgasiHatasi {
    	
    	if(zdp==null)
    	{
    		throw new ZamanDamgasiHatasi("Zaman Damgasi Parametreleri Boş Olamaz");
    	}
    	
    	// This copy keeps the caller's provider. The settings provider is set only when
    	// zdp has none.
    	ZamanDamgasiParametreleri zdpClone=new ZamanDamgasiParametreleri(zdp.getUrl(),zdp.getKullaniciId(),zdp.getParola(),zdp.getSaglayici());
    	if(zdp.getSaglayici()==null || zdp.getSaglayici().equals(""))
    	{
    		zdpClone.setSaglayici(ApiAyarlari.zamanDamgasiAlmaSekliAl());
    	}
    	
		return certCrlZamanDamgasiEkle(new ZamanDamgasiParametreleri[]{zdpClone});
	}
    /**
     * Timestamps the full encoding of the certificate-refs attribute followed by that of the
     * revocation-refs attribute; unlike the ESC input, these are whole attributes. An absent
     * attribute fails in the getEncoded call and gives 1. The byte-array null checks only cover
     * getEncoded returning null.
     */
    public int certCrlZamanDamgasiEkle(final ZamanDamgasiParametreleri[] zdpArray) throws ZamanDamgasiHatasi {
    	try
    	{
	        byte[] certRefs = (signerInfoBase.getUnsignedAttribute((CompleteCertificateRefs.OID))).getEncoded();
	        byte[] revRefs = (signerInfoBase.getUnsignedAttribute(CompleteRevocationRefs.OID)).getEncoded();
	
	        ByteArrayOutputStream baos = new ByteArrayOutputStream();
	        if (certRefs != null) {
	            baos.write(certRefs);
	        }
	        if (revRefs != null) {
	            baos.write(revRefs);
	        }
	
	            TimeStampToken token = ZamanDamgasi.zamanDamgasiAl(baos.toByteArray(), zdpArray);
	
	            CertCrlTimeStamp certCrlTimeStamp = new CertCrlTimeStamp(token);
	            Attribute[] unsignedAttributes = {new Attribute(certCrlTimeStamp)};
	            signerInfoBase.addUnsignedAttributes(unsignedAttributes);
	
	        baos.close();
    	}
        catch (Exception e) 
        {
        	e.printStackTrace();
        	islemMesaj.gecersizlikSebebiBelirle("[x]CertCrl Zaman Damgası atılamadı. _#10031");
			return 1;
		}
    	return 0;
    }
    
    /**
     * Same null check, copy and provider default as the other single-provider adders.
     */
    public int arsivZamanDamgasiEkle(final ZamanDamgasiParametreleri zdp) throws ZamanDamgasiHatasi
	{
    	
    	if(zdp==null)
    	{
    		throw new ZamanDamgasiHatasi("Zaman Damgasi Parametreleri Boş Olamaz");
    	}
    	
    	ZamanDamgasiParametreleri zdpClone=new ZamanDamgasiParametreleri(zdp.getUrl(),zdp.getKullaniciId(),zdp.getParola(),zdp.getSaglayici());
    	if(zdp.getSaglayici()==null || zdp.getSaglayici().equals(""))
    	{
    		zdpClone.setSaglayici(ApiAyarlari.zamanDamgasiAlmaSekliAl());
    	}
    	
		return arsivZamanDamgasiEkle(new ZamanDamgasiParametreleri[]{zdpClone});
	}
    
    
	/**
	 * Timestamps the archive input and appends an ArchiveTimeStampV2 attribute. Unlike the other
	 * adders, nothing here catches exceptions from zamanDamgasiAl, so they reach the caller
	 * instead of becoming return code 1. A null input gives 1 with its reason.
	 */
	public int arsivZamanDamgasiEkle(final ZamanDamgasiParametreleri[] zdpArray) throws ZamanDamgasiHatasi
	{
		// Passing false keeps earlier archive timestamps in the hashed signer data, so each new
		// archive timestamp covers the ones before it.
		byte[] arsivZamandamgalanacak = arsivZamanDamgasiVerileriniAl(false);
		if(arsivZamandamgalanacak==null)
		{
			islemMesaj.bilgiEkle("[x]Arşiv zaman damgalanacak veri alınamadı!");
			islemMesaj.gecersizlikSebebiBelirle("[x]Arşiv zaman damgalanacak veri alınamadı! _#10037");
			return 1;
		}
		islemMesaj.bilgiEkle("Arşiv zaman damgası alınıyor...");
		TimeStampToken token = ZamanDamgasi.zamanDamgasiAl(arsivZamandamgalanacak, zdpArray);
		ArchiveTimeStampV2 archiveTimeStamp = new ArchiveTimeStampV2(token);
		
		signerInfoBase.addUnsignedAttribute(new Attribute(archiveTimeStamp));
		
		return 0;
	}
    /**
     * Same check as the overload below, with no content argument.
     */
    public int kriptolojikDogrulamaYap()
	{
		return kriptolojikDogrulamaYap(null);
	}
    /**
     * Checks only the signature itself. It finds the signer certificate in parent, accepts the
     * digest only if it is SHA-1, SHA-256, SHA-384 or SHA-512, and verifies with that
     * certificate's public key. The result is 0 when valid, 1 when invalid, unaccepted or when the
     * certificate is missing, and 2 when verification throws. A non-null content goes to the
     * verifySignature overload that takes content.
     */
    public int kriptolojikDogrulamaYap(byte[] content)
	{
		// Clearing first makes islemMesaj reflect only this run.
		islemMesaj.temizle();
		Sertifika Imzacisertifikasi = imzaciSertifikasiAl();
		if(Imzacisertifikasi == null)
		{
			islemMesaj.bilgiEkle("İmzaci Sertifikası Bulunamadı.");
			islemMesaj.gecersizlikSebebiBelirle("İmzaci Sertifikası Bulunamadı. _#10030");
			return 1;
		}
		X509CertificateObject signerCert = Imzacisertifikasi.signerCertificate;
		islemMesaj.bilgiEkle(toString() + " İmzası İçin Kontrol Sonucu:");

		// digest'i kontrol et...
		String digestAlgId = signerInfoBase.getDigestAlgorithm().getAlgorithm().getId();
		boolean verify=false;
		if(!(digestAlgId.equals(OIWObjectIdentifiers.idSHA1.getId())
				|| digestAlgId.equals(NISTObjectIdentifiers.id_sha256.getId())
				|| digestAlgId.equals(NISTObjectIdentifiers.id_sha384.getId())
				|| digestAlgId.equals(NISTObjectIdentifiers.id_sha512.getId())))
		{
			islemMesaj.bilgiEkle("[x] Kabul edilmeyen özet algoritması: " +CMSHelper.INSTANCE.getDigestAlgName(digestAlgId));
			islemMesaj.gecersizlikSebebiBelirle("[x] Kabul edilmeyen özet algoritması: " + CMSHelper.INSTANCE.getDigestAlgName(digestAlgId));
			return 1;
		}
		// kriptolojik doğrulama
		try{
			if(content == null)
			{
				verify=signerInfoBase.verifySignature(signerCert.getPublicKey());

			}
			else
			{
				verify=signerInfoBase.verifySignature(content, signerCert.getPublicKey());
			}
		}
		catch (Exception e)
		{
			String mesaj = "[x] İmza doğrulama sırasında hata oluştu";
			islemMesaj.bilgiEkle(mesaj + ": " + e.getMessage());
			islemMesaj.tamamlanamamaSebebiEkle(mesaj +" _#10019");
			return 2;
		}

		if(!verify)
		{
			String mesaj = "[x] İmza yapısı geçersiz.";
			islemMesaj.bilgiEkle(mesaj);
			islemMesaj.gecersizlikSebebiBelirle(mesaj + " _#10001");
			return 1;
		}
		return 0;
	}
    /**
     * Defaults to no content argument and timestamp verification on.
     */
    public int gecerliliginiKontrolEt()
	{
    	return gecerliliginiKontrolEt(null,true);
	}
    public int gecerliliginiKontrolEt(boolean verifyTS)
	{
    	return gecerliliginiKontrolEt(null,verifyTS);
	}
    public int gecerliliginiKontrolEt(byte[] content)
	{
    	return gecerliliginiKontrolEt(content,true);
	}
    /**
     * Runs the full validation in a fixed order: signer certificate lookup, digest list, signature
     * check, key usage, signing-certificate reference, content timestamp, declared time, signature
     * timestamp, then the certificate check at a chosen control time. Any stage can end the method
     * early with its own code. The control time is the signature timestamp's time if there is one,
     * else SigningTime, else ZamanKaynagi's current time. verifyTS switches off only the token
     * check of the signature timestamp.
     */
    public int gecerliliginiKontrolEt(byte[] content,boolean verifyTS)
	{
		// Reset so no 0 from an earlier run survives. Early returns before the content-timestamp
		// stage leave the field at 1, including those returning 2 or 2001.
		gecerlilik_kontrol_sonucu = 1;

		// sertifikanın geçerliliğini test et...
		Date kontrolZamani = null;
		islemMesaj.temizle();

		Sertifika Imzacisertifikasi = imzaciSertifikasiAl();
		
		if(Imzacisertifikasi == null)
		{
			islemMesaj.bilgiEkle("İmzaci Sertifikası Bulunamadı.");
			islemMesaj.gecersizlikSebebiBelirle("İmzaci Sertifikası Bulunamadı. _#10030");
			return 1;
		}
		// Set before any stage runs; nothing later in this method undoes it.
		Imzacisertifikasi.iptalKontrolYoneticisiAl().setParentIptalKontrolYoneticisi(iptalKontrolYoneticisi);
		X509CertificateObject signerCert = Imzacisertifikasi.signerCertificate;
		islemMesaj.bilgiEkle(toString() + " İmzası İçin Kontrol Sonucu:");

		// digest'i kontrol et...
		String digestAlgId = signerInfoBase.getDigestAlgorithm().getAlgorithm().getId();
		boolean verify=false;
		// Only these four digest OIDs pass. Example: an MD5 signer ends here with 1 before any
		// signature check.
		if(!(digestAlgId.equals(OIWObjectIdentifiers.idSHA1.getId())
				|| digestAlgId.equals(NISTObjectIdentifiers.id_sha256.getId())
				|| digestAlgId.equals(NISTObjectIdentifiers.id_sha384.getId())
				|| digestAlgId.equals(NISTObjectIdentifiers.id_sha512.getId())))
		{
			islemMesaj.bilgiEkle("[x] Kabul edilmeyen özet algoritması: " +CMSHelper.INSTANCE.getDigestAlgName(digestAlgId));
			islemMesaj.gecersizlikSebebiBelirle("[x] Kabul edilmeyen özet algoritması: " + CMSHelper.INSTANCE.getDigestAlgName(digestAlgId));
			return 1;
		}
		// kriptolojik doğrulama
		try{
			if(content == null)
			{
				verify=signerInfoBase.verifySignature(signerCert.getPublicKey());

			}
			else
			{
				verify=signerInfoBase.verifySignature(content, signerCert.getPublicKey());
			}
		}
		catch (Exception e)
		{
			String mesaj = "[x] İmza doğrulama sırasında hata oluştu";
			islemMesaj.bilgiEkle(mesaj + ": " + e.getMessage());
			islemMesaj.tamamlanamamaSebebiEkle(mesaj +" _#10019");
			return 2;
		}

		if(!verify)
		{
			String mesaj = "[x] İmza yapısı geçersiz.";
			islemMesaj.bilgiEkle(mesaj);
			islemMesaj.gecersizlikSebebiBelirle(mesaj + " _#10001");
			return 1;
		}
		islemMesaj.bilgiEkle("İmza yapısı geçerli.");

		// The signing-certificate reference is taken from SigningCertificate, then
		// SigningCertificateV2, then OtherSigningCertificate, keeping the first one found. All
		// three are used only through CertificateIdentifier.identifiesCert.
		CertificateIdentifier scert = null;

		// anahtar kullanımını kontrol et
		boolean anahtarKullanimi[] = Imzacisertifikasi.anahtarKullanimiAl();
		// A missing extension or a missing first bit returns 1. The two checks that follow return
		// 2001, a code outside the 0/1/2 set stored in gecerlilik_kontrol_sonucu.
		if(anahtarKullanimi == null)
		{
			String mesaj = "anahtar kullanımı eklentisi bulunmuyor.";
			islemMesaj.bilgiEkle("[x] "+ mesaj) ;
			islemMesaj.gecersizlikSebebiBelirle( mesaj + " _#10002");
			return 1;
		}
		if(anahtarKullanimi[0] == false)	// Digitalsignature
		{
			String mesaj = "anahtar kullanımında elektronik imza bulunmuyor.";
			islemMesaj.bilgiEkle("[x] "+ mesaj) ;
			islemMesaj.gecersizlikSebebiBelirle( mesaj + " _#10003");
			return 1;
		}
		// Certificates for which tckkSertifikasiMi is true are excused from the second bit but
		// must have the third one instead.
		if(anahtarKullanimi[1] == false && !Imzacisertifikasi.tckkSertifikasiMi()) // nonrepudiation
		{
			String mesaj = "anahtar kullanımında inkar edilememezlik bulunmuyor.";
			islemMesaj.bilgiEkle("[x] "+ mesaj) ;
			islemMesaj.gecersizlikSebebiBelirle( mesaj + " _#10004");
			return 2001;
		}
		
		if(Imzacisertifikasi.tckkSertifikasiMi() && anahtarKullanimi[2] == false) // Key Encipherment
		{
			String mesaj = "anahtar kullanımında sifreleme bulunmuyor.";
			islemMesaj.bilgiEkle("[x] "+ mesaj) ;
			islemMesaj.gecersizlikSebebiBelirle( mesaj + " _#10050");
			return 2001;
		}
		
		islemMesaj.bilgiEkle("anahtar kullanımında elektronik imza ve inkar edilemezlik bulunuyor.");

		// imzacı sertifikası referansı

		scert = (SigningCertificate)signerInfoBase.getSignedAttributeValue(SigningCertificate.OID);
		if(scert == null)
		{
			scert = (SigningCertificateV2)signerInfoBase.getSignedAttributeValue(SigningCertificateV2.OID);
			if(scert == null)
			{
				scert = (OtherSigningCertificate)signerInfoBase.getSignedAttributeValue(OtherSigningCertificate.OID);
			}
		}
		// A missing reference fails only when the reference-check setting is on; otherwise a
		// warning is logged and checking goes on.
		if(scert == null)
		{
			if(ApiAyarlari.sertifikaReferansiKontroluYapiliyormu())
			{
				String mesaj = "imzacı sertifikası referansı bulunmuyor.";
				islemMesaj.bilgiEkle("[x] "+ mesaj);
				islemMesaj.gecersizlikSebebiBelirle( mesaj +" _#10005");
				return 1;
			}
			else
			{
				islemMesaj.bilgiEkle("[!] imzacı sertifikası referansı bulunmuyor.");

			}
		}
		else
		{
			if(!scert.identifiesCert(signerCert))
			{
				String mesaj = "imzacı sertifikası referansı imzacı sertifikasına ait değil.";
				islemMesaj.bilgiEkle("[x] "+ mesaj);
				islemMesaj.gecersizlikSebebiBelirle( mesaj +" _#10006");
				return 1;
			}
			else
				islemMesaj.bilgiEkle("imzacı sertifikası referansı geçerli");
		}
		// The content timestamp is checked against the signed content stored in parent, not
		// against the content argument. Its result replaces gecerlilik_kontrol_sonucu, and a
		// result of 1 or 2 ends the method with that code.
		ZamanDamgasi contentTS = null;
		if((contentTS = icerikZamanDamgasiAl()) != null)
		{
			int cts_sonuc = 0;
			try
			{
				cts_sonuc = contentTS.gecerliliginiKontrolEt(parent.signedData.getSignedContentBytes());
			}
			catch (Exception exp)
			{
				islemMesaj.tamamlanamamaSebebiEkle(exp.getMessage()+" _#10031");
				cts_sonuc=2;
			}
			
			gecerlilik_kontrol_sonucu = cts_sonuc;
			if(cts_sonuc == 1)
			{
				islemMesaj.bilgiEkle("Belge ZamanDamgası kontrolü başarısız");
				islemMesaj.bilgiEkle(contentTS.bilgiAl());
				islemMesaj.gecersizlikSebebiBelirle(contentTS.bilgiAl().gecersizlikSebebiAl());
				iptalKontrolYoneticisi.kontrolEdilenleritemizle();
				return gecerlilik_kontrol_sonucu;
			}
			else if(cts_sonuc == 2)
			{
				islemMesaj.bilgiEkle("Belge ZamanDamgası kontrolü tamamlanamadı");
				islemMesaj.bilgiEkle(contentTS.bilgiAl());
				islemMesaj.tamamlanamamaSebebiEkle(contentTS.bilgiAl());
				iptalKontrolYoneticisi.kontrolEdilenleritemizle();
				return gecerlilik_kontrol_sonucu;
			}

			islemMesaj.bilgiEkle("Belge ZamanDamgası kontrolü başarılı");
			islemMesaj.bilgiEkle(contentTS.bilgiAl());
			
		}
		// Only the certificate's end date is compared with the declared time. A certificate that
		// expired before the declared signing time fails with 1.
		SigningTime signingTime = (SigningTime) signerInfoBase.getSignedAttributeValue(SigningTime.OID);
		if (signingTime != null)
		{
			kontrolZamani = signingTime.get();
			if (Imzacisertifikasi.bitisTarihiAl().before(signingTime.get()))
			{
				islemMesaj.bilgiEkle("[x] Belirtilen İmza Tarihinde Sertifika Geçerlilik Süresi Dolmuş");
				islemMesaj.gecersizlikSebebiBelirle("[x] Belirtilen İmza Tarihinde Sertifika Geçerlilik Süresi Dolmuş _#10007");
				gecerlilik_kontrol_sonucu = 1;
				return gecerlilik_kontrol_sonucu;
			}
			else
			{
				islemMesaj.bilgiEkle("Belirtilen imza tarihinde sertifika geçerlilik süresi içerisinde");
			}
		}
		
		// When a signature timestamp exists, its time replaces SigningTime as the control time,
		// even with verifyTS false.
		ZamanDamgasi zd = imzaZamanDamgasiAl();
		if (zd != null)
		{
			kontrolZamani = zd.zamaniAl().getTime();
			int zdKontrolSonucu;
			// With verifyTS false the token is not checked, but the validity-window and
			// declared-time checks below still use its time.
			if(verifyTS)
			{
				try
				{
					zdKontrolSonucu = zd.gecerliliginiKontrolEt();

				}
				catch (ZamanDamgasiHatasi e)
				{
					islemMesaj.tamamlanamamaSebebiEkle(e.getMessage()+" _#10031");
					zdKontrolSonucu=2;
				}
				islemMesaj.bilgiEkle(zd.bilgiAl());
				gecerlilik_kontrol_sonucu = zdKontrolSonucu;
				if(zdKontrolSonucu == 1)
				{
					islemMesaj.gecersizlikSebebiBelirle(zd.bilgiAl().gecersizlikSebebiAl());
					iptalKontrolYoneticisi.kontrolEdilenleritemizle();
					return gecerlilik_kontrol_sonucu;
				}
				else if(zdKontrolSonucu == 2)
				{
					islemMesaj.tamamlanamamaSebebiEkle(zd.bilgiAl());
					iptalKontrolYoneticisi.kontrolEdilenleritemizle();
					return gecerlilik_kontrol_sonucu;
				}
			}
			else
				islemMesaj.bilgiEkle("İmza Zaman Damgası Geçerliliği Kontrol Edilmiyor.");

			// The timestamp time must fall between the certificate's start and end dates; either
			// side failing returns 1.
			if (Imzacisertifikasi.bitisTarihiAl().before(zd.zamaniAl().getTime()))
			{
				islemMesaj.bilgiEkle("[x] Zaman damgası alınma tarihinde sertifika geçerlilik süresi dolmuş");
				gecerlilik_kontrol_sonucu = 1;
				islemMesaj.gecersizlikSebebiBelirle("[x] Zaman damgası alınma tarihinde sertifika geçerlilik süresi dolmuş _#10032");
				iptalKontrolYoneticisi.kontrolEdilenleritemizle();
				return gecerlilik_kontrol_sonucu;
			}
			else if (Imzacisertifikasi.baslangicTarihiAl().after(zd.zamaniAl().getTime()))
			{
				islemMesaj.bilgiEkle("[x] Zaman damgası alınma tarihinde sertifika geçerlilik süresi başlamamış");
				gecerlilik_kontrol_sonucu = 1;
				islemMesaj.gecersizlikSebebiBelirle("[x] Zaman damgası alınma tarihinde sertifika geçerlilik süresi başlamamış _#10032");
				iptalKontrolYoneticisi.kontrolEdilenleritemizle();
				return gecerlilik_kontrol_sonucu;
			}
			// A timestamp earlier than the declared signing time fails only when the setting makes
			// the declared date mandatory; otherwise it is logged as a warning.
			if (signingTime!=null && zd.zamaniAl().getTime().before(signingTime.get()))
			{
				if(ApiAyarlari.beyanTarihiKontroluZorunluMu())
				{
					islemMesaj.bilgiEkle("[x] Zaman damgası alınma tarihi Beyan Edilen İmza Tarihinden Önce.");
					gecerlilik_kontrol_sonucu = 1;
					islemMesaj.gecersizlikSebebiBelirle("[x] Zaman damgası alınma tarihi Beyan Edilen İmza Tarihinden Önce.");
					iptalKontrolYoneticisi.kontrolEdilenleritemizle();
					return gecerlilik_kontrol_sonucu;
				}
				else
				{
					islemMesaj.bilgiEkle("[!] Zaman damgası alınma tarihi Beyan Edilen İmza Tarihinden Önce.");
				}
			}
			islemMesaj.bilgiEkle("Zaman damgası alınma tarihinde sertifika geçerlilik süresi içerisinde");
		}
		if(kontrolZamani == null)
		{
			kontrolZamani = ZamanKaynagi.al().getTime();
		}
		String sonuc;

		islemMesaj.bilgiEkle("İmza için kontrol zamanı " + kontrolZamani.toString() + " olarak belirlendi.");
		// The manager is cleared just before the certificate check and again after it, as on the
		// earlier exits.
		iptalKontrolYoneticisi.kontrolEdilenleritemizle();
		// İmzanın iptal kontrol yöneticisi yukarıda setParentIptalKontrolYoneticisi() ile sertifikaya aktarıldı.
		gecerlilik_kontrol_sonucu = Imzacisertifikasi.gecerliliginiKontrolEt(this,kontrolZamani, true);
		islemMesaj.bilgiEkle(Imzacisertifikasi.bilgiAl());
		sonuc = null;
		// A result other than 0, 1 or 2 leaves sonuc null in the closing log line but is still
		// returned.
		switch (gecerlilik_kontrol_sonucu) {
			case 0:
				sonuc = "olumlu";
				break;
			case 1:
				islemMesaj.gecersizlikSebebiBelirle(Imzacisertifikasi.bilgiAl().gecersizlikSebebiAl());
				sonuc = "olumsuz";
                break;
            case 2:
            	islemMesaj.tamamlanamamaSebebiEkle(Imzacisertifikasi.bilgiAl().tamamlanamamaSebepleriAl());
                sonuc = "tamamlanamadı";
                break;
        }
        islemMesaj.bilgiEkle("İmza geçerlilik kontrolleri sona erdi, Sonuc: " + sonuc);
        iptalKontrolYoneticisi.kontrolEdilenleritemizle();
        return gecerlilik_kontrol_sonucu;
    }
    	
    /**
     * Returns the first certificate in parent's list that the signer identifier matches, or null
     * when none does. Counter-signers are only found because imzala and seriImzaEkle add their
     * certificates to parent.
     */
    public Sertifika imzaciSertifikasiAl()
    {
        CertificateIdentifier signerID = signerInfoBase.getSignerIdentifier();
        Sertifika[] sertifikalar = parent.sertifikalariAl();
        
        for(int i = 0; i < sertifikalar.length; i++)
            if(signerID.identifiesCert(sertifikalar[i].signerCertificate))
                return sertifikalar[i];

        return null;
    }
    public byte[] imzaDegeriAl()
    {
        return signerInfoBase.getEncryptedDigest();
    }
    
    /**
     * Wraps the signature-timestamp value that getUnsignedAttributeValue returns, with this Imza
     * as owner. It returns null when there is none or reading fails; imzaZamanDamgalariniAl gives
     * all of them.
     */
    public ZamanDamgasi imzaZamanDamgasiAl()
    {
        try
		{
			SignatureTimeStampToken signatureTimeStampToken = (SignatureTimeStampToken)signerInfoBase.getUnsignedAttributeValue(SignatureTimeStampToken.OID);
			if(signatureTimeStampToken == null)
				return null;
			return new ImzaZamanDamgasi(signatureTimeStampToken.getTimeStampToken(),this);
			
		} 
        catch (Exception e) 
        {
			e.printStackTrace();
		}

        return null;
    }
    
    
    /**
     * Wraps every ESC timestamp attribute in attribute order. It returns null when the lookup
     * gives null or any entry fails.
     */
    public ZamanDamgasi[] escZamanDamgalariniAl()
    {
    	try
		{
			Attribute[] escZamanDamgalariTokens = signerInfoBase.getUnsignedAttributes(ESCTimeStamp.OID);
			if(escZamanDamgalariTokens == null)
				return null;
			EscZamanDamgasi[] escZamanDamgalari = new EscZamanDamgasi[escZamanDamgalariTokens.length];
			for (int i = 0; i < escZamanDamgalari.length; i++) 
			{
				escZamanDamgalari[i] = new EscZamanDamgasi(((ESCTimeStamp)escZamanDamgalariTokens[i].getAttrValue()).getTimeStampToken(),this);
			}
			return escZamanDamgalari;
			
		}
		catch (Exception e)
		{
			
			e.printStackTrace();
			return null;
		}
    }
    public ZamanDamgasi[] imzaZamanDamgalariniAl()
    {
    	try
		{
			Attribute[] imzaZamanDamgalariTokens = signerInfoBase.getUnsignedAttributes(SignatureTimeStampToken.OID);
			if(imzaZamanDamgalariTokens == null)
				return null;
			ImzaZamanDamgasi[] imzaZamanDamgalari = new ImzaZamanDamgasi[imzaZamanDamgalariTokens.length];
			for (int i = 0; i < imzaZamanDamgalari.length; i++) 
			{
				imzaZamanDamgalari[i] = new ImzaZamanDamgasi(((SignatureTimeStampToken)imzaZamanDamgalariTokens[i].getAttrValue()).getTimeStampToken(),this);
			}
			return imzaZamanDamgalari;
			
		}
		catch (Exception e)
		{
			
			e.printStackTrace();
			return null;
		}
    }
    
    /**
     * Unlike escZamanDamgalariniAl, this passes the ESCTimeStamp itself rather than its token to
     * EscZamanDamgasi.
     */
    public ZamanDamgasi escZamanDamgasiAl()
    {
    	try
		{
			ESCTimeStamp escTimeStampToken = (ESCTimeStamp)signerInfoBase.getUnsignedAttributeValue(ESCTimeStamp.OID);
			if(escTimeStampToken == null)
				return null;
			return new EscZamanDamgasi(escTimeStampToken, this);
		}
    	catch (Exception e)
		{
			
			e.printStackTrace();
		}
		return null;

    }

    public ZamanDamgasi certCrlZamanDamgasiAl()
    {
    	try
		{
			CertCrlTimeStamp certCrlTimeStampToken = (CertCrlTimeStamp)signerInfoBase.getUnsignedAttributeValue(CertCrlTimeStamp.OID);
			if(certCrlTimeStampToken == null)
				return null;
			return new CertCRLZamanDamgasi(certCrlTimeStampToken.getTimeStampToken(), this);
		} 
    	catch (Exception e) 
    	{
			e.printStackTrace();
		}
    	return null;
    }
    
    /**
     * Gives the owner name and the formatted signature date, separated by two spaces; the date
     * part is empty when imzaTarihiAl finds none. The validation methods use this string as the
     * heading of their log.
     */
    @Override
    public String toString()
    {
        Sertifika ser = imzaciSertifikasiAl();
    	String sahibi = null;
        if(ser == null)
        	sahibi = "İmzacı Sertifikası Bulunamadı";
        else
        	sahibi = ser.sahibiAl();
        String imzaTarihi = "";
        Date tarih = imzaTarihiAl();
        if(tarih != null)
        	imzaTarihi = DateFormatter.goster(tarih);
            
        return sahibi +"  " + imzaTarihi;
    }
    /**
     * Prefers the latest time among all signature timestamps. It falls back to SigningTime only
     * when no signature-timestamp attributes exist. Example: timestamps at 10:00 and 10:05 give
     * 10:05, even if SigningTime says 09:58.
     */
    public Date imzaTarihiAl()
    {
        Date kontrolZamani = null;

        ZamanDamgasi[] zds = imzaZamanDamgalariniAl();
        if(zds != null)
        {
            for (int i = 0; i < zds.length; i++) 
            {
                if(kontrolZamani == null || zds[i].zamaniAl().getTime().after(kontrolZamani))
                {
                    kontrolZamani = zds[i].zamaniAl().getTime();
                }
            }
            return kontrolZamani;
        }
        
        SigningTime signingTime = (SigningTime) signerInfoBase.getSignedAttributeValue(SigningTime.OID);
        if(signingTime == null)
            return null;
        return signingTime.get();
    }
    /**
     * Reads only SigningTime and ignores timestamps, unlike imzaTarihiAl; null when absent.
     */
    public Date beyanEdilenImzaTarihiAl()
	{
		SigningTime signingTime = (SigningTime) signerInfoBase.getSignedAttributeValue(SigningTime.OID);
		if(signingTime == null)
			return null;
		return signingTime.get();
	}
    public String imzaAmaciAl()
    {
        CommitmentTypeIndicationAttr cti = (CommitmentTypeIndicationAttr)signerInfoBase.getSignedAttributeValue(CommitmentTypeIndicationAttr.OID);
        if(cti == null)
            return null;
        return cti.getCommitmentTypeId();
    }    
    /**
     * Copies country, locality and postal address lines from the signer-location attribute; null
     * when the attribute is absent.
     */
    public ImzaciKonumu imzaciKonumuAl()
    {
        SignerLocationAttr sla = (SignerLocationAttr)signerInfoBase.getSignedAttributeValue(SignerLocationAttr.OID);
        if(sla == null)
            return null;
        String ulke = sla.getCountryName();
        String yerel = sla.getLocalityName();
        String[] postaAdresi = sla.getPostalAddress();
        
        return new ImzaciKonumu(ulke,yerel,postaAdresi);
    }
    public IcerikIpuclari icerikIpuclarıAl()
    {
        ContentHintsAttr cha = (ContentHintsAttr)signerInfoBase.getSignedAttributeValue(ContentHintsAttr.OID);
        if(cha == null)
            return null;
        String aciklama = cha.getContentDescription();
        String icerikTipi = cha.getContentType();
        return new IcerikIpuclari(aciklama,icerikTipi);
    }

	/**
	 * Adds a certificate-refs attribute for the chain above the signer, using repeated
	 * ESHSSertifikasiniAl calls and leaving the signer certificate itself out. A reference that
	 * cannot be built, including for a missing first issuer, is reported as SertifikaHatasi.
	 */
	public void sertifikaReferanslariEkle() throws SertifikaHatasi
	{
		CompleteCertificateRefs certrefs = new CompleteCertificateRefs();

		Sertifika imzaciSertifikasi = imzaciSertifikasiAl();
		Sertifika eshsSertifikasi = imzaciSertifikasi.ESHSSertifikasiniAl();
		Sertifika current = eshsSertifikasi;
		while (true)
		{
			try
			{
				certrefs.addReference(new OtherCertID(current.signerCertificate));
			}
			catch (Exception e)
			{
				throw new SertifikaHatasi("Kök sertifika eklenemedi",e);
			}
			// Example: if the signer's ESHSSertifikasiniAl gives A, A's gives B, and B's gives
			// null, the references are A then B, and the attribute is stored when B's lookup
			// returns null.
			eshsSertifikasi = eshsSertifikasi.ESHSSertifikasiniAl();
			if(eshsSertifikasi == null)
			{
				if(certrefs.size() == 0)
					throw new SertifikaHatasi("Kök sertifikaları Bulunamadı");
				Attribute attribute = new Attribute(certrefs);
				signerInfoBase.addUnsignedAttribute(attribute);

				return;
			}
			current = eshsSertifikasi;
		}
	}
	
	/**
	 * Builds the same attribute from matcher entries in array order. The entry marked as the
	 * signer certificate is skipped, and the hashes use the configured digest. An empty array
	 * stores an attribute with no references.
	 */
	public void sertifikaReferanslariEkle(CertificateRevocationDataMatcher[] sertifikaIptalDegeriEslestiriler)
	throws SertifikaHatasi
	{
		CompleteCertificateRefs certrefs = new CompleteCertificateRefs();
		int len = sertifikaIptalDegeriEslestiriler.length;
		for(int i=0;i<len;i++)
		{
			try
			{
				CertificateRevocationDataMatcher thisMatcher=sertifikaIptalDegeriEslestiriler[i];
				if(!thisMatcher.imzaciSertifikaMi())
				{
					certrefs.addReference(new OtherCertID(sertifikaIptalDegeriEslestiriler[i].sertifikayiAl().signerCertificate, ApiAyarlari.getDigestAlgorithm()));
				}
			}
			catch (Exception e)
			{
				throw new SertifikaHatasi("Kök sertifika eklenemedi",e);
			}
		}

		Attribute attribute = new Attribute(certrefs);
		signerInfoBase.addUnsignedAttribute(attribute);						

	}
	
	/**
	 * Resolves each certificate reference through KokSertifikalar.kokuAl and stores the
	 * certificates in reference order. Any unresolved reference throws SertifikaHatasi before the
	 * attribute is added.
	 */
	public void sertifikaDegerleriEkle() throws SertifikaHatasi{

		CertificateValues certValues = new CertificateValues();
		CompleteCertificateRefs certRefs = (CompleteCertificateRefs) signerInfoBase.getUnsignedAttributeValue(CompleteCertificateRefs.OID);
		if(certRefs == null)
			throw new SertifikaHatasi("Sertifika Referansları Bulunmuyor.");

		OtherCertID ids[] = certRefs.getCertificateReferences();
		for(int i = 0; i < ids.length; i++){
			
			Sertifika eshsSertifikasi = KokSertifikalar.kokuAl(ids[i]);
			if(eshsSertifikasi == null)
				throw new SertifikaHatasi("eshs sertifikası bulunamadı.");
			
			certValues.addCertificate(eshsSertifikasi.signerCertificate);
		}
		
		Attribute attribute = new Attribute(certValues);
		signerInfoBase.addUnsignedAttribute(attribute);						

	}
	/**
	 * Stores the matcher certificates except the signer's, in array order.
	 */
	public void sertifikaDegerleriEkle(CertificateRevocationDataMatcher[] sertifikaIptalDegeriEslestiriler)
	throws SertifikaHatasi
	{
		CertificateValues certValues = new CertificateValues();
		int len=sertifikaIptalDegeriEslestiriler.length;
		for(int i=0;i<len;i++)
		{
			CertificateRevocationDataMatcher thisPair  =sertifikaIptalDegeriEslestiriler[i];
			if(!thisPair.imzaciSertifikaMi())
				certValues.addCertificate(thisPair.sertifikayiAl().signerCertificate);
		}
		Attribute attribute = new Attribute(certValues);
		signerInfoBase.addUnsignedAttribute(attribute);						
	}
	
	/**
	 * Eşleştiricilerdeki sertifikaları ve ilk SİL'leri imza zaman damgasının
	 * SignedData yapısına ekler ve imza zaman damgası özniteliğini yenisiyle değiştirir.
	 * */
	public void imzaZamanDamgasiIptalVerileriEkle(CertificateRevocationDataMatcher[] sertifikaIptalDegeriEslestiriler)
	throws EgaApiException
{
    // Changes only the certificate and CRL sets of the token's SignedData. In CMS those sets are
    // outside the timestamp authority's signed data, so the token's signature still covers the
    // same content.
    try
    {
		SignatureTimeStampToken signatureTimeStampToken = (SignatureTimeStampToken) signerInfoBase.getUnsignedAttributeValue(SignatureTimeStampToken.OID);
		TimeStampToken timeStampToken=signatureTimeStampToken.getTimeStampToken();
		SignedData tsSignedData=timeStampToken.getSignedData();

		int len=sertifikaIptalDegeriEslestiriler.length;
		for(int i=0;i<len;i++)
		{
			CertificateRevocationDataMatcher thisPair = sertifikaIptalDegeriEslestiriler[i];
			boolean isExists=false;

			X509CertificateObject tmpCert=thisPair.sertifikayiAl().signerCertificate;
			// Certificates are added only when the token already carries at least one. Each is
			// first checked against the existing ones with equals, so a certificate is not added
			// twice.
			if(tsSignedData.getX509Certificates().length>0)
			{
					int jlen=tsSignedData.getX509Certificates().length;
					for(int j=0;j<jlen;j++)
					{
						if(tmpCert.equals(tsSignedData.getX509Certificates()[j]))
						{
							isExists=true;
							break;
						}
					}
					if(!isExists)
					{
						tsSignedData.addX509Certificate(tmpCert);
					}
			}
			// Only the first CRL of each matcher is added, with no duplicate check.
			if(thisPair.silleriAl().length>0)
				tsSignedData.addX509Crl(thisPair.silleriAl()[0].crl);
		}
		// The changed SignedData is wrapped in a new ContentInfo and parsed into a new token. The
		// old signature-timestamp attribute is removed before the new one is added.
		ContentInfo ci = new ContentInfo();
		ci.setContentType(PKCSObjectIdentifiers.signedData);
		ci.setContent(tsSignedData);
		TimeStampToken newTimeStampToken=new TimeStampToken(ci.getEncoded());
		signerInfoBase.removeUnsignedAttributes(SignatureTimeStampToken.OID);
		signatureTimeStampToken = new SignatureTimeStampToken(newTimeStampToken);
		Attribute[] unsignedAttributes = {new Attribute(signatureTimeStampToken)};
		signerInfoBase.addUnsignedAttributes(unsignedAttributes);
     return;
  }
    catch(IOException e)
    {
        throw new EgaApiException(e);
    }
}
	
	/**
	 * Adds a revocation-refs attribute for the signer's chain at the control time. The
	 * certificate-refs attribute must already exist, and crlOcspRefAl rewrites it with any
	 * responder certificates it finds.
	 */
	public void iptalVerisiReferanslariEkle()
	throws SertifikaHatasi, SilHatasi, OcspHatasi
	{
		Sertifika imzaciSertifikasi = imzaciSertifikasiAl();
		CompleteCertificateRefs certRefs = (CompleteCertificateRefs) signerInfoBase.getUnsignedAttributeValue((CompleteCertificateRefs.OID));
		if(certRefs == null)
			throw new SertifikaHatasi("Sertifika Referansları Bulunmuyor.");

		// The latest signature timestamp's time, else SigningTime, else the local clock.
		Date kontrolZamani = kontrolZamaniAl();

		CompleteRevocationRefs completeRevRef = new CompleteRevocationRefs();
		crlOcspRefAl(imzaciSertifikasi,kontrolZamani,completeRevRef);
		Attribute attribute = new Attribute(completeRevRef);
		signerInfoBase.addUnsignedAttribute(attribute);			

	}

	/**
	 * certRefs is the stored attribute value, which is extended in place on each pass and stored
	 * again as a new attribute.
	 */
	private void crlOcspRefAl(Sertifika sertifika,Date kontrolZamani,CompleteRevocationRefs completeRevRef) throws SertifikaHatasi, SilHatasi, OcspHatasi
	{

		CompleteCertificateRefs certRefs = (CompleteCertificateRefs) signerInfoBase.getUnsignedAttributeValue(CompleteCertificateRefs.OID);

		Sertifika current = sertifika;

		// Walks from the signer upward, one CrlOcspRef a certificate. Each certificate gets at most
		// its first CRL and its first OCSP response. Responder certificates and their issuer chains
		// are appended to the certificate references. The walk stops once the next issuer is the
		// main root, which gets an empty CrlOcspRef, as in iptalVerisiReferanslariEkle(matchers).
		while (true)
		{
			CrlOcspRef crlOcspRef = new CrlOcspRef();
			boolean eklendiMi = false;
			// CRLs and OCSP responses for current at the control time come from IptalVerileri.
			// With neither, eklendiMi stays false and the certificate check below throws.
			Sil siller[] = IptalVerileri.silAl(current,kontrolZamani);
			if(siller != null)
			{
				// yalnızca ilk SİL referans olarak eklenir
				for(int i = 0; i < siller.length; i++)
				{
					try
					{
						crlOcspRef.addCrlValidatedID(siller[i].crl);
						eklendiMi = true;
						break;
					}
					catch (Exception e)
					{
						throw new SilHatasi("Sil Referansı eklenemedi");
					}
				}
			}
				
			Ocsp ocspler[] = IptalVerileri.ocspAl(current,kontrolZamani);
			if(ocspler != null)
			{
				// yalnızca ilk OCSP cevabı referans olarak eklenir
				for(int j = 0; j < ocspler.length; j++)
				{
					try
					{
						crlOcspRef.addOcspResponsesID(ocspler[j].ocspResponse);
							
						// For each certificate in the first OCSP response, a reference is added
						// for it and then for each issuer up to the main root. CRLs are collected
						// for every certificate below the root along the way.
						X509CertificateObject ocspCerts[] = ocspler[j].ocspResponse.getCertificates();

						List ocspRefSil = new ArrayList();
						for(int i = 0; i < ocspCerts.length; i++)
						{
							certRefs.addReference(new OtherCertID(ocspCerts[i]));

							Sertifika thisOcspCert = new Sertifika(ocspCerts[i]);
							while(thisOcspCert != null && !thisOcspCert.anaKokSertifikasiMi())
							{

								Sil tmpSil[] = IptalVerileri.silAl(thisOcspCert,kontrolZamani);
								if(tmpSil != null)
								{
									for(int ss = 0; ss < tmpSil.length; ss++)
										ocspRefSil.add(tmpSil[ss]);
								}

								thisOcspCert = thisOcspCert.ESHSSertifikasiniAl();

								certRefs.addReference(new OtherCertID(thisOcspCert.signerCertificate));	
							}
						}
						// Only the first collected CRL becomes a reference in this CrlOcspRef,
						// next to the OCSP reference.
						Sil[] siller2 = (Sil[])ocspRefSil.toArray(new Sil[ocspRefSil.size()]);
						if(siller2 != null)
						{
							for(int i = 0; i < siller2.length; i++)
							{
								try
								{
									crlOcspRef.addCrlValidatedID(siller2[i].crl);
									eklendiMi = true;
									break;
								}
								catch (Exception e)
								{
									throw new SilHatasi("Sil Referansı eklenemedi");
								}
							}							
						}
						// One OCSP response is enough for a certificate, and eklendiMi is set even
						// when no responder CRL was found.
						eklendiMi = true;
						break;
					}
					catch (Exception e)
					{
						throw new OcspHatasi("Ocsp Referansı eklenemedi");
					}
				}
			}
				
				
				
			// The attribute is replaced on every pass, so references found so far stay stored even
			// if a later certificate throws.
			signerInfoBase.removeUnsignedAttributes(CompleteCertificateRefs.OID);

			Attribute certRefAttr = new Attribute(certRefs);
			signerInfoBase.addUnsignedAttribute(certRefAttr);
			// A certificate with no usable CRL or OCSP reference aborts the walk; the caller adds
			// the revocation-refs attribute only after this returns.
			if(!eklendiMi)
				throw new SertifikaHatasi(current.toString() + " için iptal verisi referansı bulunamadı");
			completeRevRef.addCrlOcspRef(crlOcspRef);
			// Example: signer S issued by A, and A issued by the main root K. The walk adds
			// entries for S and A, then an empty one for K, giving three entries. With no
			// responder certificates appended, the certificate references are A and K, so
			// sertifikaVeIptalReferansSayisiUyumluMu holds.
			current = current.ESHSSertifikasiniAl();
			if(current.anaKokSertifikasiMi())
			{
				completeRevRef.addCrlOcspRef(new CrlOcspRef());
				return;
			}
				
		}

	}
	
	/**
	 * Builds one CrlOcspRef per matcher in array order, holding all its OCSP references and then
	 * all its CRL references, hashed with the configured digest. Unlike the no-argument form, it
	 * does not read the certificate-refs attribute.
	 */
	public void iptalVerisiReferanslariEkle(CertificateRevocationDataMatcher[] sertifikaIptalVerisiPairs)
	throws SilHatasi, OcspHatasi
	{
		CompleteRevocationRefs completeRevRef = new CompleteRevocationRefs();

		int len=sertifikaIptalVerisiPairs.length;
		for(int i=0;i<len;i++)
		{
			CertificateRevocationDataMatcher thisPair  =sertifikaIptalVerisiPairs[i];
			CrlOcspRef crlOcspRef = new CrlOcspRef();
			if(thisPair.iptalVerisiVarMi())
			{
				Ocsp ocspler[] = thisPair.ocspleriAl();
				int jLen=ocspler.length;
				for(int j=0;j<jLen;j++)
				{
					try
					{
						crlOcspRef.addOcspResponsesID(ocspler[j].ocspResponse,ApiAyarlari.getDigestAlgorithm());
					}
					catch(Exception exp)
					{
						throw new OcspHatasi("OCSP Referansı Eklenemedi");
					}
				}
				Sil siller[] = thisPair.silleriAl();
				jLen=siller.length;
				for(int j=0;j<jLen;j++)
				{
					try
					{
						crlOcspRef.addCrlValidatedID(siller[j].crl,ApiAyarlari.getDigestAlgorithm());
					}
					catch(Exception exp)
					{
						throw new SilHatasi("SİL Referansı Eklenemedi");
					}
				}
			}
				
			else //ocsp veya crl yoksa burada yani bir iptal bulamadık ama bu kendi kendimize imzalanmış bir sertifika mı ona bakacağız
			{
				if(!thisPair.sertifikayiAl().anaKokSertifikasiMi())//değil ise o zaman boş geç.
					crlOcspRef.addEmptyResponseID();
			}
			completeRevRef.addCrlOcspRef(crlOcspRef);
		}
		Attribute attribute = new Attribute(completeRevRef);
		signerInfoBase.addUnsignedAttribute(attribute);			
	}
	
	/**
	 * 
	 * bu metot iptalVerilerinin -değerlerinin- eklenmesini sağlıyor.
	 * 
	 * */
	public void iptalVerileriEkle() throws EgaApiException
	{
		// Every CRL and OCSP reference must resolve through IptalVerileri, otherwise SilHatasi or
		// OcspHatasi is thrown before anything is added. Within each entry the values follow
		// reference order, CRLs before OCSP responses.
		CompleteRevocationRefs revRefs = (CompleteRevocationRefs) signerInfoBase.getUnsignedAttributeValue(CompleteRevocationRefs.OID);
		if(revRefs == null)
			throw new EgaApiException("Iptal Verisi Referansları Bulunmuyor.");

		CrlOcspRef referanslar[] = revRefs.getCrlOcspRefs();

		Map crls = new HashMap();
		Map ocspler = new HashMap();
		RevocationValues revocationValues = new RevocationValues();
		for(int i = 0; i < referanslar.length; i++)
		{
			CrlValidatedID[] crlIDs = referanslar[i].getCrlValidatedIDs();
			if(crlIDs != null)
			{
				for(int j = 0; j < crlIDs.length; j++)
				{
					Sil sil = IptalVerileri.silAl(crlIDs[j]);
					if(sil == null)
						throw new SilHatasi("Eklenecek Sillerden Birisi Bulunamadı.");
					
					X509CRLObject crl = sil.crl;
					
					revocationValues.addCrl(crl);
				}
			}
			
			OcspResponsesID[] ocspIds = referanslar[i].getOcspResponsesIDs();
			if(ocspIds != null)
			{
				for(int j = 0; j < ocspIds.length; j++)
				{
					Ocsp ocsp = IptalVerileri.ocspAl(ocspIds[j]);
					if(ocsp == null)
						throw new OcspHatasi("Eklenecek Ocsp Cevaplarından Birisi Bulunamadı.");
	
					BasicOCSPResponse ocspR = ocsp.ocspResponse;
					revocationValues.addOcsp(ocspR);
				}
			}
		}

		Attribute attribute = new Attribute(revocationValues);
		signerInfoBase.addUnsignedAttribute(attribute);			
	}
	
	/**
	 * Eşleştiricilerdeki iptal değerlerini (SİL ve OCSP) imzaya ekler.
	 * */
	public void iptalVerileriEkle(CertificateRevocationDataMatcher[] sertifikaIptalVerisiPairs) throws EgaApiException
	{
		// Adds every CRL and OCSP response of every matcher, the signer's included, with no
		// duplicate removal.
		RevocationValues revocationValues = new RevocationValues();
		int jLen=sertifikaIptalVerisiPairs.length;
		for(int j=0;j<jLen;j++)
		{
			CertificateRevocationDataMatcher thisPair  =sertifikaIptalVerisiPairs[j];
			Sil siller[]=thisPair.silleriAl();
			int len=siller.length;
			for(int i=0;i<len;i++)
			{
				revocationValues.addCrl(siller[i].crl);
			}
			
			Ocsp ocspler[]=thisPair.ocspleriAl();
			int len1=ocspler.length;
			for(int i=0;i<len1;i++)
			{
				revocationValues.addOcsp(ocspler[i].ocspResponse);
			}
		}
		Attribute attribute = new Attribute(revocationValues);
		signerInfoBase.addUnsignedAttribute(attribute);			
	}
	
	/**
	 * Turns the certificate references into type-1 ArsivReferansBilgileri. Each uses the string of
	 * the issuer's first general name and the serial as lowercase hex. The array is empty when the
	 * attribute is absent.
	 */
	public ArsivReferansBilgileri[] sertifikaReferanslariniAl()
	{
		ArrayList certRefList =new ArrayList();
		
		CompleteCertificateRefs certRefs=(CompleteCertificateRefs)signerInfoBase.getUnsignedAttributeValue(PKCSObjectIdentifiers.id_aa_ets_certificateRefs);
		if(certRefs!=null)
		{
			OtherCertID[] certIds=certRefs.getCertificateReferences();
			if(certIds!=null && certIds.length>0)
			{
				for(int i=0;i<certIds.length;i++)
				{
					ArsivReferansBilgileri referans =new ArsivReferansBilgileri();
					referans.referansTipiBelirle(1);
					
					String issuer=certIds[i].getIssuerSerial().getIssuer().getNames()[0].toString();
					String serial=certIds[i].getIssuerSerial().getSerial().getValue().toString(16);
					referans.issuerSerialStringBelirle(issuer,serial);
					
					
					referans.ozetOidBelirle(certIds[i].getHashAlgorithm().getObjectId().getId());
					referans.ozetDegeriBelirle(certIds[i].getCertHash());
					certRefList.add(referans);
				}
			}
		}
		
		return (ArsivReferansBilgileri[])certRefList.toArray(new ArsivReferansBilgileri[certRefList.size()]);
	}
	
	/**
	 * True only when there is exactly one more revocation reference than certificate references.
	 * The extra entry is for the signer, which has revocation data but no certificate reference.
	 * Example: 2 certificate references and 3 CrlOcspRefs give true; a missing or empty attribute
	 * gives false.
	 */
	public boolean sertifikaVeIptalReferansSayisiUyumluMu()
	{
		CompleteCertificateRefs certRefs =(CompleteCertificateRefs)signerInfoBase.getUnsignedAttributeValue(PKCSObjectIdentifiers.id_aa_ets_certificateRefs);
		CompleteRevocationRefs revRefs=(CompleteRevocationRefs)signerInfoBase.getUnsignedAttributeValue(PKCSObjectIdentifiers.id_aa_ets_revocationRefs);
		if(certRefs==null || certRefs.size()<1)
			return false;
		if(revRefs==null || revRefs.getCrlOcspRefs()==null || revRefs.getCrlOcspRefs().length<1)
			return false;
		
		int sertifikaRefleriSayisi=certRefs.size()+1; //1 de imzacısının ref i için
		int iptalRefleriListesiSayisi=revRefs.getCrlOcspRefs().length;
		
		if(sertifikaRefleriSayisi==iptalRefleriListesiSayisi)
			return true;
		else
			return false;
	}
	
	/**
	 * Lists every CRL reference across all CrlOcspRef entries as type-3 references. If the issue
	 * time cannot be parsed, the error is printed and that date is not set, while the other fields
	 * are still filled.
	 */
	public ArsivReferansBilgileri[] iptalSilReferanslariniAl()
	{
		ArrayList certRefList =new ArrayList();
		
		CompleteRevocationRefs revRefs=(CompleteRevocationRefs)signerInfoBase.getUnsignedAttributeValue(PKCSObjectIdentifiers.id_aa_ets_revocationRefs);
		if(revRefs!=null)
		{
			CrlOcspRef[] revIds=revRefs.getCrlOcspRefs();
			if(revIds!=null && revIds.length>0)
			{
				for(int i=0;i<revIds.length;i++)
				{
					CrlValidatedID[] crlrevs=revIds[i].getCrlValidatedIDs();
					if(crlrevs!=null && crlrevs.length>0)
					{
						for(int j=0;j<crlrevs.length;j++)
						{
							ArsivReferansBilgileri referans =new ArsivReferansBilgileri();
							referans.referansTipiBelirle(3);
							
							referans.ozetOidBelirle(crlrevs[j].getHashAlgorithm().getObjectId().getId());
								
							referans.crlIssuerNameBelirle(crlrevs[j].getCrlIdentifier().getCrlissuer().toString());
							
							try
							{
								referans.crlIssueDateBelirle(crlrevs[j].getCrlIdentifier().getCrlIssuedTime());
							}
							catch(ParseException e)
							{
								e.printStackTrace();
							}
							
							referans.crlNoBelirle(crlrevs[j].getCrlIdentifier().getCrlNumber());
							
							referans.ozetDegeriBelirle( crlrevs[j].getCertHash());
							certRefList.add(referans);
						}
					}
				}
			}
		}
		
		return (ArsivReferansBilgileri[])certRefList.toArray(new ArsivReferansBilgileri[certRefList.size()]);
	}
	/**
	 * Verilen sertifikaya ait sertifika referansını ve iptal verisi referanslarını imzadan bulur.
	 * 
	 * */
	public CertificateRevocationRefMatcher sertifikaVeIptalReferansiniGetir(Sertifika sertifika)
	{
		
		// The returned matcher has no certificate reference unless one is found below. Failures
		// are reported through hataMesajiBelirle rather than by a null return.
		CertificateRevocationRefMatcher thisMatcher = new CertificateRevocationRefMatcher(null);
		
		CompleteCertificateRefs certRefs =(CompleteCertificateRefs)signerInfoBase.getUnsignedAttributeValue(PKCSObjectIdentifiers.id_aa_ets_certificateRefs);
		CompleteRevocationRefs revRefs=(CompleteRevocationRefs)signerInfoBase.getUnsignedAttributeValue(PKCSObjectIdentifiers.id_aa_ets_revocationRefs);
		
		if(certRefs==null)
		{
			thisMatcher.hataMesajiBelirle("İmzada Sertifika Referansları Bulunmuyor.");
			return thisMatcher;
		}
		
		if(revRefs==null)
		{
			thisMatcher.hataMesajiBelirle("İmzada İptal Referansları Bulunmuyor.");
			return thisMatcher;
		}
		
		// SERTİFİKA REF OLUŞTURMA
		ArsivReferansBilgileri sertifikaReferansi = null;
		// The signer is matched with equals against imzaciSertifikasiAl and uses revocation index
		// 0. Any other certificate is matched by issuer DN and hex serial, and its revocation
		// entry sits one past its position because the revocation list starts with the signer's
		// entry. Example: a match at certificate reference 1 reads CrlOcspRef 2.
		boolean imzaciSertifika =  (imzaciSertifikasiAl().equals(sertifika))?true:false;
		int certRefIndex=0;
		if(!imzaciSertifika)
		{
			String sertifikaESHSDN=sertifika.ESHSDNAl();
			String sertifikaSeriNo=sertifika.signerCertificate.getSerialNumber().toString(16);
			//bu sertifikaya ait ref var mı?
			OtherCertID[] otherCertIds=certRefs.getCertificateReferences();
			int len=otherCertIds.length;
			for(int i=0;i<len;i++)
			{
				OtherCertID thisOtherCertID=otherCertIds[i];
				if(sertifikaESHSDN.equals(X509Name.getInstance(thisOtherCertID.getIssuerSerial().getIssuer().getNames()[0].getName()).toString())	&&
						sertifikaSeriNo.equals(thisOtherCertID.getIssuerSerial().getSerial().getValue().toString(16)))
				{
					//Bu referansı bulduk; iptal referansı bir sonraki indexte.
					//hash değerini de kontrol edelim.
					byte[] certHash=null;
					// The hash is recomputed with the reference's own algorithm. If the
					// computation fails it stays null, and Arrays.equals matches that only against
					// a null stored hash.
					try
					{
						certHash = SecurityProvider.getSecurityProvider().getHash(thisOtherCertID.getHashAlgorithm(),sertifika
									.getBytes());
					}
					catch(Exception exp)
					{
						//özet hesaplanamazsa certHash null kalır ve karşılaştırma başarısız olur
					}
					
					if(!Arrays.equals(certHash,thisOtherCertID.getCertHash()))
					{
						//referanstaki özet değeri sertifikanın özetiyle uyuşmuyor
						thisMatcher.hataMesajiBelirle("Sertifika Referansı içinde özet değeri geçersiz.");
						return thisMatcher;
					}
					certRefIndex=i+1;
					sertifikaReferansi =createCertificateReference(thisOtherCertID);
					break;
				}
			}
		}
		
		
		else //imzacı ise
		{
			certRefIndex=0;
			sertifikaReferansi = createCertificateReference(sertifika);
		}
		// Also reached when no certificate reference matches the issuer and serial.
		if(sertifikaReferansi==null)
		{
			thisMatcher.hataMesajiBelirle("Sertifika referansı bulunmuyor.");
			return thisMatcher;
		}
		thisMatcher.sertifikaBelirle(sertifikaReferansi);
		// İPTAL REF OLUŞTURMA
		
		CrlOcspRef[] crlOcspRefs=revRefs.getCrlOcspRefs();
		
		// Guards the derived index before the revocation list is read.
		if(crlOcspRefs.length <= certRefIndex)
		{
			thisMatcher.hataMesajiBelirle("Sertifika Referansı indexine karşılık iptal verisi referansı bulunmuyor.");
			return thisMatcher;
		}
		
		CrlOcspRef thisCrlOcspRef=crlOcspRefs[certRefIndex];
		//Onun Ocsp ref i var mı varsa ekleyelim
		OcspResponsesID[] ocspRefs=thisCrlOcspRef.getOcspResponsesIDs();
		if(ocspRefs!=null && ocspRefs.length>0)
		{
			int jLen=ocspRefs.length;
			for(int j=0;j<jLen;j++)
			{
				ArsivReferansBilgileri ocspRef=createOCSPReference(ocspRefs[j]);
				thisMatcher.ocspRefEkle(ocspRef);
			}
		}
		
		CrlValidatedID[] crlRefs=thisCrlOcspRef.getCrlValidatedIDs();
		if(crlRefs!=null && crlRefs.length>0)
		{
			int jLen=crlRefs.length;
			for(int j=0;j<jLen;j++)
			{
				ArsivReferansBilgileri crlRef=createCRLReference(crlRefs[j]);
				thisMatcher.silRefEkle(crlRef);
			}
		}
		
		return thisMatcher;
	}
	/**
	 * İmzanın sertifika ve iptal referanslarından her sertifika için
	 * o sertifikaya ait referansları eşleştirerek döndürür.
	 * İlk eleman imzacı sertifikasına aittir; sayılar uyumsuzsa null döner.
	 * */
	public CertificateRevocationRefMatcher[] sertifikaIptalReferansEslestirmeleriniAl()
	{
		CompleteCertificateRefs certRefs =
			(CompleteCertificateRefs)signerInfoBase.getUnsignedAttributeValue(PKCSObjectIdentifiers.id_aa_ets_certificateRefs);
		CompleteRevocationRefs revRefs=(CompleteRevocationRefs)signerInfoBase.getUnsignedAttributeValue(PKCSObjectIdentifiers.id_aa_ets_revocationRefs);
		ArrayList certRevRefMatchList =new ArrayList();
		
		if(revRefs==null || certRefs==null)
			return null;
		
		CrlOcspRef[] crlOcspRefs=revRefs.getCrlOcspRefs();
		OtherCertID[] otherCertIds=certRefs.getCertificateReferences();
		
		// Example: 2 certificate references need exactly 3 CrlOcspRefs. Entry 0 pairs with the
		// signer and entry i with certificate reference i-1.
		if(crlOcspRefs.length!=otherCertIds.length+1)
			return null;
		
		if(crlOcspRefs!=null && crlOcspRefs.length>0)
		{
			//bu noktada her sertifika için bir iptal referansı var demektir.
			int len=crlOcspRefs.length;
			for(int i=0;i<len;i++)
			{
				ArsivReferansBilgileri sertifikaRef =null;
				if(i==0)
					sertifikaRef=createCertificateReference(imzaciSertifikasiAl());
				else
					sertifikaRef =createCertificateReference(otherCertIds[i-1]);
				
				CertificateRevocationRefMatcher thisMatcher = new CertificateRevocationRefMatcher(sertifikaRef);
				CrlOcspRef thisCrlOcspRef=crlOcspRefs[i];
				//Onun Ocsp ref i var mı varsa ekleyelim
				
				OcspResponsesID[] ocspRefs=thisCrlOcspRef.getOcspResponsesIDs();
				
				if(ocspRefs!=null && ocspRefs.length>0)
				{
					int jLen=ocspRefs.length;
					for(int j=0;j<jLen;j++)
					{
						ArsivReferansBilgileri ocspRef=createOCSPReference(ocspRefs[j]);
						thisMatcher.ocspRefEkle(ocspRef);
					}
				}
				CrlValidatedID[] crlRefs=thisCrlOcspRef.getCrlValidatedIDs();
				
				if(crlRefs!=null && crlRefs.length>0)
				{
					int jLen=crlRefs.length;
					for(int j=0;j<jLen;j++)
					{
						ArsivReferansBilgileri crlRef=createCRLReference(crlRefs[j]);
						thisMatcher.silRefEkle(crlRef);
					}
				}
				certRevRefMatchList.add(thisMatcher);
			}
		}
		
		return(CertificateRevocationRefMatcher[])certRevRefMatchList
							.toArray(new CertificateRevocationRefMatcher[certRevRefMatchList.size()]);
	}
	
	
	/**
	 * Builds a type-3 reference. A failure to parse the issue time leaves the date unset while the
	 * other fields are still filled.
	 */
	private ArsivReferansBilgileri createCRLReference(CrlValidatedID crlResp)
	{
		ArsivReferansBilgileri referans =new ArsivReferansBilgileri();
		referans.referansTipiBelirle(3);
		
		referans.ozetOidBelirle(crlResp.getHashAlgorithm().getObjectId().getId());
			
		referans.crlIssuerNameBelirle(crlResp.getCrlIdentifier().getCrlissuer().toString());
		
		try
		{
			referans.crlIssueDateBelirle(crlResp.getCrlIdentifier().getCrlIssuedTime());
		}
		catch(ParseException e)
		{
			e.printStackTrace();
		}
		
		referans.crlNoBelirle(crlResp.getCrlIdentifier().getCrlNumber());
		
		referans.ozetDegeriBelirle(crlResp.getCertHash());
		
		return referans;
	}
	/**
	 * Builds a type-2 reference. The responder is recorded by name when it is identified by name,
	 * otherwise by key hash; iptalOcspReferanslariniAl records only the name.
	 */
	private ArsivReferansBilgileri createOCSPReference(OcspResponsesID ocspResp)
	{
		ArsivReferansBilgileri referans =new ArsivReferansBilgileri();
		referans.referansTipiBelirle(2);
		
		referans.ozetOidBelirle(ocspResp.getHashAlgorithm().getObjectId().getId());
		
		ResponderID rid=ocspResp.getOcspIdentifier().getOcspResponderID();
		
		if(rid.byName())
		{
			referans.ocspIssuerNameBelirle(rid.getName().toString());
		}
		else
		{
			referans.ocspAnahtarOzetiBelirle(rid.getKeyHash());
		}

		referans.ozetDegeriBelirle(ocspResp.getResponseHash());
		
		try
		{
			referans.ocspIssueDateBelirle(ocspResp.getOcspIdentifier().getProducedAt().getDate());
		}
		catch(ParseException e)
		{
			e.printStackTrace();
		}
		
		return referans;
	}
	
	/**
	 * Uses the same X509Name conversion of the issuer as the matching in
	 * sertifikaVeIptalReferansiniGetir, so the two strings compare alike.
	 */
	private ArsivReferansBilgileri createCertificateReference(OtherCertID certId)
	{
		ArsivReferansBilgileri referans =new ArsivReferansBilgileri();
		referans.referansTipiBelirle(1);
		
		String issuer=X509Name.getInstance(certId.getIssuerSerial().getIssuer().getNames()[0].getName()).toString();
		String serial=certId.getIssuerSerial().getSerial().getValue().toString(16);
		referans.issuerSerialStringBelirle(issuer,serial);
		
		referans.ozetOidBelirle(certId.getHashAlgorithm().getObjectId().getId());
		referans.ozetDegeriBelirle(certId.getCertHash());
		
		return referans;
	}
	/**
	 * The signer has no certificate reference, so this one carries no hash: the OID is set to an
	 * empty string and the digest to null.
	 */
	private ArsivReferansBilgileri createCertificateReference(Sertifika imzaci)
	{
		ArsivReferansBilgileri referans =new ArsivReferansBilgileri();
		referans.referansTipiBelirle(1);
		
		String issuer=imzaci.ESHSDNAl();
		String serial=imzaci.signerCertificate.getSerialNumber().toString(16);
		referans.issuerSerialStringBelirle(issuer,serial);
		
		referans.ozetOidBelirle("");
		referans.ozetDegeriBelirle(null);
		
		return referans;
	}
	
	
	/**
	 * Lists every OCSP reference as type 2. A responder identified by key hash gets no issuer name
	 * here.
	 */
	public ArsivReferansBilgileri[] iptalOcspReferanslariniAl()
	{
		ArrayList certRefList =new ArrayList();
		
		CompleteRevocationRefs revRefs=(CompleteRevocationRefs)signerInfoBase.getUnsignedAttributeValue(PKCSObjectIdentifiers.id_aa_ets_revocationRefs);
		if(revRefs!=null)
		{
			CrlOcspRef[] revIds=revRefs.getCrlOcspRefs();
			if(revIds!=null && revIds.length>0)
			{
				for(int i=0;i<revIds.length;i++)
				{
					OcspResponsesID[] ocsprevs=revIds[i].getOcspResponsesIDs();
					if(ocsprevs!=null&&ocsprevs.length>0)
					{
						for(int j=0;j<ocsprevs.length;j++)
						{
							ArsivReferansBilgileri referans =new ArsivReferansBilgileri();
							referans.referansTipiBelirle(2);
							
							referans.ozetOidBelirle(ocsprevs[j].getHashAlgorithm().getObjectId().getId());
							
							ResponderID rid=ocsprevs[j].getOcspIdentifier().getOcspResponderID();
							if(rid.byName())
							{
								referans.ocspIssuerNameBelirle(rid.getName().toString());
							}
							
							referans.ozetDegeriBelirle(ocsprevs[j].getResponseHash());
							
							try
							{
								referans.ocspIssueDateBelirle(ocsprevs[j].getOcspIdentifier().getProducedAt().getDate());
							}
							catch(ParseException e)
							{
								e.printStackTrace();
							}
							
							certRefList.add(referans);
						}
					}
				}
			}
		}
		
		return (ArsivReferansBilgileri[])certRefList.toArray(new ArsivReferansBilgileri[certRefList.size()]);
	}
		
	/**
	 * Returns null when the attribute is missing. An empty certificate list also gives null,
	 * because the array is only created for a positive length.
	 */
	public Sertifika[] sertifikaDegerleriniAl()
	{
		Sertifika[] sertifikalar = null;
		CertificateValues certVals=(CertificateValues) signerInfoBase.getUnsignedAttributeValue(PKCSObjectIdentifiers.id_aa_ets_certValues);
		if(certVals!=null)
		{
			X509CertificateObject[] certObjects=certVals.getCertificaValues();
			if(certObjects.length>0)
			{
				sertifikalar = new Sertifika[certObjects.length];
			}
			
			for(int i=0;i<certObjects.length;i++)
			{
				sertifikalar[i] = new Sertifika(certObjects[i]);
			}

			return sertifikalar;
		}
		
		return sertifikalar;
	}
	
	/**
	 * Combines the CRLs of the revocation-values attribute with the CRLs in parent's SignedData,
	 * in that order. Entries that fail to encode or parse are printed and skipped, duplicates
	 * across the two sources are kept, and the result is never null.
	 */
	public Sil[] iptalSilDegerleriniAl()
	{

		List siller = new ArrayList();
		
		RevocationValues revVals=(RevocationValues) signerInfoBase.getUnsignedAttributeValue(PKCSObjectIdentifiers.id_aa_ets_revocationValues);
		if(revVals != null)
		{
			List crlValues = revVals.getCrls();
			if(crlValues!=null)
			{
				if(crlValues.size()>0)
				{
					for(int i=0;i<crlValues.size();i++)
					{
						X509CRLObject crl=(X509CRLObject)crlValues.get(i);
						try
						{
							siller.add(new Sil(crl.getEncoded()));
						}
						catch (CRLException e)
						{
							e.printStackTrace();
						}
						catch (Exception e)
						{
							e.printStackTrace();
						}
					}
				}
			}
		}
		X509CRL[] crls = this.parent.signedData.getCRLs();
		if(crls!=null)
		{
			int len=crls.length;
			for(int i=0;i<len;i++)
			{
				try
				{
					siller.add(new Sil(crls[i].getEncoded()));
				}
				catch (CRLException e)
				{
					e.printStackTrace();
				}
				catch (Exception e)
				{
					e.printStackTrace();
				}
			}
		}
		
		return (Sil[])siller.toArray(new Sil[siller.size()]);
	}
	
	/**
	 * Returns null when there are no OCSP values. An entry that fails to parse stays null inside
	 * the returned array.
	 */
	public Ocsp[] iptalOcspDegerleriniAl()
	{
		Ocsp[] ocspler = null;
		RevocationValues revVals=(RevocationValues) signerInfoBase.getUnsignedAttributeValue(PKCSObjectIdentifiers.id_aa_ets_revocationValues);
		if(revVals != null)
		{
			List ocspValues = revVals.getOcsps();
			if(ocspValues!=null)
			{
				if(ocspValues.size()>0)
				{
					ocspler=new Ocsp[ocspValues.size()];
					for(int i=0;i<ocspler.length;i++)
					{
						BasicOCSPResponse ocspCevabi=(BasicOCSPResponse)ocspValues.get(i);
						try
						{
							ocspler[i]=new Ocsp(ocspCevabi.getEncoded());
						}
						catch (OcspHatasi e)
						{
							e.printStackTrace();
						}
						catch (IOException e)
						{
							e.printStackTrace();
						}
					}

					return ocspler;
				}
			}
		}
		return ocspler;
	}
	
	public ZamanDamgasi[] arsivZamanDamgalariniAl()
	{
		// Unlike the other lookups there is no try here, so a failure reading an attribute reaches
		// the caller.
		Attribute[] archiveTimeStamps = signerInfoBase.getUnsignedAttributes(PKCSObjectIdentifiers.id_aa_ets_archiveTimestampV2);
		if(archiveTimeStamps == null)
			return null;
				
		ArsivZamanDamgasi[] arsivZamanDamgalari = new ArsivZamanDamgasi[archiveTimeStamps.length];
		for(int i = 0; i < archiveTimeStamps.length; i++)
		{
			arsivZamanDamgalari[i] = new ArsivZamanDamgasi((ArchiveTimeStampV2)archiveTimeStamps[i].getAttrValue(), this);
		}
				
		return arsivZamanDamgalari;
	}
		
	public ZamanDamgasi[] certCrlZamanDamgalariniAl()
	{
		Attribute[] certCrlTimeStamps = signerInfoBase.getUnsignedAttributes(PKCSObjectIdentifiers.id_aa_ets_certCRLTimestamp);
		if(certCrlTimeStamps == null)
			return null;
				
		CertCRLZamanDamgasi[] arsivZamanDamgalari = new CertCRLZamanDamgasi[certCrlTimeStamps.length];
		for(int i = 0; i < certCrlTimeStamps.length; i++)
		{
			arsivZamanDamgalari[i] = new CertCRLZamanDamgasi((CertCrlTimeStamp)certCrlTimeStamps[i].getAttrValue(), this);
		}
				
		return arsivZamanDamgalari;
	}
	
		
	/**
	 * Uses the same preference as imzaTarihiAl. With neither timestamps nor SigningTime it returns
	 * new Date() instead of null.
	 */
	private Date kontrolZamaniAl()
	{
		Date kontrolZamani = null;
		ZamanDamgasi[] zds = imzaZamanDamgalariniAl();
		if(zds != null)
		{
			for (int i = 0; i < zds.length; i++) 
			{
				if(kontrolZamani == null || zds[i].zamaniAl().getTime().after(kontrolZamani))
				{
					kontrolZamani = zds[i].zamaniAl().getTime();
				}
			}
			return kontrolZamani;
		}
		SigningTime signingTime = (SigningTime) signerInfoBase.getSignedAttributeValue(SigningTime.OID);
		if(signingTime != null)
			kontrolZamani = signingTime.get();
		else
			kontrolZamani = new Date();
			
		return kontrolZamani;
	}

	public int gecerlilikAl() 
	{
		return this.gecerlilik_kontrol_sonucu;
	}
	
	/**
	 * Only affects later imzala(AkilliKart) calls, and only when the declared-date setting is on.
	 */
	public void imzaZamaniBelirle(Date imzaZamani)
	{
		this.imzalama_zamani = imzaZamani;
	}

	public ImzaliVeri imzaliVeriyiAl()
	{
		return parent;
	}
	public IptalKontrolYoneticisi iptalKontrolYoneticisiAl()
	{
		return iptalKontrolYoneticisi;
	}
	/**
	 * Replaces the manager that gecerliliginiKontrolEt links to the signer certificate.
	 */
	public void iptalKontrolYoneticisiBelirle(IptalKontrolYoneticisi yeni)
	{
		iptalKontrolYoneticisi=yeni;
	}
	/**
	 * Derives the level from which unsigned attributes are present, highest first: any archive
	 * timestamp wins, then both value attributes, then both reference attributes, then a signature
	 * timestamp. Each pair needs both halves, and an ESC timestamp is checked before a cert/CRL
	 * timestamp. A policy attribute plays no part, so a signature with one still reads as BES.
	 * Example: a signature timestamp, both references and an ESC timestamp give
	 * IMZA_TIPI_ES_X_TYPE1; adding both value attributes gives IMZA_TIPI_ES_X_LONG_TYPE1.
	 */
	public int imzaFormatiniAl()
	{
		int formatDeger = -1;
		
		AttributeValue _archiveTimestamp = null;
		AttributeValue _revocationValues = null;
		AttributeValue _certValues = null;
		AttributeValue _escTimeStamp = null;
		AttributeValue _certCRLTimestamp = null; 
		AttributeValue _certificateRefs = null;
		AttributeValue _revocationRefs = null;
		AttributeValue _signatureTimeStampToken = null;
		
		_archiveTimestamp = signerInfoBase.getUnsignedAttributeValue(PKCSObjectIdentifiers.id_aa_ets_archiveTimestampV2);
		_revocationValues = signerInfoBase.getUnsignedAttributeValue(PKCSObjectIdentifiers.id_aa_ets_revocationValues);
		_certValues = signerInfoBase.getUnsignedAttributeValue(PKCSObjectIdentifiers.id_aa_ets_certValues);
		_escTimeStamp = signerInfoBase.getUnsignedAttributeValue(PKCSObjectIdentifiers.id_aa_ets_escTimeStamp);
		_certCRLTimestamp = signerInfoBase.getUnsignedAttributeValue(PKCSObjectIdentifiers.id_aa_ets_certCRLTimestamp);
		_certificateRefs = signerInfoBase.getUnsignedAttributeValue(PKCSObjectIdentifiers.id_aa_ets_certificateRefs);
		_revocationRefs = signerInfoBase.getUnsignedAttributeValue(PKCSObjectIdentifiers.id_aa_ets_revocationRefs);
		_signatureTimeStampToken = signerInfoBase.getUnsignedAttributeValue(PKCSObjectIdentifiers.id_aa_signatureTimeStampToken);
		if(_archiveTimestamp != null)
			return IMZA_TIPI_ARCHIEVE;//ES-A
		if(_revocationValues != null && _certValues != null)
		{
			if(_escTimeStamp != null)
				return IMZA_TIPI_ES_X_LONG_TYPE1;//ES-XLONG-TYPE1
			else if(_certCRLTimestamp != null)
				return IMZA_TIPI_ES_X_LONG_TYPE2;//ES-XLONG-TYPE2
			return IMZA_TIPI_ES_X_LONG;//ES-XLONG
		}
		if(_revocationRefs != null && _certificateRefs != null)
		{
			if(_escTimeStamp != null)
				return IMZA_TIPI_ES_X_TYPE1;//ES-X-TYPE1
			else if(_certCRLTimestamp != null)
				return IMZA_TIPI_ES_X_TYPE2;//ES-X-TYPE2
			return IMZA_TIPI_ESC;//ES-C
		}
		if(_signatureTimeStampToken != null)
		{
			return IMZA_TIPI_EST;//ES-T
		}
		return IMZA_TIPI_BES;
	}
	/**
	 * Maps the level to its short name; IMZA_TIPI_BES is shown as ES, and a level without a case
	 * gives the empty string.
	 */
	public String imzaFormatiAciklamaAl()
	{
		 switch (this.imzaFormatiniAl()) {
           
        
         
            case IMZA_TIPI_BES:{
                return "ES";
            }         

            case IMZA_TIPI_EST:{
                return "ES-T";
            }            

            case IMZA_TIPI_ESC:{
                return "ES-C";
            }           
                
            case IMZA_TIPI_ES_X_LONG:{
                return "ES-XLONG";
            }              

            case IMZA_TIPI_ES_X_TYPE1:{
                return "ES-X-TYPE1";
            }

            case IMZA_TIPI_ES_X_TYPE2:{
                return "ES-X-TYPE2";
            }

            case IMZA_TIPI_ES_X_LONG_TYPE1:{
                return "ES-XLONG-TYPE1";
            }

            case IMZA_TIPI_ES_X_LONG_TYPE2:{
            	return "ES-XLONG-TYPE2";
            }

            case IMZA_TIPI_ARCHIEVE:{
                return "ES-A";
            }

        }
		 return "";
	}
	/**
	 * Attaches a counter-signature that is already built and registers its certificate with
	 * parent, the same final steps as imzala(AkilliKart).
	 */
	public void seriImzaEkle(
			CounterSignatureAttributeValue signatureAttribute, Sertifika sertifika)
	{
		Attribute[] usignedAttributes = { new Attribute(signatureAttribute) };
		signerInfoBase.addUnsignedAttributes(usignedAttributes);
		this.parent.sertifikaEkle(sertifika);
	}
	/**
	 * Produces the same bytes that certCrlZamanDamgasiEkle timestamps. It returns null on failure,
	 * including when a reference attribute is missing.
	 */
	public byte[] certCrlZamanDamgasiVerileriniAl()
	{
			try
			{
				byte[] certRefs = (signerInfoBase.getUnsignedAttribute((CompleteCertificateRefs.OID))).getEncoded();
				byte[] revRefs = (signerInfoBase.getUnsignedAttribute(CompleteRevocationRefs.OID)).getEncoded();
				
				ByteArrayOutputStream baos = new ByteArrayOutputStream();
				if (certRefs != null)
				{
					baos.write(certRefs);
				}
				if (revRefs != null)
				{
					baos.write(revRefs);
				}
				byte [] returnValue= baos.toByteArray();
				
				baos.close();
				return returnValue;
			}
			catch (Exception e)
			{
				e.printStackTrace();
			}
			return null;

	}
	/**
	 * Produces the same concatenation that escZamanDamgasiEkle timestamps. It returns null when
	 * any input attribute is missing or encoding fails.
	 */
	public byte[] escZamanDamgasiVerileriniAl()
	{
		try
		{
			byte[] signatureValue = signerInfoBase.getEncryptedDigest();
			Attribute signatureTimeStamp = signerInfoBase.getUnsignedAttribute(PKCSObjectIdentifiers.id_aa_signatureTimeStampToken);
			Attribute certRefs = signerInfoBase.getUnsignedAttribute(PKCSObjectIdentifiers.id_aa_ets_certificateRefs);
			Attribute revocRefs = signerInfoBase.getUnsignedAttribute(PKCSObjectIdentifiers.id_aa_ets_revocationRefs);

			SignatureTimeStampToken stst=(SignatureTimeStampToken)signatureTimeStamp.getAttrValue();
			ByteArrayOutputStream bos = new ByteArrayOutputStream();
			bos.write(signatureValue);
			bos.write(Utilities.getValue(new Attribute(stst).getEncoded()));
			bos.write(Utilities.getValue(certRefs.getEncoded()));
			bos.write(Utilities.getValue(revocRefs.getEncoded()));
			byte [] returnValue =bos.toByteArray();
			bos.close();
			return returnValue;
		}
		catch (Exception ex)
		{
			ex.printStackTrace();
		}
		return null;	
	}
	
	public String imzaOzetAlgoritmasiAl()
	{
		return CMSHelper.INSTANCE.getDigestAlgName(signerInfoBase.getDigestAlgorithm().getAlgorithm());
	}
    
    
	/**
	 * Arşiv zaman damgası için damgalanacak veriyi oluşturur.
	 * dogrulama true ise imzadaki mevcut arşiv zaman damgaları veriye katılmaz.
	 */
	public byte[] arsivZamanDamgasiVerileriniAl(boolean dogrulama)
	{
        // The input order is the encapsulated ContentInfo, then the certificate set, then the CRL
        // set (each only when present), then the signer info contents. The dogrulama branch relies
        // on this same layout.
        ByteArrayOutputStream bos = null;
		try
		{
			

			SignedData signedData =parent.getSignedData();
			ByteArrayOutputStream bout = new ByteArrayOutputStream();
			new DEROutputStream(bout);
			
			ContentInfo ci=signedData.getEncapContentInfo();
			byte[] ciArray = ci.getEncoded();
			
			DERObject sertifikalar = signedData.getCertificates();
			
			byte[] signedCertificate =null;
			if(sertifikalar != null)
			{
				// The false flag makes the tags implicit, matching the certificates [0] and crls
				// [1] fields of SignedData.
				signedCertificate = new DERTaggedObject(false, 0, sertifikalar).getEncoded();
			}
			
			DERObject siller = signedData.getCrls();
			byte[] signedCrls = null;
			if(siller != null)
			{
				signedCrls = new DERTaggedObject(false, 1, siller).getEncoded();
			}
			
			bos = new ByteArrayOutputStream();
			bos.write(ciArray);
			if(signedCertificate != null)
				bos.write(signedCertificate);
			if(signedCrls != null)
				bos.write(signedCrls);

			SignerInfoBase signerInfo = null;
			// For verification the signer info is rebuilt without any ArchiveTimeStampV2
			// attributes. Signed attributes, algorithms, signature value and the other unsigned
			// attributes are copied unchanged.
			if(dogrulama)
			{
				List signed = new ArrayList();
				Attribute[] signedAttr = signerInfoBase.getSignedAttributes();
				for(int i = 0; i < signedAttr.length; i++)
					signed.add(signedAttr[i]);
	
				List unsigned = new ArrayList();
				Attribute[] unsignedAttr = signerInfoBase.getUnsignedAttributes();
				for(int i = 0; i < unsignedAttr.length; i++)
				{
					// Avoid include ArchiveTimestamp on verify data obtain
					if(!unsignedAttr[i].getAttrType().equals(ArchiveTimeStampV2.OID))
					{
						unsigned.add(unsignedAttr[i]);
					}
				}
				signerInfo = new SignerInfo(signerInfoBase.getSID(),
						signerInfoBase.getDigestAlgorithm(),
						signed, 
						signerInfoBase.getEncryptionAlgorithm(), 
						new DEROctetString(signerInfoBase.getEncryptedDigest()), 
						unsigned);
			}
			else
				signerInfo = signerInfoBase;
		    
			// Only the part returned by Utilities.getValue is written, as for the ESC input.
			byte[] sibAll = signerInfo.getEncoded();
			sibAll = Utilities.getValue(sibAll);
		    bos.write(sibAll);			


			return bos.toByteArray();
		
		}
        catch(Exception e) 
        {
			e.printStackTrace();
			return null;
			
        }
        finally {
            if (bos != null) {
                try {
                    bos.close();
                } catch (IOException e) 
                {
                	e.printStackTrace();
                }
            }
        }

	}
	
	/**
	 * Reads the content timestamp from the signed attributes, so the signature covers it; null
	 * when absent.
	 */
	public ZamanDamgasi icerikZamanDamgasiAl()
	{
		Attribute contentTSAttr=signerInfoBase.getSignedAttribute(ContentTimeStampAttr.OID);
		if(contentTSAttr == null)
			return null;
		
		ContentTimeStampAttr ctsAttr= (ContentTimeStampAttr)contentTSAttr.getAttrValue();
		return new BelgeZamanDamgasi(ctsAttr.getTimeStampToken());
	}
	
	/**
	 * Reads only the first qualifier's URI, and spuri is null when the policy has no qualifiers.
	 */
	public ImzaProfili imzaPolitikasiniAl()
	{
		Attribute sigPolicyAttr = signerInfoBase.getSignedAttribute(SignaturePolicyIdentifierAttr.OID);
		
		if(sigPolicyAttr == null)
			return null;
		
		SignaturePolicyIdentifierAttr spiAttr = (SignaturePolicyIdentifierAttr)sigPolicyAttr.getAttrValue();
		String policyId = spiAttr.getSignaturePolicyId().getSigPolicyId().getId();
		String policyHashAlg = spiAttr.getSignaturePolicyId().getSigPolicyHash().getAlgorithmId().getAlgorithm().getId();
		byte[] policyHash = spiAttr.getSignaturePolicyId().getSigPolicyHash().getDigest();
		String spuri = spiAttr.getSignaturePolicyId().getSigPolicyQualifiers() != null ? spiAttr.getSignaturePolicyId().getSigPolicyQualifiers()[0].getSPuri() : null;  
		return new ImzaProfili(policyId, policyHashAlg, policyHash, spuri);
	}
	
	/**
	 * Belirtilen tarihten sonra alınmış, imzaya eklenmiş ilk zaman damgasını döndürür
	 * */
	public ZamanDamgasi tarihtenSonrakiIlkZamanDamgasiniAl(Calendar tarih)
	{
		List zdList=tumZamanDamgalariniGetir();
		ZamanDamgasi zdSon=null;
		int len=zdList.size();
		for(int i=0;i<len;i++)
		{
			ZamanDamgasi thisZD=(ZamanDamgasi)zdList.get(i);
			// Keeps the earliest timestamp strictly after tarih across all kinds, and returns null
			// when none is later. Example: times 09:00, 10:00 and 11:00 with tarih 09:30 give
			// 10:00; a timestamp exactly at tarih is not chosen.
			if((zdSon==null ||zdSon.zamaniAl().after(thisZD.zamaniAl()))&&thisZD.zamaniAl().after(tarih))
				zdSon=thisZD;
		}
		
		return zdSon;
	}
	
	
	
	/**
	 * İmzaya eklenmiş en son zaman damgasını döndürüyor
	 * */
	public ZamanDamgasi sonZamanDamgasiniAl()
	{
		List zdList=tumZamanDamgalariniGetir();
		ZamanDamgasi zdSon=null;
		int len=zdList.size();
		for(int i=0;i<len;i++)
		{
			ZamanDamgasi thisZD=(ZamanDamgasi)zdList.get(i);
			// The strict comparison keeps the first of equal latest times in list order.
			if(zdSon==null || zdSon.zamaniAl().before(thisZD.zamaniAl()))
				zdSon=thisZD;
		}
		
		return zdSon;
	}
	
	/**
	 * Tüm zaman damgalarını döndürüyor
	 * */
	private List tumZamanDamgalariniGetir()
	{
		// The list order (archive, cert/CRL, ESC, signature timestamps) decides ties in
		// sonZamanDamgasiniAl and tarihtenSonrakiIlkZamanDamgasiniAl.
		List zdList=new ArrayList();
		
		ZamanDamgasi[] zdArchive=arsivZamanDamgalariniAl();
		if(zdArchive!=null)
		{
			zdList.addAll(Arrays.asList(zdArchive));
		}
		
		ZamanDamgasi[] zdCertCrl=certCrlZamanDamgalariniAl();
		if(zdCertCrl!=null)
		{
			zdList.addAll(Arrays.asList(zdCertCrl));
		}
		
		ZamanDamgasi[] zdESC=escZamanDamgalariniAl();
		if(zdESC!=null)
		{
			zdList.addAll(Arrays.asList(zdESC));
		}
		
		ZamanDamgasi[] zdImza=imzaZamanDamgalariniAl();
		if(zdImza!=null)
		{
			zdList.addAll(Arrays.asList(zdImza));
		}
		
		return zdList;
	}
	
}
