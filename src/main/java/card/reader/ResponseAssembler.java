package card.reader;

import app.bluetooth.MtScra;

/**
 * Waits for a SCRA reader's reply to a request: expectingHeader is set when the request goes out
 * through driver, so the first bytes that come back are read as the reply's header.
 */
public final class ResponseAssembler {
    public boolean expectingHeader;
    public MtScra driver;
}
