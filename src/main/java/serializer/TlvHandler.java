package serializer;

import app.bridge.BoundedQueue;

/**
 * The e-invoice SDK's service slots for the licence check and the RUC lookup: licenseHandler holds (in value) the
 * licence call data handed to each licence check; rucHandler is the RUC service's slot.
 */
public final class TlvHandler {
    public final BoundedQueue licenseHandler = new BoundedQueue(16);
    public Object rucHandler;
}
