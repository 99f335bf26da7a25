/*
 * Opens the settings editor on the loaded properties, changes ClientProxyHost in its table, saves
 * with Kaydet, and checks that the settings file next to the code location holds the new value,
 * still has Version 1.0 and equals the properties held in memory.
 */
package ixberen.utils;

import static org.junit.Assert.assertEquals;

import ixberen.OpenApplet;

import java.awt.EventQueue;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.util.Properties;

import javax.swing.JScrollPane;
import javax.swing.JTable;

import org.junit.Test;

import testsupport.Pencereler;

public class EcsPropertiesFrameTest {

	@Test
	public void savedValueIsWrittenWhereTheProgramReadsIt() throws Exception {
		File dosya = new File(new File(OpenApplet.class.getProtectionDomain().getCodeSource().getLocation().toURI()),
				"EcsSettings.properties");
		try {
			OpenApplet.getProperties();
			EcsPropertiesFrame[] pencere = new EcsPropertiesFrame[1];
			// The window is built and edited on the event thread, and invokeAndWait returns only
			// after the edit is done.
			EventQueue.invokeAndWait(() -> {
				pencere[0] = new EcsPropertiesFrame(OpenApplet.properties);
				// The table is reached as the view of the content pane's first child, a scroll
				// pane; keys are in column 0 and values in column 1.
				JTable tablo = (JTable) ((JScrollPane) pencere[0].getContentPane().getComponent(0)).getViewport().getView();
				for (int i = 0; i < tablo.getRowCount(); i++)
					if ("ClientProxyHost".equals(tablo.getValueAt(i, 0)))
						tablo.setValueAt("vekil.ornek", i, 1);
			});
			// join waits for the Kaydet step to finish before the window is disposed and the file
			// is read.
			Pencereler.bas(null, "Kaydet").join();
			pencere[0].dispose();

			Properties yazilan = new Properties();
			try (InputStream in = new FileInputStream(dosya)) {
				yazilan.load(in);
			}
			assertEquals("vekil.ornek", yazilan.getProperty("ClientProxyHost"));
			assertEquals("1.0", yazilan.getProperty("Version"));
			// Properties equality compares every entry, so the file and the in-memory properties
			// must hold exactly the same keys and values.
			assertEquals(yazilan, OpenApplet.properties);
		} finally {
			// Deleted even when an assertion fails, so no settings file is left behind.
			dosya.delete();
		}
	}
}
