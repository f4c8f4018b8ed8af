/*
 * Checks that the statistics screen shows the changes between two saved refreshes of one account,
 * and that clearing the statistics sets them back to zero. The account is stored and refreshed
 * twice through AccountsDbController, and the screen is then opened with the same account URI form
 * the widget uses. The menu item and the dialog's positive button must be used in that order, and
 * the main looper must run before the cleared rows are read.
 */
package com.zalnodor.balance;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.widget.TextView;

import app.balance.AccountsDbController;
import model.Account2;
import model.Balance;

import com.balance.by.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class StatisticsActivityTest {

    @Test
    public void showsTheDeltasOfTwoUpdatesAndClearsThem() {
        Context context = RuntimeEnvironment.getApplication();
        Account2 account = new Account2();
        account.setName("Home");
        account.setProviderType("sample");
        account.setLogin("user");
        account.setPassword("secret");
        // The returned row id is put back on the account, because saveRefreshResult only knows
        // which row to write to through that id.
        int id = AccountsDbController.insertAccount(context, account);
        account.setId(id);
        account.setStatus(1);
        // The first saved refresh records 10 BYN and the second records 7 BYN, so the change
        // between them is 7 - 10 = -3.00.
        account.getBalances().add(new Balance(10, "BYN"));
        AccountsDbController.saveRefreshResult(context, account, true);
        account.getBalances().set(0, new Balance(7, "BYN"));
        AccountsDbController.saveRefreshResult(context, account, true);

        // As the widget opens it
        Intent intent = new Intent(context, StatisticsActivity.class).setData(Uri.parse("balanceby://account/id/" + id));
        StatisticsActivity activity = Robolectric.buildActivity(StatisticsActivity.class, intent).setup().get();
        // Picking navigation item 0 makes the activity fill its statistics rows before they are
        // read.
        activity.onNavigationItemSelected(0, 0);
        TextView lastDecrease = activity.findViewById(R.id.statisticsRow1_minus);
        TextView monthIncrease = activity.findViewById(R.id.statisticsRow4_plus);
        TextView totalDecrease = activity.findViewById(R.id.statisticsRow7_minus);
        assertEquals("-3.00", lastDecrease.getText().toString());
        assertEquals("-3.00", totalDecrease.getText().toString());
        // The only change was a fall, so the increase row stays at 0.00.
        assertEquals("0.00", monthIncrease.getText().toString());

        activity.onOptionsItemSelected(new RoboMenuItem(R.id.clearStatisticsMenuItem));
        ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The rows are rewritten by work queued on the main looper, so the views would still show
        // -3.00 without this idle.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        // The values are parsed as doubles because after clearing only the number is checked, not
        // its formatting.
        assertEquals(0, Double.parseDouble(lastDecrease.getText().toString()), 0);
        assertEquals(0, Double.parseDouble(totalDecrease.getText().toString()), 0);
    }
}
