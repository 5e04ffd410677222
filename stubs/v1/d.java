// Stand-in for Material Components' circular reveal info (obfuscated name kept by its callers): centre (a, b) and
// radius c; Float.MAX_VALUE marks "fully revealed".
package v1;

public class d {
    public float a;
    public float b;
    public float c;

    public d(float centerX, float centerY, float radius) {
        this.a = centerX;
        this.b = centerY;
        this.c = radius;
    }

    public d(d other) {
        this(other.a, other.b, other.c);
    }
}
