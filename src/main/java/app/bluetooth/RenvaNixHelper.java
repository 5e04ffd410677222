/*
 * Turns integer codes from a card-reader link into readable names, builds strings with
 * StringBuilder, creates a configured RenvaNix, interns ASN.1 object identifiers, releases
 * resources and writes log lines. Every method is static and no fields exist, so calls share no
 * state and may run in any order. Connection states have two separate numberings: one lenient
 * mapping of codes 1 to 4, and one strict mapping of codes 1 to 6 that throws. The message-type
 * table also comes in lenient and strict forms. Exceptions from resource release are rethrown
 * unchanged through a generic helper.
 */
package app.bluetooth;

import android.content.Context;
import android.content.res.TypedArray;
import android.media.MediaDrm;
import android.media.MediaMetadataRetriever;
import android.util.Log;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import org.bouncycastle.asn1.ASN1ObjectIdentifier;

import com.pax.renvanix.CommSetting;
import com.pax.renvanix.RenvaNix;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.ForkJoinPool;
import java.util.concurrent.TimeUnit;

public abstract class RenvaNixHelper {
    /**
     * Maps codes 1 to 4 onto a four-state cycle. Any other code gives the four-letter text "null",
     * not a null reference, so callers can always print the result. For example, 4 gives
     * "Disconnecting" and 5 gives "null".
     */
    public static String connectionStateText(int rawState) {
        if (rawState == 1) {
            return "Disconnected";
        }
        if (rawState == 2) {
            return "Connecting";
        }
        if (rawState == 3) {
            return "Connected";
        }
        return rawState != 4 ? "null" : "Disconnecting";
    }

    /**
     * Covers codes 1 to 34 and returns the text "null" for anything else. The same table is
     * repeated in requireMessageTypeName, so any added or renumbered type must be changed in both
     * places.
     */
    public static String messageTypeName(int value) {
        switch (value) {
            case 1:
                return "ConnectionState";
            case 2:
                return "DeviceResponse";
            case 3:
                return "DeviceExtendedResponse";
            case 4:
                return "DeviceNotification";
            case 5:
                return "CardData";
            case 6:
                return "TransactionStatus";
            case 7:
                return "DisplayMessage";
            case 8:
                return "ClearDisplay";
            case 9:
                return "InputRequest";
            case 10:
                return "EnhancedInputRequest";
            case 11:
                return "AuthorizationRequest";
            case 12:
                return "TransactionResult";
            case 13:
                return "PINBlock";
            case 14:
                return "Signature";
            case 15:
                return "DeviceDataFile";
            case 16:
                return "OperationStatus";
            case 17:
                return "DeviceEvent";
            case 18:
                return "UserEvent";
            case 19:
                return "FeatureStatus";
            case 20:
                return "PINData";
            case 21:
                return "PANData";
            case 22:
                return "BarCodeData";
            case 23:
                return "NFCEvent";
            case 24:
                return "NFCData";
            case 25:
                return "NFCResponse";
            case 26:
                return "NFCAPDUResponse";
            case 27:
                return "NFCCardData";
            case 28:
                return "GPOResponse";
            case 29:
                return "TouchscreenSignatureCapture";
            case 30:
                return "TouchscreenFunctionalButtonSelected";
            case 31:
                return "TouchscreenTextStringButtonSelected";
            case 32:
                return "TouchscreenAmountButtonSelected";
            case 33:
                return "TouchscreenPresentCardFunctionalButtonSelected";
            case 34:
                return "TouchscreenPersonalInfoEntry";
            default:
                return "null";
        }
    }

    /**
     * inMax is used as a multiplier, not as an upper bound. For example, value 5, inMin 2, inMax 3
     * and outMin 1 give (5-2)*3+1 = 10.
     */
    public static float scaleAndOffset(float value, float inMin, float inMax, float outMin) {
        return (value - inMin) * inMax + outMin;
    }

    /**
     * The comm setting is applied before the instance is returned, so callers receive a configured
     * RenvaNix.
     */
    public static RenvaNix createRenvaNix(Context ctx, CommSetting commSetting) {
        RenvaNix renvaNix = new RenvaNix(ctx);
        renvaNix.SetCommSetting(commSetting);
        return renvaNix;
    }

    /**
     * Keeps the characters from begin up to n characters before the end. For example, "abcdef"
     * with begin 1 and n 2 gives "bcd". If begin is greater than length minus n, or n is negative
     * or larger than the length, substring throws StringIndexOutOfBoundsException.
     */
    public static String substringTrimmed(int n, int begin, String str) {
        return str.substring(begin, str.length() - n);
    }

    public static String appendInt(int n, String str) {
        StringBuilder sb = new StringBuilder(str);
        sb.append(n);
        return sb.toString();
    }

