package tr.com.quatevio.eimza.api;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 
 * eIMZA API islemleri icin ogrenilen ve yapilan degerlendirme sonuclari icin
 * kullanilan kaydedici siniftir.
 * <p>
 * Bu sinif dogrulama icin her adimda ogrenilen bilgileri tutarak bilgilendirme
 * yapar. Mesaj ekleyebilir, listeleyebilir ve genel aciklamayi
 * olusturabilir.
 * <p>
 * Dogrulama servislerinde her servis icin {@link SonucDurumu} sinifina
 * bakilmalidir.
 * 
 * @see tr.com.quatevio.eimza.api.SonucDurumu
 * 
 */
public final class Bilgi implements Serializable
{
	/**
	 * Changing this breaks deserialization of instances stored earlier.
	 */
	private static final long serialVersionUID = -7829745354732820443L;

	ArrayList mesajlar;

	protected String gecersizlikSebebi;

	protected ArrayList tamamlanamamaSebepleri;

	/**
	 * Bilgi sinifinin tanimlayicisidir.
	 */
	public Bilgi()
	{
		// 20 is only the starting capacity; the list grows as needed.
		mesajlar = new ArrayList( 20 );
		tamamlanamamaSebepleri = new ArrayList();
	}

	/**
	 * Tum mesajlari ve tamamlanamama sebeplerini temizler.
	 */
	public void temizle()
	{
		mesajlar.clear();
		tamamlanamamaSebepleri.clear();
	}

	/**
	 * Bilgi istegini her adimda kaydederek tutar.Dizinin sonuna ekler.
	 * 
	 * @param bilgikodu
	 *            Sabitler sinifi icinde tanimlanmis bilgi koduna erismek icin
	 *            kullanilir
	 */
	public void bilgiEkle( int bilgikodu )
	{
		String mesaj = Sabitler.bilgiAl( bilgikodu );
		mesajlar.add( mesaj );
	}

	/**
	 * Mesaji listenin basina eklemek amaciyla kullanilir.
	 * 
	 * @param mesaj
	 */
	public void basaEkle( String mesaj )
	{
		mesajlar.add( 0, mesaj );
	}

	/**
	 * Verilen Bilgi nesnesinin mesajlarini listenin basina ekler.
	 * 
	 * @param bilgi
	 */
	public void basaEkle( Bilgi bilgi )
	{
		// Inserts the other object's messages, in their order, before this one's. Its invalidity
		// reason and incompletion reasons are not copied.
		mesajlar.addAll( 0, bilgi.mesajlar );
	}

	/**
	 * Ozellikli mesajlari bir metinsel ifade olarak ekler.
	 * 
	 * @param mesaj
	 */
	public void bilgiEkle( String mesaj )
	{
		mesajlar.add( mesaj );
	}

	/**
	 * Ozellikli mesajlari baska bir bilgi nesnesinden ekler.
	 * 
	 * @param eklenecekBilgi
	 */
	public void bilgiEkle( Bilgi eklenecekBilgi )
	{
		for( int i = 0; i < eklenecekBilgi.mesajlar.size(); i++ )
		{
			// Nested messages are indented by five spaces so they read as sub-steps of this one.
			mesajlar.add( "     " + eklenecekBilgi.mesajlar.get( i ) );
		}
		
		// Overwrites this object's reason even when the added one's reason is null.
		gecersizlikSebebi = eklenecekBilgi.gecersizlikSebebiAl();

		String[] sebepler = eklenecekBilgi.tamamlanamamaSebepleriAl();
		if( sebepler != null )
		{
			for( int i = 0; i < sebepler.length; i++ )
				tamamlanamamaSebepleri.add( sebepler[i] );
		}
	}

