package app.kiosk.bridge;

import b7.r;

import java.util.Map;

import us.onehive.kiosk.MainActivity;

/**
 * Runs the unlimited auth for getFeFolios. On success, appName is called with the reply and the
 * token.
 */
public final class FeFoliosRunnable implements u6.a_2 {
  public final MainActivity activity;
  public final String license;
  public final Map<String, Object> args;
  public final r appName;
  public final ReplyOnce activityContext;

  public FeFoliosRunnable(
    MainActivity activity,
    String license,
    Map<String, Object> args,
    r appName,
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
    r appName = this.appName;
    ReplyOnce result = this.activityContext;
    boolean errRedirected = MainActivity.errRedirected;
    // Error mode 4 has no case of its own and takes ErrorReportCallback's getFeFolios auth branch.
    activity.runAuthUnlimited(
      license,
      args,
      new FeFoliosAuthCallback(activity, license, appName, result),
      new ErrorReportCallback(4, result, activity));
    return h6.h_2.a;
  }
}
