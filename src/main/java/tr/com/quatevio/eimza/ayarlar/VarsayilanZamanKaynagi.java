package tr.com.quatevio.eimza.ayarlar;

import java.util.Date;

/**
 * Varsayılan zaman kaynağı. Mevcut sistem saatini döndürür.
 */
public class VarsayilanZamanKaynagi extends ZamanKaynagi
{
    /**
     * Zaman değerini döndürür.
     * @return Zaman.
     */
    @Override
    public Date getTime()
    {
        // Each call returns the current system time.
        return new Date();
    }
}
