package app.dynamite;

import java.nio.charset.StandardCharsets;
import java.util.Arrays;

/**
 * A signing certificate compared by its bytes; the hash of its first bytes speeds up the comparison. decode turns a
 * stored certificate text (one char per byte) back into bytes.
 */
public abstract class CertificateHash {
    private final int hash;

    protected CertificateHash(byte[] head) {
        this.hash = Arrays.hashCode(head);
    }

    public abstract byte[] getBytes();

    public static byte[] decode(String text) {
        return text.getBytes(StandardCharsets.ISO_8859_1);
    }

    @Override
    public boolean equals(Object other) {
        if (!(other instanceof CertificateHash)) {
            return false;
        }
        CertificateHash that = (CertificateHash) other;
        return hash == that.hash && Arrays.equals(getBytes(), that.getBytes());
    }

    @Override
    public int hashCode() {
        return hash;
    }
}
