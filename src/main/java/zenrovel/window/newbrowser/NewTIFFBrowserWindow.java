/*
 * Shows every page of a TIFF stacked vertically in a scroll pane inside an embedded AWT frame,
 * each page scaled to the shell width minus 45 pixels. NewTIFFCompressFactory is the entry point
 * from the dispatcher. It reads the compression of the first directory and sends old-style JPEG
 * files to the JPG viewer in TIFF mode, and all others to an instance of this class. An instance
 * keeps its decoder open so it can re-decode every page on each resize, and closes the decoder's
 * stream when the shell is disposed.
 */
package zenrovel.window.newbrowser;

import com.sun.media.jai.codec.FileSeekableStream;
import com.sun.media.jai.codec.ImageCodec;
import com.sun.media.jai.codec.ImageDecoder;
import com.sun.media.jai.codec.TIFFDecodeParam;
import com.sun.media.jai.codec.TIFFDirectory;
import com.sun.media.jai.codec.TIFFField;
import com.sun.media.jai.widget.DisplayJAI;

import java.awt.Dimension;
import java.awt.Frame;
import java.awt.GridLayout;
import java.awt.RenderingHints;
import java.awt.image.RenderedImage;
import java.awt.image.renderable.ParameterBlock;
import java.io.File;
import java.io.IOException;

import javax.media.jai.ImageLayout;
import javax.media.jai.Interpolation;
import javax.media.jai.JAI;
import javax.media.jai.NullOpImage;
import javax.media.jai.RenderedOp;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

import org.eclipse.swt.SWT;
import org.eclipse.swt.awt.SWT_AWT;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Shell;

public class NewTIFFBrowserWindow {
	JScrollPane JSPanel;
	JPanel JP;
	/**
	 * One display per page, in page order, rebuilt on every resize.
	 */
	DisplayJAI Dpanel[];
	RenderedOp image;
	/**
	 * Opened in getTifftoFrame and reused by ResizeImageForListener; the Dispose listener closes
	 * its stream.
	 */
	ImageDecoder dec;
	Shell shell;
	Frame aframe = null;
	
	public static void CreateShell(String fileName, String tempFilePath, Display display, int[] location)
	{
		(new NewTIFFBrowserWindow()).CreateShellForInstance(fileName, tempFilePath, display, location);
	}
	
	public void CreateShellForInstance(String fileName, String tempFilePath, Display display, int[] location){
		 shell = new Shell(display);
		shell.setLayout(new FillLayout());
		shell.setText(fileName);
		shell.setSize(new Point(567, 474));
		if (location != null)
		shell.setLocation(location[0], location[1]);
		// Added before the NewDisposeListener so the decoder's stream is closed before deletion of
		// the temp file is tried. On some platforms an open file cannot be deleted.
		shell.addListener (SWT.Dispose, new Listener () {
			public void handleEvent (Event e) {
				if (dec != null)
				{
					try
					{
					dec.getInputStream().close();
					}
					catch (IOException ex)
					{
					}
				}
			}
		});
		shell.addDisposeListener(new NewDisposeListener(tempFilePath));
		GridData gridData = new GridData();
		gridData.horizontalAlignment = SWT.FILL;
		gridData.grabExcessHorizontalSpace = true;
		gridData.grabExcessVerticalSpace = true;
		gridData.verticalAlignment = SWT.FILL;
		Composite composite = new Composite(shell, SWT.EMBEDDED);
		composite.setLayout(new FillLayout());
		composite.setLayoutData(gridData);
		aframe = SWT_AWT.new_Frame(composite);
		// Relies on the shell size set above, since page width comes from shell.getSize().x: 567 -
		// 45 = 522 pixels at first.
		getTifftoFrame(new File(tempFilePath));
		// Every resize re-decodes all pages. Exceptions are swallowed, so a failed rebuild leaves
		// the window open.
		shell.addListener (SWT.Resize, new Listener () {
			public void handleEvent (Event e) {
				try
				{
				ResizeImageForListener();
				}
				catch (Exception ex)
				{
				}
			}
		});
		shell.open();
	}
	private void getTifftoFrame(File file)
	{
	    TIFFDecodeParam param = new TIFFDecodeParam();
	    param.setDecodePaletteAsShorts(true);
	    param.setJPEGDecompressYCbCrToRGB(true);
	    try {
	    dec = ImageCodec.createImageDecoder("tiff", file, param);
	    
	    TIFFDirectory dir = new TIFFDirectory(dec.getInputStream(), 0);
	    // 259 is the TIFF compression tag
	    TIFFField compField = dir.getField(259);
	    if (compField != null)
	    {
	    int compr = compField.getAsInt(0);
	    // 6 is old-style JPEG compression
	    if (6 == compr)
	    {
	    	System.out.println("orrayt");
	    }
	    }
	    // One column with one row per page and 20-pixel gaps between pages.
	    JP = new JPanel(new GridLayout(dec.getNumPages(), 1,20,20)); 
	    Dpanel = new DisplayJAI[dec.getNumPages()];
	    ImageLayout imglout = new ImageLayout(0,0,200,100);
	    for(int i = 0; i < dec.getNumPages(); i++)
	    {
	     RenderedImage op =  new NullOpImage(
	    	    dec.decodeAsRenderedImage(i), null,
	    	              2, imglout);
	     // Pages fill the shell width less a 45-pixel margin.
	     RenderedOp lout = resizeImage(op, (shell.getSize().x-45));
	     Dpanel[i] = new DisplayJAI(lout);
	     JP.add(Dpanel[i]);
	    }
	    } catch (IOException e) {
	    	e.printStackTrace();
	    }
	    JSPanel = new JScrollPane(JP);
	    JSPanel.setPreferredSize(new Dimension(200,100));
	    aframe.add(JSPanel);
	    
	}
	
