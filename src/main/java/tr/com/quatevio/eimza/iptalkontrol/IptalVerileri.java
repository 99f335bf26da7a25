/*
 * Holds fetched OCSP responses and CRLs in two static, size-bounded lists shared by all callers,
 * each entry stamped with the time it was stored. Adding to a full list first evicts the entry
 * with the earliest timestamp and then appends the new one. Lookups by certificate first drop
 * entries whose grace period has run out, then filter by certificate and, when a time is given, by
 * fitness at that time. Lookups by identifier scan the lists as they stand. Methods that add, look
 * up or purge are synchronized on the class, while the two getters hand out the lists themselves.
 */
package tr.com.quatevio.eimza.iptalkontrol;

import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;

import tr.com.quatevio.eimza.api.Ocsp;
import tr.com.quatevio.eimza.api.Sertifika;
import tr.com.quatevio.eimza.api.Sil;
import tr.com.quatevio.eimza.ayarlar.ApiAyarlari;
import tr.com.quatevio.eimza.ayarlar.ZamanKaynagi;
import tr.com.quatevio.eimza.utils.Utilities;
import tr.com.quatevio.security.asn1.x509.CRLIdentifier;
import tr.com.quatevio.security.asn1.x509.OCSPIdentifier;

/**
 * Iptal verilerini (OCSP ve SIL) bellekte saklar.<br/>
 * 
 */
public class IptalVerileri
{
    // Constructor
    IptalVerileri()
    {}

    /**
     * Holds OcspKaydi entries; the size limit is enforced only on insertion and each add evicts at
     * most one entry, so a list already above a lowered limit stays above it.
     */
    private static ArrayList ocspler = new ArrayList();
    /**
     * Holds SilKaydi entries, each keeping the URL it was fetched from, which silAl(Sertifika,
     * Date) matches against the certificate's CRL distribution points.
     */
    private static ArrayList siller = new ArrayList();

    public static synchronized void ocspEkle(Ocsp ocsp)
    {
	// With a limit of 10 and 10 entries stored, the oldest is removed before the add, leaving 10
	// afterward.
	if (ocspler.size() >= ApiAyarlari.ocspOnbellekBoyutuAl())
	{
	    removeOldest(ocspler);
	}

	// The ZamanKaynagi timestamp set here later drives both eviction order and grace-period
	// expiry.
	ocspler.add(new OcspKaydi(ocsp, ZamanKaynagi.al().getTime()));
    }

    /**
     * Removes the oldest entry from the list
     * 
     * @param list
     */
    private static void removeOldest(List list)
    {
	Kayit oldOne = null;
	Kayit kayit = null;

	// Linear scan keeping the entry with the strictly earliest kayitZamani; on equal timestamps
	// the first in list order wins because before() is false for ties, and an empty list removes
	// nothing.
	for (Iterator it = list.iterator(); it.hasNext();)
	{
	    kayit = (Kayit) it.next();

	    if (oldOne == null)
	    {
		oldOne = kayit;
	    } else if (kayit.getKayitZamani().before(oldOne.getKayitZamani()))
	    {
		oldOne = kayit;
	    }
	}

	// Kayit does not override equals, so remove(Object) drops this exact instance.
	if (oldOne != null)
	    list.remove(oldOne);
    }

    public static synchronized void silEkle(Sil sil, String url)
    {
	if (siller.size() >= ApiAyarlari.silOnbellekBoyutuAl())
	{
	    removeOldest(siller);
	}

	siller.add(new SilKaydi(sil, url, ZamanKaynagi.al().getTime()));
    }

    /**
     * Keeps a caller-supplied fetch time, so eviction and grace-period expiry count from that time
     * rather than from now.
     */
    public static synchronized void silEkle(Sil sil, String url, Date alinmaZamani)
    {
	if (siller.size() >= ApiAyarlari.silOnbellekBoyutuAl())
	{
	    removeOldest(siller);
	}

	siller.add(new SilKaydi(sil, url, alinmaZamani));
    }

