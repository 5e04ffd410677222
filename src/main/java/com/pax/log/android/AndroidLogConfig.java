/*
 * Points LogConfig's file log path at a subdirectory of the app's external files directory, named
 * by dirName or by "pax_log" by default.
 */
package com.pax.log.android;

import android.content.Context;

import androidx.annotation.Nullable;

import com.pax.log.LogUtils;
import com.pax.log.config.LogConfig;

import java.io.File;

public class AndroidLogConfig extends LogConfig {
	public AndroidLogConfig() {
	}

	public AndroidLogConfig(Context context) {
		this(context, "pax_log");
	}

	public AndroidLogConfig(Context context, @Nullable String dirName) {
		// This can be null when external storage is unavailable, and new File(null, name) then
		// gives a relative path.
		File baseDir = context.getExternalFilesDir(null);
		String baseDirName = LogUtils.getNonNullString(dirName);
		String path = new File(baseDir, baseDirName).getPath();
		this.fileLogPath = path;
	}
}
