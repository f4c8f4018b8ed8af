/*
 * Shows gain and loss figures per period for one account's balances, with the balance chosen from
 * a list in the action bar. onCreate resolves the account id from an ACCOUNT_ID_EXTRA extra or
 * from the last path segment of a balanceby URI, loads the account, fills the navigation adapter,
 * then binds the fourteen row views; without an id it finishes at once. Picking a list entry calls
 * showStatistics, which finds the stored balance with the same id and writes its deltas into seven
 * plus and minus row pairs. The clear menu item resets the account's deltas, reloads the account
 * and redraws the current selection.
 */
package com.zalnodor.balance;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;

import com.balance.by.R;

import app.accounts.AccountArrayAdapter;
import app.accounts.BalanceFormatter;
import app.accounts.ThemedActivity;

import app.balance.AccountsDbController;
import app.balance.BalanceRepository;

import model.Account2;
import model.Balance;

import java.util.Collection;

public class StatisticsActivity extends ThemedActivity implements ActionBar.OnNavigationListener
{
    /**
     * -1 means no account; onCreate finishes while the id stays negative.
     */
    private int accountId = -1;

    /**
     * Loaded in onCreate and reloaded after clearing; the menu and navigation handlers read it
     * without a null check.
     */
    private Account2 account;

    private AccountArrayAdapter adapter;

    /**
     * Seven rows of plus and minus fields filled by showStatistics, bound in bindViews after
     * setContentView.
     */
    private TextView row1Plus;
    private TextView row1Minus;
    private TextView row2Plus;
    private TextView row2Minus;
    private TextView row3Plus;
    private TextView row3Minus;
    private TextView row4Plus;
    private TextView row4Minus;
    private TextView row5Plus;
    private TextView row5Minus;
    private TextView row6Plus;
    private TextView row6Minus;
    private TextView row7Plus;
    private TextView row7Minus;

    /**
     * Launches this screen for an account; the extra key must match the one onCreate reads.
     */
    public static void start(Context context, int accountId) {
        Intent statistics = new Intent(
                context,
                StatisticsActivity.class
        );
        statistics.putExtra("ACCOUNT_ID_EXTRA", accountId);
        context.startActivity(statistics);
    }

    /**
     * Linear search over the stored balances that returns the first balance with a matching id, or
     * null when none matches; getStoredBalances must be non-null here or the loop throws.
     */
    private Balance findItemById(final int id) {
        final Collection<? extends Balance> items = account.getStoredBalances();
        for (final Balance item : items) {
            if (id == item.getId())
            {
                return item;
            }
        }
        return null;
    }

    /**
     * List navigation mode replaces the title with the adapter's entries and sends selections to
     * onNavigationItemSelected, so the adapter must already be filled by updateNavigationAdapter.
     */
    private void setupNavigation() {
        final ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayShowTitleEnabled(false);
        actionBar.setNavigationMode(ActionBar.NAVIGATION_MODE_LIST);
        actionBar.setListNavigationCallbacks(
                adapter,
                this
        );
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setHomeButtonEnabled(true);
    }

    /**
     * The adapter is created once and cleared on later calls, so the action bar keeps the same
     * instance after statistics are cleared. Entries follow getBalances order but hold
     * the matching objects from getStoredBalances, so an id without a match adds null.
     */
    private void updateNavigationAdapter() {
        if (null == adapter) {
            adapter = new AccountArrayAdapter(
                    getSupportActionBar().getThemedContext(),
                    android.R.layout.simple_list_item_1
            );
        } else {
            adapter.clear();
        }

        final Collection<? extends Balance> balances = account.getBalances();
        for (final Balance item : balances) {
            final Balance balance = findItemById(item.getId());
            adapter.add(balance);
        }
    }

