package licensing;

import android.util.Base64;

import invoice.Invoice;

import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import org.json.JSONObject;

/**
 * Reads a licence: a signed JWT (header.payload.signature). The whole token is the signed part (details), whose
 * signature the caller verifies; the "ruc" claim names the licensed taxpayer (establishmentCode) and the "exp" claim
 * (a yyyy-MM-dd day, or seconds since the epoch) gives the licence day as yyyy-MM-dd (totals), read by the expiry
 * check.
 */
public final class LicenseParser {
    public Invoice parse(String license) throws Exception {
        if (license == null) {
            throw new Exception("Licencia vac\u00eda");
        }
        String token = license.trim();
        String[] parts = token.split("\\.");
        if (parts.length != 3) {
            throw new Exception("Error en el formato de la licencia");
        }
        int flags = Base64.URL_SAFE | Base64.NO_PADDING | Base64.NO_WRAP;
        JSONObject claims = new JSONObject(new String(Base64.decode(parts[1], flags), StandardCharsets.UTF_8));
        Invoice result = new Invoice(0);
        result.details = token;
        result.establishmentCode = claims.optString("ruc", "");
        Object expiry = claims.opt("exp");
        if (expiry instanceof Number) {
            SimpleDateFormat day = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
            result.totals = day.format(new Date(((Number) expiry).longValue() * 1000L));
        } else if (expiry != null) {
            result.totals = expiry.toString();
        }
        return result;
    }
}
