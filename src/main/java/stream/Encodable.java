package stream;

import java.io.IOException;
import java.io.InputStream;
import java.io.InvalidClassException;
import java.io.ObjectInputStream;
import java.io.ObjectStreamClass;

/**
 * An ObjectInputStream whose first (outermost) class must be the expected one, so bytes of some
 * other serialized type are refused before any of its code runs.
 */
public final class Encodable extends ObjectInputStream {
    private final Class<?> expected;
    private boolean found;

    public Encodable(Class<?> expected, InputStream in) throws IOException {
        super(in);
        this.expected = expected;
    }

    @Override
    protected Class<?> resolveClass(ObjectStreamClass desc) throws IOException, ClassNotFoundException {
        if (!found) {
            if (!desc.getName().equals(expected.getName())) {
                throw new InvalidClassException("unexpected class: ", desc.getName());
            }
            found = true;
        }
        return super.resolveClass(desc);
    }
}
