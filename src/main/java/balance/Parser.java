package balance;

import com.zalnodor.balance.core.exception.ParseException;

public interface Parser {

    public String getValue();

    public String parse(String data) throws ParseException;
}
