package testsupport;

import java.awt.EventQueue;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.Map;

/**
 * The state an applet's girisIslemleri gives past the licence gate, which tests can't pass (there is
 * no licence): each parameter of the DO_INIT string goes into the applet's field of the same name,
 * as girisIslemleri reads it, and the rest is set by the test with alan / calistir.
 */
public final class AppletDurumu {

	private AppletDurumu() {
	}

	@SuppressWarnings("unchecked")
	public static void parametreleriYerlestir(Object applet) throws Exception {
		Map<String, String> parametreler = (Map<String, String>) alanAl(applet, "appletParameters");
		for (Map.Entry<String, String> p : parametreler.entrySet()) {
			Field f;
			try {
				f = applet.getClass().getDeclaredField(p.getKey());
			} catch (NoSuchFieldException e) {
				continue;
			}
			f.setAccessible(true);
			f.set(applet, f.getType() == boolean.class ? (Object) Boolean.parseBoolean(p.getValue()) : p.getValue());
		}
	}

	public static Object alanAl(Object nesne, String ad) throws Exception {
		Field f = nesne.getClass().getDeclaredField(ad);
		f.setAccessible(true);
		return f.get(nesne);
	}

	public static void alan(Object nesne, String ad, Object deger) throws Exception {
		Field f = nesne.getClass().getDeclaredField(ad);
		f.setAccessible(true);
		f.set(nesne, deger);
	}

	/** Runs a private method without arguments on the event thread, as init does. */
	public static void calistir(final Object nesne, String ad) throws Exception {
		final Method m = nesne.getClass().getDeclaredMethod(ad);
		m.setAccessible(true);
		EventQueue.invokeAndWait(() -> {
			try {
				m.invoke(nesne);
			} catch (Exception e) {
				throw new IllegalStateException(e);
			}
		});
	}
}
