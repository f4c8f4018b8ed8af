/*
 * Stores the element's input, after its function attribute, as a context variable named by the
 * name attribute. A Double result becomes a number variable and anything else its toString form,
 * while a null result stores nothing.
 */
package balance;

import app.catalog.ProviderBase;

public class ValueElement extends BaseElement {
    public ValueElement(ProviderBase provider, BaseElement parent) {
        super(provider, parent);
    }

    @Override
    public void process() throws Exception {
        Object data = getValue();
        // A single string is stored with the type attribute, but for an array only the first entry
        // is kept and no type is passed.
        if (data instanceof String) {
            Object newData = applyFunction(data);
            if (newData != null) {
                if (newData instanceof Double) {
                    getContext().putNumberVariableWithType(getName(), (Double) newData, getType());
                } else {
                    getContext().putStringVariableWithType(getName(), newData.toString(), getType());
                }
            }
        } else if (data instanceof String[]) {
            String[] values = (String[]) data;
            if (values.length > 0) {
                Object newData = applyFunction(values[0]);
                if (newData != null) {
                    if (newData instanceof Double) {
                        getContext().putNumberVariable(getName(), (Double)newData);
                    } else {
                        getContext().setStringVariable(getName(), newData.toString());
                    }
                }
            }
        }
    }

    private String getType() {
        // Read raw, so placeholders in type are not substituted.
        return getRawAttribute("type");
    }
}
