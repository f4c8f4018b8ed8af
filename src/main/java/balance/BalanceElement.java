/*
 * Turns the element's input into a balance row and adds it to the provider context. The
 * constructor sets defaults for units, index and fractional. process reads the text (the first
 * entry for arrays, empty otherwise), chooses a number or text row from the type attribute, fills
 * in the optional name and id, and appends or inserts the row. A number that fails to parse goes
 * to the element's onError handling instead of adding a row.
 */
package balance;

import android.text.TextUtils;

import com.zalnodor.balance.core.exception.ParseException;

import app.accounts.backup.ErrorLog;
import app.accounts.backup.TextCleaner;
import app.catalog.ProviderBase;
import model.Balance;

import java.util.Arrays;

public class BalanceElement extends BaseElement {

    private static final String[] types = new String[]{"double", "text", "date"};
    private static final String[] colors = new String[]{"red", "green", "blue", "magenta"};

    /**
     * Maps a color name to a one-based code, so "red" gives 1 and "magenta" gives 4; an unknown
     * name gives 0.
     */
    private int colorIndex(String color) {
        for (int i = 0; i < colors.length; i++) {
            if (colors[i].equals(color)) return i + 1;
        }
        return 0;
    }

    public BalanceElement(ProviderBase context, BaseElement parent) {
        super(context, parent);
        setAttribute("units", "");
        setAttribute("index", "0");
        setAttribute("fractional", "true");
    }

    @Override
    public void process() throws Exception {
        Object value = getValue();

        String units = getAttribute("units");
        String type = getAttribute("type");
        int index = getIntAttribute("index");
        boolean fractional = getBooleanAttribute("fractional");
        boolean minus = getBooleanAttribute("negative");
        String name = getAttribute("name");
        String id = getAttribute("id");
        String color = getAttribute("color");

        Balance balance;
        String text;

        if (value instanceof String) {
            text = (String) value;
        } else if (value instanceof String[]) {
            String[] values = (String[]) value;
            if (values.length > 0) {
                text = values[0];
            } else {
                text = "";
            }
        } else {
            text = "";
        }

        //set defaults
        int tp = 0;

        // A missing type keeps 0, a number row; "TEXT" lowercases to "text" and gives 1, while an
        // unknown name gives -1 and so no row.
        if (!TextUtils.isEmpty(type)) {
            tp = Arrays.asList(types).indexOf(type.toLowerCase());
        }

        int col = 0;

        if (!TextUtils.isEmpty(color)) {
            col = colorIndex(color.toLowerCase());
        }

        ErrorLog.add(String.format("BALANCE: %s, %s, %s, %s, %s, %s", text, units, type, name, id, col));

        try {
            if (tp == 0) {
                Double num = TextCleaner.parseDouble(TextCleaner.collapseWhitespace(text));
                // The sign flip runs before the function attribute, so the function sees the
                // negated value.
                if (minus) num = num * -1;
                num = (Double) applyFunction(num);
                balance = new Balance(num.doubleValue(), units, fractional, col);
            } else if (tp == 1) {
                balance = new Balance(text, col);
            } else {
                balance = null;
            }
            // Any other type, such as "date", adds no row.
            if (balance == null) return;

            if (!TextUtils.isEmpty(name)) {
                balance.setName(name);
            }

            if (!TextUtils.isEmpty(id)) {
                balance.setBalanceId(id);
            }

            // Index is one-based: 0 appends, while index 2 inserts at position 1.
            if (index == 0) {
                getContext().addItem(balance);
            } else {
                getContext().insertItem(index - 1, balance);
            }
        } catch (ParseException e) {
            handleError();
        }
    }
}
