package operator;

import app.rules.PrefixRangeRuleA;
import app.rules.PrefixRangeRuleB;
import app.rules.PrefixRangeRuleC;
import app.rules.Tele2NumberRule;
import operator.provider.A1Operator;
import operator.provider.BeltelecomOperator;
import operator.provider.DefaultOperator;
import operator.provider.DiallogOperator;
import operator.provider.LifeOperator;
import operator.provider.MtcOperator;

/** Finds the operator of a phone number. */
public final class ProviderResolver {
    private static final Operator[] OPERATORS = {
            new A1Operator(), new MtcOperator(), new LifeOperator(), new DiallogOperator(),
            new BeltelecomOperator(), new DefaultOperator(),
            new PrefixRangeRuleA(), new PrefixRangeRuleB(), new PrefixRangeRuleC(), new Tele2NumberRule()
    };

    /** The matching operator with the highest priority, or null when none matches. */
    public static Operator resolve(PhoneNumber login) {
        Operator result = null;
        for (Operator operator : OPERATORS) {
            if (operator.matches(login) && (result == null || operator.getPriority() > result.getPriority())) {
                result = operator;
            }
        }
        return result;
    }
}
