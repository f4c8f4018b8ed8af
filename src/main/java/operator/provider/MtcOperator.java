/*
 * Works like A1Operator with a different set of five codes. It reports provider id 23 and priority
 * 3, the lowest among the enabled operators shown, and returns a literal name.
 */
package operator.provider;

import java.util.Collection;
import java.util.HashSet;

import operator.LoginCrypto;
import operator.Operator;

public class MtcOperator implements Operator {
    /**
     * Shares no code with A1Operator's set. Together with DiallogOperator's "294", these two sets
     * give each code from 291 to 299 to exactly one operator: for example 292 goes here and 293
     * goes to A1.
     */
    private static final Collection<String> codes = new HashSet<String>();

    static {
        codes.add("292");
        codes.add("295");
        codes.add("297");
        codes.add("298");
        codes.add("33");
    }

    @Override
    public boolean matches(LoginCrypto login) {
        return login.getCountry().equals("375") && codes.contains(login.getCodeBy());
    }

    @Override
    public int getProviderId() {
        return 23;
    }

    @Override
    public int getNameRes() {
        return -1;
    }

    @Override
    public String getName() {
        return "MTC";
    }

    @Override
    public boolean isEnabled() {
        return true;
    }

    @Override
    public int getPriority() {
        return 3;
    }
}
