/*
 * Exercises the main accounts screen in Robolectric: the tab strip, the empty panel, account rows,
 * the row context menu, the options menu, the free-tier cap, the first-run chain and the ad
 * banner. Accounts are inserted straight through AccountsDbController, then launch marks the
 * first-run steps as shown so the screen opens plainly. Rows fill asynchronously, so rows runs the
 * main looper and lays the ListView out until the expected count and label appear. choose and
 * confirm drive context menus and text prompts through ShadowAlertDialog. Tests that update
 * accounts start a StandInSite and poll the database for four balances.
 */
package com.zalnodor.balance;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import app.balance.AccountsDbController;
import app.balance.GroupRepository;
import app.balance.PropertyRepository;
import app.dialogs.WebPayFragment;
import app.settings.AppSettings;
import app.settings.PrefsUtils;
import app.setup.SetupActivity;

import com.adapty.Adapty;
import com.balance.by.R;
import com.zalnodor.balance.onboarding.OnboardingActivity;

import model.Account2;
import model.Balance;


import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import site.StandInSite;

/** The launcher's main screen: tabs, the empty panel, rows, and the first-run flow. */
@RunWith(RobolectricTestRunner.class)
public class AccountsActivityTest {
    private final Application context = RuntimeEnvironment.getApplication();

    /**
     * Every controller these tests build is passed through mainScreens.track, which hands it back
     * for use.
     */
    @org.junit.Rule
    public final MainScreens mainScreens = new MainScreens();

    private AccountsActivity start() {
        return launch().get();
    }

    private ActivityController<AccountsActivity> launch() {
        // These three marks skip the onboarding, paywall and first-start steps; without them the
        // screen starts that chain, as the first-start test shows.
        PrefsUtils.markOnboardingShown(context);
        PrefsUtils.markPaywallShown(context);
        PrefsUtils.markFirstStartDialogShown(context);
        ActivityController<AccountsActivity> controller = mainScreens.track(Robolectric.buildActivity(AccountsActivity.class).setup());
        // Runs the work queued on the main looper during setup before anything is read.
        shadowOf(Looper.getMainLooper()).idle();
        return controller;
    }

