/*
 * Passes data to handleEvent: the resolved value attribute when one is set, otherwise the parent's
 * data. Nothing happens when that data is empty.
 */
package balance;

import android.text.TextUtils;

import app.catalog.ProviderBase;

public class ValueElement2 extends BaseElement {

    public ValueElement2(ProviderBase provider, BaseElement parent) {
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
