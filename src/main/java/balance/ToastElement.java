/*
 * Shows the element's value as a toast on the application context when it is a string; arrays and
 * null show nothing.
 */
package balance;

import app.accounts.BalanceFormatter;
import app.catalog.ProviderBase;

public class ToastElement extends BaseElement {
    public ToastElement(ProviderBase provider, BaseElement parent) {
        super(provider, parent);
    }

    @Override
    public void process() throws Exception {
        Object message = getValue();
        if (message instanceof String) {
            BalanceFormatter.showToast(getContext().getContext().getApplicationContext(), (String) message);
        }
    }
}
