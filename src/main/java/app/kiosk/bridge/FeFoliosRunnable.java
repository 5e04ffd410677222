/*
 * Deferred task that starts the getFeFolios flow. It runs the activity's unlimited authentication
 * with the license and arguments, pairing FeFoliosAuthCallback for success with
 * ErrorReportCallback for failure, and both callbacks share one reply.
 */
package app.kiosk.bridge;

import kotlin.jvm.functions.Function2;

import java.util.Map;

import us.onehive.kiosk.MainActivity;

public final class FeFoliosRunnable implements kotlin.jvm.functions.Function0 {
  public final MainActivity activity;
  public final String license;
  public final Map<String, Object> args;
  public final Function2 appName;
  public final ReplyOnce activityContext;

  public FeFoliosRunnable(
    MainActivity activity,
    String license,
    Map<String, Object> args,
    Function2 appName,
    ReplyOnce result
  ) {
    this.activity = activity;
    this.license = license;
    this.args = args;
    this.appName = appName;
    this.activityContext = result;
  }

  @Override public final Object invoke() {
    MainActivity activity = this.activity;
    String license = this.license;
    Map<String, Object> args = this.args;
    Function2 appName = this.appName;
    ReplyOnce result = this.activityContext;
    boolean errRedirected = MainActivity.errRedirected;
    // Mode 4 has no case of its own in ErrorReportCallback, so its default branch reports a
    // getFeFolios auth failure.
    activity.runAuthUnlimited(
      license,
      args,
      new FeFoliosAuthCallback(activity, license, appName, result),
      new ErrorReportCallback(4, result, activity));
    return kotlin.Unit.INSTANCE;
  }
}
