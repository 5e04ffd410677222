// Stand-in for BouncyCastle's PrivateKeyInfoFactory (renamed here crypto.encode.KeyEncoder): the PKCS#8 key info of
// private key parameters with their attributes.
package crypto.encode;

public final class KeyEncoder {
    public static pkcs.PrivateKeyInfo encode(crypto.keys.PrivateKeyInfo key, asn1.ASN1Set attributes) {
        return new pkcs.PrivateKeyInfo(key.parameters, key.getEncoded(), attributes);
    }
}
