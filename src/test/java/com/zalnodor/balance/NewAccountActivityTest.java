package com.zalnodor.balance;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.preference.PreferenceManager;

import app.accounts.AccountsListFragment;
import app.balance.AccountsDbController;
import app.balance.GroupRepository;
import app.settings.AppSettings;
import app.settings.PrefsUtils;

import com.balance.by.R;

import androidx.fragment.app.Fragment;

import model.Account2;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import site.StandInSite;

/**
 * The account editor from the main screen's new-account action and the list's edit action, with
 * the repository and the operator site served by the stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class NewAccountActivityTest {
    private final Application context = RuntimeEnvironment.getApplication();
    @Rule
    public final StandInSite site = new StandInSite();

    private AccountsActivity main() {
        PrefsUtils.markOnboardingShown(context);
        PrefsUtils.markPaywallShown(context);
        PrefsUtils.markFirstStartDialogShown(context);
        AccountsActivity activity = Robolectric.buildActivity(AccountsActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    /** The main screen's new-account menu item with this provider preselected; the intent it starts. */
    private Intent newAccount(String providerId) {
        AppSettings.getInstance(context).setLastProviderType(context, providerId);
        AccountsActivity main = main();
        shadowOf(main).clickMenuItem(R.id.newAccountMenuItem);
        return shadowOf(main).getNextStartedActivity();
    }

    /** Types the login and password, then saves through the menu and the confirmation. */
    private NewAccountActivity save(Intent intent, String login, String password) {
        NewAccountActivity activity = Robolectric.buildActivity(NewAccountActivity.class, intent).setup().get();
        PreferenceManager.getDefaultSharedPreferences(context).edit()
                .putString("account_login", login).putString("account_password", password).commit();
        shadowOf(activity).clickMenuItem(R.id.saveAccountMenuItem);
        ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    private int first() {
        return AccountsDbController.getAccountList(context).get(0).getId();
    }

    /** The account once its update has stored its status and the balances from the site. */
    private String updated(int id) throws InterruptedException {
        Account2 a = AccountsDbController.getAccount(context, id);
        for (int i = 0; i < 200 && (a.getStatus() != 1 || a.getBalances().size() < 4); i++) {
            Thread.sleep(50);
            a = AccountsDbController.getAccount(context, id);
        }
        return a.getProviderType() + " " + a.getLogin() + " " + a.getPassword() + " " + a.getName() + " "
                + a.getGroup() + " " + a.getStatus() + " " + a.getBalances().get(0).getValueDouble();
    }

    @Test
    public void addsAnAccountThatGetsItsBalancesFromTheSite() throws Exception {
        NewAccountActivity activity = save(newAccount("sample"), "375291234567", "secret");
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertEquals("sample 375291234567 secret Sample operator 1 1 12.34", updated(first()));
    }

    @Test
    public void aPhoneNumberGetsItsOperatorsProvider() throws Exception {
        save(newAccount("10000"), "+375 29 123 45 67", "secret");
        assertEquals("4 375291234567 secret A1 1 1 12.34", updated(first()));
    }

    @Test
    public void anEmptyLoginOrANumberOfNoOperatorIsRefusedWithItsWarning() {
        save(newAccount("sample"), "", "secret");
        AlertDialog warning = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        assertTrue(shadowOf(warning).getMessage().toString().startsWith(context.getString(R.string.warning_new_account_fill)));
        save(newAccount("10000"), "+375 15 123 45 67", "secret");
        warning = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        assertEquals(context.getString(R.string.warning_unimplemented_phone), shadowOf(warning).getMessage().toString());
        assertEquals(0, AccountsDbController.getAccountList(context).size());
    }

    @Test
    public void anEditFromTheListChangesTheStoredAccountInItsGroup() throws Exception {
        Account2 account = new Account2();
        account.setProviderType("sample");
        account.setLogin("375291234567");
        account.setPassword("secret");
        account.setStatus(1);
        account.setGroup(GroupRepository.saveGroup(context, 0, "Work"));
        account.setRefreshInterval1(86400);
        account.setRealUpdateTime(System.currentTimeMillis());
        int id = AccountsDbController.insertAccount(context, account);
        AccountsActivity main = main();
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (f instanceof AccountsListFragment && ((AccountsListFragment) f).getAccountGroupId() == account.getGroup()) {
                ((AccountsListFragment) f).getListView().performItemClick(null, 0, id);
            }
        }
        save(shadowOf(main).getNextStartedActivity(), "375447654321", "pa$$");
        assertEquals("sample 375447654321 pa$$ Sample operator " + account.getGroup() + " 1 -5.2", updated(id));
    }

    @Test
    public void pastTheFreeLimitThePaywallOpensInstead() {
        for (int i = 0; i < AppSettings.getInstance(context).getAdFreeLaunchLimit(); i++) {
            Account2 account = new Account2();
            account.setProviderType("sample");
            account.setPassword("secret");
            account.setStatus(1);
            account.setRefreshInterval1(86400);
            account.setRealUpdateTime(System.currentTimeMillis());
            AccountsDbController.insertAccount(context, account);
        }
        assertEquals(SubscriptionActivity.class.getName(), newAccount("sample").getComponent().getClassName());
    }
}
