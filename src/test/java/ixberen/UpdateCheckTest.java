/*
 * Runs the update check against a local web server. The version service offers version 2.0 with a
 * file list, the application downloads the jar and the listed library into a NewVersion folder
 * next to its code location, and it stores the new version in the settings file. One list entry
 * starts with "../" and is served, and the run checks that no x.so appears in the folder.
 */
package ixberen;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileWriter;
import java.io.InputStream;
import java.nio.file.Files;
import java.util.Properties;

import org.junit.Test;

import standin.WebServer;

public class UpdateCheckTest {

	@Test
	public void offeredVersionIsDownloadedAndStored() throws Exception {
		String appPath = new File(OpenApplet.class.getProtectionDomain().getCodeSource().getLocation().toURI()).getPath();
		File settings = new File(appPath, "EcsSettings.properties");
		// The name is joined as a string, not as a child path, so a code location ".../classes"
		// gives the sibling folder ".../classesNewVersion".
		File newVersion = new File(appPath + "NewVersion");
		File library = new File(newVersion, "EgaClientSigner_lib/lib.so");
		WebServer web = new WebServer();
		try {
			String base = web.start();
			// The fields are separated by '~': the version 2.0, an x, and the comma-separated file
			// list.
			web.file("/CheckVersion.aspx", "2.0~x~../x.so,lib.so".getBytes("UTF-8"));
			web.file("/EgaClientSigner.jar", "jar".getBytes("UTF-8"));
			web.file("/lib.so", "lib".getBytes("UTF-8"));
			web.file("/GetNewVersion.aspx?file=../x.so&type=L", "outside".getBytes("UTF-8"));
			Properties start = new Properties();
			// The settings start from the bundled defaults with only UpdateUrl pointed at the
			// local server, and are written next to the code location.
			start.load(OpenApplet.class.getResourceAsStream("/ixberen/EcsSettings.properties"));
			start.setProperty("UpdateUrl", base);
			try (FileWriter w = new FileWriter(settings)) {
				start.store(w, null);
			}

			OpenApplet.main(new String[0]);
			// Waits up to 300 times 100 ms, about 30 seconds, for the library file, which the run
			// treats as the sign that downloading has finished.
			for (int i = 0; i < 300 && !library.exists(); i++)
				Thread.sleep(100);

			assertArrayEquals("jar".getBytes("UTF-8"), Files.readAllBytes(new File(newVersion, "EgaClientSigner.jar").toPath()));
			assertArrayEquals("lib".getBytes("UTF-8"), Files.readAllBytes(library.toPath()));
			assertFalse(new File(newVersion, "x.so").exists());
			Properties stored = new Properties();
			try (InputStream in = new FileInputStream(settings)) {
				stored.load(in);
			}
			assertEquals("2.0", stored.getProperty("Version"));
			// The update must change Version but keep the configured UpdateUrl.
			assertEquals(base, stored.getProperty("UpdateUrl"));
		} finally {
			// Files are deleted before their folders, because File.delete does not remove a
			// directory that still has files in it.
			web.stop();
			settings.delete();
			for (File f : new File[] { library, library.getParentFile(), new File(newVersion, "EgaClientSigner.jar"),
					new File(newVersion, "x.so"), newVersion })
				f.delete();
		}
	}
}
