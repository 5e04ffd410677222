// Stand-in for Material Components' MathUtils (obfuscated name kept by its callers): h = distance from a point to
// the furthest corner of the rectangle (0, 0, right, bottom).
package q4;

public final class a_2 {
    private a_2() {
    }

    public static float h(float x, float y, float right, float bottom) {
        float d1 = (float) Math.hypot(x, y);
        float d2 = (float) Math.hypot(right - x, y);
        float d3 = (float) Math.hypot(right - x, bottom - y);
        float d4 = (float) Math.hypot(x, bottom - y);
        return Math.max(Math.max(d1, d2), Math.max(d3, d4));
    }
}
