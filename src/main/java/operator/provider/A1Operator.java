/*
 * Treats a login as A1 when its country is "375" and its operator code is in a fixed set of five
 * codes. It reports provider id 4 and priority 4, and it is enabled. Its name is a literal string,
 * with -1 returned where a string resource id would go.
 */
package operator.provider;

import java.util.Collection;
import java.util.HashSet;

import operator.LoginCrypto;
import operator.Operator;

public class A1Operator implements Operator {
    /**
     * Filled once when the class loads. Lookups are exact string matches, so "291" matches but
     * "0291" does not.
     */
    private static final Collection<String> codes = new HashSet<String>();

    static {
        codes.add("291");
        codes.add("293");
        codes.add("296");
        codes.add("299");
        codes.add("44");
    }

    @Override
    public boolean matches(LoginCrypto login) {
        // getCountry() must be non-null. A null code makes contains return false.
        return login.getCountry().equals("375") && codes.contains(login.getCodeBy());
    }

    @Override
    public int getProviderId() {
        return 4;
    }

    @Override
    public int getNameRes() {
        return -1;
    }

    @Override
    public String getName() {
        return "A1";
    }

    @Override
    public boolean isEnabled() {
        return true;
    }

    @Override
    public int getPriority() {
        return 4;
    }
}
