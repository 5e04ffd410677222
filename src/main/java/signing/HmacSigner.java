/*
 * Computes an HMAC over the signing input with the inherited algorithm and key. A fresh Mac is
 * created and initialised on every call, so no Mac state carries over between calls.
 */
package signing;

import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

import signature.SignatureAlgorithm;
import signature.SigningException;

public final class HmacSigner extends BaseSigner implements Signer {

	@Override
	public byte[] sign(final byte[] signingInput) {

		final Mac mac;

		try {
			mac = Mac.getInstance(algorithm.jcaName);
			mac.init(key);

		} catch (final NoSuchAlgorithmException e) {

			throw new SigningException("Unable to obtain JCA MAC algorithm '" + algorithm.jcaName + "': " + e.getMessage(), e);

		} catch (final InvalidKeyException e) {

			throw new SigningException("The specified signing key is not a valid " + algorithm.name() + " key: " + e.getMessage(), e);
		}

		// On the newly initialised Mac, doFinal returns the whole tag in one step.
		return mac.doFinal(signingInput);
	}

	public HmacSigner(final SignatureAlgorithm alg, final java.security.Key k) {
		super(alg, k);
	}
}
