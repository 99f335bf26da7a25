/*
 * Copies the first given file into the folder named by uploadUrl, keeping its file name, in
 * 1024-byte chunks; other paths are ignored and isZipped is set to false.
 */
package zenrovel.upload;

import zenrovel.lang.Language;

import java.io.FileInputStream;
import java.io.FileOutputStream;

/**
 * Dosyayı başka bir klasöre gönderir
 */

public class FolderUploader extends Uploader{
	
	
	public FolderUploader()
	{
		isZipped = false;
	}
	
	public String toString()
	{
		return "FolderUploader";
	}
	
	/**
	 * gonderme islemini gerceklestirir
	 */
	@SuppressWarnings("unchecked")
	public void upload(String[] filePaths,
			String uploadUrl) throws UploadException, NoSuchMethodError {
		FileInputStream fis = null;
		FileOutputStream fos = null;
		
		try
		{
			//yalnizca 0. indexteki dosya gonderilir
			fis = new FileInputStream(filePaths[0]);
			//gidecegi yerin adi path ve dosya adiyla birlikte
			String outputPath = uploadUrl + (uploadUrl.endsWith("\\") ? "" : "\\") + filePaths[0].substring(filePaths[0].lastIndexOf('\\') + 1);
			fos = new FileOutputStream(outputPath);
			byte buffer[] = new byte[1024];
			int bytes_read;
			while((bytes_read = fis.read(buffer)) > 0){
				fos.write(buffer,0,bytes_read);
			}
		}
		catch(Exception exp)
		{
			throw new UploadException(Language.DOSYA_GONDERILEMEDI,exp);
		}
		finally
		{
			// Both streams are closed separately and close errors are dropped, so the copy's own
			// exception is the one reported.
			if(fis != null){try{fis.close();}catch(Exception e){}}
			if(fos != null){try{fos.close();}catch(Exception e){}}
		}
	}

}
