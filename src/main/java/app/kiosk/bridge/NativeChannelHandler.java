package app.kiosk.bridge;

import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.util.Log;

import androidx.core.content.FileProvider;

import app.tasks.DocumentTask;

import java.io.File;

import app.invoice.q_2;
import t5.m_2;
import t5.n_2;

import us.onehive.kiosk.MainActivity;

/**
 * Mode 0 serves restartApp and installApk, and mode 1 serves the ZIP picker, finishApp and
 * prepareImportZip. Any other mode delegates to MainActivity.
 */
public final class NativeChannelHandler implements m_2 {
    public final int mode;
    public final MainActivity activity;
    
    public NativeChannelHandler(MainActivity activity, int mode) {
        this.mode = mode;
        this.activity = activity;
    }

    @Override 
    public final void h(q_2 call, s5.i_2 result) {
        switch (mode) {
            case (0) -> {
                boolean errRedirected = MainActivity.errRedirected;
                String str2 = (String)call.b;
                // A null method name throws NullPointerException in this string switch.
                switch (str2) {
                    case "restartApp" -> {
                        try {
                            activity.scheduleRestart();
                            // The reply is sent once the restart is scheduled, before it happens.
                            result.a(true);
                        } catch (Throwable t) {
                            Log.e(activity.logTag, "restartApp failed: " + t.getMessage(), t);
                            result.c("RESTART_FAILED", t.getMessage(), null);
                        }
                    }
                    case "installApk" -> {
                        String str = (String)call.i("filePath");
                        // Checked before any file access so a missing path gets its own error
                        // code.
                        if (str == null || b7.j.F(str)) {
                            result.c("INVALID_ARGUMENT", "filePath is required.", null);
                            return;
                        }
                        File file = new File(str);
                        if (!file.exists()) {
                            result.c("FILE_NOT_FOUND", "APK file does not exist: " + str, null);
                            return;
                        }
                        file.setReadable(true, false);
                        try {
                            // From API 26, installing needs the per-app unknown-sources
                            // permission.
                            if (Build.VERSION.SDK_INT >= 26) {
                                boolean canInstall = false;
                                try {
                                    canInstall = activity.getPackageManager().canRequestPackageInstalls();
                                } catch (SecurityException e) {
                                    // Treated as a missing install permission.
                                }
                                if (!canInstall) {
                                    String packageName = activity.getPackageName();
                                    Intent intent2 = new Intent("android.settings.MANAGE_UNKNOWN_APP_SOURCES", Uri.parse("package:" + packageName));
                                    // Opens that setting for this package (268435456 is
                                    // FLAG_ACTIVITY_NEW_TASK) and fails the call, so the caller
                                    // can retry after granting.
                                    activity.startActivity(intent2.addFlags(268435456));
                                    result.c("INSTALL_PERMISSION_REQUIRED", "Allow this app to install unknown apps, then try again.", null);
                                    return;
                                }
                            }
                            // The authority must match a FileProvider declared in the manifest. A
                            // file outside its paths throws and ends as INSTALL_FAILED.
                            Uri contentUri = FileProvider.getUriForFile(activity, activity.getPackageName() + ".fileprovider", file);
                            Intent intent = new Intent("android.intent.action.VIEW");
                            intent.setDataAndType(contentUri, "application/vnd.android.package-archive");
                            // 1 is FLAG_GRANT_READ_URI_PERMISSION, which lets the installer read
                            // the content URI; 67108864 is FLAG_ACTIVITY_CLEAR_TOP.
                            intent.addFlags(1);
                            intent.addFlags(268435456);
                            intent.addFlags(67108864);
                            activity.startActivity(intent);
                            // Success means the installer was opened, not that the package was
                            // installed.
                            result.a(null);
                        } catch (Exception e) {
                            result.c("INSTALL_FAILED", e.getMessage(), null);
                        }
                    }
                    default -> result.b();
                }
            }
            case (1) -> {
                boolean errRedirected = MainActivity.errRedirected;
                String str2 = (String)call.b;
                switch (str2) {
                    case "pickZipFile" -> {
                        // Only one picker request may be open at a time; its reply is kept in
                        // pendingFilePicker.
                        if (activity.pendingFilePicker != null) {
                            result.c("PICKER_IN_PROGRESS", "A file picker request is already in progress.", null);
                            return;
                        }
                        activity.pendingFilePicker = result;
                        try {
                            Intent activityToResult = new Intent("android.intent.action.OPEN_DOCUMENT");
                            activityToResult.addCategory("android.intent.category.OPENABLE");
                            activityToResult.setType("*/*");
                            activityToResult.putExtra("android.intent.extra.MIME_TYPES", new String[]{"application/zip", "application/x-zip-compressed", "multipart/x-zip"});
                            activity.startActivityForResult(activityToResult, activity.filePickRequestCode);
                        } catch (Exception pickErr) {
                            // Cleared on failure so a later pick is not refused as already in
                            // progress.
                            activity.pendingFilePicker = null;
                            String msg = pickErr.getMessage();
                            result.c("PICKER_ERROR", msg != null ? msg : "Unable to open ZIP picker", null);
                        }
                    }
                    case "finishApp" -> {
                        activity.finishAffinity();
                        result.a(true);
                    }
                    case "prepareImportZip" -> {
                        String str = (String)call.i("uri");
                        if (str == null || b7.j.F(str)) {
                            result.c("INVALID_URI", "ZIP uri is required.", null);
                            return;
                        }
                        // No reply is sent here; result goes to DocumentTask on a new thread.
                        new Thread(new DocumentTask(str, activity, result, 2)).start();
                    }
                    default -> result.b();
                }
            }
            default -> {
                boolean errRedirected = MainActivity.errRedirected;
                boolean supportsActivityReference = MainActivity.isSupportedMethod((String)call.b);
                // Only supported methods get the wrapped reply. Errors below go to the same object
                // the handler received.
                n_2 safeResult = supportsActivityReference ? activity.wrapReplyChannel(result) : result;
                
                try {
                    activity.handleMethodCall(call, safeResult);
                } catch (Throwable e) {
                    String method = (String)call.b;
                    boolean logFe = MainActivity.isSupportedMethod(method);
                    if (logFe) {
                        String errorMsg = "HKA channel " + method + " crash: " + e.getClass().getSimpleName() + ": " + e.getMessage();
                        activity.logFe("f", errorMsg);
                    } else {
                        String initialErrorMessage = "renvanix " + method + " crash: " + e.getMessage();
                        Log.e(activity.logTag, initialErrorMessage, e);
                    }
                    // Supported methods log through logFe and reply ERROR_FE; other methods use
                    // Log.e and reply ERROR.
                    String code = logFe ? "ERROR_FE" : "ERROR";
                    String message = e.getMessage();
                    activity.replyError(safeResult, code, message != null ? message : "Unexpected native error", e);
                }
            }
        }
    }
}
