// Stand-in for BouncyCastle's RosstandartObjectIdentifiers (obfuscated name kept by its callers): a and b = the TC26
// GOST R 34.10-2012 key agreement with 256- and 512-bit keys.
package z8;

import asn1.ObjectIdentifier;

public interface a_2 {
    ObjectIdentifier a = new ObjectIdentifier("1.2.643.7.1.1.6.1");
    ObjectIdentifier b = new ObjectIdentifier("1.2.643.7.1.1.6.2");
}
