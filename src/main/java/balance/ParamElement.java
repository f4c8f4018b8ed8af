package balance;

import com.zalnodor.balance.core.exception.ParseException;

import app.catalog.ProviderBase;

public class ParamElement extends BaseElement implements Parser {
    private String[] values2;

    public ParamElement(ProviderBase context, BaseElement parent) {
        super(context, parent);
    }

    @Override
    public String getScope() {
        return "param";
    }

    @Override
    public String parse(String value) throws ParseException {
        try {
            int index = Integer.parseInt(value);
            // One-based: "1" returns values2[0], and an index past the end returns null.
            // Non-numeric text or an index below 1 ends up as ParseException.
            if (index <= values2.length) {
                return values2[index - 1];
            } else {
                return null;
            }
        } catch (Exception e) {
            throw new ParseException(e);
        }
    }
}
