package app.dynamite;

import java.util.Arrays;

/**
 * One of the known signing certificates, with its position in the known list.
 */
public final class KnownSignature extends CertificateHash {
    public final byte[] certificate;
    public final int index;

    public KnownSignature(byte[] certificate, int index) {
        super(Arrays.copyOfRange(certificate, 0, Math.min(25, certificate.length)));
        this.certificate = certificate;
        this.index = index;
    }

    @Override
    public byte[] getBytes() {
        return certificate;
    }
}
