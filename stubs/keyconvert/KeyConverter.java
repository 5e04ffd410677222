// Stand-in for BouncyCastle's JcaPEMKeyConverter (renamed here keyconvert.KeyConverter), whose private members the
// PKCS#12 reader in signing2.RucXmlWriter uses inlined: the JCA helper it makes key factories with, and its map from
// key-algorithm OIDs to JCA algorithm names.
package keyconvert;

import java.util.HashMap;
import java.util.Map;
import org.bouncycastle.asn1.pkcs.PKCSObjectIdentifiers;
import org.bouncycastle.asn1.x9.X9ObjectIdentifiers;
import response.ResponseWriter;

public final class KeyConverter {
    public static final Map ALGORITHM_NAMES = new HashMap();

    static {
        ALGORITHM_NAMES.put(X9ObjectIdentifiers.id_ecPublicKey, "ECDSA");
        ALGORITHM_NAMES.put(PKCSObjectIdentifiers.rsaEncryption, "RSA");
        ALGORITHM_NAMES.put(X9ObjectIdentifiers.id_dsa, "DSA");
    }

    public ResponseWriter helper;
}
