/*
 * Shows a raster image in an SWT shell through an embedded AWT frame that holds a Swing scroll
 * pane, with drag-to-pan and click-to-zoom. CreateShell builds a fresh instance for each window,
 * so the zoom factor and drag anchor are per-window state shared by the anonymous listeners. The
 * image is read straight from the file by the AWT toolkit. Instances made with the boolean
 * constructor instead take it from TiffToJPG's first output. Each zoom redraws the original image
 * at the new factor into a new label that replaces the viewport content.
 */
package zenrovel.window.newbrowser;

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

import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

import org.eclipse.swt.SWT;
import org.eclipse.swt.awt.SWT_AWT;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;

public class NewJPGBrowserWindow {
	
	/**
	 * Unscaled pixel size taken from the loaded ImageIcon; every rescale multiplies these, not the
	 * previous scaled size.
	 */
	private int origWidth;
	private int origHeight;
	
	 public static void CreateShell(String fileName, String tempFilePath, Display display, int[] location)
	 {
		 (new NewJPGBrowserWindow()).CreateShellForInstance(fileName, tempFilePath, display, location);
		
	}

	/**
	 * Zoom applied to the original size; each click moves it by scalingDelta, 0.05.
	 */
	double scalingFactor = 1.0;
	double scalingDelta = 0.05;
	/**
	 * Last pointer position in scroll-pane coordinates, set on press and advanced on each drag
	 * event.
	 */
	int prevX = 0;
	int prevY = 0;
	Image awtImage;
	 private Frame aframe = null;
	 private boolean convertFromTIFF = false;
	 private JScrollPane scrollPane;
	public NewJPGBrowserWindow()
	{
		
	}
	/**
	 * Any call of this constructor makes the instance decode its file through TiffToJPG.
	 */
	public NewJPGBrowserWindow(boolean convert)
	{
		convertFromTIFF = true;
	}
	
