/*
 * Contract for turning encoded key structures into JCA keys: private keys come from a
 * PrivateKeyInfo, public keys from an AsnParser, and either may throw IOException.
 */
package app.crypto.keys;

import keyinfo.AsnParser;

import java.io.IOException;
import java.security.PrivateKey;
import java.security.PublicKey;

import pkcs.PrivateKeyInfo;

public interface AsymmetricKeyCodec {
    PrivateKey decodePrivateKey(PrivateKeyInfo privateKeyInfo) throws IOException;

    PublicKey decodePublicKey(AsnParser asnParser) throws IOException;
}
