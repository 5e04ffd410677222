// Stand-in for androidx.fragment's Fragment (AAR): its callers only print it.
package androidx.fragment.app;

public class Fragment {
}
