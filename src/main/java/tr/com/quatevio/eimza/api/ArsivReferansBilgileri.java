package tr.com.quatevio.eimza.api;

import java.math.BigInteger;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import tr.com.quatevio.eimza.utils.Utilities;

/**
 * 
 * Arsiv referans bilgilerini tutmak icin kullanilan sinifdir. Bu sinif su
 * alanlari tutmak icin kullanilir; ocsp referanslari, sertifika referanslari
 * ve crl referanslari.
 * 
 */
public class ArsivReferansBilgileri
{

	/**
	 * Sertifika referansi Alanini temsil eder.
	 */
	public final static int SERTIFIKA_REFERANS = 1;

	/**
	 * OCSP servis yanitlari veya yapilari Alanini temsil eder.
	 */
	public final static int OCSP_REFERANS = 2;

	/**
	 * CRL sur listeleri Alani referansini temsil eder.
	 */
	public final static int SIL_REFERANS = 3;

	/**
	 * OID (1.3.14.3.2.26) sabiti SHA-1 algoritmasina karsilik gelir.
	 */
	private static final String HASH_SHA1 = "1.3.14.3.2.26";
	/**
	 * OID (2.16.840.1.101.3.4.2.1) sabiti SHA-256 algoritmasina karsilik
	 * gelir.
	 */
	private static final String HASH_SHA256 = "2.16.840.1.101.3.4.2.1";
	/**
	 * OID (2.16.840.1.101.3.4.2.2) sabiti SHA-384 algoritmasina karsilik
	 * gelir.
	 */
	private static final String HASH_SHA384 = "2.16.840.1.101.3.4.2.2";
	/**
	 * OID (2.16.840.1.101.3.4.2.3) sabiti SHA-512 algoritmasina karsilik
	 * gelir.
	 */
	private static final String HASH_SHA512 = "2.16.840.1.101.3.4.2.3";

	/**
	 * -1 means no type set yet; referansTipiStringAl reports it as "belirtilmemis".
	 */
	private int referanceType;

	private String issuer;

	private String serial;

	private String hashOid;

	private byte[] hashVal;

	private BigInteger crlNo;

	private Date crlIssueDate;

	private String crlIssuerName;

	private String ocspIssuerName;

	private Date ocspIssueDate;

	/**
	 * OCSP referansi icin anahtar ozetini byte dizisi olarak tutar.
	 */
	private byte[] ocspKeyHash;

	/**
	 * Format pattern with day and month names in Turkish. HH is the 24-hour clock, so 14:05 and
	 * 02:05 print differently. SimpleDateFormat is not thread safe, so one instance
	 * must not be shared across threads.
	 */
	private SimpleDateFormat dateformatter = new SimpleDateFormat(
			"dd MMMM yyyy EEEE HH:mm:ss",
			new Locale( "TR" ) );

	public ArsivReferansBilgileri()
	{
		referanceType = -1;
		issuer = "";
		serial = "";
		hashOid = "";
		hashVal = null;
		crlNo = null;
		crlIssueDate = null;
		crlIssuerName = null;
		ocspIssuerName = null;
		ocspIssueDate = null;
		ocspKeyHash = null;

	}

	public void referansTipiBelirle( int tip )
	{
		referanceType = tip;

	}

	public int referansTipiAl()
	{
		return referanceType;
	}

	public String referansTipiStringAl()
	{
		switch( referanceType )
		{
			case SERTIFIKA_REFERANS:
				return "sertifika referansi";
			case OCSP_REFERANS:
				return "ocsp referansi";
			case SIL_REFERANS:
				return "sil referansi";
			default:
				return "belirtilmemis";
		}
	}

	public String issuerSerialStringAl()
	{
		return issuer + ", " + serial;
	}

	public void issuerSerialStringBelirle( String issuer, String serial )
	{
		this.issuer = issuer;
		this.serial = serial;
	}

	public String issuerAl()
	{
		return issuer;
	}

	public String serialAl()
	{
		return serial;
	}

	public void ozetOidBelirle( String oid )
	{
		this.hashOid = oid;
	}

	public String ozetAlgoritmasiStringDon()
	{
		// hashOid starts as "" and is compared exactly; a null set through ozetOidBelirle throws
		// here. Any other OID gives "bilinmiyor".
		if( hashOid.equals( HASH_SHA1 ) )
			return "SHA-1";
		if( hashOid.equals( HASH_SHA256 ) )
			return "SHA-256";
		if( hashOid.equals( HASH_SHA384 ) )
			return "SHA-384";
		if( hashOid.equals( HASH_SHA512 ) )
			return "SHA-512";
		return "bilinmiyor";
	}

	public void ozetDegeriBelirle( byte[] val )
	{
		this.hashVal = val;
	}

	public byte[] ozetDegeriAl()
	{
		return hashVal;
	}

	public String ozetDegeriBase64Al()
	{
		// Encodes whatever array is stored, which is null until ozetDegeriBelirle is called.
		return Utilities.base64Encode( hashVal );
	}

	/**
	 * Joins only the parts that are set, e.g. name, date and number give "name, date, 5". With
	 * only a name set, the result keeps a trailing ", ".
	 */
	public String crlIdentifierStringAl()
	{
		String result = "";
		if( crlIssuerName != null )
		{
			result += crlIssuerName + ", ";
		}
		if( crlIssueDate != null )
		{
			result += dateformatter.format( crlIssueDate ) + ", ";
		}
		if( crlNo != null )
		{
			// intValue keeps only the low 32 bits, so CRL numbers above Integer.MAX_VALUE print
			// wrapped.
			result += crlNo.intValue();
		}
		return result;
	}

	public String crlNoAl()
	{
		// Throws NullPointerException until crlNoBelirle has been called with a value.
		return crlNo.toString();
	}

	public void crlNoBelirle( BigInteger crlno )
	{
		this.crlNo = crlno;
	}

	public void crlIssueDateBelirle( Date d )
	{
		this.crlIssueDate = d;
	}

	public Date crlIssueDateAl()
	{
		return crlIssueDate;
	}

	public void crlIssuerNameBelirle( String isim )
	{
		crlIssuerName = isim;
	}

	/**
	 * Returns "" rather than null when no name is set, unlike ocspIssuerNameAl.
	 */
	public String crlIssuerNameAl()
	{
		String result = "";
		if( crlIssuerName != null )
		{
			result = crlIssuerName;
		}
		return result;
	}

	public void ocspIssuerNameBelirle( String ocspname )
	{
		this.ocspIssuerName = ocspname;
	}

	public void ocspIssueDateBelirle( Date date )
	{
		this.ocspIssueDate = date;
	}

	public Date ocspIssueDateAl()
	{
		return ocspIssueDate;
	}

	/**
	 * Referans ocsp verisinin anahtar ozetini dondurur.
	 * 
	 * @return anahtar ozeti
	 */
	public byte[] ocspAnahtarOzetiAl()
	{
		return ocspKeyHash;
	}

	public void ocspAnahtarOzetiBelirle( byte[] ocspKeyHash )
	{
		this.ocspKeyHash = ocspKeyHash;
	}

	/**
	 * With only a name set, the result ends in ", ".
	 */
	public String ocspIdentifierStringAl()
	{
		String result = "";
		if( ocspIssuerName != null )
		{
			result += ocspIssuerName + ", ";
		}
		if( ocspIssueDate != null )
		{
			result += dateformatter.format( ocspIssueDate );
		}
		return result;
	}

	public String ocspIssuerNameAl()
	{
		return ocspIssuerName;
	}
}
