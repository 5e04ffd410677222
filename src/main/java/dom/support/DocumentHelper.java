package dom.support;

import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Loaded by DomSupport's class initialisation: state is 1 when the DOM Document class can be
 * loaded, 0 when there is no DOM Document support.
 */
final class DocumentHelper {
    static final int state;

    static {
        int loaded;
        try {
            Class.forName("org.w3c.dom.Document");
            loaded = 1;
        } catch (Throwable e) {
            Logger.getLogger(DocumentHelper.class.getName()).log(Level.INFO, "Could not load DOM `Document` class: no DOM support");
            loaded = 0;
        }
        state = loaded;
    }
}
