/*
 * Shows a document's image content in a modal SWT shell, either as a preview or before signing,
 * and returns a code for the button the user chose. display stores the node and mode, and
 * createSShell builds a button bar above an embedded AWT frame, calls SetView, then runs the SWT
 * event loop until the shell is disposed. SetView reads the file, unwraps its bytes with
 * ImzaliBelge, and writes the result to a temporary file. getJPGToFrame then loads that file into
 * a Swing scroll pane. Dragging pans the view and clicks zoom by rescaling the original image.
 */
package zenrovel.window.browser;

import zenrovel.EgaApplet;
import zenrovel.NodeData;
import zenrovel.lang.Language;
import zenrovel.utils.TiffToJPG;

import java.awt.BorderLayout;
import java.awt.Frame;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.RenderingHints;
import java.awt.Toolkit;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.awt.event.MouseWheelEvent;
import java.awt.event.MouseWheelListener;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JScrollPane;

import org.eclipse.swt.SWT;
import org.eclipse.swt.SWTException;
import org.eclipse.swt.awt.SWT_AWT;
import org.eclipse.swt.events.DisposeEvent;
import org.eclipse.swt.events.DisposeListener;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;

import tr.com.quatevio.eimza.api.ImzaliBelge;
import tr.com.quatevio.eimza.utils.Utilities;

public class JPGBrowserWindow extends ViewWindow {

	private Shell sShell = null; // @jve:decl-index=0:visual-constraint="10,10"
	private ImzaliBelge imzaliVeri = null; // @jve:decl-index=0:
	private Composite composite1 = null;
	private Label label = null;
	private Button btnSign = null;
	private Button btnCancel = null;
	private Button btnCopy = null;
	private Button btnUnsignedCopy = null;
	private File gosterilecek = null; // @jve:decl-index=0:
	/**
	 * True for preview: the title and label text differ and the sign button is hidden.
	 */
	private boolean onIzle = true;
	private NodeData node; // @jve:decl-index=0:
	/**
	 * Return code: 0 sign, 2 copy, 3 unsigned download, 1 cancel; the default of 1 also covers
	 * closing the window without a button.
	 */
	private int result=1;
	/**
	 * Extension without the dot; it sets the temp file suffix and selects the TIFF path when it
	 * begins with "tif", so "tif" and "tiff" both match.
	 */
	private String uzanti;
	private int origWidth;
	private int origHeight;
	private JScrollPane scrollPane;
	/**
	 * Current zoom, starting at 1 and moved by scalingDelta on each click.
	 */
	double scalingFactor = 1;
	double scalingDelta = 0.05;
	/**
	 * Pointer position from the last press or drag, used to compute pan deltas.
	 */
	int prevX=0,prevY=0;
	/**
	 * Unscaled source image; scale always redraws from it, so zoom steps do not compound
	 * resampling loss.
	 */
	Image awtImage; // @jve:decl-index=0:
	private Frame aframe = null;

	/**
	 * This method initializes composite, which hosts an embedded AWT frame.
	 */

	private void createComposite() {
		// Fills and grabs space both ways, so the image area takes everything below the button
		// bar.
		GridData gridData = new GridData();
		gridData.horizontalAlignment = GridData.FILL;
		gridData.grabExcessHorizontalSpace = true;
		gridData.grabExcessVerticalSpace = true;
		gridData.verticalAlignment = GridData.FILL;
		// SWT_AWT.new_Frame needs a composite created with SWT.EMBEDDED.
		Composite composite = new Composite(sShell, SWT.EMBEDDED);
		composite.setLayout(new FillLayout());
		composite.setLayoutData(gridData);

		aframe = SWT_AWT.new_Frame(composite);
	}

