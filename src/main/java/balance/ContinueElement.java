package balance;

import app.catalog.ProviderBase;

public class ContinueElement extends BaseElement {
    public ContinueElement(ProviderBase provider, BaseElement parent) {
        super(provider, parent);
    }

    @Override
    public void execute() throws Exception {
        // Marks every ancestor up to and including the nearest ForEachElement. With none, every
        // ancestor to the root is marked. Process and children are skipped.
        BaseElement e = getParent();
        while (e != null) {
            e.setState(1);  // set break state to parent elements
            if (e instanceof ForEachElement) {
                break;
            }
            e = e.getParent();
        }
    }
}
