/*
 * Holds one process-wide time source that starts as the system-clock default. belirle replaces it
 * but ignores null, so al never returns null.
 */
package tr.com.quatevio.eimza.ayarlar;

import java.util.Date;

/**
 * Zamanın alınacağı kaynağın soyutlandığı sınıf.
 */
public abstract class ZamanKaynagi
{
    private static ZamanKaynagi timeSource= new VarsayilanZamanKaynagi();

    public static final ZamanKaynagi al()
    {
        return timeSource;
    }

    public static final void belirle(ZamanKaynagi zamanKaynagi)
    {
        if (zamanKaynagi != null)
        {
            timeSource= zamanKaynagi;
        }
    }

    /**
     * Zamanı alır.
     * @return Zaman.
     */
    public abstract Date getTime();
}
