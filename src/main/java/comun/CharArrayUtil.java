package comun;

/**
 * C-style helpers for char[] buffers: a string ends at the first '\0' or at the array end.
 */
public class CharArrayUtil {

    public static int strlen(char[] a) {
        int n = 0;
        while (n < a.length && a[n] != 0) n++;
        return n;
    }

    /** Appends src (up to its '\0') at strlen(dst); the terminator is written only if there is room. */
    public static char[] strcat(char[] dst, char[] src) {
        int d = strlen(dst), n = strlen(src);
        System.arraycopy(src, 0, dst, d, n);
        if (d + n < dst.length) dst[d + n] = 0;
        return dst;
    }

    /** Copies exactly n chars (dst first, like System.arraycopy with the arrays swapped). */
    public static char[] strncpy(char[] dst, int dstPos, char[] src, int srcPos, int n) {
        System.arraycopy(src, srcPos, dst, dstPos, n);
        return dst;
    }

    public static char[] memcpy(char[] dst, int dstPos, char[] src, int srcPos, int n) {
        return strncpy(dst, dstPos, src, srcPos, n);
    }

    /** 0 when the first n chars are equal, else the sign of the first difference. */
    public static int memcmp(char[] a, char[] b, int n) {
        for (int i = 0; i < n; i++)
            if (a[i] != b[i]) return a[i] < b[i] ? -1 : 1;
        return 0;
    }
}
