/*
 * Contract for turning input text into output text within a named scope.
 */
package balance;

import com.zalnodor.balance.core.exception.ParseException;

public interface Parser {

    public String getScope();

    public String parse(String data) throws ParseException;
}
