/*
 * Dispatches Flutter method-channel calls for the activity, with the mode given at construction
 * choosing one of three handlers. Mode 0 serves app maintenance: restarting and installing an APK.
 * Mode 1 serves ZIP import: picking a file, preparing it on a background thread and finishing the
 * app. Any other mode forwards the call to the activity's general handler, wraps the reply for
 * methods the activity marks as supported, and turns any thrown error into an error reply.
 * pickZipFile and prepareImportZip hand the result to code that answers it later, instead of
 * answering it here.
 */
package app.kiosk.bridge;

import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.util.Log;

import androidx.core.content.FileProvider;

import app.tasks.DocumentTask;

import java.io.File;

import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;

import us.onehive.kiosk.MainActivity;

public final class NativeChannelHandler implements MethodChannel.MethodCallHandler {
    /**
     * Fixed for the life of the handler: 0, 1, or any other value for the forwarding branch.
     */
    public final int mode;
    public final MainActivity activity;
    
    public NativeChannelHandler(MainActivity activity, int mode) {
        this.mode = mode;
        this.activity = activity;
    }

    @Override 
    public final void onMethodCall(MethodCall call, MethodChannel.Result result) {
        switch (mode) {
            case (0) -> {
                boolean errRedirected = MainActivity.errRedirected;
                // An unknown method name gets notImplemented. A null name would make the String
                // switch throw NullPointerException.
                String str2 = (String)call.method;
                switch (str2) {
                    case "restartApp" -> {
                        try {
                            activity.scheduleRestart();
                            result.success(true);
                        } catch (Throwable t) {
                            Log.e(activity.logTag, "restartApp failed: " + t.getMessage(), t);
                            result.error("RESTART_FAILED", t.getMessage(), null);
                        }
                    }
                    case "installApk" -> {
                        String str = (String)call.argument("filePath");
                        // Blank paths are rejected as well as null ones, so a path of only spaces
                        // gives INVALID_ARGUMENT instead of a file lookup.
                        if (str == null || kotlin.text.StringsKt.isBlank(str)) {
                            result.error("INVALID_ARGUMENT", "filePath is required.", null);
                            return;
                        }
                        File file = new File(str);
                        if (!file.exists()) {
                            result.error("FILE_NOT_FOUND", "APK file does not exist: " + str, null);
                            return;
                        }
                        // Passing false for ownerOnly grants read access to all users, not just
                        // this app.
                        file.setReadable(true, false);
                        try {
                            // From API 26, installing needs this app's own unknown-sources
                            // permission. Older versions go straight to the install intent.
                            if (Build.VERSION.SDK_INT >= 26) {
                                boolean canInstall = false;
                                try {
                                    canInstall = activity.getPackageManager().canRequestPackageInstalls();
                                } catch (SecurityException e) {
                                    // Treated as a missing install permission.
                                }
                                // Without the permission, the system settings page for this
                                // package is opened and the call fails. The caller has to try
                                // again after the user grants it.
                                if (!canInstall) {
                                    String packageName = activity.getPackageName();
                                    Intent intent2 = new Intent("android.settings.MANAGE_UNKNOWN_APP_SOURCES", Uri.parse("package:" + packageName));
                                    activity.startActivity(intent2.addFlags(268435456));
                                    result.error("INSTALL_PERMISSION_REQUIRED", "Allow this app to install unknown apps, then try again.", null);
                                    return;
                                }
                            }
                            // The authority must match a FileProvider registered as
                            // <package>.fileprovider, and the file must sit under one of its
                            // paths. Otherwise getUriForFile throws IllegalArgumentException,
                            // which the catch below reports as INSTALL_FAILED.
                            Uri contentUri = FileProvider.getUriForFile(activity, activity.getPackageName() + ".fileprovider", file);
                            Intent intent = new Intent("android.intent.action.VIEW");
                            intent.setDataAndType(contentUri, "application/vnd.android.package-archive");
                            intent.addFlags(1);
                            intent.addFlags(268435456);
                            intent.addFlags(67108864);
                            activity.startActivity(intent);
                            // Success only means the installer screen was launched, not that
                            // installation finished.
                            result.success(null);
                        } catch (Exception e) {
                            result.error("INSTALL_FAILED", e.getMessage(), null);
                        }
                    }
                    default -> result.notImplemented();
                }
            }
            case (1) -> {
                boolean errRedirected = MainActivity.errRedirected;
                String str2 = (String)call.method;
                switch (str2) {
                    case "pickZipFile" -> {
                        // The activity keeps a single slot for the reply a picker will answer, so
                        // a second request while one is pending is refused.
                        if (activity.pendingFilePicker != null) {
                            result.error("PICKER_IN_PROGRESS", "A file picker request is already in progress.", null);
                            return;
                        }
                        // The result is stored before launching so the activity-result handling
                        // can find and answer it. The catch below clears the slot so a failed
                        // launch does not block later picks.
                        activity.pendingFilePicker = result;
                        try {
                            Intent activityToResult = new Intent("android.intent.action.OPEN_DOCUMENT");
                            activityToResult.addCategory("android.intent.category.OPENABLE");
                            activityToResult.setType("*/*");
                            // The wildcard type together with this MIME list lets the picker offer
                            // files of any of the three ZIP types.
                            activityToResult.putExtra("android.intent.extra.MIME_TYPES", new String[]{"application/zip", "application/x-zip-compressed", "multipart/x-zip"});
                            activity.startActivityForResult(activityToResult, activity.filePickRequestCode);
                        } catch (Exception pickErr) {
                            activity.pendingFilePicker = null;
                            String msg = pickErr.getMessage();
                            result.error("PICKER_ERROR", msg != null ? msg : "Unable to open ZIP picker", null);
                        }
                    }
                    case "finishApp" -> {
                        // finishAffinity closes this activity and those below it in the same task,
                        // and the reply is sent right after that call.
                        activity.finishAffinity();
                        result.success(true);
                    }
                    case "prepareImportZip" -> {
                        String str = (String)call.argument("uri");
                        if (str == null || kotlin.text.StringsKt.isBlank(str)) {
                            result.error("INVALID_URI", "ZIP uri is required.", null);
                            return;
                        }
                        // DocumentTask receives the URI, the activity, the result and mode 2, and
                        // runs on a new thread. This method returns without answering the result
                        // itself.
                        new Thread(new DocumentTask(str, activity, result, 2)).start();
                    }
                    default -> result.notImplemented();
                }
            }
            default -> {
                boolean errRedirected = MainActivity.errRedirected;
                boolean supportsActivityReference = MainActivity.isSupportedMethod((String)call.method);
                // Supported methods get the reply wrapped by the activity, and all others get the
                // raw result.
                MethodChannel.Result safeResult = supportsActivityReference ? activity.wrapReplyChannel(result) : result;
                
                try {
                    activity.handleMethodCall(call, safeResult);
                } catch (Throwable e) {
                    String method = (String)call.method;
                    // Crashes in supported methods go to the activity's log at level "f" with code
                    // ERROR_FE. Others go to Android's log with code ERROR.
                    boolean logFe = MainActivity.isSupportedMethod(method);
                    if (logFe) {
                        String errorMsg = "HKA channel " + method + " crash: " + e.getClass().getSimpleName() + ": " + e.getMessage();
                        activity.logFe("f", errorMsg);
                    } else {
                        String initialErrorMessage = "renvanix " + method + " crash: " + e.getMessage();
                        Log.e(activity.logTag, initialErrorMessage, e);
                    }
                    String code = logFe ? "ERROR_FE" : "ERROR";
                    String message = e.getMessage();
                    // The error goes through safeResult, the same reply the handler received, with
                    // fallback text when the exception has no message.
                    activity.replyError(safeResult, code, message != null ? message : "Unexpected native error", e);
                }
            }
        }
    }
}
