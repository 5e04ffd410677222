/*
 * Turns a failed HKA step into an "e" log line and an error reply. The mode fixed at construction
 * picks which step both texts name. Codes 0 to 3 have their own case, and every other value is
 * reported as a getFeFolios auth failure.
 */
package app.kiosk.bridge;

import us.onehive.kiosk.MainActivity;

/**
 * <p>
 * Logs a failed HKA request and answers the reply with an error whose
 * code depends on the mode.
 * </p>
 */
public final class ErrorReportCallback implements kotlin.jvm.functions.Function1 {
  /**
   * AuthAndEmitRunnable passes 3. FeFoliosRunnable passes 4, which has no case of its own and so
   * takes the default branch.
   */
  public final int mode;
  public final MainActivity activity;
  public final ReplyOnce activityContext;

  public ErrorReportCallback(int mode, ReplyOnce result, MainActivity activity) {
    this.mode = mode;
    this.activity = activity;
    this.activityContext = result;
  }

  @Override public final Object invoke(Object value) {
    // The argument is cast to String, so a value of another type throws ClassCastException before
    // anything is logged or answered.
    String message = (String)value;
    switch (mode) {
      case (0) -> {
        activity.logFe("e", "HKA validateRuc auth failed: " + message);
        // The same message goes into both the log line and the reply's error details.
        activityContext.error("ERROR authUnlimited auth: ", message, null);
      }
      case (1) -> {
        activity.logFe("e", "HKA emitPending cert load failed: " + message);
        activityContext.error("ERROR EmitPending cert: ", message, null);
      }
      case (2) -> {
        activity.logFe("e", "HKA getFeFolios cert load failed: " + message);
        activityContext.error("ERROR getFeFolios cert: ", message, null);
      }
      case (3) -> {
        activity.logFe("e", "HKA emitPending auth failed: " + message);
        activityContext.error("ERROR EmitPending auth: ", message, null);
      }
      default -> {
        activity.logFe("e", "HKA getFeFolios auth failed: " + message);
        activityContext.error("ERROR getFeFolios auth: ", message, null);
      }
    }
    return kotlin.Unit.INSTANCE;
  }
}