	/**
	 * Scales both axes by newWidth / originalWidth, keeping the aspect ratio, with bilinear
	 * interpolation. A 2480x3508 page at width 522 gets a factor of about 0.2105 and comes out
	 * near 522x738.
	 */
	public RenderedOp resizeImage(RenderedImage originalImage, int newWidth){
		int originalWidth = originalImage.getWidth();
		float scaleFactor = (float)newWidth/(float)originalWidth;
		Interpolation interp = Interpolation.getInstance(Interpolation.INTERP_BILINEAR);
		
		ParameterBlock params = new ParameterBlock();
		params.addSource(originalImage); // The source image 
		params.add(scaleFactor); // The xScale 
		params.add(scaleFactor); // The yScale 
		params.add(0.0F); // The x translation 
		params.add(0.0F); // The y translation 
		params.add(interp); // The interpolation
		ImageLayout layout = new ImageLayout();
		layout.setMinX(200);
		RenderingHints hints = new RenderingHints(JAI.KEY_IMAGE_LAYOUT,
		    layout);
		return JAI.create("scale", params);
	}
	/**
	 * Rebuilds the frame's content the same way as getTifftoFrame, using the current shell width.
	 * It assumes dec was set there; any failure reaches the resize listener, which ignores it.
	 */
	public void ResizeImageForListener()
	{
		
		aframe.removeAll();
		try {
			 JP = new JPanel(new GridLayout(dec.getNumPages(), 1,20,20)); 
			    Dpanel = new DisplayJAI[dec.getNumPages()];
			    ImageLayout imglout = new ImageLayout(0,0,200,100);
			    for(int i = 0; i < dec.getNumPages(); i++)
			    {
			     RenderedImage op =  new NullOpImage(
			    	    dec.decodeAsRenderedImage(i), null,
			    	              2, imglout);
			     RenderedOp lout = resizeImage(op, (shell.getSize().x-45));
			     Dpanel[i] = new DisplayJAI(lout);
			     JP.add(Dpanel[i]);
			    }
		} catch (IOException e) {
			e.printStackTrace();
		}
		JSPanel = new JScrollPane(JP);
	    JSPanel.setPreferredSize(new Dimension(200,100));
	    aframe.add(JSPanel);
	}
	
	 /**
	  * Opens its own stream only to read the compression tag, and closes it in finally whatever
	  * the outcome. Any Throwable from detection or window building is printed and not rethrown.
	  */
	 public static void NewTIFFCompressFactory(String fileName, String tempFilePath, Display display, int[] location)
	 {
		 FileSeekableStream fss = null;
		 try
		 {
		 fss = new FileSeekableStream(new File(tempFilePath));
		 TIFFDirectory dir = new TIFFDirectory(fss, 0);
		 TIFFField compField = dir.getField(259);
		 // Old-style JPEG compressed TIFFs are shown through the JPG viewer
		 if (compField != null && 6 == compField.getAsInt(0))
		 {
			 (new NewJPGBrowserWindow(true)).CreateShellForInstance(fileName, tempFilePath, display, location);
		 }
		 else
		 {
			 (new NewTIFFBrowserWindow()).CreateShellForInstance(fileName, tempFilePath, display, location);
		 }
		 }
		 catch (Throwable exp)
		 {
			exp.printStackTrace();
		 }
		 finally
		 {
			 if (fss != null)
			 {
				 try
				 {
				 fss.close();
				 }
				 catch (Exception exp1){}
			 }
		 }
	 }

}
