package app.notify.rules;

import model.Notification2;

/** Makes the notification rule for a condition code (R.array.notification_change_balance_code). */
public final class RuleFactory {

    public static Notification2 create(int code) {
        Notification2 rule = new Notification2();
        rule.setType(code);
        return rule;
    }
}
