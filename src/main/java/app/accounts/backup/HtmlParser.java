/*
 * Reads HTML with regular expressions, not a DOM parser. parseAttributes is the base that the form
 * collector uses for each input, select and option tag. collectFormInputs fills a map of form
 * values that a caller can post back. decodeEntities and readText pull plain text out of markup.
 */
package app.accounts.backup;

import android.text.Html;

import form.FormValue;

import java.io.UnsupportedEncodingException;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Reads tags, attributes, form inputs and text out of HTML.
 */
public final class HtmlParser {

    /**
     * Matches a name, then a value in double quotes (group 2), in single quotes (group 3) or bare
     * (group 4). An attribute with no value, such as selected, does not match.
     */
    private static final Pattern ATTRIBUTE =
            Pattern.compile("([\\w:.$-]+)\\s*=\\s*(?:\"([^\"]*)\"|'([^']*)'|([^\\s>\"']+))");
    private static final Pattern INPUT = Pattern.compile("<input\\b[^>]*>", Pattern.CASE_INSENSITIVE);
    private static final Pattern SELECT =
            Pattern.compile("<select\\b([^>]*)>(.*?)</select>", Pattern.CASE_INSENSITIVE | Pattern.DOTALL);
    private static final Pattern OPTION = Pattern.compile("<option\\b[^>]*>", Pattern.CASE_INSENSITIVE);

    /**
     * The attributes of the first tag in the text, names in lower case.
     */
    public static Map<String, String> parseAttributes(String tag) {
        Map<String, String> result = new LinkedHashMap<>();
        int end = tag.indexOf('>');
        // The text is cut at the first '>', so only the first tag is read. For example, <input
        // name=a value="x&amp;y"> gives name=a and value=x&y.
        Matcher m = ATTRIBUTE.matcher(end >= 0 ? tag.substring(0, end + 1) : tag);
        while (m.find()) {
            String value = m.group(2) != null ? m.group(2) : m.group(3) != null ? m.group(3) : m.group(4);
            // A repeated attribute name keeps its last value.
            result.put(m.group(1).toLowerCase(), Html.fromHtml(value).toString());
        }
        return result;
    }

    /**
     * Adds the named inputs of the kinds asked for, found from position from on, to params: an
     * input's value, a select's selected (else first) option.
     */
    public static void collectFormInputs(Map<String, FormValue> params, String html, int from,
                                         boolean hidden, boolean text, boolean select, boolean password) {
        if (html == null) return;
        // A start position past the end gives an empty string instead of an exception.
        String part = html.substring(Math.min(from, html.length()));
        Matcher m = INPUT.matcher(part);
        while (m.find()) {
            Map<String, String> attrs = parseAttributes(m.group());
            // An input with no type attribute is treated as a text input, as browsers do.
            String type = attrs.containsKey("type") ? attrs.get("type").toLowerCase() : "text";
            if (attrs.get("name") != null && (hidden && type.equals("hidden") || text && type.equals("text")
                    || password && type.equals("password"))) {
                // A repeated name overwrites the earlier entry, so the last input with that name
                // wins.
                params.put(attrs.get("name"), new FormValue(attrs.containsKey("value") ? attrs.get("value") : ""));
            }
        }
        if (!select) return;
        m = SELECT.matcher(part);
        while (m.find()) {
            // The select's attribute text is wrapped back into a tag so that parseAttributes can
            // read it.
            String name = parseAttributes("<select " + m.group(1) + ">").get("name");
            String value = null;
            Matcher o = OPTION.matcher(m.group(2));
            while (o.find()) {
                Map<String, String> attrs = parseAttributes(o.group());
                // The first option is always taken, and every later selected option replaces it.
                // The text check catches a bare selected, which the attribute pattern misses.
                if (value == null || attrs.containsKey("selected")
                        || o.group().toLowerCase().contains(" selected")) {
                    value = attrs.containsKey("value") ? attrs.get("value") : "";
                }
            }
            // A select with no options is posted as an empty value.
            if (name != null) params.put(name, new FormValue(value == null ? "" : value));
        }
    }

    /**
     * Decodes HTML character references, numeric and named, into plain text.
     */
    public static String decodeEntities(String text) throws UnsupportedEncodingException {
        // Escaping '<' keeps any markup as literal text, so only character references are decoded.
        return text == null ? null : Html.fromHtml(text.replace("<", "&lt;")).toString();
    }

    /**
     * The text between the end of the tag at or after pos and the next tag, trimmed.
     */
    public static String readText(String html, int pos) {
        // For example, readText("<b>Sum</b>", 0) finds '>' at index 2 and '<' at index 6, which
        // gives "Sum". If no '>' follows pos, it returns null.
        int start = html.indexOf('>', pos);
        if (start < 0) return null;
        int end = html.indexOf('<', start + 1);
        return html.substring(start + 1, end < 0 ? html.length() : end).trim();
    }
}
