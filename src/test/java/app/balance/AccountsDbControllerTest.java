/*
 * Takes one account through its stored life with AccountsDbController. It is inserted into a new
 * group, given a refresh result with a balance and a property, read back, renamed by inserting it
 * again with its id, and deleted. Every check reads from the database again rather than trusting
 * the object in hand.
 */
package app.balance;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.Context;

import model.Account2;
import model.Balance;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import site.StandInSite;

@RunWith(RobolectricTestRunner.class)
public class AccountsDbControllerTest {

    @Test
    public void storesAnAccountWithBalancesInAGroupThenUpdatesAndDeletesIt() {
        Context context = RuntimeEnvironment.getApplication();
        StandInSite.awaitBackgroundWork(); // the app start's update of due accounts, before there is one
        // Called with -1, saveGroup returns the id of the stored group, which the account then
        // keeps.
        int group = GroupRepository.saveGroup(context, -1, "Work");
        Account2 account = new Account2();
        account.setName("Home");
        account.setProviderType("sample");
        account.setLogin("user");
        account.setPassword("secret");
        account.setGroup(group);
        int id = AccountsDbController.insertAccount(context, account);

        account.setId(id);
        account.setStatus(200);
        account.getBalances().add(new Balance(12.5, "BYN"));
        account.getProperties().put("plan", "Unlimited");
        // saveRefreshResult returns the id of the account it saved.
        assertEquals(id, AccountsDbController.saveRefreshResult(context, account, true));

        Account2 stored = AccountsDbController.getAccount(context, id);
        assertEquals("Home", stored.getName());
        assertEquals(group, stored.getGroup());
        assertEquals("secret", stored.getPassword());
        // The stored status reads 1, although 200 was set before the save.
        assertEquals(1, stored.getStatus());
        assertEquals(12.5, stored.getBalance(0).getValueDouble(), 0);
        assertEquals("BYN", stored.getBalance(0).getUnits());
        assertEquals("Unlimited", stored.getProperties().get("plan"));

        account.setName("Office");
        // An account that already has an id is updated in place: the same id comes back, and the
        // count of active accounts stays 1.
        assertEquals(id, AccountsDbController.insertAccount(context, account));
        assertEquals("Office", AccountsDbController.getAccount(context, id).getName());
        assertEquals(1, AccountsDbController.countActiveAccounts(context));

        AccountsDbController.deleteAccount(context, id);
        // Deleting the account also removes its balances.
        assertNull(AccountsDbController.getAccount(context, id));
        assertEquals(0, BalanceRepository.getBalancesForAccount(context, id).size());
    }
}
