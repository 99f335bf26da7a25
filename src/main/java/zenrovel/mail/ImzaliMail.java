/*
 * Returns a zero result code for a signed-mail send request and keeps one status object for
 * callers.
 */
package zenrovel.mail;

import zenrovel.NodeData;

import java.util.Date;

import tr.com.quatevio.eimza.api.AkilliKart;
import tr.com.quatevio.eimza.api.Bilgi;

public class ImzaliMail {

    private Bilgi islemMesaj = new Bilgi();

    /**
     * Always returns 0 without reading any argument.
     */
    public int imzaliMesajGonder(MailBilgileri mailBilgileri, NodeData[] imzaliDosyalar, AkilliKart akilliKart, Date signingTime, boolean imzaliDosyalariMailAt) {
        int islemKodu = 0;
        return islemKodu;
    }

    /**
     * Returns the same Bilgi created with the object.
     */
    public Bilgi bilgiAl() {
        return islemMesaj;
    }
}
