// Stand-in for BouncyCastle's PKCSObjectIdentifiers (obfuscated name kept by its callers): q = des-EDE3-CBC,
// I = id-alg-CMS3DESwrap.
package y8;

import asn1.ObjectIdentifier;

public interface l_2 {
    ObjectIdentifier q = new ObjectIdentifier("1.2.840.113549.3.7");
    ObjectIdentifier I = new ObjectIdentifier("1.2.840.113549.1.9.16.3.6");
}
