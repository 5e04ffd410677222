// Stand-in for BouncyCastle's PublicKeyFactory and PrivateKeyFactory (renamed here crypto.convert.KeyConverter): key
// parameters from X.509 and PKCS#8 key info.
package crypto.convert;

import crypto.keys.PrivateKeyInfo;
import crypto.keys.PublicKeyInfo;

public final class KeyConverter {
    public static Object convert(keyinfo.AsnParser keyInfo) {
        return new PublicKeyInfo(keyInfo.keyData, keyInfo.algorithmId);
    }

    public static Object createPrivateKey(pkcs.PrivateKeyInfo keyInfo) {
        return new PrivateKeyInfo(keyInfo.privateKey, keyInfo.algorithmId);
    }
}
