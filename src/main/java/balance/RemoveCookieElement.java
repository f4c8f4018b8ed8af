/*
 * Edits cookie values in the provider's store. Each cookie whose name matches the name attribute,
 * ignoring case, has every match of the remove attribute deleted from its value; an empty remove
 * leaves cookies unchanged.
 */
package balance;

import android.text.TextUtils;

import app.catalog.ProviderBase;
import provider.AccountProvider;

import java.net.HttpCookie;

public class RemoveCookieElement extends BaseElement {
    public RemoveCookieElement(ProviderBase provider, BaseElement parent) {
        super(provider, parent);
    }

    @Override
    public void process() throws Exception {
        AccountProvider provider = getContext();
        String name = getName();
        String rem = getAttribute("remove");

        for (HttpCookie cookie : provider.getCookies()) {
            if (name.equalsIgnoreCase(cookie.getName())) {
                if (!TextUtils.isEmpty(rem)) {
                    // remove is a regular expression, so both "[;]" and ";" turn "a;b" into "ab".
                    cookie.setValue(cookie.getValue().replaceAll(rem, ""));
                }
            }
        }
    }
}
