/*
 * Holds seven String values, with plain getters and setters that store and return them unchanged
 * and do no validation.
 */
package galsanor.ekkutils;

public class TCKKInfo {

    private String tckNo;
    /**
     * Each value group has its own salt string, except ad and soyad, which share adsoyad_salt.
     */
    private String tckNo_salt;
    private String ad;
    private String soyad;
    private String adsoyad_salt;
    /**
     * kartSeriNo and kartSeriNo_salt follow the same value-and-salt pairing as tckNo.
     */
    private String kartSeriNo;
    private String kartSeriNo_salt;

    /**
     * All fields start null, so each getter returns null until its setter is called.
     */
    public String getTckNo() {
        return tckNo;
    }

    public void setTckNo(String tckNo) {
        this.tckNo = tckNo;
    }

    public String getTckNo_salt() {
        return tckNo_salt;
    }

    public void setTckNo_salt(String tckNo_salt) {
        this.tckNo_salt = tckNo_salt;
    }

    public String getAd() {
        return ad;
    }

    public void setAd(String ad) {
        this.ad = ad;
    }

    public String getSoyad() {
        return soyad;
    }

    public void setSoyad(String soyad) {
        this.soyad = soyad;
    }

    public String getAdsoyad_salt() {
        return adsoyad_salt;
    }

    public void setAdsoyad_salt(String adsoyad_salt) {
        this.adsoyad_salt = adsoyad_salt;
    }

    public String getKartSeriNo() {
        return kartSeriNo;
    }

    public void setKartSeriNo(String kartSeriNo) {
        this.kartSeriNo = kartSeriNo;
    }

    public String getKartSeriNo_salt() {
        return kartSeriNo_salt;
    }

    public void setKartSeriNo_salt(String kartSeriNo_salt) {
        this.kartSeriNo_salt = kartSeriNo_salt;
    }


}
