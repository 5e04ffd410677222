package app.apdu;

import util.ObfuscatedUtils;

/**
 * New reader commands by their 2-byte id in hex, e.g. "D101"; TLVs are added afterwards.
 */
public final class ApduFactory {
    private ApduFactory() {
    }

    public static ApduCommand create(String commandHex) {
        return new ApduCommand(ObfuscatedUtils.hexToBytes(commandHex), null);
    }

    public static ApduCommand newCommand(String commandHex) {
        return create(commandHex);
    }
}
