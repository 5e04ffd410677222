package crypto;

import android.content.Context;
import android.util.Base64;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.SecureRandom;
import java.util.HashMap;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * AES/ECB/PKCS5Padding with Base64 (DEFAULT flags) for the values the app keeps in its files: the
 * certificate password, the QR secret, the token and the server date. The key is made once per
 * install (16 random bytes) and kept in the app's private files as aes.key. Kind 21 is the plain
 * map role that PluginHandler keeps in its data field.
 */
public class AesKeyProvider extends HashMap {
    public static final String KEY_FILE = "aes.key";
    private static SecretKeySpec key;
    public final int kind;

    public AesKeyProvider(int kind) {
        this.kind = kind;
    }

    /** The app's private files directory: that of the running Application. */
    static File privateDir() throws Exception {
        Context app = (Context) Class.forName("android.app.ActivityThread").getMethod("currentApplication").invoke(null);
        return app.getFilesDir();
    }

    public static synchronized SecretKeySpec getKey() {
        // A key whose file is gone (another install's files directory) is made again.
        if (key == null || !keyFileExists()) {
            try {
                File file = new File(privateDir(), KEY_FILE);
                byte[] raw;
                String stored = file.exists() ? new String(Files.readAllBytes(file.toPath()), StandardCharsets.US_ASCII).trim() : "";
                if (!stored.isEmpty()) {
                    raw = Base64.decode(stored, Base64.DEFAULT);
                } else {
                    raw = new byte[16];
                    new SecureRandom().nextBytes(raw);
                    try (FileOutputStream out = new FileOutputStream(file)) {
                        out.write(Base64.encodeToString(raw, Base64.NO_WRAP).getBytes(StandardCharsets.US_ASCII));
                    }
                }
                key = new SecretKeySpec(raw, "AES");
            } catch (Exception e) {
                throw new IllegalStateException("AES key unavailable", e);
            }
        }
        return key;
    }

    private static boolean keyFileExists() {
        try {
            return new File(privateDir(), KEY_FILE).exists();
        } catch (Exception e) {
            return false;
        }
    }

    /** Encrypts text; an empty string means it failed. */
    public static String encrypt(String text) {
        try {
            Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
            cipher.init(Cipher.ENCRYPT_MODE, getKey());
            return Base64.encodeToString(cipher.doFinal(text.getBytes(StandardCharsets.UTF_8)), Base64.DEFAULT);
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }

    /** Decrypts what encrypt gave; an empty string means it failed. */
    public static String decrypt(String text) {
        try {
            Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
            cipher.init(Cipher.DECRYPT_MODE, getKey());
            return new String(cipher.doFinal(Base64.decode(text, Base64.DEFAULT)), StandardCharsets.UTF_8);
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }
}
