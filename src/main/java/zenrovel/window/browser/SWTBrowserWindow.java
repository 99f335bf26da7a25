/*
 * Shows a document in a modal, centred SWT window that holds an embedded web browser, and returns
 * a code for the button the user pressed. display stores the node and the preview flag, then
 * createSShell builds the yellow button bar first and the browser frame second. SetView then loads
 * the content, and the event loop runs until the shell is disposed. SetView reads the node's file,
 * removes every signature layer with ImzaliBelge and writes the innermost bytes to a temp file,
 * which the browser opens by path. Each button stores its code in result and disposes the shell,
 * which ends the loop; the temp file is then deleted and the code is returned.
 */
package zenrovel.window.browser;

import zenrovel.EgaApplet;
import zenrovel.NodeData;
import zenrovel.lang.Language;

import java.awt.Frame;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import javax.swing.tree.TreePath;

import org.eclipse.swt.SWT;
import org.eclipse.swt.SWTException;
import org.eclipse.swt.browser.Browser;
import org.eclipse.swt.events.DisposeEvent;
import org.eclipse.swt.events.DisposeListener;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.ole.win32.OleClientSite;
import org.eclipse.swt.ole.win32.OleFrame;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;

import tr.com.quatevio.eimza.api.ImzaliBelge;
import tr.com.quatevio.eimza.utils.Utilities;

public class SWTBrowserWindow extends ViewWindow {
	private Shell sShell = null;

	private Composite frame;

	private Composite composite = null;

	private ImzaliBelge imzaliVeri = null;

	private Composite buttonBar = null;

	private Label label = null;

	private Button btnSign = null;

	private Button btnCancel = null;

	private Button btnCopy = null;

	private Button btnUnsignedCopy = null;

	private Browser browser = null;

	private File gosterilecek = null;

	private TreePath selectedTreePath = null;

	/**
	 * True in preview mode, which hides the sign button and uses the viewing titles; false in
	 * signing mode. display sets it before any widget is built.
	 */
	private boolean onIzle = true;

	private NodeData node;

	/**
	 * Code that display returns: 0 sign, 1 cancel, 2 copy, 3 download unsigned. It starts at 1, so
	 * closing the window from its title bar reports cancel.
	 */
	private int result = 1;
	/**
	 * Extension without the dot, given to the temp file so the browser treats the content by its
	 * type.
	 */
	private String uzanti;

	OleClientSite site;

	/**
	 * This method initializes frame
	 * 
	 */
	private void createComposite() {
		// Fills and grabs spare space both ways, so the browser gets all the room the button bar
		// does not use.
		GridData frameData = new GridData();
		frameData.horizontalAlignment = GridData.FILL;
		frameData.grabExcessHorizontalSpace = true;
		frameData.grabExcessVerticalSpace = true;
		frameData.verticalAlignment = GridData.FILL;

		frame = new OleFrame(sShell, SWT.NONE);
		frame.setLayout(new FillLayout());
		frame.setLayoutData(frameData);

		// The browser must exist here, because SetView later calls setUrl on it.
		createBrowser();
	}

