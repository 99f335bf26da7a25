/*
 * Shows a document in a modal SWT window by embedding it as an OLE document, and returns a code
 * for the button the user pressed. display records the node and preview flag, and createSShell
 * builds the button bar. createComposite then makes the OleFrame and has SetView write the node's
 * content to a temp file and open it in an OleClientSite. After the shell opens, the site is
 * activated and the event loop runs until a button or the title bar disposes the shell. Result
 * codes are 0 sign, 1 cancel, 2 copy and 3 download unsigned, with 1 as the starting value.
 */
package zenrovel.window.browser;

import zenrovel.EgaApplet;
import zenrovel.NodeData;
import zenrovel.lang.Language;

import java.awt.Frame;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;

import org.eclipse.swt.SWT;
import org.eclipse.swt.SWTException;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.ole.win32.OleAutomation;
import org.eclipse.swt.ole.win32.OleClientSite;
import org.eclipse.swt.ole.win32.OleFrame;
import org.eclipse.swt.ole.win32.Variant;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;

import tr.com.quatevio.eimza.api.ImzaliBelge;
import tr.com.quatevio.eimza.utils.Utilities;

public class SWTOLEWindow extends ViewWindow {

	private Shell sShell = null;

	/**
	 * Parent of the OLE site; it must exist before SetView creates site inside it.
	 */
	OleFrame frame;

	/**
	 * Created by SetView; createComposite sets its bounds and display activates it, so both depend
	 * on SetView having run.
	 */
	OleClientSite site;

	/**
	 * Automation handle on the site, used to reach the hosted application's properties.
	 */
	OleAutomation automation;

	private ImzaliBelge imzaliVeri = null;

	private Composite buttonBar = null;

	private Label label = null;

	private Button btnSign = null;

	private Button btnCancel = null;

	private Button btnCopy = null;

	private Button btnUnsignedCopy = null;

	/**
	 * Preview flag, set by display before any widget is built; false hides nothing and selects the
	 * signing titles.
	 */
	private boolean onIzle = false;

	private int result = 1;

	private NodeData node;
	private String uzanti;

	/**
	 * This method initializes frame
	 * 
	 */
	private void createComposite() throws IOException {
		GridData frameData = new GridData();
		frameData.horizontalAlignment = GridData.FILL;
		frameData.grabExcessHorizontalSpace = true;
		frameData.grabExcessVerticalSpace = true;
		frameData.verticalAlignment = GridData.FILL;

		frame = new OleFrame(sShell, SWT.NONE);

		frame.setLayoutData(frameData);

		// Must come after the frame exists and before the lines below, which all use site.
		SetView();

		// Gives the site a small starting box at the frame's corner.
		site.setBounds(new Rectangle(0, 0, 64, 64));

		// turn on scroll bars of the hosted application
		automation = new OleAutomation(site);
		// getIDsOfNames returns null when the hosted object has no Application property, and then
		// the scroll bar step is skipped.
		int[] appId = automation.getIDsOfNames(new String[] { "Application" });
		if (appId != null) {
			Variant pVarResult = automation.getProperty(appId[0]);
			if (pVarResult != null) {
				OleAutomation application = pVarResult.getAutomation();
				int[] dispid = application
						.getIDsOfNames(new String[] { "DisplayScrollBars" });
				if (dispid != null) {
					Variant displayScrollBars = new Variant(true);
					application.setProperty(dispid[0], displayScrollBars);
				}
				// Releases the Application object; the site's own automation stays in the field.
				application.dispose();
			}
		}
	}

