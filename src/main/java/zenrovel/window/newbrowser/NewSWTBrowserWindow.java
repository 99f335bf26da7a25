/*
 * Opens a shell filled with an SWT Browser loading the temp file, used for pdf and txt, and
 * deletes that file when the shell is disposed.
 */
package zenrovel.window.newbrowser;

import org.eclipse.swt.SWT;
import org.eclipse.swt.browser.Browser;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;

public class NewSWTBrowserWindow {

	public static void CreateShell(String fileName, String tempFilePath, Display display, int[] location) {
		final Shell shell = new Shell(display);
		shell.setLayout(new FillLayout());
		shell.setText(fileName);
		shell.setSize(new Point(567, 474));
		if (location != null)
		shell.setLocation(location[0], location[1]);
		shell.addDisposeListener(new NewDisposeListener(tempFilePath));    
		Browser browser = new Browser (shell, SWT.NONE);	
		// The absolute filesystem path of the temp copy is passed as the URL.
		browser.setUrl(tempFilePath);
		shell.open();
		
	}

}
