// Stand-in for BouncyCastle's SECObjectIdentifiers (obfuscated name kept by its callers), the SEC schemes
// (RFC 5753) with SHA-224/256/384/512 KDFs: a-d dhSinglePass-stdDH, e-h dhSinglePass-cofactorDH, i-l mqvSinglePass.
package a9;

import asn1.ObjectIdentifier;

public interface a_2 {
    ObjectIdentifier secg_scheme = new ObjectIdentifier("1.3.132.1");
    ObjectIdentifier a = secg_scheme.branch("11.0");
    ObjectIdentifier b = secg_scheme.branch("11.1");
    ObjectIdentifier c = secg_scheme.branch("11.2");
    ObjectIdentifier d = secg_scheme.branch("11.3");
    ObjectIdentifier e = secg_scheme.branch("14.0");
    ObjectIdentifier f = secg_scheme.branch("14.1");
    ObjectIdentifier g = secg_scheme.branch("14.2");
    ObjectIdentifier h = secg_scheme.branch("14.3");
    ObjectIdentifier i = secg_scheme.branch("15.0");
    ObjectIdentifier j = secg_scheme.branch("15.1");
    ObjectIdentifier k = secg_scheme.branch("15.2");
    ObjectIdentifier l = secg_scheme.branch("15.3");
}
