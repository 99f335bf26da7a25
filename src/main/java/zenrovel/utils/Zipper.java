/*
 * Writes a ZIP archive to a file path, adding one entry per call from a File, a byte array or an
 * InputStream, copied in 1024-byte chunks. The stream opened by the constructor or setPath is
 * shared by every add call. closeStream or setPath must be called to finish the archive.
 */
package zenrovel.utils;

import java.io.BufferedInputStream;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipException;
import java.util.zip.ZipOutputStream;

public class Zipper {

	ZipOutputStream zipOutputStream;

	/**
	 * Creates the target file, or truncates an existing one, at once.
	 */
	public Zipper(String filePath) throws FileNotFoundException {
		zipOutputStream = new ZipOutputStream(new FileOutputStream(filePath));
	}
	
	/**
	 * Closing the current stream first finishes that archive before switching to the new path; a
	 * failure to close is rethrown unchecked.
	 */
	public void setPath(String filePath) throws FileNotFoundException{
		if(zipOutputStream!=null){
			try {
				zipOutputStream.close();
			} catch (IOException e) {
				throw new RuntimeException(e);
			}
		}
		zipOutputStream = new ZipOutputStream(new FileOutputStream(filePath));		
	}

	public void addFileToZip(File file) throws FileNotFoundException,
			ZipException, IOException {
		addFileToZip(new FileInputStream(file), file.getName());
	}
	
	public void closeStream(){
		try {
			zipOutputStream.close();
		} catch (IOException e) {
			throw new RuntimeException(e);
		}
	}
	

	/**
	 * putNextEntry rejects a name already used in this archive with a ZipException. A 2500-byte
	 * array is written in chunks of 1024, 1024 and 452 bytes.
	 */
	public void addFileToZip(byte[] file, String entryName)
			throws FileNotFoundException, ZipException, IOException {

		BufferedInputStream bis = 
			new BufferedInputStream(new ByteArrayInputStream(file));
	     
	    ZipEntry target = new ZipEntry(entryName);
	    zipOutputStream.putNextEntry(target);

	     byte buf[] = new byte[1024];
	     int count = 0;
	     while ((count = bis.read(buf, 0, 1024)) != -1) {
	      zipOutputStream.write(buf, 0, count);
	     }
	     bis.close();	     
	     // Close the current entry
	     zipOutputStream.closeEntry();
		
	}
	
	public void addFileToZip(InputStream inputStream, String entryName)
	throws FileNotFoundException, ZipException, IOException {
		
		ZipEntry target = new ZipEntry(entryName);
	     zipOutputStream.putNextEntry(target);

	     byte buf[] = new byte[1024];
	     int count = 0;
	     while ((count = inputStream.read(buf, 0, 1024)) != -1) {
	      zipOutputStream.write(buf, 0, count);
	     }
	     // The caller's stream is closed here and cannot be read again after this call.
	     inputStream.close();	     
	     // Close the current entry
	     zipOutputStream.closeEntry();
		
	}

}
