// Stand-in for Material Components' CornerTreatment (renamed here protocol.ProtocolUtil): draws one corner of a
// shape into a ShapePath. The base treatment is a sharp corner; subclasses round or cut it.
package protocol;

import shapecorner.ShapePath;

public class ProtocolUtil {
    public final int type;

    public ProtocolUtil(int type) {
        this.type = type;
    }

    public void applyCorner(ShapePath shapePath, float size, float scale) {
        shapePath.lineTo(0.0f, 0.0f);
    }
}
