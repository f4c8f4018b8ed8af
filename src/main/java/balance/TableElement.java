package balance;

import app.accounts.backup.TextCleaner;
import app.catalog.ProviderBase;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * &lt;table&gt; reads the first HTML table of the value (or the parent's data): its data is an
 * Object[] of the rows that have &lt;td&gt; cells, each a String[] of the cells' plain text. A
 * foreach over it gives ${result.N} = cell N of the row.
 */
public class TableElement extends BaseElement {
    private static final int FLAGS = Pattern.CASE_INSENSITIVE | Pattern.DOTALL;
    private static final Pattern TABLE = Pattern.compile("<table\\b.*?</table>", FLAGS);
    private static final Pattern ROW = Pattern.compile("<tr\\b.*?</tr>", FLAGS);
    private static final Pattern CELL = Pattern.compile("<td\\b[^>]*>(.*?)</td>", FLAGS);

    private Object[] rows;

    public TableElement(ProviderBase provider, BaseElement parent) {
        super(provider, parent);
    }

    @Override
    public void process() throws Exception {
        List<String[]> found = new ArrayList<>();
        Matcher table = TABLE.matcher(String.valueOf(getValue()));
        if (table.find()) {
            Matcher row = ROW.matcher(table.group());
            while (row.find()) {
                List<String> cells = new ArrayList<>();
                Matcher cell = CELL.matcher(row.group());
                while (cell.find()) cells.add(TextCleaner.collapseWhitespace(TextCleaner.stripTags(cell.group(1))));
                if (!cells.isEmpty()) found.add(cells.toArray(new String[0]));
            }
        }
        rows = found.toArray();
        if (found.isEmpty()) {
            setState(1);
            handleError();
        }
    }

    @Override
    public Object getRawData() {
        return rows;
    }
}
