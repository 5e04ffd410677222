// Stand-in for androidx.window.area.WindowAreaPresentationSessionCallback (androidx.window AAR): told when a
// presentation session on another display area ends (with the error that ended it, or null).
package androidx.window.area;

public interface WindowAreaPresentationSessionCallback {
    void onSessionEnded(Throwable t);
}
