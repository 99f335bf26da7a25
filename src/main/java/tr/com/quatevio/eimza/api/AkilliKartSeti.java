package tr.com.quatevio.eimza.api;

import iaik.pkcs.pkcs11.Module;
import iaik.pkcs.pkcs11.Slot;
import iaik.pkcs.pkcs11.TokenException;
import iaik.pkcs.pkcs11.wrapper.PKCS11Implementation;

import java.util.ArrayList;
import java.util.Iterator;

import tr.com.quatevio.eimza.ayarlar.ApiAyarlari;

/**
 * 
 * Akıllı kart okuyuculari işlemleri için kullanılan sınıftır.
 * 
 * 
 */
public final class AkilliKartSeti
{


	ArrayList kartKutuphaneleri;
	ArrayList kartOkuyucular;

	/**
	 * AkilliKartSeti sınıfının constructor'ıdır. Kullanmadan önce PKCS11
	 * kartıyla kullanılacak kütüphanenin, ayarlardaki jniLibraryPath
	 * alanında yükleme işlemini yapar.
	 */
	public AkilliKartSeti() 
	{
		// Loads the native PKCS#11 wrapper from the configured path before any Module is created;
		// scanning fails without it.
		PKCS11Implementation.ensureLinkedAndInitialized(ApiAyarlari
				.jniLibraryPathAl());
		kartKutuphaneleri = new ArrayList();
		kartOkuyucular = new ArrayList();
	}

	/**
	 * Birden fazla PKCS 11 sürücü kütüphanesini tarama için ekler.
	 * 
	 * {@jarfile.api}
	 * 
	 * @param kutuphaneler
	 *            PKCS 11 sürücü kütüphane isimlerini içeren dizi; isimleri
	 *            Windows üzerinde .dll ve Linux üzerinde .so olmadan girmek
	 *            yeterlidir; kütüphaneler sistemde erişilebilir olmak
	 *            zorundadır. Orn:"akis32"
	 */
	public void kartKutuphaneleriniBelirle( String[] kutuphaneler )
	{
		// Replaces, not extends, the previous library list.
		kartKutuphaneleri.clear();
		// Only names on Linux get a ".so" suffix; elsewhere the bare name is passed on, e.g.
		// "akis32" stays "akis32" and becomes "akis32.so" on Linux.
		boolean isLinux = System.getProperty( "os.name" ).indexOf( "Linux" ) != -1;

		// A null array throws here; an empty array leaves no library to scan, so kartOkuyuculariAl
		// returns null.
		for( int i = 0; i < kutuphaneler.length; i++ )
			kartKutuphaneleri.add( kutuphaneler[i] + ( isLinux ? ".so" : "" ) );
	}

	/**
	 * Tek bir PKCS 11 sürücü kütüphanesini tarama için ekler.
	 * 
	 * {@jarfile.api}
	 * 
	 * @param kutuphane
	 *            PKCS 11 sürücü kütüphane ismi; ismi Windows
	 *            üzerinde .dll ve Linux üzerinde.so olmadan girmek yeterlidir;
	 *            kütüphane sistemde erişilebilir olmak zorundadır. Orn:"akis32"
	 */
	public void kartKutuphanesiniBelirle( String kutuphane )
	{
		// Replaces any earlier list with this single library.
		kartKutuphaneleri.clear();
		boolean isLinux = System.getProperty( "os.name" ).indexOf( "Linux" ) != -1;
		kartKutuphaneleri.add( kutuphane + (isLinux ? ".so" : "") );
	}

	/**
	 * Tanimli kart kütüphaneleri ile PKCS#11 üzerinden erişilebilir kartlari
	 * yükleyici ve akıllı kart okuyucu listesi döner.
	 * 
	 * @return kartOkuyucular dizisi; okuyucu bulunamazsa null
	 */
	public KartOkuyucu[] kartOkuyuculariAl()
	{

		// Ilk basarili sonlandirmada durur; sonlandirilamayan okuyucular listeden cikarilir
		for( Iterator iterator = kartOkuyucular.iterator(); iterator.hasNext();)
		{
			// Before rescanning, tries to close the card of each earlier reader in order. The loop
			// stops at the first one that closes; readers that throw are removed and the next is
			// tried.
			KartOkuyucu kart = ( KartOkuyucu ) iterator.next();
			try
			{
				AkilliKart ak = kart.akilliKartiAl();
				ak.sonlandir();
			}
			catch( Throwable e )
			{
				e.printStackTrace();
				iterator.remove();
				continue;
			}
			break;
		}
		// All earlier readers are dropped whatever the outcome above, so each call rebuilds the
		// list from scratch.
		this.kartOkuyucular.clear();


		Module pkcs11Module = null;

		// ///////////////////////////////////////////////
		// First, get the PKCS#11 module from the provider.
		// Then initialize the module
		// and retrieve the current slot-list.
		for( int i = 0; i < kartKutuphaneleri.size(); i++ ){
			try
			{
				pkcs11Module = Module
						.getInstance( ( String ) kartKutuphaneleri.get( i ) );

				try
				{
					// A failed initialize is only logged; the slot list is still requested, since
					// the module may already be initialized.
					pkcs11Module.initialize( null );
				}
				catch( iaik.pkcs.pkcs11.TokenException e )
				{
					System.out.println( "on init module: " + e.getMessage()
							+ " on " + kartKutuphaneleri.get( i ) );
				}
				Slot[] slots = null;
				try
				{

					// false asks for every slot, including those with no token; a slot without a
					// token is skipped.
					slots = pkcs11Module.getSlotList( false );
					for( int j = 0; j < slots.length; j++ ){
						try
						{
							// Probes the token; a slot whose token info cannot be read throws and
							// is silently left out of the list.
							if( slots[j].getToken() == null ) continue;
							slots[j].getToken().getTokenInfo();
							
							kartOkuyucular.add( new KartOkuyucu(
									pkcs11Module.getInfo()
									.getManufacturerID(),
									( String ) kartKutuphaneleri.get( i ),
									slots[j].getSlotID(),
									slots[j].getSlotInfo().isTokenPresent() ) );
							

						}
						catch( iaik.pkcs.pkcs11.TokenException e )
						{
						} 
					}
				}
				catch( TokenException e )
				{
					System.out.println( "Get Slot:" + e.getMessage() + " on "
							+ kartKutuphaneleri.get( i ) );
				}

			}
			catch( java.io.IOException e )
			{
			}

			// The module is not finalized: the PKCS#11 wrapper shares one initialized module per
			// library path in the JVM and cannot initialize it again after C_Finalize.
		}
		
		// An empty result gives null, not an empty array, so callers must check for null.
		if( kartOkuyucular.size() < 1 )
		{
			return null;
		}
		else
		{
			KartOkuyucu[] okuyucular = new KartOkuyucu[kartOkuyucular.size()];
			for( int i = 0; i < kartOkuyucular.size(); i++ )
				okuyucular[i] = ( KartOkuyucu ) kartOkuyucular.get( i );
			return okuyucular;
		}
	}

}
