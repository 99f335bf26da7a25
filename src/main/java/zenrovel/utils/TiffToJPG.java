/*
 * Loads every page of a TIFF file into memory and then renders any one page as JPEG bytes.
 * setTIFFFile must run first: it replaces the stored page array and leaves it null on any failure.
 * getJPEG reads only from that array, so the file is not opened again after loading.
 */
package zenrovel.utils;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.util.Iterator;

import javax.imageio.ImageIO;
import javax.imageio.ImageReader;
import javax.imageio.stream.ImageInputStream;

/**
 * TIFF dosyasinin sayfalarini JPEG verisine cevirir.
 */
public class TiffToJPG {

	private BufferedImage[] sayfalar;

	/**
	 * TIFF dosyasinin tum sayfalarini okur.
	 * 
	 * @return dosya okunabildiyse true
	 */
	public boolean setTIFFFile(String path) {
		// Cleared first, so a failed load never leaves the pages of a previously loaded file in
		// place.
		sayfalar = null;
		ImageInputStream iis = null;
		ImageReader reader = null;
		try {
			iis = ImageIO.createImageInputStream(new File(path));
			if (iis == null)
				return false;
			Iterator<ImageReader> readers = ImageIO.getImageReadersByFormatName("tiff");
			if (!readers.hasNext())
				return false;
			reader = readers.next();
			reader.setInput(iis);
			// Passing true lets the reader scan the whole stream, so it returns the exact page
			// count instead of -1.
			int sayfaSayisi = reader.getNumImages(true);
			if (sayfaSayisi <= 0)
				return false;
			BufferedImage[] okunan = new BufferedImage[sayfaSayisi];
			for (int i = 0; i < sayfaSayisi; i++)
				okunan[i] = reader.read(i);
			// Assigned only after every page has been read, so an error on a later page keeps the
			// array null.
			sayfalar = okunan;
			return true;
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		} finally {
			if (reader != null)
				reader.dispose();
			try {
				if (iis != null)
					iis.close();
			} catch (Exception e) {
			}
		}
	}

	/**
	 * Istenen sayfanin JPEG verisini verir; sayfa yoksa ya da cevrilemezse null doner.
	 */
	public byte[] getJPEG(int page) {
		if (sayfalar == null || page < 0 || page >= sayfalar.length)
			return null;
		BufferedImage sayfa = sayfalar[page];
		// JPEG has no alpha channel, so the page is redrawn onto an opaque RGB image, and the
		// white background given to drawImage fills any transparent pixels.
		BufferedImage rgb = new BufferedImage(sayfa.getWidth(), sayfa.getHeight(), BufferedImage.TYPE_INT_RGB);
		Graphics2D g = rgb.createGraphics();
		g.drawImage(sayfa, 0, 0, Color.WHITE, null);
		g.dispose();
		try {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			// write returns false when no JPEG writer accepts the image, and this is reported as
			// null like the other failures.
			if (!ImageIO.write(rgb, "jpg", out))
				return null;
			return out.toByteArray();
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}
}
