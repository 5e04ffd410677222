/*
 * Deferred task that starts the emit-pending flow: it runs the activity's unlimited authentication
 * with the license and arguments, attaching one callback that saves the token and license and then
 * emits pending documents, and another that reports an authentication failure on the same reply.
 */
package app.kiosk.bridge;

import java.util.Map;

import us.onehive.kiosk.MainActivity;

public final class AuthAndEmitRunnable implements kotlin.jvm.functions.Function0 {
  public final MainActivity activity;
  public final String license;
  public final Map<String, Object> args;
  public final ReplyOnce activityContext;

  public AuthAndEmitRunnable(MainActivity activity, String license, Map<String, Object> args, ReplyOnce result) {
    this.activity = activity;
    this.license = license;
    this.args = args;
    this.activityContext = result;
  }

  @Override public final Object invoke() {
    MainActivity activity = this.activity;
    String license = this.license;
    Map<String, Object> args = this.args;
    ReplyOnce result = this.activityContext;
    boolean errRedirected = MainActivity.errRedirected;
    // Mode 2 reaches ModeCallback's default branch, which saves the token and license and then
    // emits pending documents. Mode 3 selects the emitPending auth message in ErrorReportCallback.
    activity.runAuthUnlimited(
      license,
      args,
      new ModeCallback(activity, license, result, 2),
      new ErrorReportCallback(3, result, activity));
    return kotlin.Unit.INSTANCE;
  }
}
