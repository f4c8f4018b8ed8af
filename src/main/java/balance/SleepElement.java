package balance;

import app.catalog.ProviderBase;

/**
 * &lt;sleep value="ms"&gt;: pauses the script.
 */
public class SleepElement extends BaseElement {

    public SleepElement(ProviderBase provider, BaseElement parent) {
        super(provider, parent);
    }

    @Override
    public void process() throws Exception {
        Thread.sleep(getIntAttribute("value"));
    }
}
