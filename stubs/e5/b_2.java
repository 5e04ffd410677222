// Stand-in for a library view of an HTTP request (obfuscated name kept by its caller, MultiTaskHandler kind 7): keeps
// the request and whether it is the primary view.
package e5;

public class b_2 {
    public final Object request;
    public final boolean primary;

    public b_2(Object request) {
        this(request, true);
    }

    public b_2(Object request, boolean primary) {
        this.request = request;
        this.primary = primary;
    }
}
