package balance;

import app.catalog.ProviderBase;

/**
 * &lt;subaccount name="..."&gt;: the balances that its children add go to a sub-account of that
 * name, saved when the element ends. Its children read the value (or the parent's data).
 */
public class SubAccountElement extends BaseElement {

    public SubAccountElement(ProviderBase provider, BaseElement parent) {
        super(provider, parent);
    }

    @Override
    public void execute() throws Exception {
        getContext().prepareTempAccount(getName());
        try {
            super.execute();
        } finally {
            getContext().commitTempAccount();
        }
    }

    @Override
    public Object getRawData() {
        return getValue();
    }
}
