/*
 * Opens a JPEG, a TIFF and a text file through WindowFactory, each from its own thread, because
 * display blocks until the window closes. The test polls the AWT windows, or the SWT shells of
 * that thread's Display, until the expected content shows. It then fires the İmzala button's
 * selection and expects display to return IMZALA. The result of display, or whatever it throws,
 * goes to a shared AtomicReference, which also serves as the failure message.
 */
package zenrovel.window.browser;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import java.awt.Component;
import java.awt.Container;
import java.awt.EventQueue;
import java.awt.Graphics2D;
import java.awt.Window;
import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.file.Files;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.Predicate;

import javax.imageio.ImageIO;
import javax.swing.ImageIcon;
import javax.swing.JLabel;

import org.eclipse.swt.SWT;
import org.eclipse.swt.browser.Browser;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Shell;
import org.junit.BeforeClass;
import org.junit.Test;

import com.sun.media.jai.widget.DisplayJAI;

import zenrovel.NodeData;
import zenrovel.lang.Language;

/**
 * The BIG applet's viewers: WindowFactory picks the window by the file's type; a picture shows in
 * the window's embedded AWT frame, a text in the SWT Browser, and the sign button ends the window with IMZALA.
 */
public class ResimPencereleriTest {

	@BeforeClass
	public static void dil() {
		// Button texts come from Language, so İmzala can be found only after the Turkish texts are
		// loaded.
		Language.init("tr");
	}

	@Test
	public void jpgResmiGosterilirImzalaIleKapanir() throws Exception {
		File jpg = resim("jpg", 64, 48);
		assertTrue(WindowFactory.getWindow(jpg.getPath()) instanceof JPGBrowserWindow);
		// The picture should be a JLabel whose icon has the image's size, for example 64 by 48.
		Component gosterilen = goster(jpg, JLabel.class);
		ImageIcon icon = (ImageIcon) ((JLabel) gosterilen).getIcon();
		assertEquals(64, icon.getIconWidth());
		assertEquals(48, icon.getIconHeight());
	}

	@Test
	public void tiffSayfasiGosterilirImzalaIleKapanir() throws Exception {
		File tif = resim("tif", 80, 60);
		assertTrue(WindowFactory.getWindow(tif.getPath()) instanceof TiffBrowserWindow);
		Component gosterilen = goster(tif, DisplayJAI.class);
		// The TIFF page shows in a DisplayJAI with a non-zero preferred width.
		assertTrue(gosterilen.getPreferredSize().width > 0);
	}

	/** A text file shows in the SWT Browser (WebKitGTK). */
	@Test
	public void metinTarayicidaGosterilirImzalaIleKapanir() throws Exception {
		File txt = File.createTempFile("belge", ".txt");
		Files.write(txt.toPath(), "Tarayicida gosterilen metin".getBytes("UTF-8"));
		assertTrue(WindowFactory.getWindow(txt.getPath()) instanceof SWTBrowserWindow);
		AtomicReference<Object> sonuc = new AtomicReference<Object>();
		Thread pencere = ac(txt, sonuc);
		AtomicReference<String> gosterilen = new AtomicReference<String>("");
		// Polls every 100 ms, at most 100 times. The Browser text is read by asyncExec on the
		// window's display, so a value read in one pass is checked in the next.
		for (int i = 0; i < 100 && !gosterilen.get().contains("Tarayicida gosterilen metin"); i++) {
			Thread.sleep(100);
			// findDisplay returns null until the window thread has created its Display, so the
			// first passes may find none.
			Display display = Display.findDisplay(pencere);
			if (display != null)
				display.asyncExec(() -> {
					for (Shell shell : display.getShells()) {
						Control tarayici = kontrol(shell, k -> k instanceof Browser);
						if (tarayici != null)
							gosterilen.set(((Browser) tarayici).getText());
					}
				});
		}
		assertTrue(String.valueOf(sonuc.get()), gosterilen.get().contains("Tarayicida gosterilen metin"));
		imzala(pencere, sonuc);
	}

