/*
 * Static parsers that turn scraped page text into numbers and plain text. The number parsers throw
 * ParseException when the text holds no digits.
 */
package app.accounts.backup;

import com.zalnodor.balance.core.exception.ParseException;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Turns page text into numbers and plain text.
 */
public final class TextCleaner {

    /**
     * An optional minus, then digits, then an optional fraction after a dot or a comma.
     */
    private static final Pattern NUMBER = Pattern.compile("-?\\d+(?:[.,]\\d+)?");

    /**
     * The first number in the text, spaces inside it ignored and a comma taken as the decimal
     * point: "1 234,50 руб." gives 1234.5.
     */
    public static Double parseDouble(String text) throws ParseException {
        if (text == null) throw new ParseException();
        // All spaces are removed first, so "12 34" reads as 1234. The Unicode minus sign U+2212
        // becomes '-'.
        Matcher m = NUMBER.matcher(text.replaceAll("[\\s\\u00a0]", "").replace('\u2212', '-'));
        if (!m.find()) throw new ParseException("Not a number: " + text);
        return Double.valueOf(m.group().replace(',', '.'));
    }

    /**
     * The digits of the text as one integer, negative when a minus comes before them: "-12 345"
     * gives -12345.
     */
    public static int parseSignedInt(String text) throws ParseException {
        // Keeps only digits and minus signs. "12-3" gives 123, because the number is negative only
        // when a minus comes first.
        String digits = text == null ? "" : text.replaceAll("[^0-9-]", "");
        boolean negative = digits.startsWith("-");
        digits = digits.replace("-", "");
        if (digits.isEmpty()) throw new ParseException("Not a number: " + text);
        // Integer.parseInt throws NumberFormatException, not ParseException, for values beyond the
        // int range.
        int value = Integer.parseInt(digits);
        return negative ? -value : value;
    }

    public static String collapseWhitespace(String text) {
        // Collapses each run of whitespace, no-break spaces included, into one space.
        return text == null ? null : text.replaceAll("[\\s\\u00a0]+", " ").trim();
    }

    public static String stripTags(String html) {
        // Removes the tags but keeps their text; character references stay encoded.
        return html == null ? null : html.replaceAll("<[^>]*>", "");
    }
}
