/*
 * Formats two-digit date parts and converts day-based expiry values to milliseconds.
 */
package app.accounts.backup;

/** Number formats of the app's dates and times. */
public final class PadFormatter {

    /** Two digits, with a leading zero under 10. */
    public static String pad(int value) {
        return value < 10 ? "0" + value : String.valueOf(value);
    }

    /** An expiry given in days since 1 January 1970, as epoch milliseconds. */
    public static long decodeExpiry(long days) {
        // For example, 2 days gives 172,800,000 ms.
        return days * 86400000L;
    }
}
