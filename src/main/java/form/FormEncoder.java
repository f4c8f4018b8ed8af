/*
 * Stores fields by name, and build() writes them as name=value pairs joined by '&', then turns the
 * text into bytes of the chosen charset; with no fields the body is empty.
 */
package form;

import android.text.TextUtils;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Builds an application/x-www-form-urlencoded body in a charset (UTF-8 when empty). A field
 * added again replaces the earlier value.
 */
public class FormEncoder {
    private final String charset;
    /**
     * Insertion order is kept, and a replaced field keeps its first place: adding a, b and then a
     * again gives a=<new value>&b=...
     */
    private final Map<String, FormValue> fields = new LinkedHashMap<>();

    public FormEncoder() {
        this("");
    }

    public FormEncoder(String charset) {
        this.charset = TextUtils.isEmpty(charset) ? "UTF-8" : charset;
    }

    public FormEncoder add(String name, FormValue value) {
        fields.put(name, value);
        return this;
    }

    public RequestBody build() throws UnsupportedEncodingException {
        StringBuilder body = new StringBuilder();
        for (Map.Entry<String, FormValue> field : fields.entrySet()) {
            // A null text becomes empty; a null FormValue makes build() throw
            // NullPointerException.
            String value = field.getValue().getValue() == null ? "" : field.getValue().getValue();
            if (body.length() > 0) body.append('&');
            // Names are always encoded; "a b" is sent as a+b when encode is true and as it stands
            // when encode is false.
            body.append(URLEncoder.encode(field.getKey(), charset)).append('=')
                    .append(field.getValue().isEncode() ? URLEncoder.encode(value, charset) : value);
        }
        return RequestBody.create(MediaType.parse("application/x-www-form-urlencoded; charset=" + charset),
                body.toString().getBytes(charset));
    }
}
