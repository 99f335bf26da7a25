/*
 * Picks a ViewWindow subclass from a file path's extension and returns it without showing
 * anything. The extension check ignores case. For TIFF paths, ConvertTIFFToJPG first reads the
 * file's first image directory: JPEG-compressed images go to JPGBrowserWindow, all others to
 * TiffBrowserWindow. Any extension not matched falls back to SWTBrowserWindow, which is given the
 * text after the last dot.
 */
package zenrovel.window.browser;

import com.sun.media.jai.codec.FileSeekableStream;
import com.sun.media.jai.codec.TIFFDirectory;
import com.sun.media.jai.codec.TIFFField;

import java.io.File;

public class WindowFactory {
	// the factory which produces the appropriate window for the given file path
	public static ViewWindow getWindow(String filePath) {
		// The path is split before it is lowercased, so the fallback keeps the caller's case. For
		// example, "a/b.PDF" gives "PDF", and a path with no dot yields the whole path.
		String[] parts = filePath.split("\\.");
		// Lowercasing lets ".TIF", ".Tif" and similar spellings match the checks below.
		filePath = filePath.toLowerCase();
		if (filePath.endsWith(".tif")) {
			if(ConvertTIFFToJPG(filePath))
				return new JPGBrowserWindow("tif");
			else			
			return new TiffBrowserWindow("tif");
		}
		else if (filePath.endsWith(".tiff")) {
			
			if(ConvertTIFFToJPG(filePath))
				return new JPGBrowserWindow("tiff");
			else
				return new TiffBrowserWindow("tiff");
		}		else if (filePath.endsWith(".rtf")) {
			return new SWTOLEWindow("rtf");
		} else if (filePath.endsWith(".doc"))
		{
			return new SWTOLEWindow("doc");
		}
		else if (filePath.endsWith(".xls"))
			return new SWTOLEWindow("xls");
		else if (filePath.endsWith(".xlsx"))
			return new SWTOLEWindow("xls");
		else if (filePath.endsWith(".csv"))
			return new SWTOLEWindow("csv");
		else if (filePath.endsWith(".docx"))
		{
			return new SWTOLEWindow("docx");
		}
		else if (filePath.endsWith(".txt")) {
			return new SWTBrowserWindow("txt");
		} 	
		else if (filePath.endsWith(".jpg")) {
			return new JPGBrowserWindow("jpg");
		} 
		else if (filePath.endsWith(".JPG")) {
			return new JPGBrowserWindow("jpg");
		} 
		else if (filePath.endsWith(".jpeg")) {
			return new JPGBrowserWindow("jpg");
		} 
		else if (filePath.endsWith(".JPEG")) {
			return new JPGBrowserWindow("jpg");
		} 
		else {
			return new SWTBrowserWindow(parts[parts.length - 1]);
		}			
	}
	
	
	/**
	 * Tells whether the first image of the TIFF file is JPEG compressed
	 * (compression tag 259 with value 6).
	 * @param filePath
	 * @return
	 */
	private static boolean ConvertTIFFToJPG(String filePath) {

		FileSeekableStream fss = null;
		try {

			fss = new FileSeekableStream(new File(filePath));

			// Index 0 reads only the first image directory, so later pages of a multi-page TIFF
			// are never inspected.
			TIFFDirectory dir = new TIFFDirectory(fss, 0);

			// 259: Compression tag
			TIFFField compField = dir
					.getField(259);

			if (compField == null) {
				return false;
			} else if (6 == compField
					.getAsInt(0)) {
				return true;
			} else {
				return false;
			}

		} catch (Throwable exp) {
			// Any failure, including a missing or non-TIFF file, counts as not JPEG, so the caller
			// falls back to TiffBrowserWindow.
			exp.printStackTrace();
			return false;
		} finally {
			// The finally block closes the stream on every path, including the early returns
			// above.
			if (fss != null) {
				try {
					fss.close();
				} catch (Exception e) {
				}
			}
		}

	}
}
