package app.callback;

/**
 * A reader callback slot: which event it carries (kind) and its current value.
 */
public final class Callback {
    public final int kind;
    public byte value;

    public Callback(int kind, byte value) {
        this.kind = kind;
        this.value = value;
    }
}
