package balance;

import com.zalnodor.balance.core.exception.ParseException;

import app.catalog.ProviderBase;

public class ParamElement extends BaseElement implements Parser {
    private String[] params;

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
            // One-based: "1" returns params[0], and an index past the end returns null.
            // Non-numeric text or an index below 1 ends up as ParseException.
            if (index <= params.length) {
                return params[index - 1];
            } else {
                return null;
            }
        } catch (Exception e) {
            throw new ParseException(e);
        }
    }
}
