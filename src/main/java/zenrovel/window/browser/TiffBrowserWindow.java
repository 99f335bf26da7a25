package zenrovel.window.browser;

import com.sun.media.jai.codec.FileSeekableStream;
import com.sun.media.jai.codec.ImageCodec;
import com.sun.media.jai.codec.ImageDecoder;
import com.sun.media.jai.codec.ImageEncoder;
import com.sun.media.jai.codec.TIFFDecodeParam;
import com.sun.media.jai.codec.TIFFEncodeParam;
import com.sun.media.jai.codec.TIFFField;
import com.sun.media.jai.widget.DisplayJAI;

import zenrovel.NodeData;

import java.awt.Dimension;
import java.awt.Frame;
import java.awt.RenderingHints;
import java.awt.image.DataBuffer;
import java.awt.image.RenderedImage;
import java.awt.image.renderable.ParameterBlock;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

import javax.media.jai.ImageLayout;
import javax.media.jai.Interpolation;
import javax.media.jai.JAI;
import javax.media.jai.LookupTableJAI;
import javax.media.jai.NullOpImage;
import javax.media.jai.OpImage;
import javax.media.jai.RenderedOp;
import javax.media.jai.widget.ScrollingImagePanel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.tree.TreePath;

import org.eclipse.swt.SWT;
import org.eclipse.swt.awt.SWT_AWT;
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
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Shell;

import tr.com.quatevio.eimza.api.ImzaliBelge;
import tr.com.quatevio.eimza.utils.Utilities;

public class TiffBrowserWindow extends ViewWindow{
	private Shell sShell = null; //  @jve:decl-index=0:visual-constraint="225,90"
	private Composite frame;
	private Composite composite = null;
	private ImzaliBelge imzaliVeri = null;  //  @jve:decl-index=0:
	private Composite composite1 = null;
	private Label label = null;
	private Button button = null;
	private Button button1 = null;
	// field to hold a SWT browser
	private Browser browser = null;
	// file which is shown in the window
	private File gosterilecek = null;
	// selected file container
	private TreePath selectedTreePath = null;
	// given window type. true if view window. false if signing window 
	private boolean onIzle = true;
	// node of the document to display
	private NodeData node;
	// the result of the operation
	private int result = VAZGEC;
	
	//Extension of the file
	private String uzanti;
	
	private java.awt.Frame aframe=null;
	
	ScrollingImagePanel panel;
	JScrollPane JSPanel;
	JPanel JP;
	DisplayJAI[] Dpanel;
	
	
	/**
	 * This method constructs the embedded composite which
	 * hosts the AWT frame showing the image.
	 */
	private void createComposite() {
		GridData gridData = new GridData();
		gridData.horizontalAlignment = GridData.FILL;
		gridData.grabExcessHorizontalSpace = true;
		gridData.grabExcessVerticalSpace = true;
		gridData.verticalAlignment = GridData.FILL;
		// setting the layout data which will accommodate the
		// composite.
		
		// Initializing an embedded composite because the AWT frame is placed into it.
		Composite composite = new Composite(sShell, SWT.EMBEDDED);
		composite.setLayout(new FillLayout());
		composite.setLayoutData(gridData);
		// The AWT frame lives inside the SWT composite; every image panel is added to this frame.
		aframe = SWT_AWT.new_Frame(composite);
		
	}

