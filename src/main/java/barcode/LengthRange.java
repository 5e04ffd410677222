/*
 * Holds an inclusive minimum and maximum length, checked by Gs1LengthValidator.
 */
package barcode;

public final class LengthRange {
    public final int minLength;
    public final int maxLength;

    public LengthRange(int minLength, int maxLength) {
        this.minLength = minLength;
        this.maxLength = maxLength;
    }
}
