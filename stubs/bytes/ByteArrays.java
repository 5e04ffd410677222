// Stand-in for BouncyCastle's Arrays utility (org.bouncycastle.util.Arrays, renamed here bytes.ByteArrays; also
// called a.a_2 by R8): null-safe copies, ranges, joins and hashes of byte arrays.
package bytes;

public final class ByteArrays {
    public static byte[] copy(byte[] data) {
        return data == null ? null : data.clone();
    }

    /** Bytes from (inclusive) to to (exclusive) of data; past the end is zero-filled. */
    public static byte[] copyRange(int from, int to, byte[] data) {
        if (to < from) {
            throw new IllegalArgumentException(from + " > " + to);
        }
        return java.util.Arrays.copyOfRange(data, from, to);
    }

    public static byte[] concatenate(byte[][] parts) {
        int length = 0;
        for (byte[] part : parts) {
            length += part == null ? 0 : part.length;
        }
        byte[] result = new byte[length];
        int offset = 0;
        for (byte[] part : parts) {
            if (part != null) {
                System.arraycopy(part, 0, result, offset, part.length);
                offset += part.length;
            }
        }
        return result;
    }

    public static int hashCode(byte[] data) {
        if (data == null) {
            return 0;
        }
        int i = data.length;
        int hc = i + 1;
        while (--i >= 0) {
            hc *= 257;
            hc ^= data[i];
        }
        return hc;
    }
}
