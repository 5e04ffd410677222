// Stand-in for androidx.window.area.WindowAreaSessionCallback (androidx.window AAR): told when a rear-display
// session starts and ends (with the error that ended it, or null).
package androidx.window.area;

public interface WindowAreaSessionCallback {
    void onSessionEnded(Throwable t);
}
