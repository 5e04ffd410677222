package signing;

/**
 * Implementations take the complete input in one call and return the finished signature bytes.
 */
public interface Signer {

	/**
	 * Calculates a signature for the specified bytes.
	 *
	 * @param signingInput The bytes to sign.
	 *
	 * @return The signature bytes.
	 */
	byte[] sign(final byte[] signingInput);
}
