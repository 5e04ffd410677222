// Stand-in for Material Components' CircularRevealWidget.RevealInfo: the centre and radius of a circular reveal.
package reveal;

public class RevealInfo {
    public float centerX;
    public float centerY;
    public float radius;

    public RevealInfo(float centerX, float centerY, float radius) {
        this.centerX = centerX;
        this.centerY = centerY;
        this.radius = radius;
    }
}
