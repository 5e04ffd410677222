// Stand-in for BouncyCastle's algorithm-name lookup (renamed here crypto.names.AlgorithmNames): the name of a key
// algorithm by OID, given as the OID's dotted form.
package crypto.names;

import asn1.ObjectIdentifier;

public final class AlgorithmNames {
    public static String getName(ObjectIdentifier algorithm) {
        return algorithm.getId();
    }
}
