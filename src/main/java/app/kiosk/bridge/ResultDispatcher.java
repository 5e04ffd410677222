package app.kiosk.bridge;

import android.util.Log;

import com.google.gson.Gson;

import app.invoice.RucData;

import java.util.Collections;

import listener.ResultListener;

import us.onehive.kiosk.MainActivity;

/**
 * Sends an SDK result to one reply, chosen by mode. Mode 0 expects a String, mode 1 a Number and
 * mode 2 a JSON String. Any other mode expects RucData.
 */
public final class ResultDispatcher implements ResultListener {
    public final int mode;
    public final ReplyOnce reply;
    public final MainActivity activity;

    /**
     * This constructor always uses mode 1.
     */
    public ResultDispatcher(MainActivity activity, ReplyOnce reply) {
        this.mode = 1;
        this.activity = activity;
        this.reply = reply;
    }

    @Override
    public final void onSuccess(final Object value) {
        final String msg;
        final int count;
        switch (mode) {
        case 0: {
            // The cast sits outside the try, so a value of the wrong type throws to the caller
            // instead of becoming an error reply.
            final String invoiceXml = (String) value;
            ReplyOnce reply = this.reply;
            try {
                reply.success(invoiceXml);
            } catch (Throwable t) {
                MainActivity activity = this.activity;
                String errMsg = t.getMessage();
                activity.logFe("f", "HKA emitPending onSuccess crash: " + t.getClass().getSimpleName() + ": " + errMsg);
                String crashMsg = t.getMessage();
                // If success already claimed the reply, ReplyOnce drops this error.
                reply.error("ERROR EmitPending", (crashMsg != null ? crashMsg : "Unknown error"), null);
            }
            return;
        }
        case 1: {
            // There is no try here. A null or non-Number value throws to the caller and no reply
            // is sent.
            count = ((Number) value).intValue();
            msg = "getDocumentPendingCount=" + count;
            MainActivity activity = this.activity;
            activity.logFe("d", msg);
            ReplyOnce reply = this.reply;
            java.util.Map m = Collections.singletonMap("count", count);
            reply.success(m);
            return;
        }
        case 2: {
            final String json = (String) value;
            final MainActivity activity = this.activity;
            ReplyOnce reply = this.reply;
            try {
                // buildFolioMap runs inside the try, so a failure there becomes an error reply.
                reply.success(MainActivity.buildFolioMap(activity, json));
            } catch (Throwable t) {
                String errMsg = t.getMessage();
                activity.logFe("f", "HKA getFeFolios onSuccess crash: " + t.getClass().getSimpleName() + ": " + errMsg);
                String crashMsg = t.getMessage();
                reply.error("ERROR getFeFolios", (crashMsg != null ? crashMsg : "Unknown error"), null);
            }
            return;
        }
        default: {
            final RucData data = (RucData) value;
            final ReplyOnce reply = this.reply;
            try {
                // A failing Gson conversion becomes an error reply instead of escaping.
                String json = new Gson().toJson(data);
                Log.d("validateRuc", "Datos del RUC (JSON): " + json);
                reply.success(json);
            } catch (Throwable t) {
                MainActivity activity = this.activity;
                String errMsg = t.getMessage();
                activity.logFe("f", "HKA validateRuc onSuccess crash: " + t.getClass().getSimpleName() + ": " + errMsg);
                String crashMsg = t.getMessage();
                reply.error("ERROR validateRuc", (crashMsg != null ? crashMsg : "Unknown error"), null);
            }
            return;
        }
        }
    }

    @Override
    public final void onFailure(final Throwable error) {
        switch (mode) {
        case 0: {
            // A null message becomes empty so the contains checks are safe.
            String em0 = error.getMessage() != null ? error.getMessage() : "";
            // "No pending documents" is expected and only logged at debug level.
            boolean empty = em0.contains("No tiene documentos pendientes")
                    || em0.replace(" ", "").contains("Notienedocumentospendientes");
            String emitErrMsg = "HKA emitPending upload failed: " + error.getClass().getSimpleName() + ": " + error.getMessage();
            // Only the log level depends on this. The reply is an error even when nothing is
            // pending.
            String emitLvl = empty ? "d" : "e";
            {
                MainActivity activity = this.activity;
                activity.logFe(emitLvl, emitErrMsg);
            }
            ReplyOnce reply = this.reply;
            String cm = error.getMessage();
            reply.error("ERROR EmitPending", (cm != null ? cm : "Unknown error"), null);
            return;
        }
        case 1: {
            String errMsg = error.getMessage();
            MainActivity activity = this.activity;
            activity.logFe("e", "HKA getDocumentPendingCount fail: " + errMsg);
            ReplyOnce reply = this.reply;
            String cm = error.getMessage();
            reply.error("ERROR getDocumentPendingCount", (cm != null ? cm : "Unknown error"), null);
            return;
        }
        case 2: {
            final MainActivity activity = this.activity;
            final String errMsg = error.getMessage();
            activity.logFe("e", "HKA getFeFolios fail: " + errMsg);
            final ReplyOnce reply = this.reply;
            String cm = error.getMessage();
            reply.error("ERROR getFeFolios", (cm != null ? cm : "Unknown error"), null);
            return;
        }
        default: {
            final MainActivity activity = this.activity;
            final String errMsg = error.getMessage();
            activity.logFe("e", "HKA validateRuc fail: " + errMsg);
            final ReplyOnce reply = this.reply;
            String cm = error.getMessage();
            reply.error("ERROR validateRuc", (cm != null ? cm : "Unknown error"), null);
            return;
        }
        }
    }

    /**
     * Takes mode first, and its parameter order differs from the other constructor.
     */
    public ResultDispatcher(int mode, ReplyOnce reply, MainActivity activity) {
        this.mode = mode;
        this.reply = reply;
        this.activity = activity;
    }
}
