/*
 * Names the two protocol variants, PROTOCOL_TYPE_PJ and PROTOCOL_TYPE_OLD, that a caller can
 * select.
 */
package com.pax.renvanix.device;

public enum ProtocolType {
    PROTOCOL_TYPE_PJ,
    PROTOCOL_TYPE_OLD
}
