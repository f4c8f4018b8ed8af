/*
 * Maps a condition code to a Notification2 subclass and records the code on it. Each subclass's
 * matches tests a Balance: the delta rules read its delta at index 0, and the value rules compare
 * getValueDouble with the number parsed from condition 1.
 */
package app.notify.rules;

import model.Balance;
import model.Notification2;

/**
 * Makes the notification rule for a condition code of R.array.notification_change_balance_code.
 * Codes 1-3 look at the last change of the balance, 4-9 compare its value with the rule's value
 * (condition 1), and 10 fires when the last update did not bring the balance.
 */
public final class RuleFactory {

    /** A new rule of the given code, or null for an unknown code. */
    public static Notification2 create(int code) {
        Notification2 rule;
        switch (code) {
            case 1: rule = new ChangeRule(); break;
            case 2: rule = new DecreaseRule(); break;
            case 3: rule = new IncreaseRule(); break;
            case 4: rule = new LessRule(); break;
            case 5: rule = new MoreRule(); break;
            case 6: rule = new BetweenRule(); break;
            case 7: rule = new LimitReachedRule(); break;
            case 8: rule = new EqualsRule(); break;
            case 9: rule = new NotEqualsRule(); break;
            case 10: rule = new NotReceivedRule(); break;
            // An unknown code returns before setType, so no rule is made.
            default: return null;
        }
        // The rule keeps its code, so the code can be read back from the rule.
        rule.setType(code);
        return rule;
    }

    /** A number of the rule's value, with a comma taken as the decimal point; NaN when none. */
    static double parse(String value) {
        // "12,5" gives 12.5. A null value or "1 234" lands in the catch and gives NaN.
        try {
            return Double.parseDouble(value.trim().replace(',', '.'));
        } catch (RuntimeException e) {
            // NaN compares false with everything, so the Less, More, Equals and Between rules
            // never fire, while NotEquals always does.
            return Double.NaN;
        }
    }

    static class ChangeRule extends Notification2 {
        public boolean matches(Balance b) { return b.getDeltaMinus(0) != 0 || b.getDeltaPlus(0) != 0; }
    }

    static class DecreaseRule extends Notification2 {
        public boolean matches(Balance b) { return b.getDeltaMinus(0) > 0; }
    }

    static class IncreaseRule extends Notification2 {
        public boolean matches(Balance b) { return b.getDeltaPlus(0) > 0; }
    }

    static class LessRule extends Notification2 {
        public boolean matches(Balance b) { return b.getValueDouble() < parse(getCondition1()); }
    }

    static class MoreRule extends Notification2 {
        public boolean matches(Balance b) { return b.getValueDouble() > parse(getCondition1()); }
    }

    /** The value holds both bounds, such as "10;20" or "10 20". */
    static class BetweenRule extends Notification2 {
        public boolean matches(Balance b) {
            // A null condition becomes the string "null", which splits into one part, so the rule
            // does not fire.
            String[] bounds = String.valueOf(getCondition1()).trim().split("[;\\s]+");
            // Both bounds are inclusive. For "10;20", a value of 15 or 20 fires, while 21 does
            // not.
            return bounds.length == 2 && parse(bounds[0]) <= b.getValueDouble() && b.getValueDouble() <= parse(bounds[1]);
        }
    }

    /** The last change took the balance from above the value down to it or below. */
    static class LimitReachedRule extends Notification2 {
        public boolean matches(Balance b) {
            double limit = parse(getCondition1());
            // Undoes the last change. For a value of 40 with a minus of 20, before is 60; with a
            // limit of 50, 40 <= 50 and 60 > 50, so the rule fires.
            double before = b.getValueDouble() + b.getDeltaMinus(0) - b.getDeltaPlus(0);
            return b.getValueDouble() <= limit && before > limit;
        }
    }

    static class EqualsRule extends Notification2 {
        /**
         * Exact double equality, so "10" matches 10.0 but not 10.001.
         */
        public boolean matches(Balance b) { return b.getValueDouble() == parse(getCondition1()); }
    }

    static class NotEqualsRule extends Notification2 {
        public boolean matches(Balance b) { return b.getValueDouble() != parse(getCondition1()); }
    }

    /** Status 2 marks a balance that the last update did not bring. */
    static class NotReceivedRule extends Notification2 {
        public boolean matches(Balance b) { return b.getStatus() == 2; }
    }
}
