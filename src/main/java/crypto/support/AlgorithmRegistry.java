/*
 * Loading the class runs a static initializer that gathers algorithm identifiers into four local
 * sets. One holds weak symmetric ciphers, given as names and identifier strings. The other three
 * hold key-agreement, encryption and signing identifiers taken from constant holders, and reading
 * those holders also runs their own class initialization.
 */
package crypto.support;

import java.util.HashSet;

import y8.l_2;

public abstract class AlgorithmRegistry {
  /**
   * NONE is a compile-time constant, so reads of it from other classes are inlined and do not run
   * the static block.
   */
  public static final int NONE = 0;

  static {
    // These sets are filled here but not stored anywhere.
    HashSet<String> weakSymmetricEncryptionAlgorithms = new HashSet<>();
    HashSet<Object> supportedKeyAgreementAlgorithms = new HashSet<>();
    HashSet<Object> supportedEncryptionAlgorithms = new HashSet<>();
    HashSet<Object> supportedSigningAlgorithms = new HashSet<>();

    weakSymmetricEncryptionAlgorithms.add("DES");
    weakSymmetricEncryptionAlgorithms.add("DESEDE");
    // The set is typed HashSet<String>, so identifiers are added through getId. The other three
    // sets hold the objects themselves.
    weakSymmetricEncryptionAlgorithms.add(crypto.oids.OidConstants.desCbcOid.getId());
    weakSymmetricEncryptionAlgorithms.add(l_2.q.getId());
    weakSymmetricEncryptionAlgorithms.add(l_2.I.getId());

    supportedKeyAgreementAlgorithms.add(e9.a_2.e);
    supportedKeyAgreementAlgorithms.add(a9.a_2.i);
    supportedKeyAgreementAlgorithms.add(a9.a_2.j);
    supportedKeyAgreementAlgorithms.add(a9.a_2.k);
    supportedKeyAgreementAlgorithms.add(a9.a_2.l);

    supportedEncryptionAlgorithms.add(e9.a_2.d);
    supportedEncryptionAlgorithms.add(e9.a_2.c);
    supportedEncryptionAlgorithms.add(a9.a_2.e);
    supportedEncryptionAlgorithms.add(a9.a_2.a);
    supportedEncryptionAlgorithms.add(a9.a_2.f);
    supportedEncryptionAlgorithms.add(a9.a_2.b);
    supportedEncryptionAlgorithms.add(a9.a_2.g);
    supportedEncryptionAlgorithms.add(a9.a_2.c);
    supportedEncryptionAlgorithms.add(a9.a_2.h);
    supportedEncryptionAlgorithms.add(a9.a_2.d);

    supportedSigningAlgorithms.add(s8.a_2.g);
    supportedSigningAlgorithms.add(z8.a_2.a);
    supportedSigningAlgorithms.add(z8.a_2.b);
  }
}
