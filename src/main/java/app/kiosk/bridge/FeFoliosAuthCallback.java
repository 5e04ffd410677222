/*
 * Success callback for getFeFolios authentication. It writes the received token and the license
 * into the activity's preference store, then passes the reply and the token to the two-argument
 * function given at construction. Any exception on that path is logged at level "f" and answered
 * as an error on the same reply.
 */
package app.kiosk.bridge;

import app.bluetooth.RenvaNixHelper;
import app.bridge.TypedBridge;
import kotlin.jvm.functions.Function2;

import us.onehive.kiosk.MainActivity;

public final class FeFoliosAuthCallback implements kotlin.jvm.functions.Function1 {
  public final MainActivity activity;
  public final String license;
  /**
   * Called with (reply, token) once the token is stored, and its return value is ignored.
   */
  public final Function2 appName;
  public final ReplyOnce activityContext;

  public FeFoliosAuthCallback(MainActivity activity, String license, Function2 appName, ReplyOnce result) {
    this.activity = activity;
    this.license = license;
    this.appName = appName;
    this.activityContext = result;
  }

  @Override public final Object invoke(Object token) {
    MainActivity activity = this.activity;
    Function2 appName = this.appName;
    ReplyOnce result = this.activityContext;
    String tokenValue = (String)token;
    boolean errRedirected = MainActivity.errRedirected;

    try {
      // prefsStore is read again for each write and skipped when null, so the follow-up function
      // still runs even when nothing is saved.
      TypedBridge prefsStore = activity.prefsStore;
      if (prefsStore != null) prefsStore.putString("token", tokenValue);
      TypedBridge prefsStore2 = activity.prefsStore;
      if (prefsStore2 != null) prefsStore2.putString("license", license);
      appName.invoke(result, tokenValue);
    } catch (Throwable e) {
      // Any failure in the success path is logged and answered with an error reply.
      activity.logFe("f", RenvaNixHelper.concatQuad(
        "HKA getFeFolios onOk crash: ",
        e.getClass().getSimpleName(), ": ",
        e.getMessage()
      ));
      String message = e.getMessage();
      // When the exception has no message, "Unknown error" is sent so the reply always carries
      // text.
      result.error("ERROR getFeFolios auth: ", message != null ? message : "Unknown error", null);
    }
    return kotlin.Unit.INSTANCE;
  }
}
