package app.kiosk.bridge;

import app.bluetooth.RenvaNixHelper;
import app.bridge.TypedBridge;

import com.google.gson.Gson;

import java.util.Map;

import us.onehive.kiosk.MainActivity;

/**
 * <p>
 * Handles the string result of an HKA request. Mode 0 reports a failed
 * offline certificate load; mode 1 stores the token and license and then
 * validates the RUC; any other mode stores them and then emits the
 * pending documents.
 * </p>
 */
public final class ModeCallback implements kotlin.jvm.functions.Function1 {
  public final int mode;
  public final MainActivity activity;
  public final String bitmap;
  public final ReplyOnce activityContext;
  public final String ruc;
  public final String dv;

  public ModeCallback(
    MainActivity activity,
    String bitmap,
    ReplyOnce activityContext,
    String ruc,
    String dv
  ) {
    // ruc and dv are the taxpayer to look up. Mode 1 saves the value it receives as token and
    // bitmap as license.
    this.mode = 1;
    this.activity = activity;
    this.bitmap = bitmap;
    this.activityContext = activityContext;
    this.ruc = ruc;
    this.dv = dv;
  }

  public ModeCallback(
    MainActivity activity,
    String bitmap,
    ReplyOnce activityContext,
    int mode
  ) {
    this.mode = mode;
    this.activity = activity;
    this.bitmap = bitmap;
    this.activityContext = activityContext;
    this.ruc = null;
    this.dv = null;
  }

  @SuppressWarnings ({"unchecked"})
  @Override public final Object invoke(Object value) {
    // Arrow cases never fall through, so each mode runs only its own branch.
    switch (mode) {
      case (0) -> {
        String error = (String)value;
        kotlin.Pair[] argo = new kotlin.Pair[2];
        argo[0] = new kotlin.Pair("Error", error);
        argo[1] = new kotlin.Pair("jsonData", bitmap);
        Map<String, String> data = kotlin.collections.MapsKt.mapOf(argo);
        activity.logFe("e", "HKA emitOffline cert load failed: " + error);
        // The reply message is the JSON of the Error and jsonData pairs. This branch has no try,
        // so a failure here reaches the caller.
        activityContext.error("ERROR_CODE", new Gson().toJson(data), null);
      }
      case (1) -> {
        String activityTs = (String)value;
        try {
          TypedBridge prefsStore = activity.prefsStore;
          // A missing prefsStore skips both writes, but validation still runs.
          if (prefsStore != null) prefsStore.putString("token", activityTs);
          TypedBridge prefsStore2 = activity.prefsStore;
          if (prefsStore2 != null) prefsStore2.putString("license", bitmap);
          // The token is passed directly, so validation does not depend on the stored value.
          activity.validateRucWithToken(activityContext, activityTs, ruc, dv);
        } catch (Throwable assertMode) {
          activity.logFe("f", RenvaNixHelper.concatQuad(
            "HKA validateRuc after auth crash: ",
            assertMode.getClass().getSimpleName(), ": ",
            assertMode.getMessage()
          ));

          // A null message becomes "Unknown error" so the reply always carries text.
          String activityName = assertMode.getMessage();
          activityContext.error("ERROR validateRuc", activityName != null ? activityName : "Unknown error", null);
        }
      }
      default -> {
        String activityMode = (String)value;
        try {
          TypedBridge prefsStore3 = activity.prefsStore;
          if (prefsStore3 != null) prefsStore3.putString("token", activityMode);
          TypedBridge prefsStore4 = activity.prefsStore;
          if (prefsStore4 != null) {
            prefsStore4.putString("license", bitmap);
          }
          activity.emitPendingDocuments(activityContext);
        } catch (Throwable e) {
          // Any failure in the success path is logged and answered with an error reply.
          activity.logFe("f", RenvaNixHelper.concatQuad(
            "HKA emitPending onOk crash: ",
            e.getClass().getSimpleName(), ": ",
            e.getMessage()
          ));

          String emitPendingErrorActivity = e.getMessage();
          activityContext.error("ERROR EmitPending auth: ", emitPendingErrorActivity != null ? emitPendingErrorActivity : "Unknown error", null);
        }
      }
    }
    return kotlin.Unit.INSTANCE;
  }
}
