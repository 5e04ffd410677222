// Stand-in for Material Components' CircularRevealWidget.CircularRevealProperty: animates a Revealable's RevealInfo.
package reveal;

import android.util.Property;

public class RevealProperty extends Property<Revealable, RevealInfo> {
    public static final RevealProperty REVEAL_INFO = new RevealProperty();

    public RevealProperty() {
        super(RevealInfo.class, "Circular Reveal");
    }

    @Override
    public RevealInfo get(Revealable object) {
        return object.getRevealInfo();
    }

    @Override
    public void set(Revealable object, RevealInfo value) {
        object.setRevealInfo(value);
    }
}
