package balance;

import app.catalog.ProviderBase;

/**
 * &lt;plan&gt;: the value (or the parent's data) becomes the account's tariff plan.
 */
public class PlanElement extends BaseElement {

    public PlanElement(ProviderBase provider, BaseElement parent) {
        super(provider, parent);
    }

    @Override
    public void process() throws Exception {
        Object value = getValue();
        if (value instanceof String[]) value = ((String[]) value).length > 0 ? ((String[]) value)[0] : null;
        if (value != null) getContext().getAccount().setTarifPlan((String) applyFunction(value));
    }
}
