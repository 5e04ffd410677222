/*
 * Abstract base giving subclasses a shared count and current index.
 */
package app.invoice;

public abstract class SequenceBase {
    public int count;
    public int index;
}
