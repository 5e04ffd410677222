// Stand-in for Material Components' EdgeTreatment (renamed here shapecorner.Buffer2): draws one edge of a shape into
// a ShapePath. The base edge is a straight line; subclasses add a cut-out.
package shapecorner;

public class Buffer2 {
    public final int type;

    public Buffer2(int type, byte flags) {
        this.type = type;
    }

    public void applyCorner(float length, float center, float interpolation, ShapePath shapePath) {
        shapePath.lineTo(length, 0.0f);
    }
}