	/**
	 * This method initializes the button bar
	 * 
	 */
	private void createComposite1() {
		GridLayout buttonLayout = new GridLayout();
		// Five columns fit the label and up to four buttons; without the download button only four
		// cells are used.
		buttonLayout.numColumns = 5;

		GridData buttonBarData = new GridData();
		buttonBarData.horizontalAlignment = GridData.FILL;
		buttonBarData.grabExcessVerticalSpace = false;
		buttonBarData.grabExcessHorizontalSpace = true;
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
		// The hidden sign button keeps its grid cell, so the other buttons sit in the same place
		// in both modes.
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

	@Override
	public int display(NodeData node, Frame parent, boolean onIzle)
			throws IOException, SWTException {
		try {
			this.node = node;
			this.onIzle = onIzle;
			createSShell();
			// The shell is opened before the site is activated.
			sShell.open();
			// Verb -1 is OLE's show verb; it activates the embedded document inside the site.
			site.doVerb(-1);
			while (!sShell.isDisposed()) {
				// Queuing a runnable wakes the display, so readAndDispatch has an item to handle
				// on the next pass; the runnable itself does nothing.
				getDisplay().asyncExec(new Runnable() {
					@Override
					public void run() {
						// do the callbacks
					}
				});
				if (!getDisplay().readAndDispatch()) {
					getDisplay().sleep();
				}
			}

			// Disposes this thread's Display once the shell is gone, so a later window on this
			// thread needs a new Display.
			getDisplay().dispose();
		} catch (SWTException exp) {
			// On an SWT failure the shell is disposed and the exception is rethrown, so no result
			// is returned.
			System.out.println("OSWTOLEWindow display threw exception");
			exp.printStackTrace();
			sShell.dispose();
			throw exp;
		}
		return result;
	}

	private void createSShell() throws IOException, SWTException {
		GridLayout shellLayout = new GridLayout();
		shellLayout.numColumns = 2;
		sShell = new Shell(SWT.APPLICATION_MODAL | SWT.SHELL_TRIM | SWT.ON_TOP);
		if (onIzle)
			sShell.setText(Language.BELGE_GORUNTULEME);
		else
			sShell.setText(Language.BELGE_IMZALAMA);
		// The bar is built before the frame so the grid puts it in the first row, and the label
		// exists for SetView to update.
		createComposite1();
		sShell.setLayout(shellLayout);

		createComposite();

		sShell.setSize(new Point(567, 474));

		// Centres on the primary monitor; for example, on 1920x1080: x = (1920 - 567) / 2 = 676
		// and y = (1080 - 474) / 2 = 303.
		int height = (getDisplay().getPrimaryMonitor().getBounds().height - sShell
				.getSize().y)
				/ 2;
		int width = (getDisplay().getPrimaryMonitor().getBounds().width - sShell
				.getSize().x)
				/ 2;
		sShell.setLocation(width, height);
	}

	public SWTOLEWindow(String uzanti) {
		this.uzanti = uzanti;
	}

	private void SetView() throws IOException {
		// On the Display's own thread syncExec runs the runnable at once. It replaces the label
		// text from createComposite1 with the signing text plus the node, in both modes.
		getDisplay().syncExec(new Runnable() {
			@Override
			public void run() {
				label.setText(Language.IMZALANACAK_ICERIK + ": "
						+ node.toString());
			}
		});

		File file = new File(node.getPath());

		FileInputStream fileInputStream = new FileInputStream(file);
		// The stream is only used to test whether the file holds signed data, and it is closed
		// before the file is read again in full.
		boolean imzali = Utilities.imzaliVeriMi(fileInputStream);
		fileInputStream.close();

		byte[] icerik = null;
		try {
			icerik = Utilities.getBytesFromFile(file);
		} catch (IOException ex) {
			ex.printStackTrace();
		}

		// Only signed content is unwrapped; unsigned content goes to the temp file as read.
		if (imzali) {
			imzaliVeri = new ImzaliBelge();

			// unwrap nested signatures down to the plain document content
			while (imzaliVeri.imzaliVeriBelirle(icerik)) {

				icerik = imzaliVeri.belgeIcerigiAl();
			}
		}
		FileOutputStream sigenedDoc = null;

		// A new temp file is created on each call, with the constructor's extension as its suffix.
		File gosterilecek = File.createTempFile("imzaTempFile", "." + uzanti);

		sigenedDoc = new FileOutputStream(gosterilecek.getPath());
		sigenedDoc.write(icerik);
		sigenedDoc.close();

		// The OLE site opens the temp file inside the frame; the hosted application follows from
		// the file.
		site = new OleClientSite(frame, SWT.BORDER, gosterilecek);

	}

	private Display getDisplay() {
		// findDisplay returns null when no Display was created on the calling thread, so display
		// must run on the thread that owns the Display.
		return Display.findDisplay(Thread.currentThread());
	}

}
