package device;

import app.bridge.CardMessage;

/**
 * A PPSCRA reader's worker: kind 0 (applySettings) waits for the connection and asks for a card
 * swipe; kind 1 (handleResponse) reports the card last read.
 */
public final class ReaderThread extends Thread {
    public final SyviViaReader reader;
    public final int kind;

    public ReaderThread(SyviViaReader reader, int kind) {
        this.reader = reader;
        this.kind = kind;
    }

    @Override
    public void run() {
        if (kind == 0) {
            if (reader.awaitConnected()) {
                reader.notifyListeners(7, new CardMessage("READY FOR CARD SWIPE", 2));
            }
            return;
        }
        reader.sendCardData();
    }
}
