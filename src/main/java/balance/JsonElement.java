package balance;

import app.catalog.ProviderBase;

import com.zalnodor.balance.core.exception.ParseException;

import org.json.JSONArray;
import org.json.JSONObject;
import org.json.JSONTokener;

/**
 * &lt;json path="a.b.0.c"&gt; reads the value (or the parent's data) as JSON and takes the item
 * at the dotted path (numbers index arrays): text, or String[] for an array. A path that is
 * missing raises onError.
 */
public class JsonElement extends BaseElement {
    private Object result;

    public JsonElement(ProviderBase provider, BaseElement parent) {
        super(provider, parent);
    }

    @Override
    public void process() throws Exception {
        result = null;
        try {
            Object node = new JSONTokener(String.valueOf(getValue())).nextValue();
            String path = getAttribute("path");
            if (path != null && !path.isEmpty()) {
                for (String key : path.split("\\.")) {
                    node = node instanceof JSONArray ? ((JSONArray) node).get(Integer.parseInt(key))
                            : ((JSONObject) node).get(key);
                }
            }
            if (node instanceof JSONArray) {
                String[] items = new String[((JSONArray) node).length()];
                for (int i = 0; i < items.length; i++) items[i] = ((JSONArray) node).get(i).toString();
                result = items;
            } else {
                result = node.toString();
            }
        } catch (Exception e) {
            setState(1);
            handleError();
        }
    }

    @Override
    public Object getRawData() {
        return result;
    }
}
