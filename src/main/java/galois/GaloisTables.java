package galois;

/**
 * Products in GF(2^8) with the reduction polynomial x^8 + x^4 + x^3 + x + 1 (0x11B), indexed by the
 * two factors 0..255.
 */
public final class GaloisTables {
    public static final byte[][] multiplicationTable = new byte[256][256];

    static {
        for (int a = 0; a < 256; a++) {
            for (int b = 0; b < 256; b++) {
                int x = a, y = b, p = 0;
                while (y != 0) {
                    if ((y & 1) != 0) p ^= x;
                    x <<= 1;
                    if ((x & 0x100) != 0) x ^= 0x11B;
                    y >>= 1;
                }
                multiplicationTable[a][b] = (byte) p;
            }
        }
    }
}
