/*
 * An OutputStream that gathers bytes into lines and sends each non-empty line to a log4j Logger at
 * a fixed level. A newline byte or an explicit flush ends the current line. Both write and flush
 * are synchronized on the stream, so lines written from several threads are not interleaved in the
 * buffer.
 */
package ixberen;

import java.io.ByteArrayOutputStream;
import java.io.OutputStream;

import org.apache.log4j.Level;
import org.apache.log4j.Logger;

/**
 * System.out / System.err yerine kullanilir: yazilan her satiri verilen seviyede log4j'ye aktarir.
 */
public class LoggingOutputStream extends OutputStream {

	private final Logger logger;
	private final Level level;
	private final ByteArrayOutputStream buffer = new ByteArrayOutputStream();

	public LoggingOutputStream(Logger logger, Level level) {
		this.logger = logger;
		this.level = level;
	}

	@Override
	public synchronized void write(int b) {
		// The newline is not stored; it only ends the line, so "abc\n" logs "abc".
		if (b == '\n') {
			flush();
		} else {
			buffer.write(b);
		}
	}

	@Override
	public synchronized void flush() {
		// Converts the bytes with the platform default charset; a multi-byte character is decoded
		// correctly only once all of its bytes are in the buffer.
		String line = buffer.toString();
		buffer.reset();
		// Removes a trailing carriage return so that "\r\n" line endings log the same as "\n".
		if (line.endsWith("\r")) {
			line = line.substring(0, line.length() - 1);
		}
		// Empty lines are not logged, so a flush with nothing buffered produces no log event.
		if (line.length() > 0) {
			logger.log(level, line);
		}
	}
}
