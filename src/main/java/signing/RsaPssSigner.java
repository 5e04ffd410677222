/*
 * Produces RSASSA-PSS signatures by taking the Signature from the base class and applying PSS
 * parameters for PS256, PS384 and PS512 from a table built once at class load. sign casts the
 * stored key to PrivateKey, so a key of any other type fails with ClassCastException before any
 * signing starts.
 */
package signing;

import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.PrivateKey;
import java.security.Signature;
import java.security.SignatureException;
import java.security.spec.MGF1ParameterSpec;
import java.security.spec.PSSParameterSpec;
import java.util.HashMap;

import javax.crypto.spec.SecretKeySpec;

import signature.SignatureAlgorithm;
import signature.SigningException;

public final class RsaPssSigner extends BaseSigner implements Signer {

	/**
	 * Each entry pairs the hash and MGF1 digest of the same size, sets the salt length to that
	 * digest length in bytes (32, 48 or 64), and uses trailer field 1.
	 */
	public static final HashMap<SignatureAlgorithm,PSSParameterSpec> pssParams;

	static {
		HashMap<SignatureAlgorithm,PSSParameterSpec> params = new HashMap<>();

		PSSParameterSpec paramsPS256;
		paramsPS256 = new PSSParameterSpec(
			MGF1ParameterSpec.SHA256.getDigestAlgorithm(),
			"MGF1", MGF1ParameterSpec.SHA256, 32, 1);

		params.put(SignatureAlgorithm.PS256, paramsPS256);

		PSSParameterSpec paramsPS384;
		paramsPS384 = new PSSParameterSpec(
			MGF1ParameterSpec.SHA384.getDigestAlgorithm(),
			"MGF1", MGF1ParameterSpec.SHA384, 48, 1);

		params.put(SignatureAlgorithm.PS384, paramsPS384);

		PSSParameterSpec paramsPS512;
		paramsPS512 = new PSSParameterSpec(
			MGF1ParameterSpec.SHA512.getDigestAlgorithm(),
			"MGF1", MGF1ParameterSpec.SHA512, 64, 1);

		params.put(SignatureAlgorithm.PS512, paramsPS512);

		pssParams = params;
	}


	@Override
	public byte[] sign(final byte[] signingInput) {

		try {
			final PrivateKey privateKey = (PrivateKey)key;
			final Signature sig = createSignature();
			sig.initSign(privateKey);
			sig.update(signingInput);
			return sig.sign();

		} catch (final InvalidKeyException e) {

			com.google.android.material.slider.a_2.l("Invalid RSA PrivateKey. ", e.getMessage(), e);

		} catch (final SignatureException e) {

			com.google.android.material.slider.a_2.l("Unable to calculate signature using RSA PrivateKey. ", e.getMessage(), e);
		}

		return null;
	}

	@Override
	public final Signature createSignature() {

		Signature signature = super.createSignature();

		// An algorithm with no entry leaves the Signature with its default parameters.
		PSSParameterSpec spec = pssParams.get(algorithm);

		if (spec != null) {

			try {
				signature.setParameter(spec);

			} catch (final InvalidAlgorithmParameterException e) {

				// A provider that rejects these parameters makes createSignature throw
				// SigningException.
				throw new SigningException(
					"Unsupported RSASSA-PSS parameter '" + spec + "': " + e.getMessage(), e);
			}
		}

		return signature;
	}

	public RsaPssSigner(final SignatureAlgorithm alg, final java.security.Key k) {
		super(alg, k);
	}
}
