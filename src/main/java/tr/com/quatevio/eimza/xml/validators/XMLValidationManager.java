package tr.com.quatevio.eimza.xml.validators;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Keeps track of what has already been checked in one validation run, so that a certificate, CRL
 * or OCSP response shared by several signatures is checked only once. The lists only grow, and
 * lookups are linear scans.
 */
public class XMLValidationManager {

    private CertDatePair checkedCertDatePair = new CertDatePair();
    private List<String> checkedCRLs = new ArrayList<String>();
    private List<String> checkedOCSPs = new ArrayList<String>();

    /**
     * <pre>
     * isCertificateChecked(String certHash, Date controlDate)
     * 
     * Verilen sertifika ve tarih için, sertifikanın daha önce kontrol edilip edilmediğini döndürür.
     * </pre>
     * @param certHash Sertifikanın hash'i.
     * @param controlDate Sertifikaların iptal kontrolü yapılırken kullanılan zaman bilgisi.
     * @return Sertifika iptal kontrollerinden önce, bu Sertifika ve tarih için kontrol yapılmış mı?
     */
    public boolean isCertificateChecked(String certHash, Date controlDate) {
        return checkedCertDatePair.doesPairExist(certHash, controlDate);
    }

    /**
     * <pre>
     * addCertificate(String certHash, Date controlDate)
     * 
     * Verilen sertifika ve tarihi kontrol edilmiş listeye ekler.
     * </pre>
     * @param certHash Sertifikanın hash'i.
     * @param controlDate Sertifikaların iptal kontrolü yapılırken kullanılan zaman bilgisi.
     * @return Sertifika-tarih ikilisi daha önce kontrol edilmemişse ve eklendiyse true döner.
     */
    public boolean addCertificate(String certHash, Date controlDate) {
        // Checking and adding happen in two separate steps with no lock. Two threads sharing one
        // manager can both get true for the same pair.
        boolean result = false;
        if (!isCertificateChecked(certHash, controlDate)) {// Var olan bir eleman olmadığı için ekleyebiliriz!
            checkedCertDatePair.addPair(certHash, controlDate);
            result = true;
        }
        return result; // True dönerse, bu sertifika ilk defa kontrol ediliyordur.
    }

    /**
     * <pre>
     * isCRLChecked(String crlMDHash)
     * 
     * Verilen SİL'in daha önce kontrol edilip edilmediğini döndürür.
     * </pre>
     * @param crlMDHash Aranan SİL'in hash'i
     * @return Aranan SİL'in daha önceden kontrol edilip edilmediğini döndürür.
     */
    public boolean isCRLChecked(String crlMDHash) {
        // Aranan SİL kendisinden önce kontrol edilmiş mi?
        // Kontrol edilmiş SİL'lerin hash'leri üzerinden kontrol yapılacak.
        for (int i = 0; i < checkedCRLs.size(); i++) {
            // A stored null entry would throw here. The lookup hash itself may be null, and then
            // this returns false.
            String thisCRLHash = checkedCRLs.get(i);
            if (thisCRLHash.equals(crlMDHash)) {
                return true;
            }
        }
        return false;
    }

    /**
     * <pre>
     * addCRL(String crlMDHash)
     * 
     * Verilen SİL hash'i kontrol ediliyor. Bu SİL daha önceden kontrol edilmemişse listeye eklenir ve true döner,
     * daha sonraki çağrılarda bu SİL'in zaten kontrol edildiği bilinir.
     * </pre>
     * @param crlMDHash Verilen SİL'in hash'i
     * @return false ise SİL daha önce kontrol edildi.
     */
    public boolean addCRL(String crlMDHash) {
        boolean result = false;

        // The return value means "first time seen", not "valid". A caller that gets false is
        // expected to skip the work because it has already been done.
        if (!isCRLChecked(crlMDHash)) {
            // CRL ilk defa kontrol edilecek!
            result = true;
            // Hash'i listeye ekleyelim...
            checkedCRLs.add(crlMDHash);
        }

        return result; // True dönerse, bu SIL ilk defa kontrol ediliyor demektir.
    }

