/*
 * Drives the two-step setup wizard in Robolectric and checks what a submitted first account leaves
 * behind. stepTwo builds the activity, presses next and waits for the background executor and the
 * main looper to drain. submit builds on stepTwo: it picks the operator, types the phone and
 * password, presses submit, then polls the account store until the newest account's update has
 * settled. The id field keeps the largest stored account id across calls within one test, so each
 * round of the multi-operator test reads the account it just created.
 */
package app.setup;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.os.Looper;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import app.balance.AccountsDbController;
import app.settings.PrefsUtils;

import com.balance.by.R;

import executors.BackgroundExecutor;

import model.Account2;

import java.util.concurrent.ThreadPoolExecutor;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import site.StandInSite;

/** The first-account wizard against the stand-in repository and operator site. */
@RunWith(RobolectricTestRunner.class)
public class SetupActivityTest {
    private final Application context = RuntimeEnvironment.getApplication();
    @Rule
    public final StandInSite site = new StandInSite();

    /**
     * Reassigned by every stepTwo call; the multi-operator test destroys each controller before
     * the next round builds another.
     */
    private ActivityController<SetupActivity> wizard;
    private int id;

    /**
     * Step one's next, then step two's operator (spinner position, picked once step two's own
     * detection has set it) with this phone and password, submitted; waits for the update's end.
     */
    private SetupActivity submit(int operator, String phone, String password) throws InterruptedException {
        SetupActivity activity = stepTwo();
        ((Spinner) activity.findViewById(R.id.providerSpinner)).setSelection(operator);
        ((EditText) activity.findViewById(R.id.phoneNumber)).setText(phone);
        ((EditText) activity.findViewById(R.id.passwordEdit)).setText(password);
        activity.findViewById(R.id.submitButton).performClick();
        // The click does not return the new account's id, so the largest stored id is taken
        // instead; this holds only while a new account gets a higher id than every existing one.
        for (Account2 stored : AccountsDbController.getAccountList(activity)) {
            id = Math.max(id, stored.getId());
        }
        Account2 a = AccountsDbController.getAccount(activity, id);
        // Polls at most 200 times 50 ms, about 10 s, and stops once status reaches 100 or more, or
        // is 1 with at least four balances. A timeout does not fail here; the caller's assertions
        // do.
        for (int i = 0; i < 200 && a.getStatus() < 100 && (a.getStatus() != 1 || a.getBalances().size() < 4); i++) {
            Thread.sleep(50);
            a = AccountsDbController.getAccount(activity, id);
        }
        // Runs what the update posted to the main thread, so any finish or dialog it leads to has
        // happened before the caller checks.
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    /** The wizard on step two, once step two's operator detection has ended. */
    private SetupActivity stepTwo() throws InterruptedException {
        wizard = Robolectric.buildActivity(SetupActivity.class).setup();
        SetupActivity activity = wizard.get();
        activity.findViewById(R.id.nextButton).performClick();
        ThreadPoolExecutor detection = (ThreadPoolExecutor) BackgroundExecutor.executor;
        // Pending work shows as fewer completed tasks than scheduled ones; this waits at most 100
        // times 20 ms, about 2 s, then carries on either way.
        for (int i = 0; i < 100 && detection.getCompletedTaskCount() < detection.getTaskCount(); i++) {
            Thread.sleep(20);
        }
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    @Test
    public void clearingThePhoneDisablesSubmitAndBackLeavesWithoutResultOk() throws Exception {
        SetupActivity activity = stepTwo();
        EditText phone = activity.findViewById(R.id.phoneNumber);
        phone.setText("+375 29 123 45 67");
        ((EditText) activity.findViewById(R.id.passwordEdit)).setText("secret");
        assertTrue(activity.findViewById(R.id.submitButton).isEnabled());
        phone.setText("");
        assertFalse(activity.findViewById(R.id.submitButton).isEnabled());
        // RESULT_CANCELED is also an activity's default result, so this passes whether back sets
        // it or sets nothing.
        activity.findViewById(R.id.backButton).performClick();
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(activity).getResultCode());
    }

    @Test
    public void submitCreatesAndUpdatesTheAccountOfEachOperatorAndStatusOkEndsTheWizard() throws Exception {
        // Each row pairs the typed phone with the expected provider type, login, name, status and
        // first balance joined by spaces, and the row index doubles as the spinner position. The
        // login is the phone with its spaces removed, while the first-account preference keeps the
        // phone exactly as typed.
        String[][] operators = {{"+375 29 123 45 67", "4 +375291234567 A1 1 7.5"},
                {"+375 29 512 34 56", "23 +375295123456 MTS 1 3.1"}, {"+375 25 123 45 67", "5 +375251234567 Life 1 25.0"}};
        for (int i = 0; i < operators.length; i++) {
            SetupActivity activity = submit(i, operators[i][0], "secret");
            Account2 account = AccountsDbController.getAccount(activity, id);
            assertEquals(operators[i][1], account.getProviderType() + " " + account.getLogin() + " "
                    + account.getName() + " " + account.getStatus() + " " + account.getBalances().get(0).getValueDouble());
            assertEquals(operators[i][0], PrefsUtils.getFirstAccount(activity));
            assertTrue(activity.isFinishing());
            assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
            // Ends this wizard before the next round's stepTwo builds a new one.
            wizard.pause().stop().destroy();
        }
    }

    @Test
    public void aLoginErrorShowsTheCheckLoginDialog() throws Exception {
        // Same flow as a good submit but with the password "wrong"; the dialog must appear and the
        // wizard must stay open behind it.
        SetupActivity activity = submit(0, "+375 29 123 45 67", "wrong");
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals(activity.getString(R.string.first_start_check_login_password_message),
                ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
        assertFalse(activity.isFinishing());
    }
}
