/*
 * Keeps a server-supplied clock for license checks. syncServerDate parses a GMT timestamp,
 * rewrites it in the device's zone as "dd-MM-yyyy HH:mm:ss", encrypts it and writes it under the
 * settings data path. readServerDate reads that value back decrypted, or formats the device clock
 * in the same pattern when nothing is stored. validateLicenseDate compares a string in that
 * pattern with the invoice's "yyyy-MM-dd" expiry field. The shared text pattern is what links the
 * three methods, and the sync and validate methods catch every exception.
 */
package app.license;

import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;
import android.util.Pair;

import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import app.dynamite.DynamiteLoader;
import crypto.AesKeyProvider;
import invoice.Invoice;

public abstract class LicenseUtils {

    public static final int DEFAULT_STATE;

    static {
        DEFAULT_STATE = 0;
        DecimalFormat decimalFormat = (DecimalFormat) NumberFormat.getInstance(Locale.US);
    }

    // Converts the server's GMT date to local time and stores it encrypted in the settings.
    public static void syncServerDate(String date) {
        try {
            // English day and month names and the zone text are read under the US locale in GMT,
            // whatever the device settings; a ParseException skips the rest, so nothing is stored.
            SimpleDateFormat sf = new SimpleDateFormat("EEE, dd MMM yyyy HH:mm:ss zzz", Locale.US);
            sf.setTimeZone(TimeZone.getTimeZone("GMT"));
            Date newServerDate = sf.parse(date);
            SimpleDateFormat newSf = new SimpleDateFormat("dd-MM-yyyy HH:mm:ss", Locale.US);
            // The stored text uses the device's default zone, which is also the zone
            // validateLicenseDate parses it in, so both sides compare local wall-clock time.
            newSf.setTimeZone(TimeZone.getDefault());
            if (newServerDate != null) {
                String localDate = newSf.format(newServerDate);
                String encoded = "";
                try {
                    SecretKeySpec aesKey = AesKeyProvider.getKey();
                    Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
                    cipher.init(Cipher.ENCRYPT_MODE, aesKey);
                    // Base64 flag 0 is DEFAULT; if encryption throws, the empty initial value is
                    // what gets written.
                    encoded = Base64.encodeToString(cipher.doFinal(localDate.getBytes()), 0);
                } catch (Exception e3) {
                    e3.printStackTrace();
                }
                DynamiteLoader.writeTextFile(encoded, "date", DynamiteLoader.getDataFilePath("/settings"));
                Log.w("serverDate", date + "|" + localDate);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The server date syncServerDate stored in settings/date.txt, decrypted; until one is stored, the device's date in
     * the form syncServerDate stores.
     */
    public static String readServerDate() {
        String stored = DynamiteLoader.readFileContents(DynamiteLoader.getDataFilePath("/settings/date.txt"));
        if (stored.isEmpty()) {
            SimpleDateFormat deviceSf = new SimpleDateFormat("dd-MM-yyyy HH:mm:ss", Locale.US);
            deviceSf.setTimeZone(TimeZone.getDefault());
            return deviceSf.format(new Date());
        }
        return AesKeyProvider.decrypt(stored);
    }

    public static Pair validateLicenseDate(Invoice invoice, String serverDate) {
        try {
            if (TextUtils.isEmpty(serverDate)) {
                return new Pair(false, "Fecha de licencia no v\u00e1lida");
            }
            if (TextUtils.isEmpty((String) invoice.totals)) {
                return new Pair(false, "Licencia inv\u00e1lida");
            }
            // Neither formatter sets a zone, so both parse in the device default zone, consistent
            // with how serverDate is produced.
            SimpleDateFormat serverFormatterWithTime = new SimpleDateFormat("dd-MM-yyyy HH:mm:ss", Locale.US);
            Date serverDateParsed = serverFormatterWithTime.parse(serverDate);
            SimpleDateFormat serverFormatterReverse = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
            Date licenseDateParsed = serverFormatterReverse.parse((String) invoice.totals);
            if (serverDateParsed == null || licenseDateParsed == null) {
                return new Pair(false, "Fecha de licencia inv\u00e1lida");
            }
            // Adding 23 hours and 59 minutes to the license day's midnight gives 23:59:00 of that
            // day. A server time of 22:10 that day passes; 23:59:00 or later fails the strict
            // before() and yields "Licencia vencida".
            Calendar endOfDayForCompare = Calendar.getInstance();
            endOfDayForCompare.setTime(licenseDateParsed);
            endOfDayForCompare.add(Calendar.HOUR_OF_DAY, 23);
            endOfDayForCompare.add(Calendar.MINUTE, 59);
            Date endOfDay = endOfDayForCompare.getTime();
            boolean isValid = serverDateParsed.before(endOfDay);
            return new Pair(isValid, isValid ? "Fecha v\u00e1lida" : "Licencia vencida");
        } catch (Exception e) {
            e.printStackTrace();
            return new Pair(false, "Error validando la licencia");
        }
    }
}
