/*
 * Opens one desktop window per given node, cascaded on screen, and runs the SWT event loop until
 * every window is closed. The constructor copies the nodes and creates the Display. display()
 * writes each node's file to a temp copy with the same lowercased extension, then picks a viewer
 * class by that extension. If ImzaliBelge's imzaliVeriBelirle returns true, the copy holds
 * belgeIcerigiAl's bytes; otherwise it holds the raw bytes. Each viewer attaches a listener that
 * deletes its temp copy when its shell closes. Call display() at most once per instance, since it
 * disposes the Display when it returns.
 */
package zenrovel.window.newbrowser;

import zenrovel.NodeData;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

import org.eclipse.swt.widgets.Display;

import tr.com.quatevio.eimza.api.ImzaliBelge;
import tr.com.quatevio.eimza.utils.Utilities;

public class MultipleWindowViewer {
	/**
	 * Created in the constructor, so the constructing thread is the SWT UI thread, and display()
	 * and every shell creation must run on that same thread.
	 */
	final Display display;
	
	List<NodeData> fileNodesList = new ArrayList<NodeData>();
	
	public MultipleWindowViewer(NodeData[] fileNodesArray)
	{
		// Copies in array order; a node's index later decides its window offset. A null array
		// throws NullPointerException here.
		for(int i = 0; i < fileNodesArray.length; i++)
			fileNodesList.add(fileNodesArray[i]);
		
		display = new Display();
	}
	
	public void display(){
		Runnable runnable = new Runnable() {

				public void run() {
					for (int i = 0; i < fileNodesList.size(); i++){
						NodeData thisData = fileNodesList.get(i);
						int[] location = new int[2];
						// Each window is shifted 20 pixels further right and down than the one
						// before: index 0 opens at (100,100), index 2 at (140,140).
						location[0] = 100 + (20*i);
						location[1] = 100 + (20*i);
						// fileToBeDisplayed returns null when the copy fails, and
						// CreateShellInstance then opens nothing for that node.
						CreateShellInstance(thisData.toString(), fileToBeDisplayed(thisData.getPath()), location);
						
					}
					
				}
		};
		
		// run() is called directly on the current thread, not started on a new one, so the shells
		// are built on the Display's own thread.
		runnable.run();
		// If no window was opened, because every file failed or had an unhandled extension, the
		// loop is skipped and the Display is disposed at once.
		while (anyAliveShells()) {
			// The thread sleeps only when readAndDispatch finds no pending event, so queued events
			// are drained before it waits.
			if (display != null && !display.readAndDispatch()){
					display.sleep();
			}
		}
		display.dispose();
	}
	
	/**
	 * True as soon as any shell of the Display is not yet disposed. False when there are no shells
	 * at all.
	 */
	private boolean anyAliveShells() {
		if (display.getShells().length < 1)
			return false;
		for (int i = 0; i < display.getShells().length; i++)
			if (!display.getShells()[i].isDisposed())
				return true;
		return false;
	}
	
	
	/**
	 * Returns the absolute path of a temp copy whose suffix is the original's lowercased
	 * extension, so "scan.TIF" yields a temp file ending in ".tif". Any exception is printed and
	 * null is returned.
	 */
	private String fileToBeDisplayed(String originalFile)
	{
		try
		{
		byte[] strippedContent = null;
		File file = new File(originalFile);
		byte[] originalContent = Utilities.getBytesFromFile(file);
		ImzaliBelge signedDocument = new ImzaliBelge();
		boolean imzali = signedDocument.imzaliVeriBelirle(originalContent);
		if (imzali)
		{
			strippedContent = signedDocument.belgeIcerigiAl();
		}
		else
		{
			strippedContent = originalContent;
		}
		// The suffix carries the extension because CreateShellInstance dispatches on the temp
		// path, not on the original name.
		File tempFile = File.createTempFile("appletTempFile", ("." +getFileExtension(originalFile)));
		
		FileOutputStream fos = new FileOutputStream(tempFile);
		fos.write(strippedContent);
		fos.close();
		// Removal at JVM exit is a second route, next to the dispose listeners. It also covers
		// copies whose extension opens no window.
		tempFile.deleteOnExit();
		return tempFile.getAbsolutePath();
		}
		catch (Exception exp)
		{
			exp.printStackTrace();
			// On any failure no path is returned, so no window is opened for this file.
			return null;
		}
		
	}
	/**
	 * Takes the text after the last dot and lowercases it, so "a.Doc" gives "doc". With no dot,
	 * lastIndexOf returns -1 and the whole path comes back lowercased.
	 */
	private String getFileExtension(String filePath)
	{
		int dotIndex = filePath.lastIndexOf('.');
		return filePath.substring((dotIndex + 1)).toLowerCase();
	}
	
	/**
	 * pdf and txt go to the browser window. xls, xlsx, rtf, doc, docx and csv go to the OLE
	 * window. tif and tiff go to the TIFF factory, and jpg and jpeg to the JPG window. Any other
	 * extension opens no window.
	 */
	private void CreateShellInstance(String fileName, String tempFilePath, int[] location)
	{
		if (tempFilePath == null)
			return;
		int dotIndex = tempFilePath.lastIndexOf('.');
		String extension = tempFilePath.substring((dotIndex + 1)).toLowerCase();
		if (extension.equals("pdf"))
		NewSWTBrowserWindow.CreateShell(fileName, tempFilePath, display, location);
		else if (extension.equals("txt"))
		NewSWTBrowserWindow.CreateShell(fileName, tempFilePath, display, location);
		else if (extension.equals("xls"))
		NewSWTOLEWindow.CreateShell(fileName, tempFilePath, display, location);
		else if (extension.equals("xlsx"))
			NewSWTOLEWindow.CreateShell(fileName, tempFilePath, display, location);
		else if (extension.equals("rtf"))
			NewSWTOLEWindow.CreateShell(fileName, tempFilePath, display, location);
		else if (extension.equals("doc"))
			NewSWTOLEWindow.CreateShell(fileName, tempFilePath, display, location);
		else if (extension.equals("docx"))
			NewSWTOLEWindow.CreateShell(fileName, tempFilePath, display, location);
		else if (extension.equals("csv"))
			NewSWTOLEWindow.CreateShell(fileName, tempFilePath, display, location);
		else if (extension.equals("tif"))
			NewTIFFBrowserWindow.NewTIFFCompressFactory(fileName, tempFilePath, display, location);
		else if (extension.equals("tiff"))
			NewTIFFBrowserWindow.NewTIFFCompressFactory(fileName, tempFilePath, display, location);
		else if (extension.equals("jpg"))
		NewJPGBrowserWindow.CreateShell(fileName, tempFilePath, display, location);
		else if (extension.equals("jpeg"))
		NewJPGBrowserWindow.CreateShell(fileName, tempFilePath, display, location);
	}
}
