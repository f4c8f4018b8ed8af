/*
 * Replaces each escape that ESCAPE finds with the single char given by its four hex digits and
 * leaves all other text as it is; null gives null. Only a lowercase u counts as an escape.
 */
package text;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Decodes \\uXXXX and %uXXXX escapes, as found in JavaScript strings of pages.
 */
public final class Unescaper {

    private static final Pattern ESCAPE = Pattern.compile("[\\\\%]u([0-9a-fA-F]{4})");

    public static String unescape(String text) {
        if (text == null) return null;
        Matcher m = ESCAPE.matcher(text);
        StringBuffer sb = new StringBuffer();
        while (m.find()) {
            // quoteReplacement stops a decoded $ or backslash from being read as a group reference
            // or an escape.
            m.appendReplacement(sb, Matcher.quoteReplacement(
                    String.valueOf((char) Integer.parseInt(m.group(1), 16))));
        }
        m.appendTail(sb);
        return sb.toString();
    }
}
