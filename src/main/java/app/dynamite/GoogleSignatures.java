/*
 * Holds the known certificate hashes that isGoogleSigned compares package signatures against.
 */
package app.dynamite;

public abstract class GoogleSignatures {
    public static final CertificateHash[] knownSignatures = {new KnownSignature(CertificateHash.decode(""), 0), new KnownSignature(CertificateHash.decode(""), 1)};
}
