/*
 * Stores a cookie from the element's value whenever a name is set.
 */
package balance;

import android.text.TextUtils;

import app.accounts.backup.ErrorLog;
import app.catalog.ProviderBase;

public class SetCookieElement extends BaseElement {
    public SetCookieElement(ProviderBase provider, BaseElement parent) {
        super(provider, parent);
    }

    @Override
    public void process() throws Exception {
        if (!TextUtils.isEmpty(getName())) {
            String value = (String) getValue();
            String name = getContext().substitutePlaceholders(this, getName());
            // A name such as "host:sid" sets cookie sid for domain host. Without a colon the
            // cookie is set without a domain, and parts after a second colon are ignored.
            String[] data =name.split(":");
            if (data.length > 1) {
                getContext().setCookieForDomain(data[0], data[1], value);
            } else {
                getContext().setCookie(name, value);
            }
            // the cookie value may be a session secret, so only the name is logged
            ErrorLog.add("COOKIE: " + name);
        }
    }
}
