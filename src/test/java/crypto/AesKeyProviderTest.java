/*
 * Checks that AesKeyProvider encrypts and decrypts a secret back to itself and creates a key file
 * in the app's files directory holding a 16-byte key. It also checks that text which cannot be
 * decrypted yields an empty string, not an exception.
 */
package crypto;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The stored secrets (certificate password, QR secret, token) round-trip under a per-install key. */
@RunWith(RobolectricTestRunner.class)
public class AesKeyProviderTest {
    @Test
    public void encryptDecryptRoundTripWithKeyMadeForThisInstall() {
        String sealed = AesKeyProvider.encrypt("clave123");
        // The trim keeps trailing whitespace in the sealed text from affecting the comparison.
        assertNotEquals("clave123", sealed.trim());
        assertEquals("clave123", AesKeyProvider.decrypt(sealed));
        File keyFile = new File(RuntimeEnvironment.getApplication().getFilesDir(), AesKeyProvider.KEY_FILE);
        assertTrue(keyFile.exists());
        assertEquals(16, AesKeyProvider.getKey().getEncoded().length);
    }

    @Test
    public void undecryptableTextGivesEmpty() {
        // This text is not a ciphertext under the install's key, so decrypt reports failure as "".
        assertEquals("", AesKeyProvider.decrypt("bm8gZXMgQUVT"));
    }
}
