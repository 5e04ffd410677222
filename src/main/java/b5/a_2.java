/*
 * Orders File objects by name with String.compareTo, which is case-sensitive. Any kind other than
 * 0 throws IllegalStateException, and arguments that are not Files throw ClassCastException.
 */
package b5;

import java.io.File;
import java.util.Comparator;

/**
 * Comparator chosen by kind: 0 orders files by name.
 */
public final class a_2 implements Comparator<Object> {
    public final int kind;

    public a_2(int kind) {
        this.kind = kind;
    }

    @Override
    public int compare(Object a, Object b) {
        switch (kind) {
            case 0:
                return ((File) a).getName().compareTo(((File) b).getName());
            default:
                throw new IllegalStateException("kind " + kind);
        }
    }
}
