package signing;

import java.security.Key;
import java.security.NoSuchAlgorithmException;
import java.security.Signature;

import signature.SignatureAlgorithm;
import signature.SigningException;

/**
 * What every signer keeps: its algorithm and its key.
 */
public abstract class BaseSigner {
	public final SignatureAlgorithm algorithm;
	public final Key key;

	protected BaseSigner(final SignatureAlgorithm alg, final Key k) {
		this.algorithm = alg;
		this.key = k;
	}

	/** A new, uninitialised JCA Signature for the algorithm. */
	public Signature createSignature() {
		try {
			return Signature.getInstance(algorithm.jcaName);
		} catch (final NoSuchAlgorithmException e) {
			throw new SigningException("Unavailable " + algorithm.name() + " Signature algorithm '" + algorithm.jcaName + "'.", e);
		}
	}
}
