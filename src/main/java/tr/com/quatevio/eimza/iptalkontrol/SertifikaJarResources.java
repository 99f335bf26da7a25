/*
 * Loads, once per instance, the certificates named in a list resource from the same resource
 * directory into a fixed array.
 */
package tr.com.quatevio.eimza.iptalkontrol;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

import tr.com.quatevio.eimza.api.Sertifika;
import tr.com.quatevio.eimza.utils.Utilities;

/**
 * Jar icindeki guvenilir kok sertifikalarini yukler. Sertifikalar KOK_DIZINI altindadir; adlari
 * ayni dizindeki liste dosyasinda satir satir yazilidir. Liste yoksa bos dizi doner.
 */
public class SertifikaJarResources
{
	private static final String KOK_DIZINI = "/tr/com/quatevio/eimza/iptalkontrol/koksertifikalar/";
	private static final String LISTE = "liste.txt";

	private Sertifika[] sertifikalar;

	public SertifikaJarResources()
	{
		List<Sertifika> liste = new ArrayList<Sertifika>();
		InputStream is = SertifikaJarResources.class.getResourceAsStream(KOK_DIZINI + LISTE);
		if (is != null)
		{
			try
			{
				BufferedReader okuyucu = new BufferedReader(new InputStreamReader(is, "UTF-8"));
				String satir;
				while ((satir = okuyucu.readLine()) != null)
				{
					satir = satir.trim();
					// Blank lines and lines starting with # are skipped; any other line is a
					// resource name under KOK_DIZINI.
					if (satir.equals("") || satir.startsWith("#"))
						continue;
					byte[] icerik = Utilities.readBytesFromStream(SertifikaJarResources.class.getResourceAsStream(KOK_DIZINI + satir));
					// A null read is reported and that line skipped, so one missing file does not
					// stop the rest.
					if (icerik == null)
					{
						System.err.println("Kok sertifika bulunamadi: " + satir);
						continue;
					}
					liste.add(new Sertifika(icerik));
				}
				okuyucu.close();
			}
			catch (Exception e)
			{
				e.printStackTrace();
			}
		}
		// Also reached after an exception, so certificates parsed before the failure are kept and
		// the array is never null.
		sertifikalar = liste.toArray(new Sertifika[liste.size()]);
	}

	public Sertifika[] getSertifikalar()
	{
		return sertifikalar;
	}
}