    public static Ocsp[] ocspAl(Sertifika sertifika)
    {
	// A null time means no validity filter: every cached response for the certificate is returned.
	return ocspAl(sertifika, null);
    }

    public static synchronized Ocsp[] ocspAl(Sertifika sertifika, Date zaman)
    {
	// Expired entries are purged first, so when the OCSP grace period is positive the scan below
	// never sees a response older than it.
	ocspleriTemizle(true);

	ArrayList ocspList = new ArrayList();

	for (Iterator it = ocspler.iterator(); it.hasNext();)
	{
	    OcspKaydi oLe = (OcspKaydi) it.next();
	    Ocsp ocsp = (Ocsp) oLe.getValue();

	    if (ocsp.sertifikayaAitMi(sertifika, null))
	    {
		// check for ocsp's valid date
		if (zaman != null)
		{
		    if (ocsp.kullanimaUygunMu(zaman))
			ocspList.add(ocsp);
		} else
		{
		    ocspList.add(ocsp);
		}
	    }
	}

	if (ocspList.size() > 0)
	{
	    Ocsp[] ocpsArray = new Ocsp[ocspList.size()];
	    ocpsArray = (Ocsp[]) ocspList.toArray(ocpsArray);

	    return ocpsArray;
	}

	// Returns null rather than an empty array when nothing matches, so callers must check for
	// null.
	return null;

    }

    public static Sil[] silAl(Sertifika sertifika)
    {
	return silAl(sertifika, null);
    }

    public static synchronized Sil[] silAl(Sertifika sertifika, Date zaman)
    {
	// Purges CRLs past the CRL grace period before matching, as ocspAl does for responses.
	silleriTemizle(true);

	ArrayList crlList = new ArrayList();

	for (Iterator it = siller.iterator(); it.hasNext();)
	{
	    SilKaydi kayit = (SilKaydi) it.next();
	    Sil sil = (Sil) kayit.getValue();

	    // Matching is by fetch URL: an entry counts only if its URL is one of the certificate's
	    // CRL distribution points.
	    if (sertifikayaAitMi(sertifika, kayit.getUrl()))
	    {
		// check for grace period
		if (zaman != null)
		{
		    // When the configured CRL downloader is "LokalSilIndirici" (case ignored), the time
		    // check is skipped and every URL match is kept; otherwise the CRL must pass
		    // gracePeriodDahilindeMi for the given time with the argument 24.
		    if (ApiAyarlari.silIndiricileriAl().equalsIgnoreCase("LokalSilIndirici"))
		    {
			crlList.add(sil);
		    }
		    else
		    {
			if (sil.gracePeriodDahilindeMi(zaman, 24))
			    crlList.add(sil);
		    }

		} else
		{
		    crlList.add(sil);
		}
	    }
	}

	if (crlList.size() > 0)
	{
	    Sil[] silArray = new Sil[crlList.size()];
	    silArray = (Sil[]) crlList.toArray(silArray);

	    return silArray;
	}

	return null;

    }

    /**
     * Returns the cached crl identified by the given identifier
     * 
     * @param crlIdentifier
     * @return matching crl, or null if none
     */
    public static synchronized Sil silAl(CRLIdentifier crlIdentifier)
    {
	// No purge runs first, so this searches everything currently stored; the first match in
	// insertion order wins.
	int count = siller.size();

	for (int i = 0; i < count; i++)
	{
	    if (siller.get(i) != null)
	    {
		SilKaydi listE = (SilKaydi) siller.get(i);
		Sil sil = (Sil) listE.getValue();

		if (crlIdentifier.identifiesCrl(sil.crl))
		{
		    return sil;
		}
	    }
	}

	return null;
    }

