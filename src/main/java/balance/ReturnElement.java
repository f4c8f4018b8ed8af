package balance;

import app.catalog.ProviderBase;

/**
 * &lt;return&gt;: ends the script; every enclosing element, foreach loops included, stops.
 */
public class ReturnElement extends BaseElement {

    public ReturnElement(ProviderBase provider, BaseElement parent) {
        super(provider, parent);
    }

    @Override
    public void execute() throws Exception {
        for (BaseElement e = getParent(); e != null; e = e.getParent()) {
            e.setState(2);
        }
    }
}
