/*
 * Reads one HTML attribute out of the element's input text and publishes it. process takes the
 * string (or the first entry of a string array) from getValue and parses all its attributes into
 * parsedValues. It picks the one matching this element's name, then copies it into a string
 * variable and an account property when var and property are set. parse later looks up other
 * attributes in the same map, and returns null until process has filled it.
 */
package balance;

import android.text.TextUtils;

import com.zalnodor.balance.core.exception.ParseException;

import app.accounts.backup.HtmlParser;
import app.catalog.ProviderBase;

import java.util.Map;

public class AttrElement extends BaseElement implements Parser {
    private String value;
    private Map<String, String> parsedValues;

    public AttrElement(ProviderBase provider, BaseElement parent) {
        super(provider, parent);
    }

    @Override
    public String getScope() {
        return "attr";
    }

    @Override
    public Object getRawData() {
        return value;
    }

    @Override
    public void process() throws Exception {
        Object content = getValue();

        if (content instanceof String) {
            parsedValues = HtmlParser.parseAttributes((String) content);
            value = parsedValues.get(getName());
        } else if (content instanceof String[]) {
            String[] values = (String[]) content;
            if (values.length > 0) {
                parsedValues = HtmlParser.parseAttributes(values[0]);
                value = parsedValues.get(getName());
            }
        }

        // Only a found attribute is published; a missing name leaves value null and nothing is
        // set.
        if (value instanceof String) {

            if (!TextUtils.isEmpty(getVarName())) {
                getContext().setStringVariable(getVarName(), value);
            }

            if (!TextUtils.isEmpty(getProperty())) {
                getContext().getAccount().getProperties().put(getProperty(), value);
            }
        }
    }

    @Override
    public String parse(String name) throws ParseException {
        if (parsedValues != null) {
            return parsedValues.get(name);
        }
        return null;
    }
}