    /**
     * Returns the cached ocsp response identified by the given identifier
     * 
     * @param ocspIdentifier
     * @return matching ocsp, or null if none
     */
    public static synchronized Ocsp ocspAl(OCSPIdentifier ocspIdentifier)
    {
	int count = ocspler.size();

	for (int i = 0; i < count; i++)
	{
	    if (ocspler.get(i) != null)
	    {
		OcspKaydi listE = (OcspKaydi) ocspler.get(i);
		Ocsp ocsp = (Ocsp) listE.getValue();

		// Does not purge expired responses before searching; the first match in insertion order is
		// returned.
		if (ocspIdentifier.idenfiesOcspResponse(ocsp.ocspResponse))
		{
		    return ocsp;
		}
	    }
	}

	return null;
    }

    public static ArrayList tumSilleriAl()
    {
	// Returns the cached list object itself, so changes to it change the cache and happen outside
	// the class lock.
	return siller;
    }

    public static ArrayList tumOcspleriAl()
    {
	return ocspler;
    }

    /**
     * Passing false empties both caches; true removes only entries whose grace period has passed.
     */
    public static void tumunuTemizle(boolean checkGracePeriod)
    {
	ocspleriTemizle(checkGracePeriod);
	silleriTemizle(checkGracePeriod);
    }

    private static boolean isCrlOld(Kayit kayit)
    {
	return isOld(kayit, ApiAyarlari.silGracePeriodAl());
    }

    private static boolean isOcspOld(Kayit kayit)
    {
	return isOld(kayit, ApiAyarlari.ocspGracePeriodAl());
    }

    private static boolean isOld(Kayit kayit, long gracePeriod)
    {
	// A grace period of zero or less disables expiry, so entries then stay until evicted by size
	// or cleared.
	if (gracePeriod > 0)
	{
	    Date currentTime = ZamanKaynagi.al().getTime();

	    boolean expired = Utilities.gracePeriodGectiMi(kayit.kayitZamani, currentTime, gracePeriod);

	    if (expired)
	    {
		return true;
	    }

	}

	return false;
    }

    public static synchronized void ocspleriTemizle(boolean checkGracePeriod)
    {
	if (checkGracePeriod)
	{
	    // Removals are collected and applied after the scan, since removing from ocspler while its
	    // iterator is open would make the iterator throw ConcurrentModificationException.
	    ArrayList toBeRemoved = new ArrayList();

	    for (Iterator it = ocspler.iterator(); it.hasNext();)
	    {
		OcspKaydi kayit = (OcspKaydi) it.next();

		if (isOcspOld(kayit))
		    toBeRemoved.add(kayit);
	    }

	    for (Iterator it = toBeRemoved.iterator(); it.hasNext();)
	    {
		Kayit kayit = (Kayit) it.next();
		ocspler.remove(kayit);
	    }
	} else
	{
	    ocspler.clear();
	}
    }

    public static synchronized void silleriTemizle(boolean checkGracePeriod)
    {
	if (checkGracePeriod)
	{
	    ArrayList toBeRemoved = new ArrayList();

	    for (Iterator it = siller.iterator(); it.hasNext();)
	    {
		SilKaydi kayit = (SilKaydi) it.next();
		if (isCrlOld(kayit))
		    toBeRemoved.add(kayit);
	    }

	    for (Iterator it = toBeRemoved.iterator(); it.hasNext();)
	    {
		Kayit kayit = (Kayit) it.next();
		siller.remove(kayit);
	    }
	} else
	{
	    siller.clear();
	}
    }

    /**
     * Checks whether given cert's crl distribution points contain given url
     * 
     * @param cert
     * @param url
     * @return true if the url is one of the cert's crl distribution points
     */
    private static boolean sertifikayaAitMi(Sertifika cert, String url)
    {
	// A null URL never matches because equals(null) is false, and a certificate without
	// distribution points matches nothing.
	String[] urls = cert.SILDagitimNoktalariniAl();

	if (urls == null)
	    return false;

	for (int i = 0; i < urls.length; i++)
	{
	    if (urls[i].equals(url))
		return true;
	}

	return false;
    }
}
