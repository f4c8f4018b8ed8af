/*
 * Claims a login for provider 1007 when its country is "7" and its code is one of the listed
 * prefixes. A third test must also pass: the code joined with the first three characters of the
 * number must fall inside one of the inclusive pairs in ranges. The other getters return fixed
 * values.
 */
package app.rules;

import java.util.ArrayList;
import java.util.Collection;

import operator.LoginCrypto;
import operator.Operator;

public class PrefixRangeRuleA implements Operator {

    private static final Collection<String> prefixes = new ArrayList<String>();
    private static final int[][] ranges = new int[][]{
    };

    static {
        prefixes.add("902");
        prefixes.add("904");
        prefixes.add("908");
        prefixes.add("950");
    }

    @Override
    public boolean matches(LoginCrypto login) {
        // Because of the && order, inRange parses digits only after the country and listed-code
        // checks pass.
        return login.getCountry().equals("7") && prefixes.contains(login.getCode()) && inRange(login);
    }

    @Override
    public int getProviderId() {
        return 1007;
    }

    @Override
    public int getPriority() {
        return -1;
    }

    @Override
    public String getName() {
        return "";
    }

    @Override
    public boolean isEnabled() {
        return true;
    }

    public boolean inRange(LoginCrypto login) {
        // Throws StringIndexOutOfBoundsException if the number has fewer than three characters.
        // parseInt throws NumberFormatException if the joined text has non-digits.
        String s = login.getCode() + login.getNumber().substring(0, 3);
        int x = Integer.parseInt(s);
        for (int[] range : ranges) {
            if (range[0] <= x && x <= range[1]) {
                return true;
            }
        }
        return false;
    }
}
