package comun;

import static comun.CharArrayUtil.strlen;

/**
 * Conversions between bit strings ('0'/'1' chars, most significant bit first), hex strings and
 * char arrays. Buffers are C strings: a length stops at the first '\0' or the array end. A char[]
 * result goes into dst when it is non-null and large enough, else into a new char[n+1]; the
 * '\0' after the data is written only if there is room.
 */
public class Convert {

    private static final char[] HEX = "0123456789ABCDEF".toCharArray();

    private static char[] destino(char[] dst, int n) {
        return (dst != null && dst.length >= n) ? dst : new char[n + 1];
    }

    private static char[] terminar(char[] dst, int n) {
        if (n < dst.length) dst[n] = 0;
        return dst;
    }

    public static int BinToDec(char[] b) {
        return BinToDec(b, 0, strlen(b));
    }

    public static int BinToDec(char[] b, int n) {
        return BinToDec(b, 0, n);
    }

    public static int BinToDec(char[] b, int off, int n) {
        int v = 0;
        for (int i = off; i < off + n; i++)
            v = (v << 1) | (b[i] == '1' ? 1 : 0);
        return v;
    }

    /** n binary digits of v, MSB first (the low n bits of negative values). */
    public static char[] DecToBin(char[] dst, int v, int n) {
        dst = destino(dst, n);
        for (int i = 0; i < n; i++)
            dst[i] = ((v >> (n - 1 - i)) & 1) == 1 ? '1' : '0';
        return terminar(dst, n);
    }

    /** One char per 8 bits, in order: dst[i] is the value of bits 8i..8i+7. */
    public static char[] BinToCharArray(char[] dst, char[] bits) {
        int n = strlen(bits) / 8;
        dst = destino(dst, n);
        for (int i = 0; i < n; i++)
            dst[i] = (char) BinToDec(bits, 8 * i, 8);
        return terminar(dst, n);
    }

    /** The low 8 bits of data[0..n-1] as 8n bit chars, written into bits. */
    public static char[] CharArrayToBin(char[] bits, char[] data, int n) {
        bits = destino(bits, 8 * n);
        for (int i = 0; i < n; i++)
            DecToBin8(bits, 8 * i, data[i]);
        return terminar(bits, 8 * n);
    }

    private static void DecToBin8(char[] bits, int off, int v) {
        for (int j = 0; j < 8; j++)
            bits[off + j] = ((v >> (7 - j)) & 1) == 1 ? '1' : '0';
    }

    /** Reverses the first n elements in place. */
    public static char[] ReverseCharArray(char[] a, int n) {
        for (int i = 0, j = n - 1; i < j; i++, j--) {
            char t = a[i];
            a[i] = a[j];
            a[j] = t;
        }
        return a;
    }

    /** Reverses the order of the g-char groups within strlen(a), in place. */
    public static char[] Reverse(char[] a, int g) {
        int grupos = strlen(a) / g;
        for (int i = 0, j = grupos - 1; i < j; i++, j--)
            for (int k = 0; k < g; k++) {
                char t = a[i * g + k];
                a[i * g + k] = a[j * g + k];
                a[j * g + k] = t;
            }
        return a;
    }

    /** One uppercase hex digit per 4 bits. */
    public static char[] BinToHex(char[] dst, char[] bits) {
        int n = strlen(bits) / 4;
        dst = destino(dst, n);
        for (int i = 0; i < n; i++)
            dst[i] = HEX[BinToDec(bits, 4 * i, 4)];
        return terminar(dst, n);
    }

    /** Four bits per hex digit (either case), up to strlen(hex). */
    public static char[] HexToBin(char[] bits, char[] hex) {
        int n = strlen(hex);
        bits = destino(bits, 4 * n);
        for (int i = 0; i < n; i++) {
            int v = Character.digit(hex[i], 16);
            for (int j = 0; j < 4; j++)
                bits[4 * i + j] = ((v >> (3 - j)) & 1) == 1 ? '1' : '0';
        }
        return terminar(bits, 4 * n);
    }

    /** One char per 8 bits, in order. */
    public static char[] BinToString(char[] dst, char[] bits) {
        return BinToCharArray(dst, bits);
    }

    /** The first nbits/8 chars of s (up to its '\0', then zeros) as bit chars. */
    public static char[] StringToBin(char[] bits, char[] s, int nbits) {
        int n = nbits / 8, len = s == null ? 0 : strlen(s);
        bits = destino(bits, 8 * n);
        for (int i = 0; i < n; i++)
            DecToBin8(bits, 8 * i, i < len ? s[i] : 0);
        return terminar(bits, 8 * n);
    }

    /** One digit char per nibble, no reversal. */
    public static char[] BinToBCD(char[] dst, char[] bits) {
        int n = strlen(bits) / 4;
        dst = destino(dst, n);
        for (int i = 0; i < n; i++)
            dst[i] = Character.forDigit(BinToDec(bits, 4 * i, 4), 16);
        return terminar(dst, n);
    }

    public static long HexToDec(char[] hex) {
        long v = 0;
        for (int i = 0, n = strlen(hex); i < n; i++)
            v = (v << 4) | Character.digit(hex[i], 16);
        return v;
    }

    /** Two uppercase hex chars per byte, in array order. */
    public static char[] bytesToHex(byte[] b) {
        char[] r = new char[b.length * 2];
        for (int i = 0; i < b.length; i++) {
            r[2 * i] = HEX[(b[i] >> 4) & 0xF];
            r[2 * i + 1] = HEX[b[i] & 0xF];
        }
        return r;
    }
}