	/**
	 * This method initializes the button bar
	 * 
	 */
	private void createComposite1() {
		GridLayout buttonLayout = new GridLayout();
		// Five columns fit the label and up to four buttons in one row; without the download
		// button only four cells are filled.
		buttonLayout.numColumns = 5;

		GridData buttonBarData = new GridData();
		buttonBarData.horizontalAlignment = GridData.FILL;
		buttonBarData.grabExcessVerticalSpace = false;
		buttonBarData.grabExcessHorizontalSpace = true;
		// Spanning both shell columns keeps the bar across the full width above the browser frame.
		buttonBarData.horizontalSpan = 2;
		buttonBarData.verticalAlignment = GridData.CENTER;

		GridData copyData = new GridData();
		copyData.horizontalAlignment = GridData.END;
		copyData.grabExcessHorizontalSpace = false;
		copyData.verticalAlignment = GridData.CENTER;

		GridData unsignedCopyData = new GridData();
		unsignedCopyData.horizontalAlignment = GridData.END;
		unsignedCopyData.grabExcessHorizontalSpace = false;
		unsignedCopyData.verticalAlignment = GridData.CENTER;

		GridData signData = new GridData();
		signData.horizontalAlignment = GridData.END;
		signData.grabExcessHorizontalSpace = false;
		signData.verticalAlignment = GridData.CENTER;

		GridData labelData = new GridData();
		labelData.horizontalAlignment = GridData.BEGINNING;
		labelData.grabExcessHorizontalSpace = true;
		labelData.horizontalIndent = 4;
		labelData.verticalAlignment = GridData.CENTER;

		GridData cancelData = new GridData();
		cancelData.horizontalAlignment = GridData.BEGINNING;
		cancelData.grabExcessHorizontalSpace = false;
		cancelData.verticalAlignment = GridData.CENTER;

		buttonBar = new Composite(sShell, SWT.NONE);
		buttonBar.setBackground(getDisplay().getSystemColor(SWT.COLOR_YELLOW));
		buttonBar.setLayoutData(buttonBarData);
		buttonBar.setLayout(buttonLayout);

		label = new Label(buttonBar, SWT.NONE);
		if (onIzle)
			label.setText(Language.BELGE_ICERIGI);
		else
			label.setText(Language.IMZALANACAK_ICERIK);
		label.setBackground(getDisplay().getSystemColor(SWT.COLOR_YELLOW));
		label.setForeground(getDisplay().getSystemColor(SWT.COLOR_BLUE));
		label.setFont(new Font(Display.getCurrent(), "Tahoma", 10, SWT.BOLD));
		label.setLayoutData(labelData);

		btnSign = new Button(buttonBar, SWT.NONE);
		btnSign.setText(Language.IMZALA);
		// A hidden SWT control still keeps its grid cell unless excluded, so the other buttons sit
		// in the same place in both modes.
		btnSign.setVisible(!onIzle);
		btnSign.setFont(new Font(getDisplay(), "Tahoma", 8, SWT.BOLD));
		btnSign.setLayoutData(signData);
		btnSign.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				result = 0;
				sShell.dispose();
			}
		});

		btnCopy = new Button(buttonBar, SWT.NONE);
		btnCopy.setText(Language.KOPYALA);
		btnCopy.setFont(new Font(getDisplay(), "Tahoma", 8, SWT.BOLD));
		btnCopy.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				result = 2;
				sShell.dispose();
			}
		});
		btnCopy.setLayoutData(copyData);

		// The download button is only added when EgaApplet allows downloading unsigned content.
		if (EgaApplet.getDownloadUnsigned()) {

			btnUnsignedCopy = new Button(buttonBar, SWT.NONE);
			btnUnsignedCopy.setText(Language.INDIR);
			btnUnsignedCopy.setFont(new Font(getDisplay(), "Tahoma", 8,
					SWT.BOLD));
			btnUnsignedCopy.addSelectionListener(new SelectionAdapter() {
				public void widgetSelected(SelectionEvent e) {
					result = 3;
					sShell.dispose();
				}
			});
			btnUnsignedCopy.setLayoutData(unsignedCopyData);

		}

		btnCancel = new Button(buttonBar, SWT.NONE);
		btnCancel.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				result = 1;
				sShell.dispose();
			}
		});
		btnCancel.setText(Language.VAZGEC);
		btnCancel.setFont(new Font(getDisplay(), "Tahoma", 8, SWT.BOLD));
		btnCancel.setLayoutData(cancelData);
	}

	/**
	 * Only records the extension; widgets are built anew on each call to display.
	 */
	public SWTBrowserWindow(String uzanti) {
		this.uzanti = uzanti;
	}

	@Override
	public int display(NodeData node, Frame parent, boolean onIzle)
			throws IOException, SWTException {
		this.node = node;
		this.onIzle = onIzle;

		// Blocks in the event loop until the window is closed, then returns result.
		return createSShell();
	}

	/**
	 * This method initializes sShell
	 * 
	 */
	private int createSShell() throws IOException, SWTException {
		GridLayout shellLayout = new GridLayout();
		shellLayout.numColumns = 2;
		sShell = new Shell(SWT.APPLICATION_MODAL | SWT.SHELL_TRIM | SWT.ON_TOP);
		if (onIzle)
			sShell.setText(Language.BELGE_GORUNTULEME);
		else
			sShell.setText(Language.BELGE_IMZALAMA);
		// The bar is created before the frame, so the grid puts it in the first row; the layout
		// set next is applied when the shell lays out.
		createComposite1();

		sShell.setLayout(shellLayout);

		createComposite();

		sShell.setSize(new Point(567, 474));

		// Centres the shell on the primary monitor. For example, on 1920x1080: x = (1920 - 567) /
		// 2 = 676 and y = (1080 - 474) / 2 = 303, using integer division.
		int height = (getDisplay().getPrimaryMonitor().getBounds().height - sShell
				.getSize().y)
				/ 2;
		int width = (getDisplay().getPrimaryMonitor().getBounds().width - sShell
				.getSize().x)
				/ 2;
		sShell.setLocation(width, height);

		// Loads the content before the shell opens; on an IOException SetView disposes the shell
		// and the exception leaves display.
		SetView();

		sShell.open();

		sShell.addDisposeListener(new DisposeListener() {
			public void widgetDisposed(DisposeEvent event) {
				try {
					sShell.close();
				} catch (Exception ex) {
					sShell.dispose();
				}
			}
		});

		// Dispatches events and sleeps when none are queued, until a button or the title bar
		// disposes the shell.
		while (!sShell.isDisposed()) {
			if (!getDisplay().readAndDispatch()) {
				getDisplay().sleep();
			}

		}

		// Disposes this thread's Display after the window closes, so a later window on this thread
		// needs a new Display.
		getDisplay().dispose();

		try {
			// Removes the temp file written by SetView once the window is gone; a failure only
			// prints a message and the result is still returned.
			gosterilecek.delete();
		} catch (Exception e) {
			System.out.println("could not");
		}
		return result;
	}

	private void SetView() throws IOException {
		// The whole file is read into memory; a read failure disposes the shell before rethrowing,
		// so no empty window is left open.
		File file = new File(node.getPath());

		byte[] icerik = null;
		try {
			icerik = Utilities.getBytesFromFile(file);
		} catch (IOException ex) {
			sShell.dispose();
			throw ex;
		}

		boolean imzali = false;

		ByteArrayInputStream byteArrayStream = null;
		// imzaliVeriBelirle returns true while the bytes are signed data, and belgeIcerigiAl then
		// yields the content one layer down.
		imzaliVeri = new ImzaliBelge();

		// unwrap nested signatures down to the plain document content
		while (imzaliVeri.imzaliVeriBelirle(icerik)) {
			icerik = imzaliVeri.belgeIcerigiAl();
		}

		FileOutputStream sigenedDoc = null;
		try {
			// createTempFile adds a unique middle part to the name; for example, uzanti "pdf"
			// gives a file ending in ".pdf".
			gosterilecek = File.createTempFile("imzaTempFile", "." + uzanti);
			sigenedDoc = new FileOutputStream(gosterilecek.getPath());
			sigenedDoc.write(icerik);
			sigenedDoc.close();
		} catch (IOException e) {
			sShell.dispose();
			throw e;
		}

		// The browser is given the absolute path of the temp file, not the bytes.
		browser.setUrl(gosterilecek.getAbsolutePath());
	}

	/**
	 * This method initializes browser
	 * 
	 */
	private void createBrowser() {
		browser = new Browser(frame, SWT.NONE);
	}

	private Display getDisplay() {
		// findDisplay returns null when no Display was created on the calling thread, so display
		// must run on the thread that owns the Display.
		return Display.findDisplay(Thread.currentThread());
	}
}