    /**
     * Must run after setContentView, since findViewById searches the inflated statistics layout.
     */
    private void bindViews() {
        row1Plus = (TextView) findViewById(R.id.statisticsRow1_plus);
        row1Minus= (TextView) findViewById(R.id.statisticsRow1_minus);
        row2Plus= (TextView) findViewById(R.id.statisticsRow2_plus);
        row2Minus= (TextView) findViewById(R.id.statisticsRow2_minus);
        row3Plus= (TextView) findViewById(R.id.statisticsRow3_plus);
        row3Minus= (TextView) findViewById(R.id.statisticsRow3_minus);
        row4Plus= (TextView) findViewById(R.id.statisticsRow4_plus);
        row4Minus= (TextView) findViewById(R.id.statisticsRow4_minus);
        row5Plus= (TextView) findViewById(R.id.statisticsRow5_plus);
        row5Minus= (TextView) findViewById(R.id.statisticsRow5_minus);
        row6Plus= (TextView) findViewById(R.id.statisticsRow6_plus);
        row6Minus= (TextView) findViewById(R.id.statisticsRow6_minus);
        row7Plus= (TextView) findViewById(R.id.statisticsRow7_plus);
        row7Minus= (TextView) findViewById(R.id.statisticsRow7_minus);
    }

    @Override
    public void onCreate(final Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        Intent intent = getIntent();
        if(intent != null) {
            // A data URI takes precedence over extras. With one, only the balanceby scheme is read
            // and its last path segment is parsed as the id, so a last segment of 12 gives 12,
            // while a non-numeric segment throws NumberFormatException and other schemes leave the
            // id at -1.
            Uri uri = intent.getData();
            if(null == uri) {
                Bundle bundle = getIntent().getExtras();
                if(null != bundle && bundle.containsKey("ACCOUNT_ID_EXTRA")) {
                    // we were called by calling program, hence, getting the selected account
                    // intent extra
                    accountId = bundle.getInt("ACCOUNT_ID_EXTRA");
                }

            } else if("balanceby".equals(uri.getScheme())) {
                accountId = Integer.parseInt(uri.getLastPathSegment());
            }
            // Zero is a valid id; a negative one means nothing usable was supplied, so the
            // activity closes before any layout is set.
            if (accountId >= 0)
            {
                account = AccountsDbController.getAccount(getApplicationContext(), accountId);
            } else {
                finish();
                return;
            }

            // warn when the account has no collected data yet
            if (account.getStoredBalances() == null) {
                Toast.makeText(
                        this,
                        getString(R.string.config_wait_first_update_message),
                        Toast.LENGTH_LONG
                ).show();
            }
            // Order matters: the adapter is filled before setupNavigation hands it to the action
            // bar, and bindViews needs the content view that is set just before it.
            updateNavigationAdapter();
            setupNavigation();
            setContentView(R.layout.statistics_layout);
            bindViews();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(final Menu menu)
    {
        getMenuInflater().inflate(
                R.menu.statistics_options_menu,
                menu
        );
        return super.onCreateOptionsMenu(menu);
    }

    @SuppressWarnings("deprecation")
    @Override
    public boolean onOptionsItemSelected(final MenuItem item)
    {
        switch (item.getItemId())
        {
            case android.R.id.home:
                onBackPressed();
                return true;

            case R.id.clearStatisticsMenuItem:
                // The dialog is titled with the account name. Yes resets the deltas, reloads the
                // account so the emptied values are read, rebuilds the adapter and redraws the
                // selected balance, while No only removes the dialog.
                new AlertDialog.Builder(this)
                        .setTitle(account.getName())
                        .setMessage(R.string.statistics_clear_message)
                        .setPositiveButton(
                                android.R.string.yes,
                                new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(final DialogInterface dialog, final int which) {
                                        clearStatistics();
                                        StatisticsActivity.this.removeDialog(1);
                                        account = AccountsDbController.getAccount(getApplicationContext(), accountId);
                                        updateNavigationAdapter();
                                        // The selected navigation index is used as a position in
                                        // getBalances, the same order the adapter was filled in.
                                        showStatistics(account.getBalance(getSupportActionBar()
                                                .getSelectedNavigationIndex()));
                                    }
                                }
                        )
                        .setNegativeButton(
                                android.R.string.no,
                                new DialogInterface.OnClickListener()
                                {
                                    @Override
                                    public void onClick(final DialogInterface dialog, final int which)
                                    {
                                        StatisticsActivity.this.removeDialog(1);
                                    }
                                }
                        )
                        .show();
                return true;

            default:
                return super.onOptionsItemSelected(item);
        }
    }

    @Override
    public boolean onPrepareOptionsMenu(final Menu menu) {
        // Clearing is offered only when the account has at least one balance, checked each time
        // the menu is prepared.
        menu.findItem(R.id.clearStatisticsMenuItem).setEnabled(
                account.getBalances() != null && !account.getBalances().isEmpty()
        );
        return super.onPrepareOptionsMenu(menu);
    }

    @Override
    public void onRestoreInstanceState(final Bundle savedInstanceState) {
        // Restores the list position saved by onSaveInstanceState under the same key, when
        // present.
        if (savedInstanceState.containsKey("selected_navigation_item")) {
            getSupportActionBar().setSelectedNavigationItem(savedInstanceState.getInt("selected_navigation_item"));
        }
    }

    @Override
    public void onSaveInstanceState(final Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saves the selected list position so a recreated screen returns to the same balance.
        outState.putInt("selected_navigation_item", getSupportActionBar().getSelectedNavigationIndex());
    }

    @Override
    public boolean onNavigationItemSelected(final int itemPosition, final long itemId) {
        // The position indexes getBalances, in the same order the adapter was filled.
        showStatistics(
                account.getBalance(itemPosition)
        );
        return true;
    }

    /**
     * Resets the stored deltas for this account; callers reload the account afterwards to read the
     * reset values.
     */
    private void clearStatistics() {
        BalanceRepository.resetDeltas(
                getApplicationContext(),
                accountId
        );
    }

    /**
     * Values come from the getStoredBalances object with the same id, not from the item passed in. A
     * null lookup result throws here.
     */
    private void showStatistics(final Balance item) {
        Balance balance = findItemById(item.getId());

        // Once the lookup succeeds the ids match, so all fourteen views are written together.
        if(item.getId() == balance.getId()) {

            // Each row shows the gain for one period index beside the loss negated, so a stored
            // loss of 150 is passed as -150; isFractional selects the number style. Rows 5 and 6
            // read period indexes 5 and 4, in that order.
            row1Plus.setText(BalanceFormatter.formatSigned(balance.getDeltaPlus(0), balance.isFractional()));
            row1Minus.setText(BalanceFormatter.formatSigned(-balance.getDeltaMinus(0), balance.isFractional()));

            row2Plus.setText(BalanceFormatter.formatSigned(balance.getDeltaPlus(1), balance.isFractional()));
            row2Minus.setText(BalanceFormatter.formatSigned(-balance.getDeltaMinus(1), balance.isFractional()));

            row3Plus.setText(BalanceFormatter.formatSigned(balance.getDeltaPlus(2), balance.isFractional()));
            row3Minus.setText(BalanceFormatter.formatSigned(-balance.getDeltaMinus(2), balance.isFractional()));

            row4Plus.setText(BalanceFormatter.formatSigned(balance.getDeltaPlus(3), balance.isFractional()));
            row4Minus.setText(BalanceFormatter.formatSigned(-balance.getDeltaMinus(3), balance.isFractional()));

            row5Plus.setText(BalanceFormatter.formatSigned(balance.getDeltaPlus(5), balance.isFractional()));
            row5Minus.setText(BalanceFormatter.formatSigned(-balance.getDeltaMinus(5), balance.isFractional()));

            row6Plus.setText(BalanceFormatter.formatSigned(balance.getDeltaPlus(4), balance.isFractional()));
            row6Minus.setText(BalanceFormatter.formatSigned(-balance.getDeltaMinus(4), balance.isFractional()));

            row7Plus.setText(BalanceFormatter.formatSigned(balance.getDeltaPlus(6), balance.isFractional()));
            row7Minus.setText(BalanceFormatter.formatSigned(-balance.getDeltaMinus(6), balance.isFractional()));
        }
    }
}