    public static String appendIntAndSuffix(int n, String str, String str2) {
        StringBuilder sb = new StringBuilder(str);
        sb.append(n);
        sb.append(str2);
        return sb.toString();
    }

    /**
     * Appends to the caller's builder instead of a copy, so sb keeps the label after the call
     * returns.
     */
    public static String appendExceptionLabel(RecyclerView recyclerView, StringBuilder sb) {
        sb.append(recyclerView.exceptionLabel());
        return sb.toString();
    }

    /**
     * The pieces are appended in the order str, width, chunk, height. For example, "size ", 640,
     * "x" and 480 give "size 640x480".
     */
    public static String concatWithInts(String str, int width, int height, String chunk) {
        StringBuilder sb = new StringBuilder(str);
        sb.append(width);
        sb.append(chunk);
        sb.append(height);
        return sb.toString();
    }

    public static String appendLong(String prefix, long value) {
        StringBuilder sb = new StringBuilder(prefix);
        sb.append(value);
        return sb.toString();
    }

    /**
     * The fragment is appended through its string form, and StringBuilder writes "null" when
     * fragment is null.
     */
    public static String appendFragment(String prefix, Fragment fragment, String suffix) {
        StringBuilder sb = new StringBuilder(prefix);
        sb.append(fragment);
        sb.append(suffix);
        return sb.toString();
    }

    public static String concatPair(String a, String b) {
        StringBuilder sb = new StringBuilder(a);
        sb.append(b);
        return sb.toString();
    }

    public static String concatTriple(String a, String b, String c) {
        StringBuilder sb = new StringBuilder(a);
        sb.append(b);
        sb.append(c);
        return sb.toString();
    }

    public static String concatQuad(String a, String b, String c, String d) {
        StringBuilder sb = new StringBuilder(a);
        sb.append(b);
        sb.append(c);
        sb.append(d);
        return sb.toString();
    }

    /**
     * Mutates the builder the caller passes in and returns its full contents, including anything
     * already in it.
     */
    public static String appendTwo(String a, String b, StringBuilder sb) {
        sb.append(a);
        sb.append(b);
        return sb.toString();
    }

    /**
     * Like appendTwo, this writes into the caller's builder. The returned string therefore starts
     * with whatever sb held before the call.
     */
    public static String appendIntAndText(StringBuilder sb, int value, String text) {
        sb.append(value);
        sb.append(text);
        return sb.toString();
    }

    public static String concatStrings(String a, String b) {
        return a + b;
    }

    /**
     * Uses a six-value numbering that differs from connectionStateText. Here 2 means
     * "Disconnected", while there 1 does. Codes outside 1 to 6 throw NullPointerException instead
     * of returning a fallback text.
     */
    public static String connectionStateLabel(int state) {
        switch (state) {
            case 1:
                return "Unknown";
            case 2:
                return "Disconnected";
            case 3:
                return "Connecting";
            case 4:
                return "Error";
            case 5:
                return "Connected";
            case 6:
                return "Disconnecting";
            default:
                throw new NullPointerException();
        }
    }

    /**
     * The strict twin of messageTypeName. It has the same 1 to 34 table, but an unknown code
     * throws NullPointerException, so callers must pass only known codes or catch the exception.
     */
    public static String requireMessageTypeName(int i) {
        switch (i) {
            case 1:
                return "ConnectionState";
            case 2:
                return "DeviceResponse";
            case 3:
                return "DeviceExtendedResponse";
            case 4:
                return "DeviceNotification";
            case 5:
                return "CardData";
            case 6:
                return "TransactionStatus";
            case 7:
                return "DisplayMessage";
            case 8:
                return "ClearDisplay";
            case 9:
                return "InputRequest";
            case 10:
                return "EnhancedInputRequest";
            case 11:
                return "AuthorizationRequest";
            case 12:
                return "TransactionResult";
            case 13:
                return "PINBlock";
            case 14:
                return "Signature";
            case 15:
                return "DeviceDataFile";
            case 16:
                return "OperationStatus";
            case 17:
                return "DeviceEvent";
            case 18:
                return "UserEvent";
            case 19:
                return "FeatureStatus";
            case 20:
                return "PINData";
            case 21:
                return "PANData";
            case 22:
                return "BarCodeData";
            case 23:
                return "NFCEvent";
            case 24:
                return "NFCData";
            case 25:
                return "NFCResponse";
            case 26:
                return "NFCAPDUResponse";
            case 27:
                return "NFCCardData";
            case 28:
                return "GPOResponse";
            case 29:
                return "TouchscreenSignatureCapture";
            case 30:
                return "TouchscreenFunctionalButtonSelected";
            case 31:
                return "TouchscreenTextStringButtonSelected";
            case 32:
                return "TouchscreenAmountButtonSelected";
            case 33:
                return "TouchscreenPresentCardFunctionalButtonSelected";
            case 34:
                return "TouchscreenPersonalInfoEntry";
            default:
                throw new NullPointerException();
        }
    }

