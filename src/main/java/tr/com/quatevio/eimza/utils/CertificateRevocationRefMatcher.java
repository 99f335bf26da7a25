/*
 * Groups the revocation references gathered for one certificate reference: a siller list and an
 * ocspler list, each kept free of entries with byte-equal ozetDegeriAl values, plus an error flag
 * and message. Matchers are registered through yeniEkle, which keeps at most one per issuer-serial
 * string in a caller-owned list. They are found again for a Sertifika through sertifikaIcinGetir,
 * by issuer and hex serial. Callers then read the collected references as arrays and check
 * iptalVerisiVarMi and hataVarMi.
 */
package tr.com.quatevio.eimza.utils;

import java.util.ArrayList;
import java.util.List;

import tr.com.quatevio.eimza.api.ArsivReferansBilgileri;
import tr.com.quatevio.eimza.api.Sertifika;
import org.bouncycastle.util.Arrays;

public class CertificateRevocationRefMatcher

{
    private ArsivReferansBilgileri sertifika;
    private List siller = new ArrayList();
    private List ocspler = new ArrayList();
    /**
     * Stays "OK" until hataMesajiBelirle replaces it, and hataVar records whether that happened.
     */
    private String status = "OK";
    private boolean hataVar = false;

    public CertificateRevocationRefMatcher(ArsivReferansBilgileri sertifika)

    {
        this.sertifika = sertifika;
    }


    public ArsivReferansBilgileri sertifikayiAl()

    {
        return sertifika;
    }

    public void sertifikaBelirle(ArsivReferansBilgileri sertifika)

    {
        this.sertifika = sertifika;
    }

    /**
     * Compares digest bytes with each stored entry and silently drops a duplicate, so unlike
     * ocspRefEkle the caller is not told whether anything was added.
     */
    public void silRefEkle(ArsivReferansBilgileri sil)

    {
        if (!siller.isEmpty())
        {
            for (int i = 0; i < siller.size(); i++)
            {
                ArsivReferansBilgileri current = (ArsivReferansBilgileri)siller.get(i);

                if (Arrays.areEqual(current.ozetDegeriAl(), sil.ozetDegeriAl()))
                {
                    return;
                }
            }
            siller.add(sil);

        }

        else

        {
            siller.add(sil);
        }
    }


    /**
     * Returns true when the reference was appended and false when an entry with a byte-equal
     * ozetDegeriAl is already present.
     */
    public boolean ocspRefEkle(ArsivReferansBilgileri ocsp)


    {
        if (ocspler.isEmpty()) {
            ocspler.add(ocsp);
            return true;


        }

        int len = ocspler.size();
        for (int i = 0; i < len; i++) {
            if (Arrays.areEqual(ocsp.ozetDegeriAl(), ((ArsivReferansBilgileri)ocspler.get(i)).ozetDegeriAl()))
                return false;

        }


        ocspler.add(ocsp);
        return true;
    }


    public ArsivReferansBilgileri[] ocspleriAl()

    {
        return (ArsivReferansBilgileri[])ocspler.toArray(new ArsivReferansBilgileri[ocspler.size()]);
    }


    public ArsivReferansBilgileri[] silleriAl()

    {
        return (ArsivReferansBilgileri[])siller.toArray(new ArsivReferansBilgileri[siller.size()]);
    }

    /**
     * Appends a new matcher to the caller's list only when no matcher there has the same
     * issuerSerialStringAl value. On a duplicate it returns null and leaves the list unchanged, so
     * callers must test for null. Each element is cast, so the list may hold only matchers.
     */
    public static CertificateRevocationRefMatcher yeniEkle(List sertifikaIptalVeriListesi, ArsivReferansBilgileri sertifika)

    {
        CertificateRevocationRefMatcher newMatcher = new CertificateRevocationRefMatcher(sertifika);

        if (!sertifikaIptalVeriListesi.isEmpty())

        {
            int len = sertifikaIptalVeriListesi.size();

            for (int i = 0; i < len; i++)

            {
                CertificateRevocationRefMatcher thisMatcher = (CertificateRevocationRefMatcher)sertifikaIptalVeriListesi.get(i);
                ArsivReferansBilgileri thisCert = thisMatcher.sertifikayiAl();

                if (thisCert.issuerSerialStringAl().equals(sertifika.issuerSerialStringAl()))
                {
                    return null;
                }
            }
        }
        sertifikaIptalVeriListesi.add(newMatcher);
        return newMatcher;
    }


    public boolean iptalVerisiVarMi()

    {
        if ((this.ocspler.size() > 0) || (this.siller.size() > 0)) {
            return true;
        }

        return false;
    }


    /**
     * Matches the certificate's ESHSDNAl value against issuerAl and its serial, written with
     * BigInteger.toString(16), against serialAl. That form is lowercase hex with no leading zeros,
     * so a serial of 255 must be stored as "ff". Returns null for a null or empty array or when
     * nothing matches.
     */
    public static CertificateRevocationRefMatcher sertifikaIcinGetir(CertificateRevocationRefMatcher[] sertifikaIptalRefeListesi, Sertifika sertifika)

    {
        if ((sertifikaIptalRefeListesi == null) || (sertifikaIptalRefeListesi.length < 1)) {
            return null;
        }

        int len = sertifikaIptalRefeListesi.length;

        for (int i = 0; i < len; i++) {
            CertificateRevocationRefMatcher thisMatcher = sertifikaIptalRefeListesi[i];
            ArsivReferansBilgileri certRef = thisMatcher.sertifikayiAl();

            if ((sertifika.ESHSDNAl().equals(certRef.issuerAl())) && (sertifika.signerCertificate.getSerialNumber().toString(16).equals(certRef.serialAl()))) {
                return thisMatcher;
            }

        }

        return null;
    }


    public void hataMesajiBelirle(String msg)

    {
        this.hataVar = true;
        this.status = msg;
    }

    public String hataMesajiAl()

    {
        return this.status;
    }


    public boolean hataVarMi()

    {
        return this.hataVar;
    }
}
