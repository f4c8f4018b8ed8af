package operator.provider;

import java.util.Collection;
import java.util.HashSet;

import operator.PhoneNumber;
import operator.Operator;

public class MtcOperator implements Operator {
    /**
     * These are exact operator codes, not prefixes. A login matches only when its operator code
     * equals one of these strings.
     */
    private static final Collection<String> prefixes = new HashSet<String>();

    static {
        prefixes.add("292");
        prefixes.add("295");
        prefixes.add("297");
        prefixes.add("298");
        prefixes.add("33");
    }

    @Override
    public boolean matches(PhoneNumber login) {
        return login.getCountry().equals("375") && prefixes.contains(login.getCodeBy());
    }

    @Override
    public int getCode() {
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
