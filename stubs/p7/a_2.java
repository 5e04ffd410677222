// Stand-in for the XML canonicaliser's options (XOM Canonicalizer, obfuscated name kept by its caller): a = keep
// comments, b = exclusive mode, d = prefixes always declared in exclusive mode, e = C14N attribute order (namespace
// URI, then local name).
package p7;

import java.util.Comparator;
import java.util.List;
import nu.xom.Attribute;

public class a_2 {
    public static final Comparator<Attribute> e = (x, y) -> {
        int byNamespace = x.getNamespaceURI().compareTo(y.getNamespaceURI());
        return byNamespace != 0 ? byNamespace : x.getLocalName().compareTo(y.getLocalName());
    };

    public final boolean a;
    public final boolean b;
    public final List<String> d;

    public a_2(boolean withComments, boolean exclusive, List<String> inclusivePrefixes) {
        this.a = withComments;
        this.b = exclusive;
        this.d = inclusivePrefixes;
    }
}
