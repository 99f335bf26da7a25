/*
 * Describes a signature policy by an identifier, a digest of the policy document, the digest
 * algorithm OID and an optional URI. Both factory methods read the document bytes: one from a
 * classpath resource chosen by a built-in identifier, the other from a file path. Both then pass
 * the bytes to profilYarat, which hashes them through CMSHelper and calls the four-argument
 * constructor. There are no setters; the constructor stores the digest array it is given, and
 * profilOzetDegeriniAl returns that same array.
 */
package tr.com.quatevio.eimza.api;

import java.io.File;
import java.security.MessageDigest;

import tr.com.quatevio.eimza.utils.Utilities;
import tr.com.quatevio.security.util.CMSHelper;

public class ImzaProfili
{

	/*
	 * Profil-2 imza politikasinin OID degeridir.
	 */
	public final static String P2 = "2.16.792.1.61.0.1.5070.3.1.1";

	/*
	 * Profil-3 imza politikasinin OID degeridir.
	 */
	public final static String P3 = "2.16.792.1.61.0.1.5070.3.2.1";

	/*
	 * Profil-4 imza politikasinin OID degeridir.
	 */
	public final static String P4 = "2.16.792.1.61.0.1.5070.3.3.1";

	/*
	 * Profil dokumanin ozet oid'idir.
	 */
	private static final String OZET_ALG = "2.16.840.1.101.3.4.2.1";

	private String id;

	private byte[] ozet;

	private String algoritma;

	private String uri;

	/**
	 * Only P2, P3 and P4 are accepted, compared with equals. Any other name throws before a
	 * resource is read, and every accepted one is hashed with OZET_ALG.
	 */
	public static ImzaProfili tanimliImzaProfiliAl( String profilAdi ) throws Exception
	{
		byte[] profileBytes;
		String profilDosyaYolu = null;
		String profilId;
		String spuri;

		if( profilAdi.equals( P2 ) )
		{
			profilDosyaYolu = "/tr/com/quatevio/eimza/api/profiller/216792161015070321.pdf";
			profilId = P2;
			spuri = "http://www.eimza.gov.tr/EimzaPolitikalari/216792161015070321.pdf";
		}
		else if( profilAdi.equals( P3 ) )
		{
			profilDosyaYolu = "/tr/com/quatevio/eimza/api/profiller/216792161015070321.pdf";
			profilId = P3;
			spuri = "http://www.eimza.gov.tr/EimzaPolitikalari/216792161015070321.pdf";
		}
		else if( profilAdi.equals( P4 ) )
		{
			profilDosyaYolu = "/tr/com/quatevio/eimza/api/profiller/216792161015070321.pdf";
			profilId = P4;
			spuri = "http://www.eimza.gov.tr/EimzaPolitikalari/216792161015070321.pdf";
		}
		else
			throw new Exception( "Geçersiz Profil Tanımı" );

		profileBytes = Utilities.readBytesFromStream( ImzaProfili.class
				.getResourceAsStream( profilDosyaYolu ) );

		return profilYarat( profilId, profileBytes, OZET_ALG, spuri );
	}

	/**
	 * Any failure in getting the digest or hashing is rethrown as a new Exception with the
	 * original as its cause, so callers see one message for both.
	 */
	private static ImzaProfili profilYarat(	String profilId, byte[] profileBytes,
			String profilOzetAlgoritmasi, String spuri ) throws Exception
	{
		MessageDigest md;
		byte[] ozetBytes;

		try
		{
			md = CMSHelper.INSTANCE.getDigestInstance( profilOzetAlgoritmasi );
			ozetBytes = md.digest( profileBytes );
			return new ImzaProfili( profilId, profilOzetAlgoritmasi, ozetBytes, spuri );
		}
		catch( Exception exp )
		{
			throw new Exception( "Özet Değeri Hesaplanamadı", exp );
		}
	}

	/**
	 * Errors from reading the file happen before profilYarat's try block, so they reach the caller
	 * unwrapped.
	 */
	public static ImzaProfili ozelProfilYarat(	String profilId, String profilYolu,
			String profilOzetAlgoritmasi, String spuri ) throws Exception
	{
		byte[] profileBytes;

		profileBytes = Utilities.getBytesFromFile( new File( profilYolu ) );
		return profilYarat( profilId, profileBytes, profilOzetAlgoritmasi, spuri );
	}

	/**
	 * Leaves the URI null, so profilURIAl returns null for profiles built this way.
	 */
	public ImzaProfili( String id, String ozetAlgoritmasi, byte[] ozetDegeri )
	{
		this( id, ozetAlgoritmasi, ozetDegeri, null );
	}

	public ImzaProfili( String id, String ozetAlgoritmasi, byte[] ozetDegeri, String spuri )
	{
		this.id = id;
		algoritma = ozetAlgoritmasi;
		ozet = ozetDegeri;
		uri = spuri;
	}

	public String profilIdAl()
	{
		return id;
	}

	public byte[] profilOzetDegeriniAl()
	{
		return ozet;
	}

	public String profilOzetAlgoritmasiniAl()
	{
		return algoritma;
	}

	public String profilURIAl()
	{
		return uri;
	}

}
