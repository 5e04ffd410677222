/*
 * Holds a Dilithium private key as separate byte arrays. The first constructor derives sizes from
 * the parameter set's level: k, l, the packed length of one eta polynomial, and gamma1. It then
 * slices the packed key in the order rho, key, tr, s1, s2, t0, and copies seed from the public
 * key's t1 when a public key is given. The second constructor builds the key from parts that are
 * already split.
 */
package crypto.dilithium;

import app.bluetooth.RenvaNixHelper;

/**
 * <p>
 * The private-key material of Crystals Dilithium.
 * </p>
 */
public final class DilithiumPrivateKey extends asymmetric.AsymmetricKeyParams {
  public final byte[] rho;
  public final byte[] key;
  public final byte[] tr;
  public final byte[] s1;
  public final byte[] s2;
  public final byte[] t0;
  public final byte[] seed;

  /**
   * Splits an encoded private key into its parts; the sizes of s1, s2
   * and t0 depend on the mode of the parameter set.
   */
  public DilithiumPrivateKey(
    DilithiumParameters parameters,
    byte[] privateKey,
    DilithiumPublicKey publicKey
  ) {
    super(parameters, true);
    int mode = parameters.level;
    new j9.e(128, 0);
    new j9.e(256);

    int k;
    int l;
    int polyEtaBytesLength;
    int gamma1;

    // Levels 2, 3 and 5 each set k (the polynomial count of s2 and t0), l (that of s1), the eta
    // polynomial length and gamma1. Any other level leaves the constructor with an exception.
    switch (mode) {
      case (2) -> {
        k = 4;
        l = 4;
        polyEtaBytesLength = 96;
        gamma1 = 1 << 17;
      }
      case (3) -> {
        k = 6;
        l = 5;
        polyEtaBytesLength = 128;
        gamma1 = 1 << 19;
      }
      case (5) -> {
        k = 8;
        l = 7;
        polyEtaBytesLength = 96;
        gamma1 = 1 << 19;
      }
      default -> {
        com.google.android.material.slider.a_2.s(
            RenvaNixHelper.appendIntAndSuffix(
                mode,
                "The mode ",
                "is not supported by Crystals Dilithium!"
            )
        );
        throw null;
      }
    }

    new j9.e(128, 0);
    new j9.e(256);
    if (gamma1 != (1 << 17) && gamma1 != (1 << 19)) {
      com.google.android.material.slider.a_2.B("Wrong Dilithium Gamma1!");
      throw null;
    }

    int seedBytesLength = 32;
    int polyT0BytesLength = 416;

    // The fixed fields come first: rho is bytes 0 to 32, key is 32 to 64, and tr takes two seed
    // lengths, 64 to 128.
    rho = bytes.ByteArrays.copyRange(0, seedBytesLength, privateKey);
    key = bytes.ByteArrays.copyRange(seedBytesLength, 2 * seedBytesLength, privateKey);
    tr = bytes.ByteArrays.copyRange(2 * seedBytesLength, 4 * seedBytesLength, privateKey);

    // Worked example for level 2: s1 runs from 128 to 128+4*96=512, s2 from 512 to 512+4*96=896,
    // and t0 from 896 to 896+4*416=2560.
    int s1End = 4 * seedBytesLength + l * polyEtaBytesLength;
    s1 = bytes.ByteArrays.copyRange(4 * seedBytesLength, s1End, privateKey);

    int s2End = s1End + k * polyEtaBytesLength;
    s2 = bytes.ByteArrays.copyRange(s1End, s2End, privateKey);
    t0 = bytes.ByteArrays.copyRange(s2End, s2End + k * polyT0BytesLength, privateKey);

    // seed stays null when no public key is supplied.
    seed = publicKey != null ? bytes.ByteArrays.copy(publicKey.t1) : null;
  }

  /**
   * <p>
   * Creates a private key from copies of its parts.
   * </p>
   */
  public DilithiumPrivateKey(
    DilithiumParameters parameters,
    byte[] rho,
    byte[] key,
    byte[] tr,
    byte[] s1,
    byte[] s2,
    byte[] t0,
    byte[] seed
  ) {
    super(parameters, true);
    this.rho = bytes.ByteArrays.copy(rho);
    this.key = bytes.ByteArrays.copy(key);
    this.tr = bytes.ByteArrays.copy(tr);
    this.s1 = bytes.ByteArrays.copy(s1);
    this.s2 = bytes.ByteArrays.copy(s2);
    this.t0 = bytes.ByteArrays.copy(t0);
    this.seed = bytes.ByteArrays.copy(seed);
  }
}
