/*
 * Deletes the file at the stored path when the widget it listens to is disposed. Each viewer
 * attaches one to its shell for its temp copy.
 */
package zenrovel.window.newbrowser;

import java.io.File;

import org.eclipse.swt.events.DisposeEvent;
import org.eclipse.swt.events.DisposeListener;

public class NewDisposeListener implements DisposeListener{

	private String fileName;
	
	public NewDisposeListener(String fileName)
	{
		this.fileName = fileName;
	}
	public void widgetDisposed(DisposeEvent event) {
		File file = new File(fileName);
		file.delete();
		
	}
	
}
