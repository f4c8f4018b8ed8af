package balance;

import android.text.TextUtils;

import app.catalog.ProviderBase;

public class RequestHeaderElement extends BaseElement {

    public RequestHeaderElement(ProviderBase provider, BaseElement parent) {
        super(provider, parent);
    }

    @Override
    public void process() throws Exception {
        if (!(getParent() instanceof HttpRequestElement)) {
            throw new IllegalArgumentException();
        }
        // Request header
        if (!TextUtils.isEmpty(getName())) {
            HttpRequestElement parent = (HttpRequestElement) getParent();
            String value = resolveValue(this);
            String header = getContext().substitutePlaceholders(this, getName());
            parent.addRequestHeader(header, value);
        }
    }
}
