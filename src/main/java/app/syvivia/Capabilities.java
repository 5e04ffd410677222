package app.syvivia;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * What a reader reports it can read: its entry modes.
 */
public class Capabilities {
    public final int flags;
    public ArrayList<EntryMode> cardTypes;

    public Capabilities(int flags) {
        this.flags = flags;
        this.cardTypes = new ArrayList<>();
    }

    public Capabilities(Serializable data, int flags) {
        this.flags = flags;
        this.cardTypes = (ArrayList<EntryMode>) data;
    }
}
