/*
 * Hosts the Flutter screens and routes their method-channel calls to native code.
 * FlutterActivity.onCreate configures the engine, so onCreate creates prefsStore and sdkContainer
 * first; configureFlutterEngine then registers the TLV plug-ins, three channels served by
 * NativeChannelHandler in modes 0, 1 and 2, and the reader bridge. E-invoice calls reach
 * handleMethodCall, whose FE branches need the Result already wrapped by wrapReplyChannel as a
 * ReplyOnce. Licence checks walk the public-key list one index at a time through
 * tryPublicKeyCandidates and TlvResponseHandler. Several branches first store the certificate with
 * loadCert and continue only from its onReady callback.
 */
package us.onehive.kiosk;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import app.bridge.TypedBridge;
import app.dynamite.DynamiteLoader;
import app.einvoice.CodecUtils;
import app.invoice.TransactionRecord;
import app.kiosk.bridge.AuthAndEmitRunnable;
import app.kiosk.bridge.CrashHandler;
import app.kiosk.bridge.ErrorReportCallback;
import app.kiosk.bridge.LogFilterStream;
import app.kiosk.bridge.ModeCallback;
import app.kiosk.bridge.NativeChannelHandler;
import app.kiosk.bridge.ReplyOnce;
import app.kiosk.bridge.ResultDispatcher;
import app.kiosk.bridge.TlvResponseHandler;
import app.payment.PaymentRequestHandler;
import app.plugin.PluginHandler;
import app.syvivia.SyviViaBridge;
import app.tasks.DocumentTask;
import app.tasks.MultiTaskHandler;
import tlv2.BerTlvUtils;

import com.google.gson.Gson;

import io.flutter.embedding.android.FlutterActivity;
import io.flutter.embedding.engine.FlutterEngine;
import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;

import java.io.File;
import java.io.PrintStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;

import listener.ResultListener;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The kiosk's start: hosts the Flutter screens and answers the Dart side on three channels (shell, file import and
 * everything else), plus the card-reader plug-in.
 */
public class MainActivity extends FlutterActivity {
    /**
     * These names must match the Dart side exactly; Flutter reports a call on any other name as a
     * missing plug-in.
     */
    public static final String SHELL_CHANNEL = "us.onehive.kiosk/shell";
    public static final String FILES_CHANNEL = "us.onehive.kiosk/files";
    public static final String NATIVE_CHANNEL = "us.onehive.kiosk/native";

    /** Methods of the e-invoice SDK: they get a ReplyOnce, ERROR_FE replies and logFe logging. */
    private static final Set<String> FE_METHODS = new HashSet<>(Arrays.asList(
            "emitPending", "validateRuc", "getDocumentPendingCount", "emitOffline"));
    /** Class-name prefixes of the e-invoice SDK's code. */
    private static final String[] SDK_PREFIXES = {
            "app.license", "app.invoice.", "invoice.", "signing2.", "app.einvoice.", "app.tasks."};
    /** The licence server's public keys, tried in turn; the vendor's keys are not part of this repository. */
    private static final String[] LICENSE_PUBLIC_KEYS = {};

    /**
     * Set by the static block when the class is initialised, so it reads true from then on for the
     * whole process.
     */
    public static boolean errRedirected;

    static {
        // Runs once per class initialisation, before any activity instance exists; autoflush true
        // sends each println on through the LogFilterStream at once.
        System.setErr(new PrintStream(new LogFilterStream(System.err), true));
        errRedirected = true;
    }

