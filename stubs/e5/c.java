// Stand-in for a second library view of an HTTP request (obfuscated name kept by its caller, MultiTaskHandler kind 7):
// keeps the request and whether it is the primary view.
package e5;

public class c {
    public final Object request;
    public final boolean primary;

    public c(Object request) {
        this(request, true);
    }

    public c(Object request, boolean primary) {
        this.request = request;
        this.primary = primary;
    }
}
