/*
 * Adapts a SPHINCS-256 key to Java's PublicKey, holding it in two transient fields: an object
 * identifier and decoded key data. equals and hashCode both use these two fields. Java
 * serialization writes only the byte form from getEncoded, and reading parses those bytes back
 * into both fields.
 */
package crypto.keys;

import asn1.ObjectIdentifier;
import bytes.ByteArrays;
import crypto.codec.Base64Codec;
import crypto.convert.KeyConverter;
import crypto.keys.PublicKeyInfo;
import ea.i_2;
import keyinfo.AsnParser;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.security.PublicKey;
import java.util.Arrays;

/**
 * <p>
 * A SPHINCS-256 public key, serialized as its X.509 encoding.
 * </p>
 */
public final class SphincsPublicKey implements PublicKey {
  private static final long serialVersionUID = 1L;

  /**
   * The object identifier taken from the key's algorithm parameters.
   */
  public transient ObjectIdentifier params;

  /**
   * The decoded key parameters.
   */
  public transient PublicKeyInfo keyParams;

  @Override public final boolean equals(Object object) {
    // Keys are equal when their identifiers are equal and their key bytes match element by
    // element.
    if (object == this) return true;
    else if (
      object instanceof SphincsPublicKey
        && params.equals(((SphincsPublicKey)object).params)
        && Arrays.equals(
          ByteArrays.copy(keyParams.keyData),
          ByteArrays.copy(((SphincsPublicKey)object).keyParams.keyData))) return true;
    else return false;
  }

  @Override public final String getAlgorithm() {
    return "SPHINCS-256";
  }

  /**
   * Returns the X.509 encoding of the key, or null if encoding fails.
   */
  @Override public final byte[] getEncoded() {
    try {
      // An IOException during encoding becomes a null return, and writeObject then writes that
      // null into the stream.
      return Base64Codec.encode(keyParams).getEncoded();
    } catch (IOException e) {
      return null;
    }
  }

  @Override public final String getFormat() {
    return "X.509";
  }

  @Override public final int hashCode() {
    // The hash is the key-data hash times 37 plus the hash of the identifier's contents.
    int paramsHash = ByteArrays.hashCode(params.getContents());
    return ByteArrays.hashCode(ByteArrays.copy(keyParams.keyData)) * 37 + paramsHash;
  }

  private void readObject(ObjectInputStream stream)
    throws IOException, ClassNotFoundException {
    // Both fields are transient, so defaultReadObject restores nothing of its own. It still runs
    // first to match defaultWriteObject in writeObject.
    stream.defaultReadObject();

    AsnParser keyInfo = AsnParser.parse((byte[])stream.readObject());

    // The identifier is taken from the algorithm parameters rather than the algorithm field. The
    // key data is converted from the same parsed structure.
    params = i_2.q(keyInfo.algorithmId.parameters).b.algorithm;
    keyParams = (PublicKeyInfo) KeyConverter.convert(keyInfo);
  }

  private void writeObject(ObjectOutputStream stream)
    throws IOException {
    stream.defaultWriteObject();
    stream.writeObject(getEncoded());
  }
}
