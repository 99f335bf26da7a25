/*
 * Looks up revocation lists for a certificate through a SOAP web service at the address given by
 * ApiAyarlari, and wraps each returned byte array as a Sil in one SilIndirmeSonucu. Progress
 * messages go to the inherited islemBilgisi, which is cleared on every call. If the service
 * returns null or an empty array, or throws, the request passes to the next downloader through
 * sonrakiniDene.
 */
package tr.com.quatevio.eimza.iptalkontrol.sil;

import java.io.Serializable;
import java.rmi.RemoteException;
import java.util.Calendar;

import tr.com.quatevio.crl.CrlServiceSoapProxy;
import tr.com.quatevio.eimza.api.Imza;
import tr.com.quatevio.eimza.api.Sertifika;
import tr.com.quatevio.eimza.api.Sil;
import tr.com.quatevio.eimza.ayarlar.ApiAyarlari;

public class WebServiceSilIndirici extends SilIndirici implements Serializable,Cloneable
{
	public WebServiceSilIndirici()
	{
		super(true);
	}

	@Override
	public SilIndirmeSonucu silAl(Imza imza,Sertifika sertifika,Calendar tarih)
	{
		islemBilgisi.temizle();

		islemBilgisi.bilgiEkle("WebService'de '"+sertifika.sahibiAl()+"' sertifikası için iptal listesi aranıyor");
		String dagitimNoktalari[] = sertifika.SILDagitimNoktalariniAl();

		try
		{
			CrlServiceSoapProxy crlService = new CrlServiceSoapProxy(ApiAyarlari.crlWebServiceUrlAl());
			byte crl[][] = crlService.findCrls(sertifika.getBytes(), tarih, false);
			if(crl!=null && crl.length>0)
			{
				Sil sil[] = new Sil[crl.length];
				for(int i=0;i<sil.length;i++)	sil[i] = new Sil(crl[i]);
				// The first distribution point labels the result, or an empty string when the
				// certificate lists none; an empty array throws here and is caught below.
				return new SilIndirmeSonucu(sil,dagitimNoktalari!=null?dagitimNoktalari[0]:"",sakla);
			}
		}
		catch(RemoteException ex)
		{
			ex.printStackTrace();
		}
		catch(Exception ex)
		{
			// Any failure, including one from the Sil constructor, is printed and falls through to
			// the next downloader.
			ex.printStackTrace();
		}

		islemBilgisi.bilgiEkle("[!]WebService'de  '"+sertifika.sahibiAl()+"' sertifikası için iptal listesi bulunamadı");
		return sonrakiniDene(imza,sertifika,tarih);
	}

	@Override
	public String toString()		{	return "WebServiceSilIndirici";	}
}
