package app.kiosk.bridge;

import android.util.Log;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import us.onehive.kiosk.MainActivity;

/**
 * Fails every pending reply on SDK-related crashes instead of passing them on. The previous
 * handler sees only the remaining throwables.
 */
public final class CrashHandler implements Thread.UncaughtExceptionHandler {
    public final MainActivity activity;
    public final Thread.UncaughtExceptionHandler previousHandler;

    public CrashHandler(MainActivity activity, Thread.UncaughtExceptionHandler previousHandler) {
        this.activity = activity;
        this.previousHandler = previousHandler;
    }

    @Override
    public final void uncaughtException(Thread t, Throwable e) {
        MainActivity activity = this.activity;
        Thread.UncaughtExceptionHandler previousHandler = this.previousHandler;

        // SDK crashes, and BouncyCastle/PKCS12 failures while replies are pending, fail those
        // replies instead of being passed on to the previous handler.
        if (MainActivity.isSdkStackTrace(e)
                || (!activity.pendingReplies.isEmpty() && hasHkaCastleFailure(e))) {
            String whereName = e.getClass().getSimpleName();
            String whereThread = t.getName();
            String whereMsg = e.getMessage();
            String msgFatal = ("HKA SDK fatal " + whereName + " on " + whereThread + ": " + whereMsg);
            Log.e(activity.logTag, msgFatal, e);
            try { activity.logFe("f", msgFatal); } catch (Throwable ignored) {}
            try {
                String errCode = "ERROR_FE_FATAL";
                String errMsg = e.getMessage();
                // getMessage() may be null, so the error reply falls back to the full log line.
                if (errMsg == null) errMsg = msgFatal;
                Map errDetToJs = Collections.singletonMap("exceptionType", e.getClass().getSimpleName());
                List<ReplyOnce> stranded;
                // The set is copied under its lock because each error() removes its reply from
                // pendingReplies, which would otherwise change the collection being iterated.
                synchronized (activity.pendingReplies) {
                    stranded = new ArrayList<ReplyOnce>(activity.pendingReplies);
                }
                for (ReplyOnce r : stranded) {
                    // Each reply is failed on its own so one throwing delegate doesn't stop the
                    // rest. ReplyOnce drops replies that were already answered.
                    try { r.error(errCode, errMsg, errDetToJs); } catch (Throwable ignored) {}
                }
            } catch (Throwable ignored) {}
            // Returning here keeps the previous handler from ever seeing this throwable.
            return;
        }

        // With no previous handler, any other uncaught throwable ends here silently.
        if (previousHandler != null) previousHandler.uncaughtException(t, e);
    }

    // Walks the cause chain looking for missing BouncyCastle classes, PKCS12 key store
    // failures or SDK frames.
    private static boolean hasHkaCastleFailure(Throwable e) {
        for (Throwable cause = e; cause != null; cause = cause.getCause()) {
            String name = cause.getClass().getName();
            String message = cause.getMessage();
            // A null message becomes empty so the substring checks below never see null.
            if (message == null) message = "";
            boolean missingCastle = (name.contains("NoClassDefFoundError") || name.contains("ClassNotFoundException"))
                    && (containsIgnoreCase(message, "BouncyCastle") || containsIgnoreCase(message, "org.bouncycastle"));
            boolean keyStoreFailure = containsIgnoreCase(message, "PKCS12") || containsIgnoreCase(message, "key store mac");
            boolean providerFailure = containsIgnoreCase(message, "BouncyCastleProvider");
            if (missingCastle || keyStoreFailure || providerFailure || MainActivity.isSdkStackTrace(cause)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Case-insensitive search that doesn't depend on the device locale, e.g. "pkcs12" matches
     * "PKCS12" at index 0. An empty part matches any text.
     */
    private static boolean containsIgnoreCase(String text, String part) {
        for (int i = 0; i + part.length() <= text.length(); i++) {
            if (text.regionMatches(true, i, part, 0, part.length())) return true;
        }
        return false;
    }
}
