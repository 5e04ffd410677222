// Stand-in for BouncyCastle's X9ObjectIdentifiers (obfuscated name kept by its callers), the ANSI X9.63 schemes
// (RFC 5753): c = dhSinglePass-stdDH-sha1kdf, d = dhSinglePass-cofactorDH-sha1kdf, e = mqvSinglePass-sha1kdf.
package e9;

import asn1.ObjectIdentifier;

public interface a_2 {
    ObjectIdentifier x9_63_scheme = new ObjectIdentifier("1.3.133.16.840.63.0");
    ObjectIdentifier c = x9_63_scheme.branch("2");
    ObjectIdentifier d = x9_63_scheme.branch("3");
    ObjectIdentifier e = x9_63_scheme.branch("16");
}
