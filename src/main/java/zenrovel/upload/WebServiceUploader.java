/*
 * Sends each file with its own parameter string to a SOAP upload service at uploadUrl. The
 * constructor reads the parameter string and separator from the applet once. upload splits the
 * string into one piece per file and sends piece i with file i. A count mismatch, read error,
 * false result or remote error stops with an UploadException, leaving earlier files already sent.
 */
package zenrovel.upload;

import zenrovel.EgaApplet;
import zenrovel.lang.Language;

import java.io.File;
import java.io.IOException;
import java.rmi.RemoteException;

import tr.com.quatevio.eimza.upload.UploadSoapProxy;
import tr.com.quatevio.eimza.utils.Utilities;

/**
 * Verilen dosyalari web servisine gonderir.
 * Her dosyanin parametresi, applet parametresindeki degerin splitString
 * (varsayilan $$) ile bolunmesiyle elde edilir; parca sayisi dosya sayisina
 * esit olmalidir.
 * 
 * uploadurl ise web servis adresi
 */

public class WebServiceUploader extends Uploader {
	
	/**
	 * Read once at construction, so later changes to the applet parameter are not seen by this
	 * instance.
	 */
	String params;
	String splitString = "/";

	
	public WebServiceUploader() {
		params = EgaApplet.getStaticWebServiceParam();
		splitString = EgaApplet.getStaticSplitStringParam();
		// The separator is a regular expression; the default escapes the dollar signs, so "a$$b"
		// splits into "a" and "b".
		if(splitString == null || splitString.equals("")){
			System.out.println("uploaderSplitString parametresi verilmedi. set to \\\\$\\\\$");
			splitString = "\\$\\$";
		}
		isZipped = false;
	}

	public String toString()
	{
		return "InfoParkUploader";
	}
	
	/**
	 * gonderme islemini gerceklestirir
	 */	
	public void upload(String[] filePaths,
			String uploadUrl) throws UploadException,NoSuchMethodError 
	{
		String[] paramPieces = params.split(splitString);
		for (int i = 0; i < paramPieces.length; i++) {
			System.out.println(paramPieces[i]);
		}
		
		// split drops trailing empty pieces, so "a$$" gives one piece and matches only a single
		// file.
		if(paramPieces.length != filePaths.length)
		{
			for (int i = 0; i < filePaths.length; i++) {
				System.out.println(filePaths[i]);
			}
			throw new UploadException("Parametre Formatı ile Yüklenecek Dosyalar Sayısı Uyuşmuyor");
		}
		
		if ((filePaths != null) && (filePaths.length > 0)) {
			for (int i = 0; i < filePaths.length; i++) {
				// convert file to array of bytes
				byte[] fileBytes = null;
				try {
					fileBytes = Utilities.getBytesFromFile(new File(filePaths[i]));
				} catch (IOException e) {
					e.printStackTrace();
					throw new UploadException(e.getMessage());
				}

				// A new proxy is created for each file.
				UploadSoapProxy uploadProxy = new UploadSoapProxy(uploadUrl);
				try {
					boolean result = uploadProxy.uploadFile(paramPieces[i], fileBytes);
					if (!result)
						throw new UploadException(Language.DOSYA_GONDERILEMEDI);
				} catch (RemoteException e) {
					e.printStackTrace();
					throw new UploadException(e.getMessage());
				}
			}
		}
	}
}
