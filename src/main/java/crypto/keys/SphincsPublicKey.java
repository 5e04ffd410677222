package crypto.keys;

import b7.k_2;
import d9.l_2;
import ea.i_2;
import asn1.o_2;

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
  public transient o_2 params;

  /**
   * The decoded key parameters.
   */
  public transient ta.b_2 keyParams;

  @Override public final boolean equals(Object object) {
    if (object == this) return true;
    else if (
      object instanceof SphincsPublicKey
        && params.u(((SphincsPublicKey)object).params)
        && Arrays.equals(
          a.a_2.f(keyParams.c),
          a.a_2.f(((SphincsPublicKey)object).keyParams.c))) return true;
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
      return k_2.c(keyParams).getEncoded();
    } catch (IOException e) {
      return null;
    }
  }

  @Override public final String getFormat() {
    return "X.509";
  }

  @Override public final int hashCode() {
    int paramsHash = a.a_2.o(params.a_4);
    // Built from the same two parts that equals compares, so equal keys get equal hash codes.
    return a.a_2.o(a.a_2.f(keyParams.c)) * 37 + paramsHash;
  }

  private void readObject(ObjectInputStream stream)
    throws IOException, ClassNotFoundException {
    stream.defaultReadObject();

    // Reads the array written by writeObject; both transient fields are rebuilt only from it.
    l_2 keyInfo = l_2.q((byte[])stream.readObject());

    params = i_2.q(keyInfo.a.b).b.a;
    keyParams = (ta.b_2) va.b_2.a(keyInfo);
  }

  private void writeObject(ObjectOutputStream stream)
    throws IOException {
    stream.defaultWriteObject();
    // defaultWriteObject skips the transient fields, so this X.509 encoding carries them. An
    // encoding failure writes null.
    stream.writeObject(getEncoded());
  }
}
