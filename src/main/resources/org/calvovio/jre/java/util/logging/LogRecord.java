/*
 * Holds one log entry's level, logger name, message, time, thrown exception and source class and
 * method, each with a getter and a setter. The public constructor fills the level and message and
 * stamps the current time. The protected one leaves every field at its default.
 */
package java.util.logging;

import java.io.Serializable;

/**
 * GWT client code's LogRecord: GWT's own emulation has no source class or method, which
 * LogFormatter writes. Compiled by GWT only, from the module's super-source.
 */
public class LogRecord implements Serializable {
	private Level level;
	/**
	 * Starts as "" rather than null, so a record whose logger name was never set still returns a
	 * non-null name.
	 */
	private String loggerName = "";
	private String message;
	private long millis;
	private Throwable thrown;
	private String sourceClassName;
	private String sourceMethodName;

	public LogRecord(Level level, String message) {
		this.level = level;
		this.message = message;
		// Milliseconds since the epoch at construction; setMillis can replace it.
		millis = System.currentTimeMillis();
	}

	protected LogRecord() {
	}

	public Level getLevel() {
		return level;
	}

	public String getLoggerName() {
		return loggerName;
	}

	public String getMessage() {
		return message;
	}

	public long getMillis() {
		return millis;
	}

	public String getSourceClassName() {
		return sourceClassName;
	}

	public String getSourceMethodName() {
		return sourceMethodName;
	}

	public Throwable getThrown() {
		return thrown;
	}

	public void setLevel(Level level) {
		this.level = level;
	}

	public void setLoggerName(String loggerName) {
		this.loggerName = loggerName;
	}

	public void setMessage(String message) {
		this.message = message;
	}

	public void setMillis(long millis) {
		this.millis = millis;
	}

	public void setSourceClassName(String sourceClassName) {
		this.sourceClassName = sourceClassName;
	}

	public void setSourceMethodName(String sourceMethodName) {
		this.sourceMethodName = sourceMethodName;
	}

	public void setThrown(Throwable thrown) {
		this.thrown = thrown;
	}
}
