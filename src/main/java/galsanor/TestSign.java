/*
 * Runs a signing library end to end from main. It first checks an existing signature over a file
 * and writes out the combined result. It then signs another file with the first certificate on the
 * card in the first reader. The steps run in a fixed order. Any failure, from a missing file to an
 * empty reader or certificate array, ends in the single catch, which prints the stack trace.
 */
package galsanor;

import java.io.File;
import java.io.FileOutputStream;
import java.security.Security;
import java.util.Date;

import tr.com.quatevio.eimza.api.AkilliKart;
import tr.com.quatevio.eimza.api.AkilliKartSeti;
import tr.com.quatevio.eimza.api.Imza;
import tr.com.quatevio.eimza.api.ImzaliBelge;
import tr.com.quatevio.eimza.api.ImzaliVeri;
import tr.com.quatevio.eimza.api.KartOkuyucu;
import tr.com.quatevio.eimza.api.Sertifika;
import tr.com.quatevio.eimza.ayarlar.ApiAyarlari;
import tr.com.quatevio.eimza.utils.CMSToolkit;
import tr.com.quatevio.eimza.utils.Utilities;
import tr.com.quatevio.security.jce.provider.EGAProvider;

public class TestSign 
{
public static void main(String[] args) 
{
	try
	{
		Security.addProvider(new EGAProvider()); //init crypto providers
		// Two boolean library settings are switched off before any signature is read, so they
		// already apply to the check below.
		ApiAyarlari.ETSIIbaresiKontroluYapilsin(false);
		ApiAyarlari.TKIbaresiKontroluYapilsin(false);
		//revocation check for qualified certificates
		ApiAyarlari.nitelikliIptalKontrolSekliBelirle("OcspIptalKontrolu");
		//revocation check for root certificates
		ApiAyarlari.kokIptalKontrolSekliBelirle("OcspIptalKontrolu, SilIptalKontrolu");
		
		//signed data
		byte[] ayrikImza = Utilities.getBytesFromFile(
				new File("C:/_Business/TestAndExamine/EKDS/apitest/_KSMKDBData.dat.imz"));
		byte[] imzalananKisim = Utilities.getBytesFromFile(
				new File("C:/_Business/TestAndExamine/EKDS/apitest/_KSMKDBData.dat"));

		// The signature bytes and the signed content are passed together to build one signed-data
		// object; both files must exist and are read whole into memory.
		ImzaliVeri thisImzaliVeri = CMSToolkit.attachedImzaliVeriOlustur(ayrikImza, imzalananKisim);
		Imza[] imzalar2 = thisImzaliVeri.imzalariAl();
		// Only the first signature is checked and printed; an empty array throws here and jumps to
		// the catch.
		Imza imz = imzalar2[0];
		imz.gecerliliginiKontrolEt();
		System.out.println(imz.bilgiAl().AciklamaAl());
		byte[] output = thisImzaliVeri.imzaliVeriyiAl(true);
		Utilities.writeBytesToFile(output, "C:/_Business/TestAndExamine/EKDS/output/javaCombinedSigned.txt");

		
		//select the smart card library
		AkilliKartSeti aks = new AkilliKartSeti();
		aks.kartKutuphanesiniBelirle("eTPKCS11");
		
		//list card readers
		KartOkuyucu[] kartlar = aks.kartOkuyuculariAl();				
		
		//get card
		AkilliKart kart = kartlar[0].akilliKartiAl();
		
		//get card certs
		Sertifika[] sertifikalar = kart.sertifikalariAl();
		
		// Only the first certificate is checked, and the same one opens the session below; every
		// certificate's owner is still printed.
		sertifikalar[0].gecerliliginiKontrolEt(new Date(),true);  //check certificate validity
		
		for(int i = 0;i<sertifikalar.length;i++)
		{
			Sertifika s = sertifikalar[i];
			System.out.println(s.sahibiAl());
		}

		ImzaliBelge ib = new ImzaliBelge();
		ib.belgeIcerigiBelirle(Utilities.getBytesFromFile(new File("C:/_Business/TestAndExamine/EKDS/output/test.txt")));
		
		// A nonzero result from opening the session or from signing is printed, and main returns
		// before any output is written.
		int sonuc = kart.oturumAc(sertifikalar[0], "1234".toCharArray());
		if (sonuc != 0) {
			System.out.println("Karta oturum a\u00e7\u0131lamad\u0131: "+sonuc);
			return;
		}
		sonuc = ib.imzala(kart);
		if (sonuc != 0) {
			System.out.println("\u0130mzalama yap\u0131lamad\u0131: "+sonuc);
			return;
		}
		
		FileOutputStream fos = new FileOutputStream("C:/_Business/TestAndExamine/cms/esxlong.txt");
		fos.write(ib.imzaliVeriyiAl());
		fos.close();
	}
	catch(Exception e)
	{
		e.printStackTrace();
	}
}
}
