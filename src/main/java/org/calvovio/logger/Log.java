/*
 * Static wrappers over one java.util.logging logger named "org.calvovio": info logs at INFO, warn
 * at WARNING and error at SEVERE, and the forms that take only a throwable use its message as the
 * log text.
 */
package org.calvovio.logger;

import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Static logging over java.util.logging, so one class serves GWT client code and the server.
 */
public class Log {
	private static final Logger logger = Logger.getLogger("org.calvovio");

	public static void info(String message) {
		logger.info(message);
	}

	public static void warn(String message) {
		logger.warning(message);
	}

	public static void warn(Throwable throwable) {
		logger.log(Level.WARNING, throwable.getMessage(), throwable);
	}

	public static void error(String message) {
		logger.severe(message);
	}

	public static void error(Throwable throwable) {
		error(throwable.getMessage(), throwable);
	}

	public static void error(String message, Throwable throwable) {
		logger.log(Level.SEVERE, message, throwable);
	}
}
