package balance;

import app.accounts.backup.ErrorLog;
import app.catalog.ProviderBase;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * &lt;search regexp="..."&gt; on the value (or the parent's data): with two or more groups its
 * data is the first match's groups, otherwise every match (its group 1, or the whole match), as
 * String[]. No match raises onError and skips the children.
 */
public class SearchElement extends BaseElement {
    private String[] result;

    public SearchElement(ProviderBase provider, BaseElement parent) {
        super(provider, parent);
    }

    @Override
    public void process() throws Exception {
        Object value = getValue();
        String text = value instanceof String[] ? (((String[]) value).length > 0 ? ((String[]) value)[0] : null)
                : (String) value;
        List<String> found = new ArrayList<>();
        if (text != null) {
            Matcher m = Pattern.compile(getAttribute("regexp"), Pattern.DOTALL).matcher(text);
            while (m.find()) {
                if (m.groupCount() > 1) {
                    for (int i = 1; i <= m.groupCount(); i++) found.add(m.group(i));
                    break;
                }
                found.add(m.group(m.groupCount()));
            }
        }
        result = found.toArray(new String[0]);
        ErrorLog.add("SEARCH " + getAttribute("regexp") + ": " + found);
        if (found.isEmpty()) {
            setState(1);
            handleError();
        }
    }

    @Override
    public Object getRawData() {
        return result;
    }
}
