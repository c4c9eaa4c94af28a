/*
 * Turns a LogRecord into one line of text. The line holds the time in medium style and the level
 * in brackets, then the message. If the record names a source class, spaces pad out to a fixed
 * column, followed by the class and method. A thrown exception adds its stack trace on the lines
 * after it, and every entry ends with a newline.
 */
package org.calvovio.client.logger;

import com.google.gwt.i18n.client.DateTimeFormat;
import com.google.gwt.logging.impl.FormatterImpl;

import java.util.Date;
import java.util.logging.LogRecord;

/**
 * Formatter for logging.
 * 
 *
 */
public class LogFormatter extends FormatterImpl {
	private static final DateTimeFormat dateFormat = DateTimeFormat.getFormat(DateTimeFormat.PredefinedFormat.TIME_MEDIUM);
	private static final int MIN_PREFIX = 150;

	/**
	 * Format the log: time, level and message, followed by the source class
	 * and method padded to a fixed column.
	 */
	@Override
	public String format(LogRecord record) {
		StringBuffer buffer = new StringBuffer();
		buffer.append("[");
		buffer.append(dateFormat.format(new Date(record.getMillis())));
		buffer.append(" ");

		buffer.append(record.getLevel());
		buffer.append("] ");
		buffer.append(record.getMessage());
		if (record.getSourceClassName() != null) {
			buffer.append(" ");
			// Pads only until the buffer holds 150 characters; if the time, level and message
			// already pass that, just the single space above separates them.
			while (buffer.length() < MIN_PREFIX) {
				buffer.append(" ");
			}
			buffer.append(record.getSourceClassName());
			buffer.append(".");
			buffer.append(record.getSourceMethodName());
		}
		if (record.getThrown() != null) {
			buffer.append("\n");
			buffer.append(getStackTraceAsString(record.getThrown(), "\n", "\t"));
		}
		buffer.append("\n");
		return buffer.toString();
	}

}