    @Test
    public void withoutAccountsTheTabsAndTheAddFirstAccountPanelShow() {
        AccountsActivity activity = start();
        // The tab layout's first child is the strip holding one view per tab; with no accounts
        // there are two, the second labelled with the notifications string.
        ViewGroup strip = (ViewGroup) ((ViewGroup) activity.findViewById(R.id.sliding_tabs)).getChildAt(0);
        assertEquals(2, strip.getChildCount());
        assertEquals(activity.getString(R.string.notifications), ((TextView) strip.getChildAt(1)).getText().toString());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.add_first_account_layout).getVisibility());
    }

    @Test
    public void storedAccountsShowTheirRows() throws Exception {
        for (String name : new String[]{"Home", "Mobile"}) {
            Account2 account = new Account2();
            account.setName(name);
            account.setProviderType("sample");
            account.setPassword("");
            account.setGroup(1);
            AccountsDbController.insertAccount(context, account);
        }
        AccountsActivity activity = start();
        ListView list = activity.findViewById(android.R.id.list);
        // Rows load after setup, so this waits up to 250 times 20 ms, about 5 s, running the main
        // looper each round.
        for (int i = 0; i < 250 && list.getCount() < 2; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        // A ListView creates child views only on layout, so getChildAt needs this pass first.
        list.measure(0, 0);
        list.layout(0, 0, 480, 800);
        assertEquals(2, list.getCount());
        assertEquals("Home", ((TextView) list.getChildAt(0).findViewById(R.id.row_label)).getText().toString());
        // The panel becomes INVISIBLE rather than GONE once rows exist.
        assertEquals(View.INVISIBLE, activity.findViewById(R.id.add_first_account_layout).getVisibility());
    }

    @Test
    public void firstStartShowsOnboardingThenThePaywallThenTheWizardOnce() {
        // Built without launch's marks, so the first-run chain starts.
        ActivityController<AccountsActivity> controller = mainScreens.track(Robolectric.buildActivity(AccountsActivity.class).setup());
        ShadowActivity shadow = shadowOf(controller.get());
        // Each step is started for a result, and answering it with RESULT_OK makes the screen
        // start the next one, in this order.
        for (Class<?> next : new Class<?>[]{OnboardingActivity.class, SubscriptionActivity.class, SetupActivity.class}) {
            ShadowActivity.IntentForResult started = shadow.getNextStartedActivityForResult();
            assertEquals(next.getName(), started.intent.getComponent().getClassName());
            shadow.receiveResult(started.intent, Activity.RESULT_OK, null);
        }
        // Clears the started-activity queue so the second screen's check sees only what that
        // screen starts.
        shadowOf(context).clearNextStartedActivities();
        // A second screen opened after the chain has completed starts nothing, so the chain runs
        // once.
        assertNull(shadowOf(mainScreens.track(Robolectric.buildActivity(AccountsActivity.class).setup()).get()).getNextStartedActivity());
    }

    /** Waits for the first page's list to hold count rows (the given label at row at), and lays them out. */
    private ListView rows(Activity activity, int count, int at, String label) throws InterruptedException {
        ListView list = activity.findViewById(android.R.id.list);
        // Up to 200 rounds of 20 ms, about 4 s. Rows are laid out again each round because new
        // adapter data gets no child views until layout, and the 2000-pixel height gives every row
        // in these tests a view. The assertions after the loop produce the failure message on a
        // timeout.
        for (int i = 0; i < 200 && !(list.getCount() == count && (label == null || label.equals(label(list, at)))); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
            list.measure(0, 0);
            list.layout(0, 0, 480, 2000);
        }
        assertEquals(count, list.getCount());
        if (label != null) assertEquals(label, label(list, at));
        return list;
    }

    private static String label(ListView list, int at) {
        View row = list.getChildAt(at);
        // Returns null when the position has no laid-out row, which keeps the wait loop in rows
        // going.
        return row == null ? null : ((TextView) row.findViewById(R.id.row_label)).getText().toString();
    }

    /** Long-presses a row and picks the context-menu item with that label. */
    private void choose(ListView list, int position, int label) {
        choose(list, position, context.getString(label));
    }

    private void choose(ListView list, int position, String label) {
        // Long-pressing shows the row's context menu, which appears as the latest AlertDialog; its
        // items are matched by their text.
        assertTrue(list.showContextMenuForChild(list.getChildAt(position)));
        AlertDialog menu = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        ListAdapter items = menu.getListView().getAdapter();
        for (int i = 0; i < items.getCount(); i++) {
            if (items.getItem(i).toString().equals(label)) {
                shadowOf(menu).clickOnItem(i);
                shadowOf(Looper.getMainLooper()).idle();
                return;
            }
        }
        // Reached only when no item's text equals the label.
        throw new AssertionError("no item " + label);
    }

    /** Types into the latest dialog's text field (if any) and presses its positive button. */
    private void confirm(String text) {
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        // The first EditText found depth-first in the dialog's view tree gets the text; a null
        // text leaves the dialog as it is.
        if (text != null) edit(dialog.getWindow().getDecorView()).setText(text);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static EditText edit(View view) {
        if (view instanceof EditText) return (EditText) view;
        // Depth-first: the first EditText in child order wins, and the result is null when there
        // is none.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            EditText found = edit(((ViewGroup) view).getChildAt(i));
            if (found != null) return found;
        }
        return null;
    }

    private int account(String name, int parent) {
        return account(name, parent, "sample");
    }

    private int account(String name, int parent, String provider) {
        Account2 account = new Account2();
        account.setName(name);
        account.setProviderType(provider);
        account.setLogin("375291234567");
        account.setPassword("secret");
        // Every inserted row lands in group 1, which the new-account intent later reports.
        account.setGroup(1);
        account.setParentAccountId(parent);
        return AccountsDbController.insertAccount(context, account);
    }

    @Test
    public void theBalanceConfigOfAChildWithoutSubIdSavesItsParentsBalance() throws Exception {
        int home = account("Home", -1);
        Account2 parent = AccountsDbController.getAccount(context, home);
        // The parent gets status 1 and one 7 BYN balance, saved as a refresh result, so it has a
        // balance id the child can take.
        parent.setStatus(1);
        parent.getBalances().add(new Balance(7, "BYN"));
        AccountsDbController.saveRefreshResult(context, parent, true);
        Account2 childAccount = new Account2();
        childAccount.setName("Child");
        childAccount.setProviderType("sample");
        childAccount.setPassword("");
        childAccount.setGroup(1);
        childAccount.setParentAccountId(home);
        int child = AccountsDbController.insertAccount(context, childAccount);
        // an update that has run, as the config needs
        childAccount.setId(child);
        childAccount.setStatus(1);
        childAccount.setUpdateTime(System.currentTimeMillis());
        AccountsDbController.saveRefreshResult(context, childAccount, true);
        // Home is row 0 and its child row 1.
        ListView list = rows(start(), 2, 1, "Child");
        choose(list, 1, R.string.config_balances_menu_label);
        // The config dialog is confirmed unchanged; the child's first balance then carries the
        // parent's balance id.
        confirm(null);
        assertEquals(AccountsDbController.getAccount(context, home).getBalance(0).getId(),
                AccountsDbController.getAccount(context, child).getBalance(0).getId());
    }

    @Test
    public void contextMenuActionsOnARowReachTheirResults() throws Exception {
        // Started by hand here rather than as a rule, and stopped in the finally block together
        // with the debug-mode reset.
        StandInSite site = new StandInSite();
        site.start();
        AppSettings.getInstance(context).setDebugMode(true);
        try {
            int home = account("Home", -1);
            int mobile = account("Mobile", -1);
            AccountsActivity activity = start();
            ShadowActivity shadow = shadowOf(activity);
            ListView list = rows(activity, 2, 0, null);

            choose(list, 0, R.string.update_menu_label);
            // Polls up to 200 times 50 ms, about 10 s, for the update to store four balances.
            for (int i = 0; i < 200 && AccountsDbController.getAccount(context, home).getBalances().size() < 4; i++) {
                Thread.sleep(50);
            }
            Account2 updated = AccountsDbController.getAccount(context, home);
            assertEquals(4, updated.getBalances().size());
            // After the update the page holds three rows.
            rows(activity, 3, 0, null);
            // The options menu: update all updates the group, new account opens the editor for it
            shadow.clickMenuItem(R.id.updateAllMenuItem);
            for (int i = 0; i < 200 && AccountsDbController.getAccount(context, mobile).getBalances().size() < 4; i++) {
                Thread.sleep(50);
            }
            list = rows(activity, 4, 0, null);
            shadow.clickMenuItem(R.id.newAccountMenuItem);
            // The editor receives group 1, the group of every inserted account.
            assertEquals(1, shadow.getNextStartedActivityForResult().intent.getIntExtra("EXTRA_GROUP_ID", 0));

            // Balance config: the second slot gets the third balance
            choose(list, 0, R.string.config_balances_menu_label);
            AlertDialog config = (AlertDialog) ShadowAlertDialog.getLatestDialog();
            ((Spinner) ((ViewGroup) config.findViewById(R.id.balance_config_table)).getChildAt(1)
                    .findViewById(R.id.balance_config_row_spinner)).setSelection(3);
            confirm(null);
            assertEquals(updated.getBalances().get(2).getId(), AccountsDbController.getAccount(context, home).getBalance(1).getId());

            choose(list, 0, R.string.statistics_menu_label);
            assertEquals(home, shadow.getNextStartedActivity().getIntExtra("ACCOUNT_ID_EXTRA", 0));
            choose(list, 0, R.string.edit_account_menu_label);
            Intent edit = shadow.getNextStartedActivity();
            assertEquals(NewAccountActivity.class.getName(), edit.getComponent().getClassName());
            assertEquals(home, edit.getIntExtra("EXTRA_ACCOUNT_ID", 0));
            choose(list, 0, R.string.go_to_provider_menu_label);
            assertEquals("http://operator.example/", shadow.getNextStartedActivity().getDataString());
            // The permission is granted before the report actions run.
            shadowOf(context).grantPermissions(android.Manifest.permission.WRITE_EXTERNAL_STORAGE);
            choose(list, 0, R.string.send_report_menu_label);
            confirm("No balance");
            // The started intent carries the mail intent in EXTRA_INTENT, and that inner intent
            // sends several attachments.
            Intent mail = shadow.getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
            assertEquals(Intent.ACTION_SEND_MULTIPLE, mail.getAction());
            choose(list, 0, R.string.view_report_menu_label);
            Intent view = shadow.getNextStartedActivity();
            // Type and masked flag are joined into one string; the flag's value is 1, so a match
            // reads "text/plain 1".
            assertEquals("text/plain " + Intent.FLAG_GRANT_READ_URI_PERMISSION,
                    view.getType() + " " + (view.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION));

            // Sort: Mobile to first; the sub-account renamed; Home to a new group; Mobile deleted
            choose(list, 1, R.string.sort_menu_label);
            // Sort item 0 moves Mobile to the top of the page.
            shadowOf((AlertDialog) ShadowAlertDialog.getLatestDialog()).clickOnItem(0);
            list = rows(activity, 4, 0, "Mobile");
            choose(list, 2, R.string.rename_virtual_account_menu_label);
            confirm("Renamed");
            rows(activity, 4, 2, "Renamed");
            choose(list, 1, R.string.move_to_group_menu_label);
            AlertDialog groups = (AlertDialog) ShadowAlertDialog.getLatestDialog();
            // The last item of the group list asks for a name, and confirming "Work" creates the
            // second group.
            shadowOf(groups).clickOnItem(groups.getListView().getAdapter().getCount() - 1);
            confirm("Work");
            assertEquals(2, GroupRepository.getGroups(context).size());
            // Home's renamed sub-account went along
            list = rows(activity, 2, 0, "Mobile");
            choose(list, 0, R.string.delete_account_menu_label);
            confirm(null);
            // the emptied group's tab is gone: the first page is Work's
            rows(activity, 2, 0, "Home");
            // Once the account is deleted, the lookup returns null.
            assertNull(AccountsDbController.getAccount(context, mobile));
        } finally {
            AppSettings.getInstance(context).setDebugMode(false);
            site.stop();
        }
    }

    @Test
    public void freeCapOfFiveRowsWithItsBoardAndRowTapPerSetting() throws Exception {
        // Six accounts against a page that shows five.
        for (int i = 1; i <= 6; i++) {
            account("A" + i, -1);
        }
        AccountsActivity activity = start();
        ShadowActivity shadow = shadowOf(activity);
        ListView list = rows(activity, 5, 0, "A1");
        // With six accounts the subscription board is shown.
        assertEquals(View.VISIBLE, activity.findViewById(R.id.subscription_expired_board).getVisibility());
        activity.findViewById(R.id.renew_subscription_btn).performClick();
        assertEquals(SubscriptionActivity.class.getName(), shadow.getNextStartedActivity().getComponent().getClassName());
        // Deleting the hidden accounts leaves five active ones, after which the board turns GONE;
        // its hiding is polled for up to about 5 s.
        activity.findViewById(R.id.delete_hidden_accounts).performClick();
        confirm(null);
        assertEquals(5, AccountsDbController.countActiveAccounts(context));
        list = rows(activity, 5, 0, "A1");
        View board = activity.findViewById(R.id.subscription_expired_board);
        for (int i = 0; i < 250 && board.getVisibility() != View.GONE; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertEquals(View.GONE, board.getVisibility());

        // Row tap: 0 edit, 1 statistics, 3 balance config (refused before the first update)
        String[] opened = {NewAccountActivity.class.getName(), StatisticsActivity.class.getName(), null, null};
        try {
            for (int mode : new int[]{0, 1, 3}) {
                // The mode is stored as a string preference, and AppSettings reloads after each
                // write so the click sees the new mode.
                PreferenceManager.getDefaultSharedPreferences(context).edit().putString("accountOnClick", String.valueOf(mode)).commit();
                AppSettings.getInstance(context).loadPreferences(context);
                // Clicks row 1 in every mode.
                list.performItemClick(list.getChildAt(1), 1, list.getItemIdAtPosition(1));
                Intent next = shadow.getNextStartedActivity();
                assertEquals(opened[mode], next == null ? null : next.getComponent().getClassName());
            }
            // The latest toast is mode 3's refusal to open the config before the first update.
            assertEquals(context.getString(R.string.config_wait_first_update_message), ShadowToast.getTextOfLatestToast());
        } finally {
            // Removed and reloaded so later tests get the default mode.
            PreferenceManager.getDefaultSharedPreferences(context).edit().remove("accountOnClick").commit();
            AppSettings.getInstance(context).loadPreferences(context);
        }
    }

    @Test
    public void providerCommandsInTheRowMenuNeedProThenRunTheirCallback() throws Exception {
        StandInSite site = new StandInSite();
        site.start();
        try {
            int home = account("Home", -1);
            // Solo gets provider type 11 and lands at row 1, after Home.
            account("Solo", -1, "11");
            AccountsActivity activity = start();
            ListView list = rows(activity, 2, 1, "Solo");
            // Solo's provider is internal, not a ProviderBase: its menu has the site and no command
            choose(list, 1, R.string.go_to_provider_menu_label);
            assertEquals("http://solo.by", shadowOf(activity).getNextStartedActivity().getDataString());
            // The latest dialog is still Solo's context menu. An id below 301 on every item is how
            // the test finds that no provider command was offered.
            ListAdapter items = ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getListView().getAdapter();
            for (int i = 0; i < items.getCount(); i++) {
                assertTrue(((MenuItem) items.getItem(i)).getItemId() < 301);
            }
            // Without pro the command is refused with a toast; polled up to about 4 s.
            choose(list, 0, "refill");
            for (int i = 0; i < 200 && ShadowToast.getTextOfLatestToast() == null; i++) {
                Thread.sleep(20);
                shadowOf(Looper.getMainLooper()).idle();
            }
            assertEquals(context.getString(R.string.available_in_pro_version), ShadowToast.getTextOfLatestToast());

            buyPro(activity);
            choose(list, 0, "refill");
            // After buyPro the same command leaves "refill" as Home's lastCommand property; polled
            // up to about 10 s.
            for (int i = 0; i < 200 && PropertyRepository.getValue(context, home, "lastCommand") == null; i++) {
                Thread.sleep(50);
            }
            assertEquals("refill", PropertyRepository.getValue(context, home, "lastCommand"));
        } finally {
            site.stop();
        }
    }

    @Test
    public void tabsFollowTheGroupsAfterMoves() throws Exception {
        account("Home", -1);
        account("Mobile", -1);
        AccountsActivity activity = start();
        ViewGroup strip = (ViewGroup) ((ViewGroup) activity.findViewById(R.id.sliding_tabs)).getChildAt(0);
        ListView list = rows(activity, 2, 0, "Home");
        choose(list, 0, R.string.move_to_group_menu_label);
        AlertDialog groups = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        shadowOf(groups).clickOnItem(groups.getListView().getAdapter().getCount() - 1);
        confirm("Work");
        // The strip goes from two tabs to three, with Work second.
        assertEquals(3, strip.getChildCount());
        assertEquals("Work", ((TextView) strip.getChildAt(1)).getText().toString());

        // Mobile follows: the first group is left empty, its tab goes and the first page is Work's
        list = rows(activity, 1, 0, "Mobile");
        choose(list, 0, R.string.move_to_group_menu_label);
        // Mobile goes to item 0 of the group list; the first group is then empty, its tab is gone
        // and Work's tab leads.
        shadowOf((AlertDialog) ShadowAlertDialog.getLatestDialog()).clickOnItem(0);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2, strip.getChildCount());
        assertEquals("Work", ((TextView) strip.getChildAt(0)).getText().toString());
        list = activity.findViewById(android.R.id.list);
        // Laid out by hand, because nothing needs waiting for after the idle.
        list.measure(0, 0);
        list.layout(0, 0, 480, 2000);
        assertEquals("Home", label(list, 0));
    }

    @Test
    public void noBannerOnTheMainScreenAfterBuyingPro() {
        ActivityController<AccountsActivity> main = launch();
        // The payment fragment is shown and completed through its success continue button while
        // pro is not bought; the banner stays, holding one child.
        WebPayFragment payment = WebPayFragment.newInstance(null, "+375291234567", "403931", "3");
        payment.show(main.get().getSupportFragmentManager(), "webPay");
        shadowOf(Looper.getMainLooper()).idle();
        payment.getView().findViewById(R.id.web_pay_success_continue_btn).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        ViewGroup banner = main.get().findViewById(R.id.ad_layout);
        assertEquals(1, banner.getChildCount());
        assertEquals(View.VISIBLE, banner.getVisibility());

        // Stopping before the purchase and restarting after it is the same cycle as leaving for
        // the paywall and coming back; the banner is checked only after resume.
        main.pause().stop();
        buyPro(main.get());
        main.restart().resume();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.GONE, banner.getVisibility());
    }

    /** Opens the paywall from the main screen's menu and buys pro, the stand-in made paid for that purchase. */
    private void buyPro(AccountsActivity main) {
        shadowOf(main).clickMenuItem(R.id.subscriptionMenuItem);
        // The paywall is built from the intent that the menu item started.
        SubscriptionActivity paywall = Robolectric.buildActivity(SubscriptionActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
        // Premium is forced only around the click and reset in finally, so later code sees it off
        // again; the paywall must have finished.
        Adapty.setPremiumForTest(true);
        try {
            paywall.findViewById(R.id.subscription_try_for_free_button).performClick();
        } finally {
            Adapty.setPremiumForTest(false);
        }
        assertTrue(paywall.isFinishing());
    }
}