	/** Shows the file from a thread of its own. */
	private static Thread ac(File dosya, final AtomicReference<Object> sonuc) {
		// A file node with the file's name and path, which is what display takes.
		final NodeData node = new NodeData();
		node.SetIsmi(dosya.getName());
		node.setPath(dosya.getPath());
		node.SetTipi(NodeData.NODE_TIPI_DOSYA);
		Thread pencere = new Thread(() -> {
			try {
				// Any Throwable is stored too, so a failed window shows up as the assertion
				// message instead of being lost on its thread.
				sonuc.set(WindowFactory.getWindow(node.getPath()).display(node, null, false));
			} catch (Throwable t) {
				sonuc.set(t);
			}
		});
		pencere.start();
		return pencere;
	}

	/** Shows the file, finds what its frame shows, then presses İmzala. */
	private static Component goster(File dosya, final Class<? extends Component> aranan) throws Exception {
		final AtomicReference<Object> sonuc = new AtomicReference<Object>();
		Thread pencere = ac(dosya, sonuc);
		Component gosterilen = null;
		// Searches all AWT windows on the event thread, about ten seconds at most, for the first
		// component of the wanted type.
		for (int i = 0; i < 100 && gosterilen == null; i++) {
			Thread.sleep(100);
			final AtomicReference<Component> bulunan = new AtomicReference<Component>();
			EventQueue.invokeAndWait(() -> {
				for (Window w : Window.getWindows())
					if (bulunan.get() == null)
						bulunan.set(bul(w, aranan));
			});
			gosterilen = bulunan.get();
		}
		assertNotNull(String.valueOf(sonuc.get()), gosterilen);
		imzala(pencere, sonuc);
		return gosterilen;
	}

	/** Presses İmzala, and the window ends with IMZALA. */
	private static void imzala(Thread pencere, AtomicReference<Object> sonuc) throws Exception {
		// By now the window thread has shown its window, so its Display exists.
		Display display = Display.findDisplay(pencere);
		display.asyncExec(() -> {
			for (Shell shell : display.getShells()) {
				// The İmzala button is found by its Turkish text, and its listeners get a
				// Selection event as if it had been clicked.
				Control imzala = kontrol(shell, k -> k instanceof Button && Language.IMZALA.equals(((Button) k).getText()));
				if (imzala != null)
					imzala.notifyListeners(SWT.Selection, new Event());
			}
		});
		// Waits up to ten seconds for display to return, then expects its result to be IMZALA.
		pencere.join(10000);
		assertEquals(ViewWindow.IMZALA, sonuc.get());
	}

	private static Control kontrol(org.eclipse.swt.widgets.Composite c, Predicate<Control> aranan) {
		// A depth-first search over SWT children that returns the first control passing the test,
		// or null.
		for (Control k : c.getChildren()) {
			if (aranan.test(k))
				return k;
			if (k instanceof org.eclipse.swt.widgets.Composite) {
				Control b = kontrol((org.eclipse.swt.widgets.Composite) k, aranan);
				if (b != null)
					return b;
			}
		}
		return null;
	}

	private static Component bul(Container c, Class<? extends Component> tur) {
		for (Component k : c.getComponents()) {
			// A JLabel counts only if it has an icon, so a text-only label is not taken for the
			// shown picture.
			if (tur.isInstance(k) && (!(k instanceof JLabel) || ((JLabel) k).getIcon() != null))
				return k;
			if (k instanceof Container) {
				Component b = bul((Container) k, tur);
				if (b != null)
					return b;
			}
		}
		return null;
	}

	private static File resim(String tur, int en, int boy) throws Exception {
		BufferedImage resim = new BufferedImage(en, boy, BufferedImage.TYPE_INT_RGB);
		Graphics2D g = resim.createGraphics();
		// Fills the left half so the image is not a single blank colour.
		g.fillRect(0, 0, en / 2, boy);
		g.dispose();
		File dosya = File.createTempFile("resim", "." + tur);
		// ImageIO names the TIFF format "tiff". write returns false when no writer exists for the
		// format, which fails the assertion.
		assertTrue(ImageIO.write(resim, tur.equals("tif") ? "tiff" : tur, dosya));
		return dosya;
	}
}
