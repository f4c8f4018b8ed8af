/*
 * Matches a login with country "375" and code exactly "17". It reports provider id 1, is enabled,
 * and has priority 10, the highest of the operators shown.
 */
package operator.provider;

import operator.LoginCrypto;
import operator.Operator;

public class BeltelecomOperator implements Operator {
    @Override
    public boolean matches(LoginCrypto login) {
        // getCodeBy() is dereferenced here, so it must be non-null.
        return login.getCountry().equals("375") && login.getCodeBy().equals("17");
    }

    @Override
    public int getProviderId() {
        return 1;
    }

    @Override
    public int getNameRes() {
        return -1;
    }

    @Override
    public String getName() {
        return "Белтелеком";
    }

    @Override
    public boolean isEnabled() {
        return true;
    }

    @Override
    public int getPriority() {
        return 10;
    }
}
