package balance;

import app.catalog.ProviderBase;

/**
 * &lt;property name="..."&gt;: stores the value (or the parent's data) as an account property.
 */
public class PropertyElement extends BaseElement {

    public PropertyElement(ProviderBase provider, BaseElement parent) {
        super(provider, parent);
    }

    @Override
    public void process() throws Exception {
        Object value = getValue();
        if (value instanceof String[]) value = ((String[]) value).length > 0 ? ((String[]) value)[0] : null;
        if (value != null) getContext().setProperty(getName(), String.valueOf(applyFunction(value)));
    }
}
