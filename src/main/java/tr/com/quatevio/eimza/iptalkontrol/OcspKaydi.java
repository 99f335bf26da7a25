/*
 * Cache entry wrapping one Ocsp response with its storage time; adds only a type label.
 */
package tr.com.quatevio.eimza.iptalkontrol;

import java.util.Date;

import tr.com.quatevio.eimza.api.Ocsp;

public class OcspKaydi extends Kayit
{

    public OcspKaydi(Ocsp valueList, Date tarih)
    {
	super(valueList, tarih);
    }

    public String getType()
    {
	return "OcspKaydi";
    }

}