    /**
     * Returns the builder, not a string, so callers can keep appending to it. For example, 7,
     * "id=" and ";" leave "id=7;" in it.
     */
    public static StringBuilder buildIntSequence(int n, String str, String str2) {
        StringBuilder sb = new StringBuilder(str);
        sb.append(n);
        sb.append(str2);
        return sb;
    }

    public static StringBuilder startBuilder(String str) {
        StringBuilder sb = new StringBuilder();
        sb.append(str);
        return sb;
    }

    public static StringBuilder startBuilderPair(String str, String str2) {
        StringBuilder sb = new StringBuilder();
        sb.append(str);
        sb.append(str2);
        return sb;
    }

    public static StringBuilder startBuilderTriple(String a, String b, String c) {
        StringBuilder sb = new StringBuilder(a);
        sb.append(b);
        sb.append(c);
        return sb;
    }

    /**
     * Despite its name, this takes five strings and appends all of them in argument order.
     */
    public static StringBuilder startBuilderQuad(String a, String b, String c, String d, String e) {
        StringBuilder sb = new StringBuilder(a);
        sb.append(b);
        sb.append(c);
        sb.append(d);
        sb.append(e);
        return sb;
    }

    /**
     * The BouncyCastle constructor parses a dotted numeric identifier and throws
     * IllegalArgumentException if the text is malformed. intern() returns one shared instance for
     * equal identifiers, so repeated calls with the same text yield the same object.
     */
    public static ASN1ObjectIdentifier createHandle(String str) {
        return new ASN1ObjectIdentifier(str).intern();
    }

    /**
     * Releases a resource according to its runtime type and returns after the first branch that
     * matches. Anything thrown along the way is passed to sneakyThrow and rethrown as is.
     */
    public static void closeQuietly(AutoCloseable autoCloseable) {
        try {
            if (autoCloseable instanceof AutoCloseable) {
                autoCloseable.close();
                return;
            }
            // The common ForkJoinPool is left running. Any other executor that has not finished is
            // shut down, then waited on in one-day slices until it terminates.
            if (autoCloseable instanceof ExecutorService) {
                ExecutorService executorService = (ExecutorService) autoCloseable;
                if (executorService != ForkJoinPool.commonPool()) {
                    boolean terminated = executorService.isTerminated();
                    if (!terminated) {
                        executorService.shutdown();
                        boolean interrupted = false;
                        while (!terminated) {
                            try {
                                terminated = executorService.awaitTermination(1L, TimeUnit.DAYS);
                            } catch (InterruptedException e) {
                                if (!interrupted) {
                                    executorService.shutdownNow();
                                    interrupted = true;
                                }
                            }
                        }
                        // Waiting swallowed the interrupt, so the flag is set again for code
                        // further up the stack.
                        if (interrupted) {
                            Thread.currentThread().interrupt();
                        }
                    }
                }
                return;
            }
            // TypedArray, MediaMetadataRetriever and MediaDrm are released through their own
            // recycle or release calls rather than close().
            if (autoCloseable instanceof TypedArray) {
                ((TypedArray) autoCloseable).recycle();
                return;
            }
            if (autoCloseable instanceof MediaMetadataRetriever) {
                ((MediaMetadataRetriever) autoCloseable).release();
                return;
            }
            if(autoCloseable instanceof MediaDrm){
                ((MediaDrm) autoCloseable).release();
            } else {
                com.google.android.material.slider.a_2.p();
            }
        } catch (Throwable th) {
            throw sneakyThrow(th);
        }
    }

    /**
     * Writes a, b and c into the caller's builder and returns nothing, so the caller reads the
     * result from sb.
     */
    public static void appendThree(String a, String b, String c, StringBuilder sb) {
        sb.append(a);
        sb.append(b);
        sb.append(c);
    }

    /**
     * Adds value to the caller's builder before logging, so sb keeps the number afterwards. The
     * whole contents are logged at warn level under tag.
     */
    public static void logAppendInt(StringBuilder sb, int value, String tag) {
        sb.append(value);
        Log.w(tag, sb.toString());
    }

    /**
     * Logs prefix followed by fmt applied to args at info level under tag.
     */
    public static void logFormatted(String fmt, Object[] args, String prefix, String tag) {
        // String.format runs before anything is logged, so a format string that does not match
        // args throws and nothing is written.
        Log.i(tag, prefix + String.format(fmt, args));
    }

    // Rethrows any throwable, checked ones included, without declaring it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // Generic erasure removes the cast, so the original throwable leaves unchanged. The
        // declared return type lets callers write "throw sneakyThrow(th)", which tells the
        // compiler that control stops there.
        throw (T) thrown;
    }
}
