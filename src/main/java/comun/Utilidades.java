package comun;

/**
 * Plain-Java helpers; ttc.mobile.Clases.Utilidades extends this class with the Android ones.
 */
public class Utilidades {

    /** Hex of b[len-1] ... b[0] (byte order inverted), two uppercase digits per byte. */
    public static String getHexStringInvert(byte[] b, int len) {
        StringBuilder sb = new StringBuilder();
        for (int i = len - 1; i >= 0; i--)
            sb.append(String.format("%02X", b[i] & 0xFF));
        return sb.toString();
    }

    /** True only if Integer.parseInt accepts s. */
    public static boolean isNumeric(String s) {
        try {
            Integer.parseInt(s);
            return true;
        } catch (NumberFormatException e) {
            return false;
        }
    }

    public static String padRight(String s, int n) {
        return String.format("%-" + n + "s", s);
    }
}
