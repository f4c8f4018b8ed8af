/*
 * Collects fields in an OkHttp MultipartBody.Builder of type FORM. Each add() encodes its text at
 * once, so an unknown charset fails in add(), not in build().
 */
package encoding;

import android.text.TextUtils;

import form.FormValue;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import java.io.UnsupportedEncodingException;

/**
 * Builds a multipart/form-data body whose text parts are in a charset (UTF-8 when empty).
 */
public class MultipartFormBuilder {
    private final String charset;
    private final MultipartBody.Builder builder = new MultipartBody.Builder().setType(MultipartBody.FORM);

    public MultipartFormBuilder(String charset) {
        this.charset = TextUtils.isEmpty(charset) ? "UTF-8" : charset;
    }

    public MultipartFormBuilder add(String name, FormValue value) throws UnsupportedEncodingException {
        String text = value == null || value.getValue() == null ? "" : value.getValue();
        // A null filename makes this a plain field rather than a file; a null FormValue or null
        // text is sent as an empty part, and the encode flag is not read.
        builder.addFormDataPart(name, null, RequestBody.create(
                MediaType.parse("text/plain; charset=" + charset), text.getBytes(charset)));
        return this;
    }

    public RequestBody build() {
        return builder.build();
    }
}
