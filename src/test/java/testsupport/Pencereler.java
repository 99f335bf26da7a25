package testsupport;

import java.awt.Component;
import java.awt.Container;
import java.awt.EventQueue;
import java.awt.Window;

import javax.swing.AbstractButton;
import javax.swing.JPasswordField;

/**
 * Works the program's modal windows from the test as a user would: waits for a shown window with
 * the named button, types the PIN into its password field (the first window only, if a PIN is
 * given) and presses the button; then the same for the next button.
 */
public final class Pencereler {

	private Pencereler() {
	}

	public static Thread bas(final String pin, final String... dugmeler) {
		Thread t = new Thread(() -> {
			for (int i = 0; i < dugmeler.length; i++)
				bekleVeBas(dugmeler[i], i == 0 ? pin : null);
		});
		t.start();
		return t;
	}

	private static void bekleVeBas(String dugme, String pin) {
		long son = System.currentTimeMillis() + 60000;
		while (System.currentTimeMillis() < son) {
			for (Window w : Window.getWindows()) {
				AbstractButton b = w.isShowing() ? bul(w, AbstractButton.class, dugme) : null;
				if (b == null)
					continue;
				JPasswordField alan = bul(w, JPasswordField.class, null);
				try {
					EventQueue.invokeAndWait(() -> {
						if (pin != null)
							alan.setText(pin);
						b.doClick();
					});
				} catch (Exception e) {
					throw new AssertionError(e);
				}
				return;
			}
			try {
				Thread.sleep(100);
			} catch (InterruptedException e) {
				return;
			}
		}
		throw new AssertionError("no window with " + dugme);
	}

	private static <T extends Component> T bul(Container c, Class<T> tip, String metin) {
		for (Component k : c.getComponents()) {
			if (tip.isInstance(k) && (metin == null || metin.equals(((AbstractButton) k).getText())))
				return tip.cast(k);
			if (k instanceof Container) {
				T t = bul((Container) k, tip, metin);
				if (t != null)
					return t;
			}
		}
		return null;
	}
}
