package app.accounts.backup;

/**
 * Base64 with android.util.Base64's flags (0 = DEFAULT, 2 = NO_WRAP); encode gives text.
 */
public final class Base64 {

    public static byte[] decode(String str, int flags) {
        return android.util.Base64.decode(str, flags);
    }

    public static String encode(byte[] input, int flags) {
        return encodeToString(input, flags);
    }

    public static String encodeToString(byte[] input, int flags) {
        return android.util.Base64.encodeToString(input, flags);
    }
}