	/**
	 * This method initializes composite1 which inits the "information row"
	 *
	 */
	private void createComposite1() {
		GridData gridData4 = new GridData();
		gridData4.horizontalAlignment = GridData.BEGINNING;
		gridData4.grabExcessHorizontalSpace = true;
		gridData4.horizontalIndent = 4;
		gridData4.verticalAlignment = GridData.CENTER;
		GridData gridData3 = new GridData();
		gridData3.horizontalAlignment = GridData.END;
		gridData3.grabExcessHorizontalSpace = false;
		gridData3.verticalAlignment = GridData.CENTER;
		GridData gridData2 = new GridData();
		gridData2.horizontalAlignment = GridData.END;
		gridData2.grabExcessHorizontalSpace = false;
		gridData2.verticalAlignment = GridData.CENTER;
		GridLayout gridLayout = new GridLayout();
		gridLayout.numColumns = 3;
		// creating the layoutdata of the panel
		GridData gridData1 = new GridData();
		gridData1.horizontalAlignment = GridData.FILL;
		gridData1.grabExcessVerticalSpace = false;
		gridData1.grabExcessHorizontalSpace = true;
		// specifying how much horizontal grids span
		gridData1.horizontalSpan = 2;
		gridData1.verticalAlignment = GridData.CENTER;
		composite1 = new Composite(sShell, SWT.NONE);
		// The row spans two of the shell's two columns, so it takes a whole line above the image.
		composite1.setBackground(getDisplay().getSystemColor(SWT.COLOR_YELLOW));
		// setting the layout of the composite
		composite1.setLayoutData(gridData1);
		composite1.setLayout(gridLayout);
		// informative label for define what is going on
		label = new Label(composite1, SWT.NONE);
		if(onIzle)
			label.setText("Belge İçeriği");
		else
			label.setText("İmzalanacak İçerik");
		label.setBackground(getDisplay().getSystemColor(SWT.COLOR_YELLOW));
		label.setForeground(getDisplay().getSystemColor(SWT.COLOR_BLUE));
		label.setFont(new Font(Display.getCurrent(), "Tahoma", 10, SWT.BOLD));
		label.setLayoutData(gridData4);
		// button for terminating the process
		button = new Button(composite1, SWT.NONE);
		button.setText("İmzala");
		// if "view window", this button can not be accessible
		button.setEnabled(!onIzle);
		button.setFont(new Font(getDisplay(), "Tahoma", 8, SWT.BOLD));
		button.setLayoutData(gridData3);
		button.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				// Disposing the shell ends the event loop in createSShell, which then returns this
				// result.
				result = IMZALA;
				sShell.dispose();
			}
		});
		// this button for cancellation
		button1 = new Button(composite1, SWT.NONE);
		button1.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				result = VAZGEC;
				sShell.dispose();
			}
		});
		button1.setText("Vazgeç");
		button1.setFont(new Font(getDisplay(), "Tahoma", 8, SWT.BOLD));
		button1.setLayoutData(gridData2);
	}
	
	public TiffBrowserWindow(String uzanti){
		this.uzanti=uzanti;
		
	}
	

	

	/**
	 * Shows the window for the given node and returns the result of the operation.
	 *
	 */
	
	@Override
	public int display(NodeData node,java.awt.Frame parent,boolean onIzle) throws IOException {
		// Both fields must be set before createSShell, because the title, label and button state
		// read onIzle.
		this.node = node;
		this.onIzle = onIzle;
		return createSShell();
	}
	
	
	FileSeekableStream stream;
	RenderedOp image;
	ImageDecoder dec;
	OleClientSite site;
	public void getTifftoFramebackup(File file){
		try {
		
		stream = new FileSeekableStream(file.getAbsolutePath());
		
		
		try{
			image = JAI.create("stream", stream);
		}catch(Exception e){
			
		}
		
		RenderedOp scaled= resizeImage(image,sShell.getSize().x-45);
		
		
		RenderedImage f= scaled;
		
		JP = new JPanel (new java.awt.GridLayout (1, 1, 20, 20));
	    Dpanel = new DisplayJAI[1];

	    Dpanel[0] = new DisplayJAI(f);
	    JP.add (Dpanel[0]);

	    JSPanel = new JScrollPane (JP);
	    JSPanel.setPreferredSize (new Dimension (600, 400));
	    
	    
	
	    aframe.add(JSPanel);
	}catch (IOException e) {
		e.printStackTrace();
	}
	}

	public void getTifftoFrame_bad(File file){

		  FileSeekableStream stream = null;
		  try {
		    stream = new FileSeekableStream(file.getAbsolutePath());
		  } catch (IOException e) {
		    e.printStackTrace();
		    System.exit(0);
		  }

		  ParameterBlock params = new ParameterBlock();
		  params.add(stream);

		  TIFFDecodeParam decodeParam = new TIFFDecodeParam();
		  decodeParam.setDecodePaletteAsShorts(true);

		  RenderedOp image1 = JAI.create("stream", stream);

		    // Check the image's SampleModel's DataType.
		    int dataType = image1.getSampleModel().getDataType();
		    RenderedOp image2 = null;
		    if(dataType == DataBuffer.TYPE_BYTE) {
		      System.out.println("TIFF image is type byte.");
		      image2 = image1;
		    } else if(dataType == DataBuffer.TYPE_USHORT) {

		      // Create lookup table.
		      System.out.println("TIFF image is type ushort.");
		      byte[] tableData = new byte[65536];
		      for(int i = 0; i < 65536; i++)
		        tableData[i] = (byte)(i >> 8);
		      LookupTableJAI table = new LookupTableJAI(tableData);
		      image2 = JAI.create("lookup", image1, table);

		    } else {
		      System.out.println("TIFF image is type " + dataType + 
		                         ", and will not be displayed.");
		      System.exit(0);
		    }

		    int width = image2.getWidth();
		    int height = image2.getHeight();

		    ScrollingImagePanel panel = new ScrollingImagePanel(image2,
		                                                        width,
		                                                        height);

		    Frame frame = new Frame("Lookup Sample Program");
		    frame.add(panel);
		    frame.pack();
		    frame.show();
		}
	
	public void getTifftoFrame_1(File file){
		try {
	
			FileSeekableStream ss = new FileSeekableStream(file.getAbsolutePath());

			// here i will try to read an image from the path
			ImageDecoder dec = ImageCodec.createImageDecoder("tiff", ss, null);

			
			
			int count = dec.getNumPages();
			
			TIFFEncodeParam params = null;
		
		    
		    params= new TIFFEncodeParam();
		    params.setCompression(TIFFEncodeParam.COMPRESSION_GROUP4);
		    
		    params.setLittleEndian(false);
		    
		    System.out.println ("This TIF has " + count + " image(s)");
		
			int i=0;
			while(i<count){
				RenderedImage page = dec.decodeAsRenderedImage(i);
				
				
				// write each page into its own TIFF file
				File f = new File ("d:/single_" + i + ".tif");

			ParameterBlock pb = new ParameterBlock( );
			pb.addSource(page);
			pb.add(f.toString());
			pb.add("tiff");
			pb.add(params);
			RenderedOp r = JAI.create("filestore", pb);
			RenderedOp scaled= resizeImage(r,sShell.getSize().x-45);
			
			
			RenderedImage f1= scaled;
				r.dispose();
				
				i++;
							
			}
			
			
		}catch (IOException e) {
			e.printStackTrace();
		}
		

	}
	
	public void getTifftoFrame2(File file){
		try {
			
			stream = new FileSeekableStream(file.getAbsolutePath());
			
			
			try{
				image = JAI.create("stream", stream);
			}catch(Exception e){
				
			}
			
			RenderedOp scaled= resizeImage(image,sShell.getSize().x-45);
			
			
			RenderedImage f= scaled;
			
			JP = new JPanel (new java.awt.GridLayout (1, 1, 20, 20));
		    Dpanel = new DisplayJAI[1];

		    Dpanel[0] = new DisplayJAI(f);
		    JP.add (Dpanel[0]);

		    JSPanel = new JScrollPane (JP);
		    JSPanel.setPreferredSize (new Dimension (600, 400));
		    
		    
		
		    aframe.add(JSPanel);
		}catch (IOException e) {
			e.printStackTrace();
		}
		}
	
	
	
	private void getTifftoFrame(File file){
		
		TIFFDecodeParam params = new TIFFDecodeParam();
		// default is false
		params.setDecodePaletteAsShorts(true);
		// convert YCbCr values to RGB.
		params.setJPEGDecompressYCbCrToRGB(true);
		try {
			stream = new FileSeekableStream(file);
			dec = ImageCodec.createImageDecoder("tiff", stream, params);
			
			
			// One grid row per page with 20-pixel gaps. The page count is read again on each loop
			// test.
			JP = new JPanel (new java.awt.GridLayout (dec.getNumPages(), 1, 20, 20));
		    Dpanel = new DisplayJAI[dec.getNumPages()];
		    
		    
		    ImageLayout imgLayout = new ImageLayout(0,0,200,100);
		    
		    
		    
		    
		    // one scaled display per page, stacked vertically
		    for(int i=0;i<dec.getNumPages();i++){
		    	RenderedImage op=new NullOpImage(dec.decodeAsRenderedImage(i), null, OpImage.OP_IO_BOUND, imgLayout);
		    	// Each page is scaled to the shell width minus 45, leaving room for the scroll bar
		    	// and borders. With the initial width of 567, pages are scaled to 522 pixels.
		    	RenderedOp lout = resizeImage(op,sShell.getSize().x-45);
		    	
		    	Dpanel[i] = new DisplayJAI(lout);
			    JP.add (Dpanel[i]);
		    }

		    
		    
		} catch (IOException e) {
			e.printStackTrace();
			button.setEnabled(false);
		}
		

		
		
		
		JSPanel = new JScrollPane (JP);
	    JSPanel.setPreferredSize (new Dimension (200,100));
	    
	    
	    aframe.add(JSPanel);
		
	}
	/**
	 * Builds the shell, shows the document and runs the event loop until the shell is disposed.
	 * The return value is the IMZALA or VAZGEC set by the buttons, and it stays VAZGEC when the
	 * window is closed any other way.
	 */
	private int createSShell() throws IOException {
		GridLayout gridLayout1 = new GridLayout();
		gridLayout1.numColumns = 2;
		sShell = new Shell(SWT.RESIZE | SWT.APPLICATION_MODAL
				| SWT.SHELL_TRIM | SWT.ON_TOP);
		if(onIzle)
			sShell.setText("Belge Görüntüleme");
		else 
			sShell.setText("Belge İmzalama");
		createComposite1();
		sShell.setLayout(gridLayout1);
		// createComposite1 runs first so that the information row takes the first grid cells. The
		// embedded image area is added after it.
		createComposite();
		sShell.setSize(new Point(567, 474));
		// for putting the window to the middle of the screen
		int y = (this.getDisplay().getPrimaryMonitor().getBounds().height - this.sShell.getSize().y) / 2;
		int x = (this.getDisplay().getPrimaryMonitor().getBounds().width - this.sShell.getSize().x) / 2;
		this.sShell.setLocation(x, y);
		// viewing the document
		this.SetView();
		this.sShell.open();
		
		
		// adding a dispose listener, for combining that with swt-awt wrapper
		sShell.addDisposeListener(new DisposeListener() {

			// By the time this listener runs the shell is already disposed, and the catch covers
			// close failing on the disposed shell.
			public void widgetDisposed(DisposeEvent arg0) {
				try{
					sShell.close();
				}catch(Exception g){
					sShell.dispose();
				}
			
			}
			});
		
		// rescale the pages to the new window width
		sShell.addListener(SWT.Resize, new Listener() {
		      public void handleEvent(Event e) {
			      try{
			    	  ResizeImageForListener();
			      }catch(Exception f){}
		      }
		    });
		
		
		// displaying the window
		while (!this.sShell.isDisposed()) {
			if (!this.getDisplay().readAndDispatch()) {
				this.getDisplay().sleep();
			}
		}
		// The display is disposed once the loop ends. Because getDisplay() looks the display up by
		// thread, a second window on this thread would find none.
		this.getDisplay().dispose();
		try{
			 // The temporary copy written by SetView is removed only here, after the window
			 // closes. If SetView failed before creating it, gosterilecek is null and the catch
			 // handles it.
			 if (stream != null)
				 stream.close();
			 gosterilecek.delete();
			 }catch(Exception e){
				 System.out.println("could not");
			 }
		// the result of the window
		return result;
	}
	/**
	 * This method extracts the document content from the signed data
	 * and shows it in the window
	 * 
	 */
	public void SetView() throws IOException {
		File file = new File(this.node.getPath());
		byte[] icerik = null;
		
		// reading the content of the file
		try {
			icerik = Utilities.getBytesFromFile(file);
		} catch (IOException ex) {
			// exception handling
			this.sShell.dispose();
			throw ex;
		}
		boolean imzali = false;
		ByteArrayInputStream byteArrayStream = null;
		imzaliVeri = new ImzaliBelge();
		// searching for signature, unless it can not find any more signature
		while (imzaliVeri.imzaliVeriBelirle(icerik)) {
			icerik = imzaliVeri.belgeIcerigiAl();
		}
		FileOutputStream sigenedDoc = null;
		try {
			// creating a temporary file for demonstrating the content
			gosterilecek = File.createTempFile("imzaTempFile", "." + uzanti);
			// creating an outputstream which is pointing to new file
			sigenedDoc = new FileOutputStream(gosterilecek.getPath());
			// write the byte array (icerik) into the temporary file
			sigenedDoc.write(icerik);
			sigenedDoc.close();
		} catch (IOException e) {
			this.sShell.dispose();
			throw e;
		}
		
		
		getTifftoFrame(gosterilecek);
		
	}

	/**
	 * This method initializes the browser
	 * 
	 */
	private void createBrowser() {
		browser = new Browser(frame, SWT.NONE);
	}
	private Display getDisplay(){
		return Display.findDisplay(Thread.currentThread());
	}
	
	
	
	public void ResizeImageForListener(){
		  // The old scroll pane is removed first; without this, every resize would stack another
		  // copy of the pages in the frame.
		  aframe.removeAll();
	     try{
	      
	    	  // This uses dec as set by getTifftoFrame. If that method never assigned it, the call
	    	  // throws and the resize listener swallows the exception.
	    	  JP = new JPanel (new java.awt.GridLayout (dec.getNumPages(), 1, 20, 20));
			    Dpanel = new DisplayJAI[dec.getNumPages()];
			    
			    
			    ImageLayout imgLayout = new ImageLayout(0,0,200,100);
			    
			    
			    
			    
			    for(int i=0;i<dec.getNumPages();i++){
			    	RenderedImage op=new NullOpImage(dec.decodeAsRenderedImage(i), null, OpImage.OP_IO_BOUND, imgLayout);
			    	RenderedOp lout = resizeImage(op,sShell.getSize().x-45);
			    	
			    	Dpanel[i] = new DisplayJAI(lout);
				    JP.add (Dpanel[i]);
			    }

			    
			    
			} catch (IOException e) {
				e.printStackTrace();
			}
	      JSPanel = new JScrollPane (JP);
		    JSPanel.setPreferredSize (new Dimension (200,100));
		   
		    aframe.add(JSPanel);
	  }
	
	
	public RenderedOp createImageFromFile(String filename) throws IOException {
	    FileSeekableStream stream = new FileSeekableStream(filename);
	    RenderedOp image = JAI.create("stream", stream);
	    return image;
	}
	
	
	/**
	 * Scales uniformly so the width becomes newWidth and the aspect ratio is kept. For example, a
	 * 1000-pixel-wide page with newWidth 522 gives a factor of 0.522 on both axes. The layout and
	 * hints built here are never passed to the operation, so they have no effect.
	 */
	public RenderedOp resizeImage(RenderedImage originalImage, int newWidth) {
	        int originalWidth = originalImage.getWidth();

	        // Calculate the scale factor based on the new width
	        float scaleFactor = (float) newWidth / originalWidth;

	        // Set up bilinear interpolation
	        Interpolation interp = Interpolation.getInstance(Interpolation.INTERP_BILINEAR);

	        // Create ParameterBlock for scaling
	        ParameterBlock params = new ParameterBlock();
	        params.addSource(originalImage);
	        params.add(scaleFactor); // x scale factor
	        params.add(scaleFactor); // y scale factor
	        params.add(0.0f);        // x translation (no translation)
	        params.add(0.0f);        // y translation (no translation)
	        params.add(interp);      // interpolation method

	        // Create image layout
	        ImageLayout layout = new ImageLayout();
	        layout.setMinX(200);

	        // Create RenderingHints (not passed to the operation)
	        RenderingHints hints = new RenderingHints(JAI.KEY_IMAGE_LAYOUT, layout);

	        // Perform scaling
	        RenderedOp newImage = JAI.create("scale", params);

	        return newImage;
	    }
	
	/**
	 * This overload has the same body as the RenderedImage version; it is picked when the
	 * argument's static type is RenderedOp.
	 */
	public RenderedOp resizeImage(RenderedOp originalImage, int newWidth) {
        int originalWidth = originalImage.getWidth();

        // Calculate the scale factor based on the new width
        float scaleFactor = (float) newWidth / originalWidth;

        // Set up bilinear interpolation
        Interpolation interp = Interpolation.getInstance(Interpolation.INTERP_BILINEAR);

        // Create ParameterBlock for scaling
        ParameterBlock params = new ParameterBlock();
        params.addSource(originalImage);
        params.add(scaleFactor); // x scale factor
        params.add(scaleFactor); // y scale factor
        params.add(0.0f);        // x translation (no translation)
        params.add(0.0f);        // y translation (no translation)
        params.add(interp);      // interpolation method

        // Create image layout
        ImageLayout layout = new ImageLayout();
        layout.setMinX(200);

        // Create RenderingHints (not passed to the operation)
        RenderingHints hints = new RenderingHints(JAI.KEY_IMAGE_LAYOUT, layout);

        // Perform scaling
        RenderedOp newImage = JAI.create("scale", params);

        return newImage;
    }
	
	  /**
	   * Encodes the image as a PackBits-compressed TIFF at 300 DPI and closes out. The caller must
	   * not reuse the stream afterwards.
	   */
	  public void writeImage(OutputStream out, RenderedOp image, float quality) 
	          throws IOException {
		  
		  
		  TIFFEncodeParam encodeParam = new TIFFEncodeParam();

	        // Set compression type
	        encodeParam.setCompression(TIFFEncodeParam.COMPRESSION_PACKBITS);

	        // Set resolution to 300 DPI
	        encodeParam.setExtraFields(new TIFFField[] {
				new TIFFField(TIFF_FIELD_DPI, TIFFField.TIFF_SHORT, 1,
						new char[] { TIFF_DPI_INCHES, 1 }),
				new TIFFField(TIFF_FIELD_DPI_X, TIFFField.TIFF_RATIONAL, 1,
						new long[][] { { TIFF_DPI, 1 } }),
				new TIFFField(TIFF_FIELD_DPI_Y, TIFFField.TIFF_RATIONAL, 1,
						new long[][] { { TIFF_DPI, 1 } }) });
	        
	        ImageEncoder encoder = ImageCodec.createImageEncoder("TIFF", out, encodeParam);
	        encoder.encode(image);
	        out.close();
	  }
	  
	  private static final int TIFF_DPI_INCHES = 0x00002;
		 
		// 300 DPI
		private static final int TIFF_DPI = 300;
		 
		// Value Types (TIFF stores values in one of a number of data types (some of which are composites)):
		// Rational	A fraction made of two longs (32 bits unsigned integers) a numerator and denominator.
		private static final int TIFF_FIELD_DPI		= 0x128; // Resolution Unit
		private static final int TIFF_FIELD_DPI_X   = 0x11A; // XResolution
		private static final int TIFF_FIELD_DPI_Y   = 0x11B; // YResolution

}
