package common;

import android.content.Context;

import app.syvivia.ConnectionType;
import app.syvivia.DeviceFinder;
import app.syvivia.ReaderFamily;
import app.syvivia.SyviViaBridge;
import card.reader.CardReaderDevice;

/**
 * Reader helpers: the names of transaction status codes sent to Flutter (event 6), and the SCRA
 * reader found at an address.
 */
public final class ByteArrays {
    private static final String[] STATUS_NAMES = {
        "card_swiped", "card_inserted", "card_removed", "card_detected", "card_collision", "timed_out",
        "host_cancelled", "transaction_cancelled", null, null, "transaction_approved", "transaction_declined",
        "transaction_completed", "transaction_failed", "transaction_not_accepted", "signature_capture_requested",
        "technical_fallback", "quick_chip_deferred", "data_entered", "try_another_interface", "barcode_read",
        "vas_error", "transaction_started", "transaction_started_quick_chip", "transaction_cancelled_from_device",
    };

    private ByteArrays() {
    }

    /** An SCRA reader labelled "[<connection> <type>] <name>", like ReaderDiscovery's readers. */
    public static CardReaderDevice createCardReader(Context context, ConnectionType connectionType, String address,
                                                    String typeName, String name, String serial) {
        CardReaderDevice reader = new CardReaderDevice();
        reader.initialize(context, new SyviViaBridge(ReaderFamily.SCRA, connectionType, address, 0),
                new SyviViaBridge("[" + DeviceFinder.nameOf(connectionType) + " " + typeName + "] " + name, typeName, serial));
        return reader;
    }

    /** The name of a status code 3..27, e.g. 6 "card_detected"; "" for any other code. */
    public static String describeError(int code) {
        int index = code - 3;
        String name = index >= 0 && index < STATUS_NAMES.length ? STATUS_NAMES[index] : null;
        return name == null ? "" : name;
    }
}
