/*
 * Wraps a full signing certificate: the parent hash receives a copy of the first 25 bytes, while
 * getBytes returns the whole array.
 */
package app.dynamite;

import java.util.Arrays;

public final class CertificateBytes extends CertificateHash {
    public final byte[] signature;

    public CertificateBytes(byte[] signature) {
        super(Arrays.copyOfRange(signature, 0, 25));
        this.signature = signature;
    }

    @Override
    public final byte[] getBytes() {
        return this.signature;
    }
}
