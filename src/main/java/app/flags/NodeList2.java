/*
 * Keeps a list of objects used in one of two ways. As alternating name/value strings, it can be
 * turned into OkHttp Headers or filtered by name; as a single Node, it is read by index.
 */
package app.flags;

import java.util.ArrayList;

import nu.xom.Node;

import okhttp3.Headers;

public final class NodeList2 {

    public final ArrayList nodes;

    public NodeList2(int kind) {
        // Kind 2 presizes the list to 20 entries; any other kind uses the default capacity.
        switch (kind) {
            case 2:
                nodes = new ArrayList(20);
                return;
            default:
                nodes = new ArrayList();
                new ArrayList();
                new ArrayList();
                return;
        }
    }

    public Headers build() {

        Object obj = Headers.Companion;
        String[] s = new String[0];
        // toArray into a String[] needs every element to be a String.
        return Headers.of((String[]) nodes.toArray(s));
    }

    public Node getNode(int i) {
        return (Node) nodes.get(i);
    }

    public void removeNode(String name) {
        // entries are stored as name/value pairs
        for(int i = 0; i < nodes.size(); i += 2) {
            // After a pair is removed, i drops by 2, so the next step rechecks the same index,
            // which now holds the following pair. For example, [a,1,A,2,b,3] with name a ends as
            // [b,3].
            if(name.equalsIgnoreCase((String) nodes.get(i))) {
                nodes.remove(i);
                nodes.remove(i);
                i -= 2;
            }
        }

    }

    public NodeList2(Node content) {
        if(content == null) {
            com.google.android.material.slider.a_2.A("Nodes content must be non-null");
            throw null;
        }
        // The single Node goes at index 0, where getNode(0) finds it.
        nodes = new ArrayList(1);
        nodes.add(content);
    }


}
