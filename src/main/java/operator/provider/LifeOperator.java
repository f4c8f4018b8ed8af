/*
 * Matches a login with country "375" and code exactly "25". It reports provider id 5 and priority
 * 5, is enabled, and returns a literal name with -1 as its resource id.
 */
package operator.provider;

import operator.LoginCrypto;
import operator.Operator;

public class LifeOperator implements Operator {

    @Override
    public boolean matches(LoginCrypto login) {
        // getCodeBy() must be non-null here.
        return login.getCountry().equals("375") && login.getCodeBy().equals("25");
    }

    @Override
    public int getProviderId() {
        return 5;
    }

    @Override
    public int getNameRes() {
        return -1;
    }

    @Override
    public String getName() {
        return "Life:)";
    }

    @Override
    public boolean isEnabled() {
        return true;
    }

    @Override
    public int getPriority() {
        return 5;
    }
}