    /**
     * Forgets a CRL whose signer check failed or could not complete, so a later use checks it again.
     */
    public void removeCRL(String crlMDHash) {
        checkedCRLs.remove(crlMDHash);
    }

    /**
     * <pre>
     * isOCSPChecked(String ocspResponseHash)
     * </pre>
     * @param ocspResponseHash Aranan OCSP cevabının hash'i
     * @return Aranan OCSP cevabının daha önceden kontrol edilip edilmediğini döndürür.
     */
    public boolean isOCSPChecked(String ocspResponseHash) {
        // Aranan OCSP cevabı kendisinden önce kontrol edilmiş mi?
        for (int i = 0; i < checkedOCSPs.size(); i++) {
            String thisOCSPResponseHash = checkedOCSPs.get(i);
            if (thisOCSPResponseHash.equals(ocspResponseHash)) {
                return true;
            }
        }
        return false;
    }

    /**
     * <pre>
     * addOCSP(String ocspResponseHash)
     * 
     * Verilen OCSP hash'i kontrol ediliyor. Bu OCSP daha önceden kontrol edilmemişse listeye eklenir ve true döner,
     * daha sonraki çağrılarda bu OCSP'nin zaten kontrol edildiği bilinir.
     * </pre>
     * @param ocspResponseHash Verilen OCSP cevabının hash'i
     * @return false ise OCSP daha önce kontrol edildi.
     */
    public boolean addOCSP(String ocspResponseHash) {
        // Same contract as addCRL: true only the first time a given response hash appears.
        // Duplicates are never stored.
        boolean result = false;

        if (!isOCSPChecked(ocspResponseHash)) {
            // Bu OCSP cevabı ilk defa kontrol edilecek...
            result = true;
            // Hash'i listeye ekleyelim...
            checkedOCSPs.add(ocspResponseHash);
        }

        return result; // True dönerse, bu OCSP ilk defa kontrol ediliyor demektir.
    }

    /**
     * Forgets an OCSP response whose signer check failed or could not complete.
     */
    public void removeOCSP(String ocspResponseHash) {
        checkedOCSPs.remove(ocspResponseHash);
    }

    /**
     * <pre>
     * CertDatePair
     * 
     * Sertifikanın Hash'i ve zamanı iki ayrı liste halinde aynı indekse denk gelecek şekilde tutuluyor.
     * </pre>
     */
    private class CertDatePair {

        /**
         * Both lists must always be appended together, because an entry at index i in one list
         * pairs with index i in the other. Only addPair and clear change them.
         */
        private List<String> certList = new ArrayList<String>();
        private List<Date> dateList = new ArrayList<Date>();

        public CertDatePair() {
        }

        public void clear() {
            certList.clear();
            dateList.clear();
        }

        public boolean isEmpty() {
            if (certList.size() == 0) {
                return true;
            }
            return false;
        }

        /**
         * <pre>
         * addPair(String certHash, Date date)
         * 
         * Sertifika ve tarih bilgisini listeye ekler.
         * </pre>
         * @param certHash Sertifikanın hash'i
         * @param date Sertifikanın kontrol tarihi
         */
        public void addPair(String certHash, Date date) {
            certList.add(certHash);
            dateList.add(date);
        }

        /**
         * <pre>
         * doesPairExist(String certHash, Date date)
         * 
         * Verilen sertifika hash'inin ve tarihin ikilisinin varlığını kontrol eder.
         * </pre>
         * @param certHash Sertifika hash
         * @param date Kontrol tarihi
         * @return Verilen hash-date ile eşleşen eleman varsa true döner. Yoksa false.
         */
        public boolean doesPairExist(String certHash, Date date) {
            // The same hash with a different date counts as a separate entry. For example, hash H
            // at T1 and H at T2 are two checks, while H at T1 twice is one.
            for (int i = 0; i < certList.size(); i++) {
                String thisCertHash = certList.get(i);
                // Hash ile birlikte aynı indeksteki tarih de aynı olmalı
                if (thisCertHash.equals(certHash) && dateList.get(i).compareTo(date) == 0) {
                    return true;
                }
            }
            return false;
        }
    }
}
