/*
 * Runs the notifications tab inside the real main activity under Robolectric, with accounts stored
 * through AccountsDbController beforehand. open() marks the first-run screens as seen, builds the
 * activity and pages to the last tab. addLessThan() fills and confirms the add dialog, and list()
 * waits until the loader shows a given row count. Results are checked both on screen and through
 * NotificationRepository, so rule ids keep counting up within a test: the cap check relies on ids
 * 1 to 4 having been used.
 */
package app.accounts;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.os.Looper;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import app.balance.AccountsDbController;
import app.balance.NotificationRepository;
import app.settings.PrefsUtils;

import com.balance.by.R;
import com.zalnodor.balance.AccountsActivity;
import com.zalnodor.balance.MainScreens;

import model.Account2;
import model.Balance;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The notifications tab of the main screen: add, toggle, delete, and the free cap of 3. */
@RunWith(RobolectricTestRunner.class)
public class NotificationsFragmentTest {
    private final Application context = RuntimeEnvironment.getApplication();

    /**
     * Each activity controller built in open() is handed to this rule through track().
     */
    @org.junit.Rule
    public final MainScreens mainScreens = new MainScreens();

    /** The rules list once its loader has delivered the expected number of rows. */
    private ListView list(NotificationsFragment fragment, int rows) throws InterruptedException {
        // Polls at most 250 times with 20 ms sleeps, about five seconds, idling the main looper
        // each round so the loader can deliver. If the count never matches it returns anyway, and
        // the caller's assertEquals reports the mismatch.
        for (int i = 0; i < 250 && fragment.getListView().getCount() != rows; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        ListView list = fragment.getListView();
        // A ListView creates no row views until it is measured and laid out, so without this
        // getChildAt in the tests would return null.
        list.measure(0, 0);
        list.layout(0, 0, 480, 800);
        return list;
    }

    private void addLessThan(NotificationsFragment fragment, String value) {
        // Asks the fragment for its add dialog, then idles the looper so the dialog is shown and
        // becomes ShadowDialog's latest one.
        fragment.addNotification(1);
        shadowOf(Looper.getMainLooper()).idle();
        // Spinner position 3 is the condition that the row later labels with
        // notification_type_less, as the second test checks; the text becomes its threshold.
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        ((Spinner) dialog.findViewById(R.id.dialog_notification_spinner03)).setSelection(3);
        ((EditText) dialog.findViewById(R.id.dialog_notification_value)).setText(value);
        // The positive button saves the rule, but the list fills later through its loader, which
        // is why callers then wait in list().
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    }

    /** The main screen, on its notifications tab. */
    private ActivityController<AccountsActivity> open() {
        // All three first-run markers are set before the activity is built.
        PrefsUtils.markOnboardingShown(context);
        PrefsUtils.markPaywallShown(context);
        PrefsUtils.markFirstStartDialogShown(context);
        ActivityController<AccountsActivity> controller = mainScreens.track(Robolectric.buildActivity(AccountsActivity.class).setup());
        ViewPager pager = controller.get().findViewById(R.id.pager);
        // The notifications tab is the pager's last page, so its index is the adapter count minus
        // one; the idle lets the page switch settle.
        pager.setCurrentItem(pager.getAdapter().getCount() - 1);
        shadowOf(Looper.getMainLooper()).idle();
        return controller;
    }

    @Test
    public void okOnANewRuleOnceNoAccountIsLeftClosesTheDialog() throws Exception {
        Account2 account = new Account2();
        account.setName("Home");
        account.setProviderType("sample");
        account.setPassword("");
        int id = AccountsDbController.insertAccount(context, account);
        ActivityController<AccountsActivity> controller = open();
        ((NotificationsFragment) controller.get().getSupportFragmentManager().getFragments().get(1)).addNotification(1);
        shadowOf(Looper.getMainLooper()).idle();
        // the account goes while the dialog is open; the screen turns, which builds the dialog anew
        AccountsDbController.deleteAccount(context, id);
        controller.recreate();
        shadowOf(Looper.getMainLooper()).idle();
        // After recreate, the latest dialog is the rebuilt one, for an account that no longer
        // exists.
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // OK must still dismiss the dialog with no account left to attach the rule to, and no rule
        // with id 1 may be stored.
        assertFalse(dialog.isShowing());
        assertNull(NotificationRepository.getById(context, 1));
    }

    @Test
    public void rulesAreAddedToggledAndDeletedAndAFourthNeedsPro() throws Exception {
        Account2 account = new Account2();
        account.setName("Home");
        account.setProviderType("sample");
        account.setPassword("");
        // Status, update time and one balance make the account look refreshed; saveRefreshResult
        // then stores the balance, giving it the id the rule is tied to.
        account.setStatus(200);
        account.setUpdateTime(System.currentTimeMillis());
        account.getBalances().add(new Balance(12.5, "BYN"));
        int id = AccountsDbController.insertAccount(context, account);
        // The returned id is put on the object so that saveRefreshResult writes to this same
        // account.
        account.setId(id);
        AccountsDbController.saveRefreshResult(context, account, true);
        AccountsActivity activity = open().get();
        NotificationsFragment fragment = (NotificationsFragment) activity.getSupportFragmentManager().getFragments().get(1);

        addLessThan(fragment, "10");
        ListView list = list(fragment, 1);
        assertEquals(1, list.getCount());
        assertEquals("Home", ((TextView) list.getChildAt(0).findViewById(R.id.notification_label)).getText().toString());
        assertEquals(activity.getString(R.string.notification_type_less) + " 10",
                ((TextView) list.getChildAt(0).findViewById(R.id.notification_info)).getText().toString());

        CheckBox active = list.getChildAt(0).findViewById(R.id.notification_active);
        // Clicking the checkbox deactivates the rule, seen as status 0 on the rule read back
        // through its balance id.
        active.performClick();
        int balanceId = AccountsDbController.getAccount(context, id).getBalance(0).getId();
        assertEquals(0, NotificationRepository.getByBalanceId(context, balanceId).get(0).getStatus());

        // confirmDelete only asks for confirmation; the rule goes once the positive button is
        // pressed, and the list drops to zero rows.
        fragment.confirmDelete(NotificationRepository.getByBalanceId(context, balanceId).get(0));
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertEquals(0, list(fragment, 0).getCount());

        // Three new rules reach the free cap of 3 rows.
        for (String value : new String[]{"1", "2", "3"}) {
            addLessThan(fragment, value);
        }
        assertEquals(3, list(fragment, 3).getCount());
        // The fourth add is refused with the free-version toast. Ids 1 to 4 are already taken, so
        // a saved fourth rule would have id 5, and none exists.
        fragment.addNotification(1);
        assertEquals(String.format(activity.getString(R.string.free_version_limit), "3 " + activity.getString(R.string.notifications)),
                ShadowToast.getTextOfLatestToast());
        assertNull(NotificationRepository.getById(context, 5));
    }
}
