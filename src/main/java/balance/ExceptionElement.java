package balance;

import android.text.TextUtils;

import app.catalog.ProviderBase;

public class ExceptionElement extends BaseElement {

    public ExceptionElement(ProviderBase provider, BaseElement parent) {
        super(provider, parent);
    }

    @Override
    public void process() throws Exception {
        String data = TextUtils.isEmpty(getValueAttribute())
                ? (String) getParent().getData()
                : resolveValue(this);
        if (!TextUtils.isEmpty(data)) {
            handleEvent(data);
        }
    }
}
