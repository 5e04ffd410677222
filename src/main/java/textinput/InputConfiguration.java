package textinput;

import autofill.AutofillInfo;

/**
 * Configuration of a text input client; autofill is null when the field takes no part in autofill.
 */
public class InputConfiguration {
    public final AutofillInfo autofill;

    public InputConfiguration(AutofillInfo autofill) {
        this.autofill = autofill;
    }
}