	public void CreateShellForInstance(String fileName, String tempFilePath, Display display, int[] location){
		Shell shell = new Shell(display);
		shell.setLayout(new FillLayout());
		shell.setText(fileName);
		shell.setSize(new Point(567, 474));
		if (location != null)
		shell.setLocation(location[0], location[1]);
		shell.addDisposeListener(new NewDisposeListener(tempFilePath));
		GridData gridData = new GridData();
		gridData.horizontalAlignment = SWT.FILL;
		gridData.grabExcessHorizontalSpace = true;
		gridData.grabExcessVerticalSpace = true;
		gridData.verticalAlignment = SWT.FILL;
		// The SWT.EMBEDDED style is required for SWT_AWT.new_Frame to host AWT components in this
		// composite.
		Composite composite = new Composite(shell, SWT.EMBEDDED);
		composite.setLayout(new FillLayout());
		composite.setLayoutData(gridData);
		aframe = SWT_AWT.new_Frame(composite);
		
		// Must run after aframe exists, because getJPGToFrame adds the scroll pane to it.
		getJPGToFrame(tempFilePath);
		shell.open();
	}

	
	private void getJPGToFrame(String filePath)
	{
		if (convertFromTIFF)
		{
			TiffToJPG converter = new TiffToJPG();
			boolean result = converter.setTIFFFile(filePath);
			// On a failed conversion, a message is printed and the frame stays empty, while the
			// shell still opens.
			if (!result)
			{
				System.out.println("TIFF Dosyası çevrilemedi");
				return;
			}
		awtImage= Toolkit.getDefaultToolkit().createImage(converter.getJPEG(0));
		}
		else
		{
		awtImage= Toolkit.getDefaultToolkit().getImage(filePath);
		}
	ImageIcon icon = new ImageIcon(awtImage);
	JLabel label = new JLabel(icon);
	// ImageIcon waits for the image to finish loading, so the width and height are real here
	// rather than -1.
	origWidth = icon.getIconWidth();
	origHeight = icon.getIconHeight();

	scrollPane = new JScrollPane();
	scrollPane.addMouseMotionListener(new MouseMotionListener(){

		@Override
		public void mouseDragged(MouseEvent event) {
			int thisX = event.getX();
			int thisY = event.getY();
			
			// The view moves opposite to the pointer's motion. Dragging 30 px right gives deltaX
			// -30 and scrolls left by 30, so the content follows the pointer.
			int deltaX = prevX - thisX;
			int deltaY = prevY - thisY;
			
			scrollPane.getHorizontalScrollBar().setValue(scrollPane.getHorizontalScrollBar().getValue() + deltaX);
			prevX = thisX;
			
			scrollPane.getVerticalScrollBar().setValue(scrollPane.getVerticalScrollBar().getValue() + deltaY);
			prevY = thisY;
			
		}

		@Override
		public void mouseMoved(MouseEvent event) {
			
		}
		
	});
	scrollPane.addMouseWheelListener(new MouseWheelListener(){

		@Override
		public void mouseWheelMoved(MouseWheelEvent event) {
			System.out.println(event.getWheelRotation());
			
		}
		
	});
	
	scrollPane.addMouseListener(new MouseListener() {
		
		@Override
		public void mouseReleased(MouseEvent arg0) {
			
		}
		
		@Override
		public void mousePressed(MouseEvent e) {
			prevX= e.getX();
			prevY = e.getY();
			
		}
		
		@Override
		public void mouseExited(MouseEvent e) {
			
		}
		
		@Override
		public void mouseEntered(MouseEvent e) {
			
		}
		
		@Override
		public void mouseClicked(MouseEvent e) {
			// Kept so the scroll position can be rescaled in proportion once the zoom changes the
			// content size.
			float prevMax = scrollPane.getHorizontalScrollBar().getMaximum();
			int currentScrollX = scrollPane.getHorizontalScrollBar().getValue();
			int currentScrollY = scrollPane.getVerticalScrollBar().getValue();
			// Right-click zooms out only while the factor is at least 0.1, so it bottoms out near
			// 0.05. Left-click has no upper bound. Other buttons just re-render at the current
			// factor.
			if (e.getButton() == MouseEvent.BUTTON3 && scalingFactor >= 0.1)
			{
				scalingFactor -= scalingDelta;
			}
			if (e.getButton() == MouseEvent.BUTTON1)
			{
				
				scalingFactor += scalingDelta;
			}

			scale();
			float newMax = scrollPane.getHorizontalScrollBar().getMaximum();
			// If the maximum grows from 1000 to 1500, the ratio is 1.5 and a scroll value of 200
			// becomes 300. The same ratio is used vertically because both axes scale by the same
			// factor.
			float deltaRatio = newMax / prevMax;
			int newScrollX = (int)(currentScrollX * deltaRatio);
			int newScrollY = (int)(currentScrollY * deltaRatio);
			scrollPane.getHorizontalScrollBar().setValue(newScrollX);
			scrollPane.getVerticalScrollBar().setValue(newScrollY);
		}
	});
	scrollPane.getViewport().add(label);
	aframe.add(scrollPane, BorderLayout.CENTER);

	}

	
	/**
	 * Redraws from the original awtImage each time, so repeated zooms do not compound resampling
	 * loss. An 800x600 image at 1.1 becomes 880x660, truncated to whole pixels.
	 */
	private void scale() {
		int scaledWidth = (int)(origWidth * scalingFactor);
		int scaledHeight = (int)(origHeight * scalingFactor);
		
		BufferedImage scaledBI = new BufferedImage(scaledWidth, scaledHeight, BufferedImage.TYPE_INT_RGB);
		Graphics2D g = scaledBI.createGraphics();
		RenderingHints qualityHints = new RenderingHints(RenderingHints.KEY_RENDERING,
		RenderingHints.VALUE_RENDER_QUALITY);
		g.setRenderingHints(qualityHints);
		g.drawImage(awtImage, 0, 0,scaledWidth, scaledHeight, null);
		g.dispose();
		ImageIcon icon = new ImageIcon(scaledBI);
		JLabel label = new JLabel(icon);
		// The old label is removed so the viewport holds only the newly scaled image.
		scrollPane.getViewport().removeAll();
		scrollPane.getViewport().add(label);
		aframe.repaint();
	
	}
	
	
	/**
	 * Paints the panel at its preferred size into a new RGB image and returns it.
	 */
	public BufferedImage createImage(JPanel panel) {

	    int w = panel.getPreferredSize().width;
	    int h = panel.getPreferredSize().height;
	    BufferedImage bi = new BufferedImage(w, h,
	        BufferedImage.TYPE_INT_RGB);
	    Graphics2D g = bi.createGraphics();
	    panel.paint(g);
	    return bi;
	}

}
