/*
 * Checks how notification rules are applied on an update. An account is updated synchronously
 * through UpdateAccountByIdRunnable against the site served by StandInSite, which gives its first
 * balance the value 12.34. Rules are stored for that balance through RuleFactory and
 * NotificationRepository, and the account is updated again to apply them. A posted notification is
 * read from the shadow NotificationManager under id 1501 plus the account id.
 */
package com.zalnodor.balance.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ContentValues;

import app.balance.AccountsDbController;
import app.balance.BalanceRepository;
import app.balance.NotificationRepository;
import app.notify.rules.RuleFactory;
import com.zalnodor.balance.core.content.BalanceContract.RepositoryColumns;

import model.Account2;
import model.Balance;
import model.Notification2;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import site.StandInSite;

/** Notification rules applied by the update path, against the stand-in operator site. */
@RunWith(RobolectricTestRunner.class)
public class BalanceRulesTest {
    private final Application context = RuntimeEnvironment.getApplication();
    @Rule
    public final StandInSite site = new StandInSite();

    /**
     * Each rule is stored with status 1 for one balance. value goes into condition1, and the two
     * colours go into actionData1 and actionData2.
     */
    private void rule(int accountId, Balance balance, int code, String value, int action, String color, String colorElse) {
        Notification2 rule = RuleFactory.create(code);
        rule.setAccountId(accountId);
        rule.setBalanceId(balance.getId());
        rule.setStatus(1);
        rule.setCondition1(value);
        rule.setAction(action);
        rule.setActionData1(color);
        rule.setActionData2(colorElse);
        NotificationRepository.saveNotification(context, rule);
    }

    /** The account's balance notification once its posting task has run, or null. */
    private Notification posted(int accountId) throws InterruptedException {
        NotificationManager manager = (NotificationManager) context.getSystemService(Application.NOTIFICATION_SERVICE);
        // The loop polls up to 100 times, 50 ms apart, for about 5 seconds, because posting runs
        // as a separate task. For account 3 the notification id would be 1504.
        for (int i = 0; i < 100 && shadowOf(manager).getNotification(1501 + accountId) == null; i++) {
            Thread.sleep(50);
        }
        return shadowOf(manager).getNotification(1501 + accountId);
    }

    @Test
    public void aRuleNotifiesOnlyWhenTheUpdateMeetsItAndAColouringRuleColours() throws Exception {
        Account2 account = new Account2();
        account.setName("Home");
        account.setProviderType("sample");
        account.setLogin("375291234567");
        account.setPassword("secret");
        int id = AccountsDbController.insertAccount(context, account);
        // The first update only creates the balance, so the rules can then refer to its id.
        new UpdateAccountByIdRunnable(context, id).run();
        Balance main = AccountsDbController.getAccount(context, id).getBalance(0);
        assertEquals(12.34, main.getValueDouble(), 0.001);

        // With the balance at 12.34, the code-4 rule on "5" posts nothing. The code-5 rule on
        // "100" leaves the balance with colour 3, its actionData2 value.
        rule(id, main, 4, "5", 1, null, null);
        rule(id, main, 5, "100", 2, "1", "3");
        new UpdateAccountByIdRunnable(context, id).run();
        assertNull(posted(id));
        assertEquals(3, BalanceRepository.getBalance(context, main.getId()).getColor());

        // the provider's row as an SD-card provider without an icon has it: status 1, no icon name
        ContentValues sd = new ContentValues();
        sd.put("repository_flag", 1);
        sd.putNull("repository_icon");
        context.getContentResolver().update(RepositoryColumns.CONTENT_URI, sd, "repository_id = ?", new String[] {"sample"});
        // A code-4 rule on "20" does post, and its text is the account name, the balance name, the
        // value and the currency.
        rule(id, main, 4, "20", 1, null, null);
        new UpdateAccountByIdRunnable(context, id).run();
        Notification notification = posted(id);
        assertNotNull(notification);
        assertEquals("Home: " + main.getName() + " 12.34 BYN",
                notification.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
    }
}
