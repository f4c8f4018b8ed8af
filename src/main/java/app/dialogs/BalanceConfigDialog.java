/*
 * Lets the user choose which balances an account shows: row 0 holds the basic balance and later
 * rows hold additional ones, each picked from a spinner. onCreate reads the title and account id
 * from the arguments, and onCreateDialog builds one row per allowed slot from the parent account's
 * balances and preselects the current ones. The OK handler turns the choices into a list of
 * balance ids, saves it, optionally clears history and refreshes the widget and the target
 * fragment.
 */
package app.dialogs;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.Spinner;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.balance.by.R;

import app.balance.AccountsDbController;
import model.Account2;
import model.Balance;
import app.settings.AppSettings;
import app.accounts.AccountArrayAdapter;
import app.accounts.AccountsListFragment;
import app.widget.WidgetUpdater;

import java.util.ArrayList;
import java.util.List;

public class BalanceConfigDialog extends DialogFragment implements DialogInterface.OnClickListener {
    public static final String TAG = BalanceConfigDialog.class.getSimpleName();
    private String title;
    /**
     * Loaded in onCreate; stays null when the account id argument is -1.
     */
    private Account2 account;

    /**
     * Maps a balance to its spinner position. The basic row lists the balances as they are, while
     * every other row has a "don't use" entry in front, so a match at list index i becomes
     * position i or i + 1. With no match the result is 0: the first balance for the basic row,
     * "don't use" for the rest. Example: balances [A, B, C] and balance C give 2 for the basic row
     * and 3 for an additional row.
     */
    private int findSelectedIndex(Balance balance, List<Balance> balances, boolean basicBalance) {
        int index = 0, i = 0;
        for (Balance b : balances) {
            if (b != null && b.equals(balance)) {
                if (basicBalance) {
                    index = i;
                    break;  // the basic balance list has no "don't use" entry
                } else {
                    index = i + 1;    // the other lists start with a "don't use" entry
                    break;
                }
            }

            ++i;
        }

        return index;
    }

