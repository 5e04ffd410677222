package autofill;

/**
 * Autofill data of a text field, with the editing state it starts from.
 */
public class AutofillInfo {
    public final Object editState;

    public AutofillInfo(Object editState) {
        this.editState = editState;
    }
}
