/*
 * Repeats its children over the parent element's data: a String counts as one item, and an
 * Object[] gets one pass per element. The index field is shared between the loop in
 * executeChildren and getRawData, so getData during a pass yields the current element. Each item
 * is also stored in the named variable before its pass.
 */
package balance;

import android.text.TextUtils;

import app.accounts.backup.ErrorLog;
import app.catalog.ProviderBase;

public class ForEachElement extends BaseElement {

    /**
     * Position of the current array element, read by getRawData. It is meaningful only while the
     * loop runs.
     */
    private int index;

    public ForEachElement(ProviderBase provider, BaseElement parent) {
        super(provider, parent);
    }

    /**
     * Returns the whole String, or the array element at index with a log entry. Any other data
     * type gives null.
     */
    @Override
    public Object getRawData() {
        if (getParent().getData() != null) {

            if (getParent().getData() instanceof String) {
                return getParent().getData();

            } else if (getParent().getData() instanceof Object[]) {
                Object data = ((Object[]) getParent().getData())[index];
                ErrorLog.add("FOREACH (" + index + "): " + data);
                return data;
            }
        }
        return null;
    }

    @Override
    public void executeChildren() throws Exception {

        if (getParent().getData() instanceof String) {
            // An empty string runs no children.
            if (TextUtils.isEmpty((String) getParent().getData())) {
                return;
            }
            if (!TextUtils.isEmpty(getVarName())) {
                // Set variable value
                getContext().setStringVariable(getVarName(), (String) getData());
            }
            super.executeChildren();

        } else if (getParent().getData() != null
                && getParent().getData() instanceof Object[]) {
            // Loops while state is at most 1 and resets it to 0 before each pass, so one item's
            // state does not carry into the next. For example, with three items where the second
            // sets state 2, the third is skipped.
            for (index = 0; index < ((Object[]) getParent().getData()).length
                    && getState() <= 1; index++) {
                setState(0);
                if (!TextUtils.isEmpty(getVarName())) {
                    // Set variable value
                    getContext().setStringVariable(getVarName(), (String) getData());
                }
                super.executeChildren();
            }
        }
    }
}
