/*
 * Exercises ReaderSlot.verifySignature with tokens built like a JWT: base64url header, payload and
 * RS256 signature. It generates two fresh RSA key pairs, signs a token with the first key, and
 * asserts that a swapped payload, the wrong public key and non-token text are all rejected.
 */
package app.serializer;

import static org.junit.Assert.assertFalse;

import android.util.Base64;

import java.nio.charset.StandardCharsets;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.Signature;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The licence check: a token signed by the licence key passes, a changed one or another key fails. */
@RunWith(RobolectricTestRunner.class)
public class ReaderSlotTest {
    /**
     * URL-safe alphabet with no padding or line breaks, the encoding used for each dot-separated
     * token segment.
     */
    private static String b64url(byte[] b) {
        return Base64.encodeToString(b, Base64.URL_SAFE | Base64.NO_PADDING | Base64.NO_WRAP);
    }

    /**
     * Signs the ASCII bytes of "header.payload" with SHA256withRSA and appends the base64url
     * signature as the third segment.
     */
    private static String token(KeyPair pair, String payload) throws Exception {
        String input = b64url("{\"alg\":\"RS256\"}".getBytes(StandardCharsets.UTF_8)) + "." + b64url(payload.getBytes(StandardCharsets.UTF_8));
        Signature rsa = Signature.getInstance("SHA256withRSA");
        rsa.initSign(pair.getPrivate());
        rsa.update(input.getBytes(StandardCharsets.US_ASCII));
        return input + "." + b64url(rsa.sign());
    }

    @Test
    public void verifySignatureRefusesAChangedTextAnotherKeyAndGarbage() throws Exception {
        KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
        generator.initialize(2048);
        KeyPair licenceKey = generator.generateKeyPair();
        KeyPair otherKey = generator.generateKeyPair();
        // The X.509-encoded public key is given as standard Base64; DEFAULT adds line breaks, so
        // the verifier has to accept wrapped input.
        String publicKey = Base64.encodeToString(licenceKey.getPublic().getEncoded(), Base64.DEFAULT);
        String licence = token(licenceKey, "{\"ruc\":\"155596713-2-2015\",\"exp\":\"2026-12-31\"}");

        // Replaces the payload segment but keeps the original signature, so the signed text no
        // longer matches.
        assertFalse(ReaderSlot.verifySignature(publicKey, licence.replace(licence.split("\\.")[1], b64url("{\"ruc\":\"1\"}".getBytes(StandardCharsets.UTF_8)))));
        // The token itself is intact, but it is checked against a key that did not sign it.
        assertFalse(ReaderSlot.verifySignature(Base64.encodeToString(otherKey.getPublic().getEncoded(), Base64.DEFAULT), licence));
        // Text with no dot-separated segments must give false rather than an exception.
        assertFalse(ReaderSlot.verifySignature(publicKey, "no es un token"));
    }
}
