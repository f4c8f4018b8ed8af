package operator.provider;

import com.balance.by.R;

import operator.PhoneNumber;
import operator.Operator;

/**
 * Matches every login with country code 375, whatever its operator code, yet reports itself
 * disabled with priority -1.
 */
public class DefaultOperator implements Operator {
    @Override
    public int getNameRes() {
        return R.string.warning_unimplemented_phone;
    }

    @Override
    public String getName() {
        return "BY";
    }

    @Override
    public boolean isEnabled() {
        return false;
    }

    @Override
    public int getPriority() {
        return -1;
    }

    @Override
    public boolean matches(PhoneNumber login) {
        return login.getCountry().equals("375");
    }
}
