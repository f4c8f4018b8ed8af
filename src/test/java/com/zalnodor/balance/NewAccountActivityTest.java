/*
 * Drives the account editor (NewAccountActivity) the way a user reaches it. newAccount stores the
 * provider as the last used one, opens the main screen and clicks its new-account item to get the
 * started intent. save builds the editor from that intent, types field values as their preferences
 * appear and confirms the save. updated polls the database until the background update has stored
 * a status and balances. Tests compare one space-joined string of provider, login, password, name,
 * group, status and first balance.
 */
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
import android.preference.EditTextPreference;
import android.view.View;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import app.accounts.AccountsListFragment;
import app.balance.AccountsDbController;
import app.balance.GroupRepository;
import app.balance.PropertyRepository;
import app.balance.RepositoryQueries;
import app.settings.AppSettings;
import app.settings.PrefsUtils;

import com.balance.by.R;
import com.zalnodor.balance.preferences.ProviderTypeDialogPreference;

import androidx.fragment.app.Fragment;

import model.Account2;
import model.Provider;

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
    @Rule
    public final MainScreens mainScreens = new MainScreens();

    private AccountsActivity main() {
        // These marks are set before the main screen is built, so its start already sees them.
        PrefsUtils.markOnboardingShown(context);
        PrefsUtils.markPaywallShown(context);
        PrefsUtils.markFirstStartDialogShown(context);
        // Tracked so the rule destroys the screen after the test. The idle runs work the screen
        // posted during setup.
        AccountsActivity activity = mainScreens.track(Robolectric.buildActivity(AccountsActivity.class).setup()).get();
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    /** The main screen's new-account menu item with this provider preselected; the intent it starts. */
    private Intent newAccount(String providerId) {
        // Set before the main screen opens, so the editor it starts has this provider preselected.
        AppSettings.getInstance(context).setLastProviderType(context, providerId);
        AccountsActivity main = main();
        shadowOf(main).clickMenuItem(R.id.newAccountMenuItem);
        return shadowOf(main).getNextStartedActivity();
    }

    /**
     * Types each key's value into its field once it shows (a provider's own fields show once it
     * is downloaded), then saves through the menu and the confirmation.
     */
    private NewAccountActivity save(Intent intent, String... typed) throws InterruptedException {
        NewAccountActivity activity = Robolectric.buildActivity(NewAccountActivity.class, intent).setup().get();
        // typed alternates a key and its value, so the loop steps by two.
        for (int i = 0; i < typed.length; i += 2) {
            // Waits up to 200 times 20 ms for each key's preference. A provider's own fields exist
            // only after its download.
            for (int wait = 0; wait < 200 && activity.findPreferenceByKey(typed[i]) == null; wait++) {
                Thread.sleep(20);
                shadowOf(Looper.getMainLooper()).idle();
            }
            ((EditTextPreference) activity.findPreferenceByKey(typed[i])).setText(typed[i + 1]);
        }
        shadowOf(activity).clickMenuItem(R.id.saveAccountMenuItem);
        ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    private int first() {
        // Tests call this only when exactly one account is stored.
        return AccountsDbController.getAccountList(context).get(0).getId();
    }

    /** The account once its update has stored its status and the balances from the site. */
    private String updated(int id) throws InterruptedException {
        Account2 a = AccountsDbController.getAccount(context, id);
        // Polls up to 200 times 50 ms until the status is 1 and at least four balances are stored.
        for (int i = 0; i < 200 && (a.getStatus() != 1 || a.getBalances().size() < 4); i++) {
            Thread.sleep(50);
            a = AccountsDbController.getAccount(context, id);
        }
        // Builds the string even if polling gave up, so an update that never finished shows as a
        // mismatch in the test's assertion.
        return a.getProviderType() + " " + a.getLogin() + " " + a.getPassword() + " " + a.getName() + " "
                + a.getGroup() + " " + a.getStatus() + " " + a.getBalances().get(0).getValueDouble();
    }

    @Test
    public void addsAnAccountThatGetsItsBalancesFromTheSite() throws Exception {
        NewAccountActivity activity = save(newAccount("sample"), "account_login", "375291234567", "account_password", "secret");
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        // No name was typed, so the stored name is the provider's, "Sample operator". The group is
        // 1, the status 1 and the site's first balance 12.34.
        assertEquals("sample 375291234567 secret Sample operator 1 1 12.34", updated(first()));
    }

    @Test
    public void aPhoneNumberGetsItsOperatorsProviderWithTheFieldsItDeclares() throws Exception {
        save(newAccount("10000"), "account_login", "+375 25 123 45 67", "account_password", "secret");
        // "+375 25 123 45 67" is stored as 375251234567 under provider 5, named Life. The region
        // property comes with the provider.
        assertEquals("5 375251234567 secret Life 1 1 25.0", updated(first()));
        assertEquals("by-minsk", PropertyRepository.getValue(context, first(), "region"));
    }

    @Test
    public void aBeltelecomNumberGetsProviderOneAndANumberOfAnOperatorWithoutAProviderIsRefused() throws Exception {
        save(newAccount("10000"), "account_login", "+375 29 412 34 56");
        // A number of an operator without a provider gets this warning and nothing is stored.
        AlertDialog warning = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        assertEquals(context.getString(R.string.warning_unimplemented_phone), shadowOf(warning).getMessage().toString());
        assertEquals(0, AccountsDbController.getAccountList(context).size());
        save(newAccount("10000"), "account_login", "+375 17 212 34 56", "account_password", "secret");
        // A 17 number goes to provider 1, named Beltelecom.
        assertEquals("1 375172123456 secret Beltelecom 1 1 9.8", updated(first()));
    }

    @Test
    public void anEmptyLoginOrANumberOfNoOperatorIsRefusedWithItsWarning() throws Exception {
        save(newAccount("sample"), "account_login", "", "account_password", "secret");
        AlertDialog warning = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        // Only the start is compared, since text can follow the fill warning.
        assertTrue(shadowOf(warning).getMessage().toString().startsWith(context.getString(R.string.warning_new_account_fill)));
        // An unknown prefix such as 15 gets the same warning as an operator without a provider.
        save(newAccount("10000"), "account_login", "+375 15 123 45 67");
        warning = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        assertEquals(context.getString(R.string.warning_unimplemented_phone), shadowOf(warning).getMessage().toString());
        assertEquals(0, AccountsDbController.getAccountList(context).size());
    }

    @Test
    public void anEditFromTheListChangesTheStoredAccountInItsGroup() throws Exception {
        Account2 account = new Account2();
        account.setProviderType("sample");
        account.setName("Work phone");
        account.setLogin("375291234567");
        account.setPassword("secret");
        account.setStatus(1);
        account.setGroup(GroupRepository.saveGroup(context, 0, "Work"));
        account.setRefreshInterval1(86400);
        account.setRealUpdateTime(System.currentTimeMillis());
        int id = AccountsDbController.insertAccount(context, account);
        AccountsActivity main = main();
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            // Only the list fragment for the account's group holds its row.
            if (f instanceof AccountsListFragment && ((AccountsListFragment) f).getAccountGroupId() == account.getGroup()) {
                ListView list = ((AccountsListFragment) f).getListView();
                // row waits until the list's first row shows the name, then the click passes the
                // account id.
                list.performItemClick(row(list, "Work phone"), 0, id);
            }
        }
        save(shadowOf(main).getNextStartedActivity(), "account_login", "375447654321", "account_password", "pa$$");
        // The new login gets -5.2 from the site, and the group stays the one stored.
        assertEquals("sample 375447654321 pa$$ Work phone " + account.getGroup() + " 1 -5.2", updated(id));
    }

    @Test
    public void anEditThatStartsNoUpdateShowsInTheListAndInTheNextEdit() throws Exception {
        Account2 account = new Account2();
        account.setProviderType("sample");
        account.setName("Home");
        account.setLogin("375291234567");
        account.setPassword("secret");
        account.setStatus(1);
        account.setRefreshInterval1(86400);
        account.setRealUpdateTime(System.currentTimeMillis());
        int id = AccountsDbController.insertAccount(context, account);
        AccountsActivity main = main();
        ListView list = main.findViewById(android.R.id.list);
        list.performItemClick(row(list, "Home"), 0, id);
        save(shadowOf(main).getNextStartedActivity(), "accountName", "Office");
        // Finding a row labelled "Office" shows the list picked up the saved name. The second edit
        // then reads the stored value.
        list.performItemClick(row(list, "Office"), 0, id);
        NewAccountActivity edit = Robolectric.buildActivity(NewAccountActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
        assertEquals("Office", ((EditTextPreference) edit.findPreferenceByKey("accountName")).getText());
    }

    /** The list's first row once it shows this label. */
    @Test
    public void theProviderDialogSelectsTheStoredProviderPastNamelessRowsAndEmptiesTheListsOfOneWithoutOperators() throws Exception {
        // Each row is id, parent id and name. Three rows have empty names, and "zz" is a top-level
        // entry named "Empty" with nothing under it.
        for (String[] row : new String[][] {{"a", null, ""}, {"by.a", "by", ""}, {"mobile.a", "by.mobile", ""}, {"zz", null, "Empty"}}) {
            Provider p = new Provider();
            p.setId(row[0]);
            p.setParentId(row[1]);
            p.setName(row[2]);
            p.setType(Provider.ProviderType.assets);
            RepositoryQueries.save(context, p);
        }
        NewAccountActivity activity = Robolectric.buildActivity(NewAccountActivity.class, newAccount("sample")).setup().get();
        ProviderTypeDialogPreference preference = (ProviderTypeDialogPreference) activity.findPreferenceByKey("accountProvider");
        ListView items = activity.findViewById(android.R.id.list);
        // Finds the provider preference's position in the editor's list and clicks it to open its
        // dialog.
        for (int i = 0; i < items.getAdapter().getCount(); i++) {
            if (items.getAdapter().getItem(i) == preference) items.performItemClick(null, i, i);
        }
        Spinner country = preference.getDialog().findViewById(R.id.accountTypeSpinner01);
        Spinner operator = preference.getDialog().findViewById(R.id.accountTypeSpinner02);
        Spinner provider = preference.getDialog().findViewById(R.id.accountTypeSpinner03);
        // The dialog's three spinners select country, operator and provider for the stored
        // "sample" provider, skipping the nameless rows.
        assertEquals("Belarus Mobile Sample operator", country.getSelectedItem() + " " + operator.getSelectedItem() + " " + provider.getSelectedItem());
        for (int i = 0; i < country.getCount(); i++) {
            if ("Empty".equals(country.getItemAtPosition(i))) country.setSelection(i);
        }
        // Lets the country spinner's selection listener run before the other spinners are counted.
        shadowOf(Looper.getMainLooper()).idle();
        // Choosing "Empty" leaves the operator and provider spinners with no items.
        assertEquals("Empty 0 0", country.getSelectedItem() + " " + operator.getCount() + " " + provider.getCount());
    }

    private static View row(ListView list, String label) throws InterruptedException {
        // Polls up to 200 times 20 ms, laying the list out each time, until its first row shows
        // the label.
        for (int i = 0; i < 200 && !label.equals(label(list)); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(label, label(list));
        return list.getChildAt(0);
    }

    private static String label(ListView list) {
        // A ListView creates its child views only during layout, so without these two calls
        // getChildAt(0) stays null.
        list.measure(0, 0);
        list.layout(0, 0, 480, 800);
        View row = list.getChildAt(0);
        // Null while no row exists, which keeps row polling.
        return row == null ? null : ((TextView) row.findViewById(R.id.row_label)).getText().toString();
    }

    @Test
    public void pastTheFreeLimitThePaywallOpensInstead() {
        // Stores exactly as many accounts as getAdFreeLaunchLimit returns.
        for (int i = 0; i < AppSettings.getInstance(context).getAdFreeLaunchLimit(); i++) {
            Account2 account = new Account2();
            account.setProviderType("sample");
            account.setPassword("secret");
            account.setStatus(1);
            account.setRefreshInterval1(86400);
            account.setRealUpdateTime(System.currentTimeMillis());
            AccountsDbController.insertAccount(context, account);
        }
        // At that count the new-account action starts SubscriptionActivity instead of the editor.
        assertEquals(SubscriptionActivity.class.getName(), newAccount("sample").getComponent().getClassName());
    }
}
