// Stand-in for BouncyCastle's IETFUtils.canonicalString (renamed here codec.ByteArrays): the form in which two
// X.500 attribute values compare equal (trimmed, lower case, inner white space collapsed).
package codec;

import java.util.Locale;

public final class ByteArrays {
    public static String canonicalString(Object value) {
        return String.valueOf(value).trim().toLowerCase(Locale.ROOT).replaceAll("\\s+", " ");
    }
}
