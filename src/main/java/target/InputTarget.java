package target;

/**
 * What text input is sent to: type 2 is a framework client identified by id (other types are platform views).
 */
public class InputTarget {
    public final int type;
    public final int id;

    public InputTarget(int type, int id) {
        this.type = type;
        this.id = id;
    }
}
