package operator.provider;

import operator.PhoneNumber;
import operator.Operator;

public class DiallogOperator implements Operator {
    @Override
    public boolean matches(PhoneNumber login) {
        // Only operator code 294 matches. "294".equals(...) returns false rather than throwing
        // when the operator code is null.
        return login.getCountry().equals("375") && "294".equals(login.getCodeBy());
    }

    @Override
    public int getNameRes() {
        return -1;
    }

    @Override
    public String getName() {
        return "diallog";
    }

    @Override
    public boolean isEnabled() {
        return true;
    }

    @Override
    public int getPriority() {
        return 7;
    }
}
