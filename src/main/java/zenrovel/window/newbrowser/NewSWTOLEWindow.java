/*
 * Opens a shell that embeds the temp file as an in-place OLE document, used for the office and csv
 * types. It relies on org.eclipse.swt.ole.win32, so it runs only on Windows. The temp file is
 * deleted when the shell is disposed.
 */
package zenrovel.window.newbrowser;

import java.io.File;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.ole.win32.OLE;
import org.eclipse.swt.ole.win32.OleClientSite;
import org.eclipse.swt.ole.win32.OleFrame;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;

public class NewSWTOLEWindow {
	public static void CreateShell(String fileName, String tempFilePath, Display display, int[] location)
	{
		Shell shell = new Shell(display);
		shell.setLayout(new FillLayout());
		shell.setText(fileName);
		shell.setSize(new Point(567, 474));
		if (location != null)
		shell.setLocation(location[0], location[1]);
		shell.addDisposeListener(new NewDisposeListener(tempFilePath));
		OleFrame oleFrame = new OleFrame(shell, SWT.NONE);
	    final OleClientSite oleSite = new OleClientSite(oleFrame,  SWT.BORDER, new File(tempFilePath));
		shell.open();
		// Activation is requested after the shell is open, so the document is shown inside an
		// already visible window.
		oleSite.doVerb(OLE.OLEIVERB_SHOW);
	}

}
