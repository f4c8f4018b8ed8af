/*
 * Checks rules built by RuleFactory from a type code and a condition. One rule is saved and
 * reloaded through NotificationRepository; the rest are matched against a single balance in
 * memory.
 */
package app.notify.rules;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import java.util.Collections;

import app.balance.NotificationRepository;
import model.Balance;
import model.Notification2;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class RuleFactoryTest {

    /**
     * Builds a rule of the given type code with condition1 set to value, null included.
     */
    private static Notification2 rule(int code, String value) {
        Notification2 rule = RuleFactory.create(code);
        rule.setCondition1(value);
        return rule;
    }

    @Test
    public void aStoredRuleReloadsWithItsConditionAndAction() {
        Context context = RuntimeEnvironment.getApplication();
        Notification2 rule = rule(4, "10");
        rule.setAccountId(1);
        rule.setStatus(1);
        rule.setAction(2);
        rule.setActionData1("1");
        NotificationRepository.saveNotification(context, rule);

        Notification2 stored = NotificationRepository.getByAccountIds(context, Collections.singletonList(1)).get(0);
        assertEquals(4, stored.getType());
        assertEquals(2, stored.getAction());
        assertEquals("1", stored.getActionData1());
        // Type 4 with "10" matches 9.5 but not exactly 10, so the comparison is strict.
        assertTrue(stored.matches(new Balance(9.5)));
        assertFalse(stored.matches(new Balance(10)));
    }

    @Test
    public void changeRulesReadTheLastChangeAndValueRulesTheValue() {
        Balance dropped = new Balance(5);
        // Balance 5 after setDeltaMinus(0, 20): types 1 and 2 match and 3 does not. Type 7 matches
        // with "10" but not with "3". Type 6 with "1;5" and type 8 with "5,0" match, while types 5
        // and 9 with "5" do not.
        dropped.setDeltaMinus(0, 20);
        assertTrue(rule(1, null).matches(dropped));
        assertTrue(rule(2, null).matches(dropped));
        assertFalse(rule(3, null).matches(dropped));
        assertTrue(rule(7, "10").matches(dropped));
        assertFalse(rule(7, "3").matches(dropped));
        assertTrue(rule(6, "1;5").matches(dropped));
        assertFalse(rule(5, "5").matches(dropped));
        assertTrue(rule(8, "5,0").matches(dropped));
        assertFalse(rule(9, "5").matches(dropped));
        Balance notReceived = new Balance(5);
        // Type 10 matches a balance whose status is 2, and create returns null for code 11.
        notReceived.setStatus(2);
        assertTrue(rule(10, null).matches(notReceived));
        assertNull(RuleFactory.create(11));
    }
}
