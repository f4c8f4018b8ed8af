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
import android.widget.TextView;

import app.balance.AccountsDbController;
import app.settings.PrefsUtils;

import com.balance.by.R;

import model.Account2;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import site.StandInSite;

/** The first-account wizard against the stand-in repository and operator site. */
@RunWith(RobolectricTestRunner.class)
public class SetupActivityTest {
    private final Application context = RuntimeEnvironment.getApplication();
    @Rule
    public final StandInSite site = new StandInSite();

    /** Step one's next, then step two's A1 with this phone and password, submitted; waits for the update's end. */
    private SetupActivity submit(String password) throws InterruptedException {
        SetupActivity activity = Robolectric.buildActivity(SetupActivity.class).setup().get();
        activity.findViewById(R.id.nextButton).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        ((EditText) activity.findViewById(R.id.phoneNumber)).setText("+375 29 123 45 67");
        ((EditText) activity.findViewById(R.id.passwordEdit)).setText(password);
        activity.findViewById(R.id.submitButton).performClick();
        int id = AccountsDbController.getAccountList(activity).get(0).getId();
        Account2 a = AccountsDbController.getAccount(activity, id);
        for (int i = 0; i < 200 && a.getStatus() < 100 && (a.getStatus() != 1 || a.getBalances().size() < 4); i++) {
            Thread.sleep(50);
            a = AccountsDbController.getAccount(activity, id);
        }
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    @Test
    public void submitCreatesAndUpdatesTheAccountAndStatusOkEndsTheWizard() throws Exception {
        SetupActivity activity = submit("secret");
        Account2 account = AccountsDbController.getAccount(activity, AccountsDbController.getAccountList(activity).get(0).getId());
        assertEquals("4 +375291234567 A1 1 7.5", account.getProviderType() + " " + account.getLogin() + " "
                + account.getName() + " " + account.getStatus() + " " + account.getBalances().get(0).getValueDouble());
        assertEquals("+375 29 123 45 67", PrefsUtils.getFirstAccount(activity));
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
    }

    @Test
    public void aLoginErrorShowsTheCheckLoginDialog() throws Exception {
        SetupActivity activity = submit("wrong");
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals(activity.getString(R.string.first_start_check_login_password_message),
                ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
        assertFalse(activity.isFinishing());
    }
}
