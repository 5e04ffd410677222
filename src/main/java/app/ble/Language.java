/*
 * Fixed table of selectable languages, each pairing a display name with a two-byte code.
 */
package app.ble;

public final class Language {
    public static final Language[] languages = {new Language("English", new byte[]{101, 110}), new Language("Français", new byte[]{102, 114}), new Language("Deutsch", new byte[]{100, 101}), new Language("Italiano", new byte[]{105, 116}), new Language("Español", new byte[]{101, 115}), new Language("中文", new byte[]{122, 104})};
    public final byte[] code;
    public final String displayName;

    public Language(String displayName, byte[] code) {
        // Cloning means later changes to the caller's array do not alter the stored code.
        this.code = (byte[]) code.clone();
        this.displayName = displayName;
    }
}
