/*
 * On class load, records the DOM Node class in nodeClass, or logs at INFO and stores null if that
 * fails. It then touches DocumentHelper to load it and ignores any error, and finally creates the
 * shared instance.
 */
package dom.support;

import java.io.Serializable;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.w3c.dom.Node;

public final class DomSupport implements Serializable {
    public static final Class nodeClass;
    private static final long serialVersionUID = 1;
    public static final DomSupport instance;

    static {
        Class cls;
        try {
            cls = Node.class;
        } catch (Exception e) {
            Logger.getLogger(DomSupport.class.getName()).log(Level.INFO, "Could not load DOM `Node` and/or `Document` classes: no DOM support");
            // A null nodeClass matches the logged state that DOM support is unavailable.
            cls = null;
        }
        nodeClass = cls;
        try {
            // Reading the field forces the helper class to load; any failure is ignored.
            int state = DocumentHelper.state;
        } catch (Throwable ignored) {
        }
        // Created last, after both class checks have run.
        instance = new DomSupport();
    }
}
