/*
 * Prints log calls through java.util.logging, prefixing each message with its tag and logging it
 * at a custom LogLevel. configure() picks a named or anonymous logger, removes the handler it
 * installed before, and removes other console handlers that use LogFormatter from the chosen
 * logger. It then attaches a fresh console handler and turns off parent handlers. configure() is
 * synchronized and both fields are volatile, so the level methods on other threads read the logger
 * most recently set.
 */
package com.pax.log.java;

import app.bluetooth.RenvaNixHelper;

import com.pax.log.FileLogAdapter;
import com.pax.log.LogUtils;

import formatter.LogFormatter;
import level.LogLevel;

import java.util.logging.Level;

public final class JavaLogPrinter extends FileLogAdapter {

	public volatile java.util.logging.Logger logger;
	public volatile java.util.logging.ConsoleHandler consoleHandler = null;

	public JavaLogPrinter() {
		configure(null);
	}

	public JavaLogPrinter(String logger) {
		configure(logger);
	}

	public final synchronized void configure(String logger) {
		// The old handler is removed from the logger it was actually attached to, which may differ
		// from the newly chosen one.
		java.util.logging.Logger previous = this.logger;
		// Anonymous logger unless a name is given
		this.logger = LogUtils.isEmpty(logger) ? java.util.logging.Logger.getAnonymousLogger()
				: java.util.logging.Logger.getLogger(logger);

		// Remove current handlers
		if (consoleHandler != null) {
			previous.removeHandler(consoleHandler);
			consoleHandler.close();
		}
		for (java.util.logging.Handler h : this.logger.getHandlers()) {
			// A named logger is shared across the JVM, so another instance may have left its
			// LogFormatter handler on it; removing it stops each record from printing twice.
			if (h instanceof java.util.logging.ConsoleHandler && h.getFormatter() instanceof LogFormatter) {
				this.logger.removeHandler(h);
			}
		}

		// Setup handlers
		this.consoleHandler = new java.util.logging.ConsoleHandler();
		// The handler accepts every level, so filtering is left to the logger level set below.
		consoleHandler.setLevel(Level.ALL);
		consoleHandler.setFormatter(new LogFormatter(1));
		this.logger.addHandler(consoleHandler);

		// Setup logger
		this.logger.setUseParentHandlers(false);

		// Full logging by default
		this.logger.setLevel(Level.FINEST);
	}

	/**
	 * Example: tag "Net" with a null message gives "Net: ".
	 */
	public static String formatMessage(String tag, String message) {
		return RenvaNixHelper.startBuilderPair(tag, ": ").append(message == null ? "" : message).toString();
	}

	@Override
	public final void v(String tag, String msg) {
		logger.log(LogLevel.VERBOSE, formatMessage(tag, msg));
	}

	@Override
	public final void d(String tag, String msg) {
		logger.log(LogLevel.DEBUG, formatMessage(tag, msg));
	}

	@Override
	public final void i(String tag, String msg) {
		logger.log(LogLevel.INFO, formatMessage(tag, msg));
	}

	@Override
	public final void w(String tag, String msg) {
		logger.log(LogLevel.WARN, formatMessage(tag, msg));
	}

	@Override
	public final void e(String tag, String msg) {
		logger.log(LogLevel.ERROR, formatMessage(tag, msg));
	}

	@Override
	public final void e(String tag, String msg, Throwable tr) {
		logger.log(LogLevel.ERROR, formatMessage(tag, msg), tr);
	}
}
