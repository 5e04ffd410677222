/*
 * Builds RS256 JWT licences with freshly generated RSA keys and checks how a licence is verified
 * and dated. The first test signs with one key pair but offers only another pair's public key as a
 * candidate, so it expects the key error and no token. The other two read the licence day from
 * Invoice.totals and check it against LicenseUtils.readServerDate. With no stored server date the
 * device's day decides, and after syncServerDate the stored date decides.
 */
package app.license2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.util.Base64;

import app.license.LicenseUtils;
import app.plugin.PluginHandler;

import crypto.AesKeyProvider;

import invoice.Invoice;

import java.nio.charset.StandardCharsets;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.Signature;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import us.onehive.kiosk.MainActivity;

/**
 * Licence check with public-key fallback: a licence that no candidate key verifies ends in the key error; the licence
 * day is checked against the stored server date, or the device's date while none is stored.
 */
@RunWith(RobolectricTestRunner.class)
public class LicenseTaskTest {
    /**
     * Token segments use URL-safe Base64 without padding or line breaks.
     */
    private static String b64url(byte[] b) {
        return Base64.encodeToString(b, Base64.URL_SAFE | Base64.NO_PADDING | Base64.NO_WRAP);
    }

    private static String licence(KeyPair pair, String claims) throws Exception {
        // The header and claims are each encoded and joined by a dot; the ASCII bytes of that text
        // are signed, and the signature becomes the third segment.
        String input = b64url("{\"alg\":\"RS256\",\"typ\":\"JWT\"}".getBytes(StandardCharsets.UTF_8)) + "."
                + b64url(claims.getBytes(StandardCharsets.UTF_8));
        Signature rsa = Signature.getInstance("SHA256withRSA");
        rsa.initSign(pair.getPrivate());
        rsa.update(input.getBytes(StandardCharsets.US_ASCII));
        return input + "." + b64url(rsa.sign());
    }

    private static String publicKey(KeyPair pair) {
        // DEFAULT flags give standard Base64 with line breaks, unlike the URL-safe form inside the
        // token.
        return Base64.encodeToString(pair.getPublic().getEncoded(), Base64.DEFAULT);
    }

    /**
     * Ends once either list has a value, idling the main looper each 25 ms round for at most 200
     * rounds, about 5 s.
     */
    private static void waitFor(List<String> a, List<String> b) throws InterruptedException {
        for (int i = 0; i < 200 && a.isEmpty() && b.isEmpty(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(25);
        }
    }

    /**
     * Adapts a list to the Kotlin callback type by casting each value to String and appending it.
     */
    private static Function1<Object, Unit> into(List<String> sink) {
        return value -> {
            sink.add((String) value);
            return Unit.INSTANCE;
        };
    }

    @Test
    public void aLicenceNoKeyAcceptsEndsInTheKeyError() throws Exception {
        KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
        generator.initialize(2048);
        // The licence is signed with the first pair, while the candidate list below gets a second
        // pair's public key, so no candidate can verify it.
        String licence = licence(generator.generateKeyPair(), "{\"ruc\":\"155596713-2-2015\",\"exp\":\"2026-12-31\"}");
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).get();
        activity.sdkContainer = new PluginHandler(activity);
        List<String> tokens = new ArrayList<>();
        List<String> errors = new ArrayList<>();

        // One candidate key; the error sink is passed before the token sink, following the
        // method's parameter order.
        MainActivity.tryPublicKeyCandidates(new ArrayList<>(Arrays.asList(publicKey(generator.generateKeyPair()))),
                activity, licence, into(errors), into(tokens), 0);
        waitFor(tokens, errors);

        assertTrue(tokens.isEmpty());
        assertEquals("Error en verificaci\u00f3n de licencia (clave p\u00fablica inv\u00e1lida)", errors.get(0));
    }

    @Test
    public void withNoStoredServerDateTheLicenceDayIsCheckedAgainstTheDevicesDate() {
        Robolectric.buildActivity(MainActivity.class).setup();
        // The licence day is read from totals as an ISO yyyy-MM-dd string, which
        // LocalDate.toString produces.
        Invoice licence = new Invoice(0);
        // Yesterday fails with the expiry message in second, and tomorrow passes with true in
        // first.
        licence.totals = LocalDate.now().minusDays(1).toString();
        assertEquals("Licencia vencida", LicenseUtils.validateLicenseDate(licence, LicenseUtils.readServerDate()).second);
        licence.totals = LocalDate.now().plusDays(1).toString();
        assertEquals(true, LicenseUtils.validateLicenseDate(licence, LicenseUtils.readServerDate()).first);
    }

    @Test
    public void theLicenceDayIsCheckedAgainstTheStoredServerDate() {
        Robolectric.buildActivity(MainActivity.class).setup();
        // Stores the day from an HTTP-date string, and the checks below compare against it instead
        // of the device's date.
        LicenseUtils.syncServerDate("Wed, 15 Jan 2025 12:00:00 GMT");
        Invoice licence = new Invoice(0);
        // The day before the stored date is expired and the day after is valid, whatever the
        // device's date is.
        licence.totals = "2025-01-14";
        assertEquals("Licencia vencida", LicenseUtils.validateLicenseDate(licence, LicenseUtils.readServerDate()).second);
        licence.totals = "2025-01-16";
        assertEquals(true, LicenseUtils.validateLicenseDate(licence, LicenseUtils.readServerDate()).first);
    }
}
