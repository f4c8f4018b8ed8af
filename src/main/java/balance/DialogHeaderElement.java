package balance;

import android.text.TextUtils;

import app.catalog.ProviderBase;

public class DialogHeaderElement extends BaseElement {
    public DialogHeaderElement(ProviderBase provider, BaseElement parent) {
        super(provider, parent);
    }

    @Override
    public void process() throws Exception {
        // Must sit directly inside a DialogElement, otherwise IllegalArgumentException. An entry
        // without a name adds nothing.
        if (getParent() instanceof DialogElement) {
            if (!TextUtils.isEmpty(getName())) {
                DialogElement dialog = (DialogElement) getParent();
                String value = resolveValue(this);
                dialog.addHeader(getContext().substitutePlaceholders(this, getName()), value);
            }
        } else {
            throw new IllegalArgumentException();
        }
    }
}
