/*
 * Cache entry for one CRL that also keeps the URL it came from, used to match certificates'
 * distribution points.
 */
package tr.com.quatevio.eimza.iptalkontrol;

import java.util.Date;

import tr.com.quatevio.eimza.api.Sil;

public class SilKaydi extends Kayit
{
    String url;

    public SilKaydi(Sil valueList, String url, Date tarih)
    {
	super(valueList, tarih);
	this.url = url;
    }

    public String getType()
    {
	return "SilKaydi";
    }

    public String getUrl()
    {
	return url;
    }
}