    public final String logTag = "MainActivity";
    /**
     * Each ReplyOnce made by wrapReplyChannel is added here; the synchronized wrapper serialises
     * single add and remove calls from different threads, but iterating must hold the set's lock.
     */
    public final Set<ReplyOnce> pendingReplies = Collections.synchronizedSet(new HashSet<>());
    /**
     * At most one Result waits for the file picker; onActivityResult answers it and clears it.
     */
    public MethodChannel.Result pendingFilePicker;
    /**
     * Matched against requestCode in onActivityResult, so the picker must be started with this
     * same code.
     */
    public final int filePickRequestCode = 4201;
    public TypedBridge prefsStore;
    public PluginHandler sdkContainer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Installed first and handed the previous default handler, so a crash later in onCreate
        // already reaches CrashHandler.
        Thread.setDefaultUncaughtExceptionHandler(new CrashHandler(this, Thread.getDefaultUncaughtExceptionHandler()));
        prefsStore = new TypedBridge(this);
        sdkContainer = new PluginHandler(this);
        super.onCreate(savedInstanceState);
    }

    @Override
    public void configureFlutterEngine(FlutterEngine flutterEngine) {
        BerTlvUtils.registerPlugins(flutterEngine);
        new MethodChannel(flutterEngine.getDartExecutor(), SHELL_CHANNEL).setMethodCallHandler(new NativeChannelHandler(this, 0));
        new MethodChannel(flutterEngine.getDartExecutor(), FILES_CHANNEL).setMethodCallHandler(new NativeChannelHandler(this, 1));
        new MethodChannel(flutterEngine.getDartExecutor(), NATIVE_CHANNEL).setMethodCallHandler(new NativeChannelHandler(this, 2));
        new SyviViaBridge(flutterEngine, this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results for other request codes, or arriving with no waiting Result, only go to super.
        if (requestCode == filePickRequestCode && pendingFilePicker != null) {
            MethodChannel.Result result = pendingFilePicker;
            // Cleared before replying so a second delivery finds null and cannot answer the same
            // Result twice, which Flutter rejects.
            pendingFilePicker = null;
            // Sends the picked URI as a string; a cancelled pick (not RESULT_OK) or an intent
            // without data sends null.
            result.success(resultCode == RESULT_OK && data != null && data.getData() != null ? data.getData().toString() : null);
        }
    }

    /**
     * Exact, case-sensitive lookup: "emitOffline" gives true, while "sale" or "EmitOffline" give
     * false.
     */
    public static boolean isSupportedMethod(String method) {
        return FE_METHODS.contains(method);
    }

    /**
     * Checks only this throwable's own frames, not its causes, and returns at the first match.
     * "app.invoice.X" matches, "app.invoiceX" does not because the prefix ends in a dot;
     * "app.license" has no dot, so any class name starting with it matches.
     */
    public static boolean isSdkStackTrace(Throwable e) {
        for (StackTraceElement frame : e.getStackTrace()) {
            for (String prefix : SDK_PREFIXES) {
                if (frame.getClassName().startsWith(prefix)) {
                    return true;
                }
            }
        }
        return false;
    }

    /** The folio JSON as maps and lists for the standard codec. */
    public static Object buildFolioMap(MainActivity activity, String json) throws Exception {
        // nextValue accepts any top-level JSON value, so an array or a bare number also comes back
        // converted; malformed text throws JSONException.
        return fromJson(new org.json.JSONTokener(json).nextValue());
    }

    /**
     * Converts recursively: JSONObject to HashMap, JSONArray to ArrayList, JSONObject.NULL to
     * null, anything else unchanged. For example, {"a":[1,null]} becomes {a=[1, null]}. Key order
     * is not kept.
     */
    private static Object fromJson(Object value) throws Exception {
        if (value instanceof JSONObject) {
            JSONObject object = (JSONObject) value;
            Map<String, Object> map = new HashMap<>();
            for (Iterator<String> keys = object.keys(); keys.hasNext(); ) {
                String key = keys.next();
                map.put(key, fromJson(object.get(key)));
            }
            return map;
        }
        if (value instanceof JSONArray) {
            JSONArray array = (JSONArray) value;
            List<Object> list = new ArrayList<>();
            for (int i = 0; i < array.length(); i++) {
                list.add(fromJson(array.get(i)));
            }
            return list;
        }
        return value == JSONObject.NULL ? null : value;
    }

    /**
     * Reads the key at index attempt, so attempt must be below keys.size() or get throws. The
     * whole list, the index and both callbacks go to TlvResponseHandler; note this method takes
     * onError before onSuccess, while TlvResponseHandler takes them the other way round.
     */
    public static void tryPublicKeyCandidates(ArrayList keys, MainActivity activity, String license, Function1 onError,
                                              Function1 onSuccess, int attempt) {
        String key = (String) keys.get(attempt);
        activity.sdkContainer.validateLicense(license, key,
                new TlvResponseHandler(activity, key, onSuccess, onError, attempt, keys, license));
    }

    /** Relaunches the app shortly after it is ended. */
    public void scheduleRestart() {
        // The launcher intent of this package, or an explicit intent for this activity when the
        // package has none.
        Intent launch = getPackageManager().getLaunchIntentForPackage(getPackageName());
        if (launch == null) {
            launch = new Intent(this, MainActivity.class);
        }
        // NEW_TASK lets the alarm start the activity from outside an activity context, and
        // CLEAR_TASK makes the relaunch begin with an empty task.
        launch.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        // CANCEL_CURRENT replaces any restart still pending from an earlier call; Android 12 and
        // later require a mutability flag, here IMMUTABLE.
        PendingIntent pending = PendingIntent.getActivity(this, 0, launch,
                PendingIntent.FLAG_CANCEL_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        AlarmManager alarms = (AlarmManager) getSystemService(ALARM_SERVICE);
        // The system holds the alarm, so it outlives this process; RTC does not wake the device,
        // so a sleeping device relaunches on its next wake.
        alarms.set(AlarmManager.RTC, System.currentTimeMillis() + 1000, pending);
        new Handler(Looper.getMainLooper()).postDelayed(new androidx.window.area.a_2(this, 4), 300);
    }

    /**
     * The FE branches of handleMethodCall cast their Result to ReplyOnce, so calls to those
     * methods must pass through here first.
     */
    public MethodChannel.Result wrapReplyChannel(MethodChannel.Result result) {
        ReplyOnce once = new ReplyOnce(this, result);
        pendingReplies.add(once);
        return once;
    }

    public void replyError(MethodChannel.Result result, String code, String message, Throwable error) {
        try {
            // The details carry only the exception's simple class name, for example "IOException",
            // never its message or stack.
            result.error(code, message, error != null ? error.getClass().getSimpleName() : null);
        } catch (Throwable t) {
            // A failing reply, such as on a Result already answered, is only logged and does not
            // propagate.
            Log.w(logTag, "error reply failed: " + t.getMessage());
        }
    }

    public void logFe(String level, String message) {
        // "d" logs at debug, "e" at error, and any other level, "w" included, goes to Log.wtf; a
        // null level throws NullPointerException in the switch.
        switch (level) {
            case "d" -> Log.d(logTag, message);
            case "e" -> Log.e(logTag, message);
            default -> Log.wtf(logTag, message);
        }
    }

    public void debugLog(String message) {
        Log.d(logTag, message);
    }

    private String storedToken() {
        // Mode 0 is MODE_PRIVATE; returns null when no token has been stored, and that null is
        // passed on to the SDK as is.
        return getSharedPreferences("MyPrefs", 0).getString("token", null);
    }

    public void runAuthUnlimited(String license, Map<String, Object> args, Function1 onOk, Function1 onErr) {
        // Copied into a list so the candidates can be tried by index starting at 0; an empty list
        // calls onErr with the licence message and stops.
        ArrayList<String> keys = new ArrayList<>(Arrays.asList(LICENSE_PUBLIC_KEYS));
        if (keys.isEmpty()) {
            onErr.invoke("Error en verificaci\u00f3n de licencia (clave p\u00fablica inv\u00e1lida)");
            return;
        }
        tryPublicKeyCandidates(keys, this, license, onErr, onOk, 0);
    }

    public void validateRucWithToken(ReplyOnce result, String token, String ruc, String dv) {
        // ResultDispatcher mode 3 turns the RUC lookup's outcome into the reply.
        sdkContainer.consultRuc(token, ruc, dv, new ResultDispatcher(3, result, this));
    }

    public void emitPendingDocuments(ReplyOnce result) {
        // Authorises with the stored token, then runs the pending emission; ResultDispatcher mode
        // 0 replies.
        sdkContainer.authorizeAndRun(storedToken(), new ResultDispatcher(0, result, this));
    }

    /** Stores the QR code and the downloaded certificate for the SDK, then runs onReady (or onError with a message). */
    private void loadCert(Map<String, Object> args, Function0 onReady, Function1 onError) {
        // The certificate always goes to this path in the files directory; missing qrCode or
        // certPassword become empty strings, not null.
        File certFile = new File(getFilesDir(), "certificate.p12");
        String password = (String) args.get("certPassword");
        String qrCode = (String) args.get("qrCode");
        sdkContainer.saveQrCode(qrCode != null ? qrCode : "",
                new MultiTaskHandler(this, certFile, password != null ? password : "", onError, onReady));
    }

    /** Builds the invoice from the call, then (certificate stored) signs and stores it offline with the saved token. */
    private void emitOffline(MethodCall call, Map<String, Object> args, ReplyOnce result) {
        TransactionRecord order = new TransactionRecord();
        // buildInvoiceJson fills order from the call; the returned JSON is kept for ModeCallback,
        // which handles both certificate and emission failures.
        String jsonData = CodecUtils.buildInvoiceJson(call, order);
        ModeCallback onError = new ModeCallback(this, jsonData, result, 0);
        // runWithToken starts only from loadCert's onReady, so signing never begins before the
        // certificate is stored.
        loadCert(args, () -> {
            sdkContainer.runWithToken(storedToken(), order, new ResultListener() {
                @Override
                public void onSuccess(Object value) {
                    // A String result is sent as is; any other value is serialised with Gson, for
                    // example a map becomes its JSON text.
                    result.success(value instanceof String ? value : new Gson().toJson(value));
                }

                @Override
                public void onFailure(Throwable error) {
                    // The error's message, possibly null, goes through the same ModeCallback as a
                    // certificate failure.
                    onError.invoke(error.getMessage());
                }
            });
            // A Kotlin Function0 must return Unit, so the lambda ends with Unit.INSTANCE.
            return Unit.INSTANCE;
        }, onError);
    }

    public void handleMethodCall(MethodCall call, MethodChannel.Result result) {
        // Non-map arguments, null included, become an empty map, so every args.get below yields
        // null instead of throwing.
        Map<String, Object> args = call.arguments instanceof Map ? (Map<String, Object>) call.arguments : new HashMap<>();
        String license = (String) args.get("license");
        // The FE branches cast result to ReplyOnce and throw ClassCastException if it was not
        // wrapped by wrapReplyChannel; the other branches accept any Result.
        switch (call.method) {
            // Certificate first, then AuthAndEmitRunnable with the licence; a certificate failure
            // is reported through ErrorReportCallback mode 1.
            case "emitPending" -> loadCert(args, new AuthAndEmitRunnable(this, license, args, (ReplyOnce) result),
                    new ErrorReportCallback(1, (ReplyOnce) result, this));
            // The licence is checked before the RUC lookup; success carries ruc and dv into
            // ModeCallback, failure goes to ErrorReportCallback mode 0.
            case "validateRuc" -> runAuthUnlimited(license, args,
                    new ModeCallback(this, license, (ReplyOnce) result, (String) args.get("ruc"), (String) args.get("dv")),
                    new ErrorReportCallback(0, (ReplyOnce) result, this));
            case "emitOffline" -> emitOffline(call, args, (ReplyOnce) result);
            case "getDocumentPendingCount" -> {
                // listFiles returns null when the directory is missing or unreadable, which counts
                // as 0; for example, 3 ".xml" files and one ".tmp" file give 3.
                File[] documents = new File(DynamiteLoader.getDataFilePath("xml")).listFiles((dir, name) -> name.endsWith(".xml"));
                new ResultDispatcher(this, (ReplyOnce) result).onSuccess(documents == null ? 0 : documents.length);
            }
            // Runs on a new thread to keep the download off the main thread; DocumentTask gets the
            // unwrapped Result in mode 3.
            case "downloadFile" -> new Thread(new DocumentTask(call.argument("url"), this, result, 3)).start();
            // The four payment operations share one handler class, told apart by mode: closeBatch
            // 0, sale 1, refund 2, void 3.
            case "closeBatch" -> new PaymentRequestHandler(this, call, result, 0).handleRequest();
            case "sale" -> new PaymentRequestHandler(this, call, result, 1).handleRequest();
            case "refund" -> new PaymentRequestHandler(this, call, result, 2).handleRequest();
            case "void" -> new PaymentRequestHandler(this, call, result, 3).handleRequest();
            // Any other method name, FE or not, is answered as not implemented.
            default -> result.notImplemented();
        }
    }
}
