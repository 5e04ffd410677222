// Stand-in for BouncyCastle's SubjectPublicKeyInfoFactory (renamed here crypto.codec.Base64Codec): the X.509 key info
// of public key parameters.
package crypto.codec;

public final class Base64Codec {
    public static keyinfo.AsnParser encode(crypto.keys.PublicKeyInfo key) {
        return new keyinfo.AsnParser(key.parameters, key.keyData);
    }
}
