package crypto.dilithium;

/**
 * <p>
 * A named CRYSTALS-Dilithium parameter set.
 * </p>
 */
public final class DilithiumParameters {
  /**
   * Shared instances. The level, not the name, decides the sizes DilithiumPrivateKey uses to split
   * a key.
   */
  public static final DilithiumParameters DILITHIUM2 = new DilithiumParameters("dilithium2", 2);

  public static final DilithiumParameters DILITHIUM3 = new DilithiumParameters("dilithium3", 3);

  public static final DilithiumParameters DILITHIUM5 = new DilithiumParameters("dilithium5", 5);

  /**
   * The name of the parameter set.
   */
  public final String name;

  /**
   * The Dilithium mode: 2, 3 or 5.
   */
  public final int level;

  /**
   * Creates a named Crystals Dilithium parameter set.
   */
  public DilithiumParameters(String name, int level) {
    this.name = name;
    // Stored unchecked; DilithiumPrivateKey rejects any level other than 2, 3 or 5.
    this.level = level;
  }
}
