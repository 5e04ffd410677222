// Stand-in for a class that R8 merged from several library classes, told apart by kind:
// - the holders of Flutter's system channels (mouse cursor, scribe, sensitive content, spell check): target is the
//   handler that the channel's calls go to (app.plugin.PluginHandler reads it);
// - Flutter's mouse-cursor plugin: target is the View whose pointer icon setCursor changes.
// Other roles (kind 17, a JCA provider helper in the e-invoice signing code) keep their object in target too.
package response;

import android.view.PointerIcon;
import android.view.View;
import java.security.KeyFactory;
import java.security.NoSuchAlgorithmException;
import java.security.Provider;

public final class ResponseWriter {
    public final int kind;
    public Object target;

    public ResponseWriter(Object target, int kind) {
        this.target = target;
        this.kind = kind;
    }

    /** Kind 17: a key factory for the algorithm from the JCA provider in target. */
    public KeyFactory createKeyFactory(String algorithm) throws NoSuchAlgorithmException {
        return KeyFactory.getInstance(algorithm, (Provider) target);
    }

    /** Shows the system pointer icon for a Flutter cursor kind ("basic", "click", "text", ...) on the view. */
    public void setCursor(String cursorKind) {
        View view = (View) target;
        view.setPointerIcon(PointerIcon.getSystemIcon(view.getContext(), pointerType(cursorKind)));
    }

    private static int pointerType(String cursorKind) {
        switch (cursorKind) {
            case "none": return PointerIcon.TYPE_NULL;
            case "click": return PointerIcon.TYPE_HAND;
            case "text": return PointerIcon.TYPE_TEXT;
            case "verticalText": return PointerIcon.TYPE_VERTICAL_TEXT;
            case "contextMenu": return PointerIcon.TYPE_CONTEXT_MENU;
            case "help": return PointerIcon.TYPE_HELP;
            case "wait": case "progress": return PointerIcon.TYPE_WAIT;
            case "cell": return PointerIcon.TYPE_CELL;
            case "precise": return PointerIcon.TYPE_CROSSHAIR;
            case "alias": return PointerIcon.TYPE_ALIAS;
            case "copy": return PointerIcon.TYPE_COPY;
            case "forbidden": case "noDrop": return PointerIcon.TYPE_NO_DROP;
            case "grab": return PointerIcon.TYPE_GRAB;
            case "grabbing": return PointerIcon.TYPE_GRABBING;
            case "move": case "allScroll": return PointerIcon.TYPE_ALL_SCROLL;
            case "resizeLeftRight": case "resizeColumn": case "resizeLeft": case "resizeRight":
                return PointerIcon.TYPE_HORIZONTAL_DOUBLE_ARROW;
            case "resizeUpDown": case "resizeRow": case "resizeUp": case "resizeDown":
                return PointerIcon.TYPE_VERTICAL_DOUBLE_ARROW;
            case "resizeUpLeftDownRight": case "resizeUpLeft": case "resizeDownRight":
                return PointerIcon.TYPE_TOP_LEFT_DIAGONAL_DOUBLE_ARROW;
            case "resizeUpRightDownLeft": case "resizeUpRight": case "resizeDownLeft":
                return PointerIcon.TYPE_TOP_RIGHT_DIAGONAL_DOUBLE_ARROW;
            case "zoomIn": return PointerIcon.TYPE_ZOOM_IN;
            case "zoomOut": return PointerIcon.TYPE_ZOOM_OUT;
            default: return PointerIcon.TYPE_ARROW;
        }
    }
}
