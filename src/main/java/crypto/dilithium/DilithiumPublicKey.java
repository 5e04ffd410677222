package crypto.dilithium;

/**
 * <p>
 * The public-key material of Crystals Dilithium.
 * </p>
 */
public final class DilithiumPublicKey extends asymmetric.AsymmetricKeyParams {
  public final byte[] rho;
  public final byte[] t1;

  /**
   * <p>
   * Splits an encoded public key into rho (the first 32 bytes) and t1
   * (the rest).
   * </p>
   */
  public DilithiumPublicKey(
    DilithiumParameters parameters,
    byte[] privateKey
  ) {
    super(parameters, false);
    // rho is always the first 32 bytes, the same split as in DilithiumPrivateKey.
    rho = bytes.ByteArrays.copyRange(0, 32, privateKey);
    // t1 takes every remaining byte, so its length follows the input, not the parameter set.
    t1 = bytes.ByteArrays.copyRange(32, privateKey.length, privateKey);
  }

  /**
   * <p>
   * Creates a public key from copies of its parts.
   * </p>
   */
  public DilithiumPublicKey(
    DilithiumParameters parameters,
    byte[] rho,
    byte[] t1
  ) {
    super(parameters, false);
    this.rho = bytes.ByteArrays.copy(rho);
    this.t1 = bytes.ByteArrays.copy(t1);
  }
}