	/**
	 * This method initializes composite1
	 * 
	 */
	private void createComposite1() {		
		GridLayout gridLayout = new GridLayout();
		// Five columns: label, sign, copy, the optional download button and cancel.
		gridLayout.numColumns = 5;
		GridData gridData1 = new GridData();
		gridData1.horizontalAlignment = GridData.FILL;
		gridData1.grabExcessVerticalSpace = false;
		gridData1.grabExcessHorizontalSpace = true;
		// Spans both columns of the shell's two-column grid, so the bar runs the full width.
		gridData1.horizontalSpan = 2;
		gridData1.verticalAlignment = GridData.CENTER;
		GridData gridData2 = new GridData();
		gridData2.horizontalAlignment = GridData.END;
		gridData2.grabExcessHorizontalSpace = false;
		gridData2.verticalAlignment = GridData.CENTER;
		GridData gridData6 = new GridData();
		gridData6.horizontalAlignment = GridData.END;
		gridData6.grabExcessHorizontalSpace = false;
		gridData6.verticalAlignment = GridData.CENTER;
		GridData gridData3 = new GridData();
		gridData3.horizontalAlignment = GridData.END;
		gridData3.grabExcessHorizontalSpace = false;
		gridData3.verticalAlignment = GridData.CENTER;
		GridData gridData4 = new GridData();
		gridData4.horizontalAlignment = GridData.BEGINNING;
		gridData4.grabExcessHorizontalSpace = true;
		gridData4.horizontalIndent = 4;
		gridData4.verticalAlignment = GridData.CENTER;
		GridData gridData5 = new GridData();
		gridData5.horizontalAlignment = GridData.BEGINNING;
		gridData5.grabExcessHorizontalSpace = false;
		gridData5.verticalAlignment = GridData.CENTER;
		composite1 = new Composite(sShell, SWT.NONE);
		composite1.setBackground(getDisplay().getSystemColor(SWT.COLOR_YELLOW));
		composite1.setLayoutData(gridData1);
		composite1.setLayout(gridLayout);
		label = new Label(composite1, SWT.NONE);
		if (onIzle) {
			label.setText(Language.BELGE_ICERIGI);
		} else {
			label.setText(Language.IMZALANACAK_ICERIK);
		}
		label.setBackground(getDisplay().getSystemColor(SWT.COLOR_YELLOW));
		label.setForeground(getDisplay().getSystemColor(SWT.COLOR_BLUE));
		label.setFont(new Font(Display.getCurrent(),"Tahoma",10,SWT.BOLD));
		label.setLayoutData(gridData4);
		btnSign = new Button(composite1, SWT.NONE);
		btnSign.setText(Language.IMZALA);
		btnSign.setVisible(!onIzle);
		btnSign.setFont(new Font(getDisplay(),"Tahoma",8,SWT.BOLD));
		btnSign.setLayoutData(gridData3);
		btnSign.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {				
				// Disposing the shell ends the event loop in createSShell, which then returns this
				// code.
				result=0;
				sShell.dispose();				
			}
		});
		btnCopy = new Button(composite1, SWT.NONE);
		btnCopy.setText(Language.KOPYALA);
		btnCopy.setFont(new Font(getDisplay(),"Tahoma",8,SWT.BOLD));
		btnCopy.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				result=2;
				sShell.dispose();
			}
		});
		btnCopy.setLayoutData(gridData2);
		// The download button is created only when EgaApplet.getDownloadUnsigned() is true.
		if(EgaApplet.getDownloadUnsigned()){
			btnUnsignedCopy = new Button(composite1, SWT.NONE);
			btnUnsignedCopy.setText(Language.INDIR);
			btnUnsignedCopy.setFont(new Font(getDisplay(),"Tahoma",8,SWT.BOLD));
			btnUnsignedCopy.addSelectionListener(new SelectionAdapter() {
				@Override
				public void widgetSelected(SelectionEvent e) {
					result=3;
					sShell.dispose();
				}
			});
			btnUnsignedCopy.setLayoutData(gridData6);			
		}
		btnCancel = new Button(composite1, SWT.NONE);
		btnCancel.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				result=1;
				sShell.dispose();
			}
		});
		btnCancel.setText(Language.VAZGEC);
		btnCancel.setFont(new Font(getDisplay(),"Tahoma",8,SWT.BOLD));
		btnCancel.setLayoutData(gridData5);
	}
	
	public JPGBrowserWindow(String uzanti) {
		super();
		this.uzanti=uzanti;
	}
	
	/**
	 * Blocks until the shell is disposed and returns the code stored in result.
	 */
	public int display(NodeData node,Frame parent, boolean onIzle) throws IOException, SWTException {
		this.node=node;
		this.onIzle=onIzle;
		return createSShell();
	}

	/**
	 * This method initializes sShell
	 * @throws IOException 
	 */
	private int createSShell() throws IOException, SWTException {
		GridLayout gridLayout1 = new GridLayout();
		gridLayout1.numColumns = 2;		
		// Application modal and on top, so the window behind stays blocked until the viewer
		// closes.
		sShell = new Shell(SWT.SHELL_TRIM | SWT.ON_TOP | SWT.APPLICATION_MODAL);
		if (onIzle) {
			sShell.setText(Language.BELGE_GORUNTULEME);
		} else {
			sShell.setText(Language.BELGE_IMZALAMA);
		}
		// The button bar is created first, so it takes the top row and the image composite fills
		// the row below.
		createComposite1();
		sShell.setLayout(gridLayout1);
		createComposite();
		sShell.setSize(new Point(567, 474));
		// Centres on the primary monitor; on a 1920x1080 screen the 567x474 shell lands at x 676,
		// y 303.
		int height = (getDisplay().getPrimaryMonitor().getBounds().height - sShell
				.getSize().y) / 2;
		int width = (getDisplay().getPrimaryMonitor().getBounds().width - sShell
				.getSize().x) / 2;
		sShell.setLocation(width, height);
		
		// If SetView throws, it has already disposed the shell, and the exception leaves before
		// the event loop.
		SetView();
		sShell.open();		
		sShell.addDisposeListener(new DisposeListener() {			
			public void widgetDisposed(DisposeEvent event) {
				try{
					sShell.close();
				}catch(Exception g){
					sShell.dispose();
				}				
			}
		});
		// Dispatches pending events, or sleeps until the next one, until a button or a window
		// close disposes the shell.
		while (!sShell.isDisposed()) {
			if (!getDisplay().readAndDispatch())
				getDisplay().sleep();
		}
		getDisplay().dispose();
		try {
			// Removes the temporary copy; it is always set when this point is reached, because
			// SetView throws otherwise.
			gosterilecek.delete();
		} catch (Exception e) {
			System.out.println("could not");
		}
		return result;
	}

	public void SetView() throws IOException {				
		File file = new File(node.getPath());
		byte[] icerik = null;
		try {			
			// On a read failure the shell is disposed before the exception is rethrown, so no
			// empty window stays open.
			icerik = Utilities.getBytesFromFile(file);
		} catch (IOException ex) {
			sShell.dispose();
			throw ex;
		}

		imzaliVeri = new ImzaliBelge();
		// Replaces the bytes with belgeIcerigiAl's output for as long as imzaliVeriBelirle returns
		// true; input it rejects at the start passes through unchanged.
		while(imzaliVeri.imzaliVeriBelirle(icerik)){			
			icerik=imzaliVeri.belgeIcerigiAl();
		}
		FileOutputStream sigenedDoc=null;
		try{
			// The suffix comes from uzanti; for example, "jpg" gives a file name ending in ".jpg".
			gosterilecek = File.createTempFile("imzaTempFile","."+uzanti);
			sigenedDoc = new FileOutputStream(gosterilecek.getPath());
			sigenedDoc.write(icerik);
			sigenedDoc.close();
		}catch(IOException e){
			sShell.dispose();
			throw e;
		}				
		icerik=null;		
		getJPGToFrame(gosterilecek);
	}

	private void getJPGToFrame(File gosterilecek){
		
		if(uzanti.startsWith("tif")){
			TiffToJPG converter = new TiffToJPG();
		    // Only the first page, index 0, is shown; if conversion fails the method returns and
		    // nothing is added to the frame.
		    boolean result = converter.setTIFFFile(gosterilecek.getAbsolutePath());
		    if (!result) {
		      System.out.println("TIFF Dosyas\u0131 \u00e7evrilemedi");		      
		      return;
		    }		   
			awtImage=Toolkit.getDefaultToolkit().createImage(converter.getJPEG(0));
		}else{
			awtImage = Toolkit.getDefaultToolkit().getImage(gosterilecek.getAbsolutePath());
		}
		
		// ImageIcon waits until the image finishes loading, so the width and height read next are
		// real sizes, not -1.
		ImageIcon icon = new ImageIcon(awtImage);	
		JLabel label=new JLabel(icon);
		
		origWidth=icon.getIconWidth();
		origHeight=icon.getIconHeight();
		scrollPane = new JScrollPane();
		scrollPane.addMouseMotionListener(new MouseMotionListener(){
			
			public void mouseMoved(MouseEvent e) {
			}
			
			// The delta is previous minus current, so dragging 10 px right lowers the horizontal
			// scroll value by 10.
			public void mouseDragged(MouseEvent e) {
				int thisX=e.getX();
				int thisY=e.getY();
				int deltaX=prevX-thisX;
				int deltaY=prevY-thisY;
				scrollPane.getHorizontalScrollBar().setValue(scrollPane.getHorizontalScrollBar().getValue()+deltaX);
				prevX=thisX;
				scrollPane.getVerticalScrollBar().setValue(scrollPane.getVerticalScrollBar().getValue()+deltaY);
				prevY=thisY;
				
			}
		});
		scrollPane.addMouseWheelListener(new MouseWheelListener(){

			public void mouseWheelMoved(MouseWheelEvent e) {
				System.out.println(e.getWheelRotation());
				
			}});
		
		scrollPane.addMouseListener(new MouseListener(){

			// Records the start of a drag, so the first mouseDragged delta is measured from the
			// press point.
			public void mousePressed(MouseEvent e) {
				prevX=e.getX();
				prevY=e.getY();				
			}

			public void mouseClicked(MouseEvent e) {
				// Left click zooms in, right click zooms out, keeping the relative scroll position
				float prevMax=scrollPane.getHorizontalScrollBar().getMaximum();
				int currentScrollX= scrollPane.getHorizontalScrollBar().getValue();
				int currentScrollY= scrollPane.getVerticalScrollBar().getValue();
				
				// Right click shrinks only while the factor is at least 0.1, so it stops near
				// 0.05; other buttons keep the factor but still rescale.
				if(e.getButton()==MouseEvent.BUTTON3){
					if(scalingFactor>=0.1)
						scalingFactor-=scalingDelta;
				}
				if(e.getButton()==MouseEvent.BUTTON1){
					scalingFactor+=scalingDelta;
				}
				scale();

				// Old offsets are scaled by the change in the horizontal maximum, on both axes,
				// since width and height share one factor: 1000 to 1050 gives 1.05, moving offset
				// 400 to 420.
				float newMax=scrollPane.getHorizontalScrollBar().getMaximum();
				float deltaRatio=newMax/prevMax;
				int newScrollX=(int) (currentScrollX*deltaRatio);
				int newScrollY=(int) (currentScrollY*deltaRatio);
				scrollPane.getHorizontalScrollBar().setValue(newScrollX);
				scrollPane.getVerticalScrollBar().setValue(newScrollY);
								
			}

			public void mouseExited(MouseEvent e) {				
			}

			public void mouseEntered(MouseEvent e) {				
			}

			public void mouseReleased(MouseEvent e) {				
			}});
		scrollPane.getViewport().add(label);		
		aframe.add(scrollPane,BorderLayout.CENTER);
	}
	
	private void scale(){
		// Truncated to int: 800x600 at factor 1.05 gives 840x630.
		int scaledWidth = (int) (origWidth * scalingFactor);
        int scaledHeight = (int) (origHeight * scalingFactor);
        BufferedImage scaledBI = new BufferedImage(scaledWidth, scaledHeight, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = scaledBI.createGraphics();
        RenderingHints qualityHints = new RenderingHints(RenderingHints.KEY_RENDERING, RenderingHints.VALUE_RENDER_QUALITY);
        g.setRenderingHints(qualityHints);
        g.drawImage(awtImage, 0, 0, scaledWidth, scaledHeight, null);
        g.dispose();
        ImageIcon icon = new ImageIcon(scaledBI);	
		JLabel label=new JLabel(icon);
		// Replaces the previous label rather than adding to it, so the viewport holds a single
		// image.
		scrollPane.getViewport().removeAll();
		scrollPane.getViewport().add(label);
		aframe.repaint();
	}

	/**
	 * Returns the Display bound to the calling thread, or null if it has none, so these methods
	 * must run on the SWT UI thread.
	 */
	private Display getDisplay() {
		return Display.findDisplay(Thread.currentThread());
	}	
}
