/*
 * Sends each log level straight to android.util.Log, replacing a null message with an empty string
 * so that Log never receives null. etf is the exception: it writes the throwable's stack trace
 * text through the inherited fileLogger instead.
 */
package com.pax.log.android;

import android.util.Log;

import com.pax.log.FileLogAdapter;

public final class AndroidLogPrinter extends FileLogAdapter {
	@Override
	public final void d(String tag, String msg) {
		if (msg == null) msg = "";
		Log.d(tag, msg);
	}

	@Override
	public final void e(String tag, String msg) {
		if (msg == null) msg = "";
		Log.e(tag, msg);
	}

	@Override
	public final void e(String tag, String msg, Throwable tr) {
		if (msg == null) msg = "";
		Log.e(tag, msg, tr);
	}

	@Override
	public final void etf(String tag, Throwable tr) {
		// Log.getStackTraceString turns the throwable into plain text, which the file logger
		// records as an error.
		fileLogger.e(tag, Log.getStackTraceString(tr));
	}

	@Override
	public final void i(String tag, String msg) {
		if (msg == null) msg = "";
		Log.i(tag, msg);
	}

	@Override
	public final void v(String tag, String msg) {
		if (msg == null) msg = "";
		Log.v(tag, msg);
	}

	@Override
	public final void w(String tag, String msg) {
		if (msg == null) msg = "";
		Log.w(tag, msg);
	}
}
