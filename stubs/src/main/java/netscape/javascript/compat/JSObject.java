/*
 * Stand-in for netscape.javascript.JSObject (the browser's Java-to-JavaScript bridge; getWindow is
 * gone from JDK 17, whose jdk.jsobject module still owns the package netscape.javascript, so the
 * stand-in lives here and NorreNixApplet imports it from here). No browser page hosts the applets
 * any more: the WebSocket page drives them and passes its values in the WebSocket commands, so
 * there is no window to evaluate JavaScript in and eval reports that.
 */
package netscape.javascript.compat;

import java.applet.Applet;

public class JSObject {

	private final Applet applet;

	private JSObject(Applet applet) {
		this.applet = applet;
	}

	public static JSObject getWindow(Applet applet) {
		return new JSObject(applet);
	}

	public Object eval(String script) {
		throw new IllegalStateException("No browser page hosts " + applet.getClass().getName()
				+ "; '" + script + "' cannot be evaluated, the page passes its values in the WebSocket commands");
	}
}