	/**
	 * Su ana kadar toplanan mesajlari tek bir metin olarak dondurur. Basit
	 * loglama yapmak icin kullanilabilir.
	 * 
	 * @return
	 */
	public String AciklamaAl()
	{
		String sonuc = "";
		for( int i = 0; i < mesajlar.size(); i++ )
		{
			// Null entries are skipped; each kept message gets a leading space and a trailing
			// newline.
			if( mesajlar.get( i ) != null )
				sonuc += " " + mesajlar.get( i ) + "\n";
		}
		return sonuc;
	}

	/**
	 * Toplanan tum mesajlari bir dizi olarak dondurur.
	 */
	public String[] mesajlariAl()
	{
		String[] result = new String[mesajlar.size()];
		for( int i = 0; i < mesajlar.size(); i++ )
		{
			// Null entries stay null in the returned array, keeping positions aligned with the
			// list.
			if( mesajlar.get( i ) != null )
				result[i] = ( String ) mesajlar.get( i );
		}
		return result;
	}

	/**
	 * Toplam gecersizligin nedenini bir metinsel ifade olarak dondurur.
	 * 
	 * @return
	 */
	public String gecersizlikSebebiAl()
	{
		return gecersizlikSebebi;
	}

	/**
	 * Toplam gecersizligin ortak sebebini bir kaydediciye yazmak icin kullanilir.
	 * 
	 * @param gecersizlikSebebi
	 */
	public void gecersizlikSebebiBelirle( String gecersizlikSebebi )
	{
		this.gecersizlikSebebi = gecersizlikSebebi;
	}

	/**
	 * Imza dogrulama islemlerinde tamamlanamamis bir esnada dogrulamanin niye
	 * tamamlanamadiginin nedenini bir metinsel ifade olarak dondurur.
	 * 
	 * @return String[]
	 */
	public String[] tamamlanamamaSebepleriAl()
	{
		// Never returns null; an empty list gives an empty array.
		if( tamamlanamamaSebepleri.size() > 0 )
			return ( String[] ) tamamlanamamaSebepleri.toArray( new String[tamamlanamamaSebepleri
					.size()] );
		else
			return new String[] {};
	}

	/**
	 * Tamamlama sebeplerini bir birikim halinde dondurur.
	 * 
	 * @return String
	 */
	public String tamamlanamaAciklamasiAl()
	{
		String[] tamamlanamama = this.tamamlanamamaSebepleriAl(); // tum aciklama parcalari
		String value = "";
		// Reasons are concatenated with no separator, e.g. "a" and "b" give "ab". Returns null,
		// not "", when there are none.
		if( ( tamamlanamama != null ) && ( tamamlanamama.length > 0 ) )
		{
			for( int i = 0; i < tamamlanamama.length; i++ )
			{
				value += tamamlanamama[i];
			}
			return value;
		}

		return null;
	}

	/**
	 * Imza dogrulama isleminde tamamlanma yapilamadiysa nedenini eklemek icin
	 * kullanilir.
	 * 
	 * @param tamamlanamadiSebebi
	 * 
	 */
	public void tamamlanamamaSebebiEkle( String tamamlanamadiSebebi )
	{
		tamamlanamamaSebepleri.add( tamamlanamadiSebebi );
	}

	/**
	 * Imza dogrulama isleminde tamamlanma yapilamadiysa nedenlerini eklemek
	 * icin kullanilir.
	 * 
	 * @param tamamlanamadiSebebi
	 */
	public void tamamlanamamaSebebiEkle( String[] tamamlanamadiSebebi )
	{
		// A null array throws here.
		for( int i = 0; i < tamamlanamadiSebebi.length; i++ )
			tamamlanamamaSebebiEkle( tamamlanamadiSebebi[i] );
	}

	/**
	 * Verilen bilgi nesnesinin tamamlanamama sebeplerini ekler.
	 * 
	 * @param eklenecek
	 */
	public void tamamlanamamaSebebiEkle( Bilgi eklenecek )
	{
		tamamlanamamaSebebiEkle( eklenecek.tamamlanamamaSebepleriAl() );
	}
}
