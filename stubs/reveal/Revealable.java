// Stand-in for Material Components' CircularRevealWidget: a view whose circular reveal can be read and set.
package reveal;

public interface Revealable {
    RevealInfo getRevealInfo();

    void setRevealInfo(RevealInfo info);
}
