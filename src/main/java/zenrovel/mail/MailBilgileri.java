package zenrovel.mail;

public class MailBilgileri {

    private String kullaniciAdi;
    private String recipientAddresses;
    private String smtpPort;
    private String smtpSunucusu;
    private String password;
    private String senderAddress;
    private String subject;
    private String mailText;
    private boolean smtpAuthentication;

    /**
     * The parameter order differs from the field order, with password between subject and
     * smtpSunucusu, and the port is a String, so arguments of the same type can be swapped without
     * a compile error.
     */
    public MailBilgileri(String kullaniciAdi, String senderAddress, String recipientAddresses,
            String subject, String password, String smtpSunucusu, String smtpPort, boolean smtpAuthentication,
            String mailText) {
        this.mailText = mailText;
        this.kullaniciAdi = kullaniciAdi;
        this.senderAddress = senderAddress;
        this.recipientAddresses = recipientAddresses;
        this.subject = subject;
        this.password = password;
        this.smtpPort = smtpPort;
        this.smtpSunucusu = smtpSunucusu;
        this.smtpAuthentication = smtpAuthentication;

    }

    /**
     * Leaves every field null and smtpAuthentication false, so eksikBilgileriDonder reports the
     * core fields missing until they are set.
     */
    public MailBilgileri() {
    }

    /**
     * @return the kullaniciAdi
     */
    public String getKullaniciAdi() {
        return kullaniciAdi;
    }

    /**
     * @param kullaniciAdi the kullaniciAdi to set
     */
    public void setKullaniciAdi(String kullaniciAdi) {
        this.kullaniciAdi = kullaniciAdi;
    }

    /**
     * @return the recipientAddresses
     */
    public String getRecipientAddresses() {
        return recipientAddresses;
    }

    /**
     * @param recipientAddresses the recipientAddresses to set
     */
    public void setRecipientAddress(String recipientAddresses) {
        this.recipientAddresses = recipientAddresses;
    }

    /**
     * @return the smtpPort
     */
    public String getSmtpPort() {
        return smtpPort;
    }

    /**
     * @param smtpPort the smtpPort to set
     */
    public void setSmtpPort(String smtpPort) {
        this.smtpPort = smtpPort;
    }

    /**
     * @return the smtpSunucusu
     */
    public String getSmtpSunucusu() {
        return smtpSunucusu;
    }

    /**
     * @param smtpSunucusu the smtpSunucusu to set
     */
    public void setSmtpSunucusu(String smtpSunucusu) {
        this.smtpSunucusu = smtpSunucusu;
    }

    /**
     * @return the password
     */
    public String getPassword() {
        return password;
    }

    /**
     * @param password the password to set
     */
    public void setPassword(String password) {
        this.password = password;
    }

    /**
     * @return the senderAddress
     */
    public String getSenderAddress() {
        return senderAddress;
    }

    /**
     * @param senderAddress the senderAddress to set
     */
    public void setSenderAddress(String senderAddress) {
        this.senderAddress = senderAddress;
    }

    /**
     * @return the subject
     */
    public String getSubject() {
        return subject;
    }

    /**
     * @param subject the subject to set
     */
    public void setSubject(String subject) {
        this.subject = subject;
    }

    /**
     * @return the smtpAuthentication
     */
    public boolean isSmtpAuthentication() {
        return smtpAuthentication;
    }

    /**
     * @param smtpAuthentication the smtpAuthentication to set
     */
    public void setSmtpAuthentication(boolean smtpAuthentication) {
        this.smtpAuthentication = smtpAuthentication;
    }

    /**
     * Returns null when nothing required is missing, otherwise the user-facing labels for the
     * fields to fill in; callers must check for null before using the result.
     */
    public String[] eksikBilgileriDonder() {
        if (recipientAddresses == null || smtpSunucusu == null || senderAddress == null || smtpPort == null) {
            // Any one of the four core fields being null yields all four labels, not only the
            // missing ones, so callers cannot tell which field is absent. Only null counts as
            // missing; empty strings pass.
            return new String[]{"E-Posta Adresi", "Smtp Sunucusu", "SmtPortu", "Alıcı E-Posta Adresi"};
        } else if (smtpAuthentication) {
            if (kullaniciAdi == null || password == null) {
                // Both credential labels are returned even if only one of the two is null.
                return new String[]{"Kullanıcı Adı", "Şifre"};
            } else {
                return null;
            }
        } else {
            return null;
        }
    }

    /**
     * @return the mailText
     */
    public String getMailText() {
        return mailText;
    }

    /**
     * @param mailText the mailText to set
     */
    public void setMailText(String mailText) {
        this.mailText = mailText;
    }
}
