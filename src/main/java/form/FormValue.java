/*
 * Immutable; the one-argument constructor asks for encoding. FormEncoder reads the flag, while
 * MultipartFormBuilder uses only the text.
 */
package form;

/**
 * A form field's value, and whether it is to be url-encoded when sent.
 */
public class FormValue {
    private final String value;
    private final boolean encode;

    public FormValue(String value) {
        this(value, true);
    }

    public FormValue(String value, boolean encode) {
        this.value = value;
        this.encode = encode;
    }

    public String getValue() {
        return value;
    }

    public boolean isEncode() {
        return encode;
    }
}
