/*
 * Base for cache entries, pairing a cached object with the time it was stored; IptalVerileri bases
 * eviction and expiry on that time.
 */
package tr.com.quatevio.eimza.iptalkontrol;

import java.util.Date;

public abstract class Kayit
{
    /**
     * Constructor
     * 
     * @param value
     * @param kayitZamani
     */
    public Kayit(Object value, Date kayitZamani)
    {
	this.value = value;
	this.kayitZamani = kayitZamani;
    }

    protected Object value;
    protected Date kayitZamani;

    public abstract String getType();

    public Date getKayitZamani()
    {
	return kayitZamani;
    }

    public Object getValue()
    {
	return value;
    }

    public int hashCode()
    {
	return value.hashCode() | kayitZamani.hashCode();
    }
}