    /**
     * The fragment is kept as target so the OK handler can reload its list.
     */
    public static BalanceConfigDialog newInstance(Fragment fragment, String title, final int accountId) {
        BalanceConfigDialog dialog = new BalanceConfigDialog();
        Bundle args = new Bundle();
        args.putString("arg_key_title", title);
        args.putInt("arg_key_account", accountId);

        if (fragment != null) {
            dialog.setTargetFragment(fragment, 0);
        }

        dialog.setArguments(args);
        return dialog;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        switch (which) {
            case DialogInterface.BUTTON_POSITIVE:
                AlertDialog alertDialog = (AlertDialog) dialog;
                TableLayout table = (TableLayout) alertDialog.findViewById(R.id.balance_config_table);
                // Read before the loop because it decides both how type-2 balances are stored and
                // whether history is cleared afterwards.
                boolean deleteCompleteHistory = ((CheckBox) alertDialog.findViewById(R.id.balance_config_remove_old)).isChecked();

                List<Integer> ids = new ArrayList<>();
                for (int i = 0; i < table.getChildCount(); ++i) {
                    View view = table.getChildAt(i);
                    if (view == null || !(view instanceof TableRow)) {
                        continue;
                    }

                    TableRow row = (TableRow) view;
                    Spinner spinner = (Spinner) row.findViewById(R.id.balance_config_row_spinner);
                    int selectedItem = spinner.getSelectedItemPosition();
                    // Row 0 is always saved. Other rows are saved only when not on "don't use".
                    // The balance is the spinner's own entry, from the list it was filled with.
                    if (i == 0 || i > 0 && selectedItem > 0) {
                        Balance balance = (Balance) spinner.getSelectedItem();
                        // With the remove-old box checked, a balance of type 2 is not kept and its
                        // slot is saved as null.
                        if (balance.getType() == 2 && deleteCompleteHistory) {
                            ids.add(null);
                        } else {
                            ids.add(balance.getId());
                        }
                    }
                }
                // Padded to 11 entries, the same cap used for the row count, so every slot past
                // the chosen ones is passed as null; 3 chosen balances add 8 nulls.
                while (ids.size() < 11) {
                    ids.add(null);
                }

                final FragmentActivity activity = getActivity();
                // The choices are saved first, and history is cleared only afterwards and only
                // when the box is checked.
                AccountsDbController.saveBalances(activity, account.getId(), ids);
                if (deleteCompleteHistory) {
                    AccountsDbController.clearBalances(activity, account.getId());
                }

                // The target fragment must be an AccountsListFragment, or the cast on the next
                // line throws.
                WidgetUpdater.refreshAccount(activity, account.getId());
                ((AccountsListFragment) getTargetFragment()).reloadAccounts();

                // fall through
            case DialogInterface.BUTTON_NEGATIVE:
                dismiss();
                break;
            default:
                throw new IllegalArgumentException();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Bundle args = getArguments();
        title = args.getString("arg_key_title");

        // A missing argument reads as 0 and is looked up like any id; only -1 skips the lookup.
        int accountId = args.getInt("arg_key_account", 0);
        if (accountId != -1) {
            account = AccountsDbController.getAccount(getActivity(), accountId);
        }
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        View view = View.inflate(getActivity(), R.layout.balance_config_dialog_layout, null);

        Account2 parentAccount = null;
        // For a child account without its own sub id, the spinners offer the parent's balances and
        // the remove-old option stays hidden.
        if (AccountsDbController.isChildWithoutSubId(account)) {
            // the balances are offered from the parent account
            parentAccount = AccountsDbController.getAccount(getActivity(), account.getParentAccountId());
        } else {
            parentAccount = account;

            for (Balance balance : account.getBalances()) {
                if (balance.getType() == 2) {
                    // a balance of type 2 makes the remove-old option visible
                    view.findViewById(R.id.balance_config_remove_old).setVisibility(View.VISIBLE);
                    break;
                }
            }
        }

        // At most 11 rows; without the pro version, debug mode or hidden ads the limit drops to 5,
        // so a parent with 8 balances gets 8 rows or 5.
        int balanceCount = Math.min(parentAccount.getBalances().size(), 11);
        balanceCount = (AppSettings.peekInstance().hasProVersion(getContext()) || AppSettings.peekInstance().isDebugMode() ||AppSettings.peekInstance().isAdsHidden()) ?
                balanceCount : Math.min(balanceCount, 5);
        TableLayout table = (TableLayout) view.findViewById(R.id.balance_config_table);
        TableRow[] rows = new TableRow[balanceCount];
        Spinner[] spinners = new Spinner[balanceCount];
        AccountArrayAdapter[] spinnerAdapters = new AccountArrayAdapter[balanceCount];

        for (int i = 0; i < balanceCount; ++i) {
            rows[i] = (TableRow) View.inflate(getActivity(), R.layout.balance_config_row_layout, null);
            spinners[i] = (Spinner) rows[i].findViewById(R.id.balance_config_row_spinner);
            if (i == 0) {
                ((TextView) rows[i].findViewById(R.id.balance_config_row_label)).setText(getString(R.string.config_balance_basic_label));
            } else {
                ((TextView) rows[i].findViewById(R.id.balance_config_row_label)).setText(getString(R.string.config_balance_additional_label));
            }

            spinnerAdapters[i] = new AccountArrayAdapter(getActivity(), android.R.layout.simple_spinner_item);
            spinnerAdapters[i].setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            spinners[i].setAdapter(spinnerAdapters[i]);
            table.addView(rows[i]);
        }

        table.requestLayout();
        for (int i = 0; i < table.getChildCount(); ++i) {
            View childView = table.getChildAt(i);
            if (childView == null || !(childView instanceof TableRow)) {
                continue;
            }

            TableRow row = (TableRow) childView;
            Spinner spinner = (Spinner) row.findViewById(R.id.balance_config_row_spinner);
            ArrayAdapter spinnerAdapter = (AccountArrayAdapter) spinner.getAdapter();
            // Only an empty adapter is filled, so entries are never added twice; every row but the
            // first gets "don't use" at position 0, which is why findSelectedIndex shifts by one.
            if (spinnerAdapter.getCount() == 0) {
                if (i > 0) {
                    spinnerAdapter.add(new Balance(getString(R.string.config_balance_dont_use)));
                }

                for (Balance balance : parentAccount.getBalances()) {
                    spinnerAdapter.add(balance);
                }
            }

            Balance selectedBalance = account.getBalance(i);
            spinner.setSelection(findSelectedIndex(selectedBalance, parentAccount.getBalances(), i == 0));
        }

        return new AlertDialog.Builder(getActivity())
                .setView(view)
                .setTitle(title)
                .setPositiveButton(android.R.string.ok, this)
                .setNegativeButton(android.R.string.cancel, this)
                .create();
    }
}
