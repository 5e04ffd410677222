// Stand-in for BouncyCastle's CryptoProObjectIdentifiers (obfuscated name kept by its callers): g = GOST R 34.10-2001
// CryptoPro ESDH (RFC 4357).
package s8;

import asn1.ObjectIdentifier;

public interface a_2 {
    ObjectIdentifier g = new ObjectIdentifier("1.2.643.2.2.96");
}
