/*
 * Feeds dialog parameters to its parent DialogElement. A non-empty name adds one parameter from
 * resolveValue. When the include attribute contains "option" and the dialog has a parent, it also
 * scans an HTML response for option tags and adds each label and value pair. A parent that is not
 * a DialogElement throws RuntimeException.
 */
package balance;

import android.text.TextUtils;

import app.catalog.ProviderBase;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class IncludeElement extends BaseElement {
    public IncludeElement(ProviderBase provider, BaseElement parent) {
        super(provider, parent);
    }

    @Override
    public void process() throws Exception {
        String includes = getAttribute("include");
        if (getParent() instanceof DialogElement) {
            DialogElement dialog = (DialogElement) getParent();
            if (!TextUtils.isEmpty(getName())) {
                String value = resolveValue(this);
                dialog.addDialogParam(getContext().substitutePlaceholders(this, getName()), value);
            }

            if (!TextUtils.isEmpty(includes) && includes.contains("option") && getParent().getParent() != null) {
                String response;
                // Without its own value attribute the element scans the dialog's input instead of
                // its own.
                if (TextUtils.isEmpty(getValueAttribute())) {
                    response = (String) getParent().getValue();
                } else {
                    response = (String) getValue();
                }

                Pattern p = Pattern.compile(
                        "<option[^>]*value=('([^']*)'|\"([^\"]*)\")[^>]*>([^<]*)</option>"
                );
                Matcher m = p.matcher(response);

                while (m.find()) {
                    String tag = m.group(4);
                    // Group 2 holds a single-quoted value and group 3 a double-quoted one, so
                    // <option value="7">Seven</option> adds Seven mapped to 7; labels that contain
                    // a tag do not match.
                    String value = m.group(2) != null? m.group(2) : m.group(3);
                    dialog.addDialogParam(tag, value);
                }
            }
        } else {
            throw new RuntimeException("DialogXmlElement not found!");
        }
    }
}
