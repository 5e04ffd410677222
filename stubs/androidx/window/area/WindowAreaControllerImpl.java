// Stand-in for androidx.window.area.WindowAreaControllerImpl (androidx.window AAR): on this host no window area
// (rear display, presentation) is available, so every session request ends at once with that error; a rear-display
// session consumer ends its app callback's session when the device reports the session closed.
package androidx.window.area;

public final class WindowAreaControllerImpl {
    private WindowAreaControllerImpl() {
    }

    public static void a(WindowAreaSessionCallback callback) {
        callback.onSessionEnded(new IllegalStateException("The rear display area is not available"));
    }

    public static void b(WindowAreaPresentationSessionCallback callback) {
        callback.onSessionEnded(new IllegalStateException("The presentation display area is not available"));
    }

    public static final class RearDisplaySessionConsumer {
        public final WindowAreaSessionCallback appCallback;

        public RearDisplaySessionConsumer(WindowAreaSessionCallback appCallback) {
            this.appCallback = appCallback;
        }

        public static void b(RearDisplaySessionConsumer consumer) {
            consumer.appCallback.onSessionEnded(null);
        }
    }
}
