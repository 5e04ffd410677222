package textinput;

/**
 * Text editing state sent by the Dart side: text, selection and composing region (-1 when absent).
 */
public class EditState {
    public final String text;
    public final int selectionStart;
    public final int selectionEnd;
    public final int composingStart;
    public final int composingEnd;

    public EditState(String text, int selectionStart, int selectionEnd, int composingStart, int composingEnd) {
        this.text = text;
        this.selectionStart = selectionStart;
        this.selectionEnd = selectionEnd;
        this.composingStart = composingStart;
        this.composingEnd = composingEnd;
    }
}
