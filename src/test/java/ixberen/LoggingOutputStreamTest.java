/*
 * Checks that text printed through a PrintStream over LoggingOutputStream reaches the file of the
 * parent logger's infofile appender as one log line per printed line, each line once, and that an
 * empty println adds no line.
 */
package ixberen;

import static org.junit.Assert.assertEquals;

import java.io.File;
import java.io.PrintStream;
import java.nio.file.Files;
import java.util.List;

import org.apache.log4j.FileAppender;
import org.apache.log4j.Level;
import org.apache.log4j.Logger;
import org.junit.Test;

public class LoggingOutputStreamTest {

	@Test
	public void eachPrintedLineReachesTheInfofileLogOnce() throws Exception {
		Logger logger = Logger.getLogger("ixberen.OpenApplet");
		File log = File.createTempFile("ECS_log", ".log");
		// The appender is pointed at a fresh temporary file and reopened with activateOptions, so
		// the file holds only the output of this run.
		FileAppender infofile = (FileAppender) logger.getParent().getAppender("infofile");
		infofile.setFile(log.getPath());
		infofile.activateOptions();

		// autoflush is true, so each println flushes the stream and the line reaches the logger
		// before the file is read below.
		PrintStream out = new PrintStream(new LoggingOutputStream(logger, Level.TRACE), true);
		out.println("birinci satir");
		out.println("ikinci satir");
		out.println();

		List<String> lines = Files.readAllLines(log.toPath());
		// Three println calls give two lines, because the empty one must not be logged.
		assertEquals(2, lines.size());
		assertEquals(1, lines.stream().filter(l -> l.endsWith(" - birinci satir")).count());
		assertEquals(1, lines.stream().filter(l -> l.endsWith(" - ikinci satir")).count());
	}
}
