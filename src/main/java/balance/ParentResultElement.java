/*
 * Exposes the parent element's value as this element's data, or null for an element without a
 * parent.
 */
package balance;

import app.catalog.ProviderBase;

public class ParentResultElement extends BaseElement {

    public ParentResultElement(ProviderBase provider, BaseElement parent) {
        super(provider, parent);
    }

    @Override
    public Object getRawData() {
        if (getParent() == null) {
            return null;
        }
        return getParent().getValue();
    }
}
