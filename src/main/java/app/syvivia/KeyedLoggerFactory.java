/*
 * Adds a key byte array to LoggerFactory; the two-argument constructor stores both arrays and sets
 * affine to false.
 */
package app.syvivia;

public final class KeyedLoggerFactory extends LoggerFactory {
    public byte[] keyBytes;

    public KeyedLoggerFactory(byte[] keyBytes, byte[] data) {
        this.keyBytes = keyBytes;
        this.data = data;
        this.affine = false;
    }

    public KeyedLoggerFactory() {
    }
}
