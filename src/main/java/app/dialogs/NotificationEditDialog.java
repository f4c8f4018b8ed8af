/*
 * Edits a stored notification rule or creates one by choosing an account, one of its balances, a
 * change type, a compared value and, for action 2, two colors. onCreate decides between editing
 * and creating from the notification id argument, and onCreateDialog builds the spinners and fills
 * them from the stored rule. The OK handler builds a fresh rule through RuleFactory from the
 * chosen change code, copies every field into it and saves it. Picking another account reloads the
 * balance list through updateBalanceSpinner, and after a save the target NotificationsFragment
 * reloads its list.
 */
package app.dialogs;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TableRow;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;

import com.balance.by.R;

import app.balance.AccountsDbController;
import app.balance.BalanceRepository;
import app.balance.NotificationRepository;
import model.Account2;
import model.Balance;
import model.Notification2;
import app.notify.rules.RuleFactory;
import app.accounts.AccountArrayAdapter;
import app.accounts.NotificationsFragment;
import app.accounts.backup.AndroidUtils;

import java.util.List;

public class NotificationEditDialog extends DialogFragment implements DialogInterface.OnClickListener {
    public static final String TAG = NotificationEditDialog.class.getSimpleName();
    /**
     * The stored rule being edited; null when creating or when the id was not found.
     */
    private Notification2 notification;
    /**
     * -1 for a new rule as passed in, and set to 0 when the stored rule is missing; stored values
     * are loaded into the views only when it is above 0.
     */
    private int notificationId;
    /**
     * Action code of the rule; action 2 shows the two color rows.
     */
    private int action;
    /**
     * A string resource id, passed to AlertDialog's setTitle(int).
     */
    private int title;
    private List<Account2> accounts;
    /**
     * Index into both the accounts list and the account spinner, which are filled from the same
     * list in the same order.
     */
    private int selectedAccountIndex;
    private Spinner accountSpinner;
    private Spinner balanceSpinner;
    private AccountArrayAdapter balanceAdapter;
    private Spinner changeSpinner;
    private EditText valueEdit;
    private Spinner colorSpinner;
    private Spinner colorElseSpinner;

    public static NotificationEditDialog newInstance(Fragment fragment, int title, int notificationId, int action) {
        NotificationEditDialog dialog = new NotificationEditDialog();
        Bundle args = new Bundle();
        args.putInt("arg_key_title", title);
        args.putInt("arg_key_notification", notificationId);
        args.putInt("arg_key_action", action);

        if (fragment != null) {
            dialog.setTargetFragment(fragment, 0);
        }

        dialog.setArguments(args);
        return dialog;
    }

    /**
     * Replaces the balance list with the given account's balances and picks one. With
     * checkPrevious, the position of the balance whose id matches the stored rule's balance id is
     * chosen; otherwise, or with no match, position 0. A null account leaves the spinner as it
     * was. Example: balances with ids 7, 9 and 12 and a stored id 12 give position 2.
     */
    private void updateBalanceSpinner(Account2 account, boolean checkPrevious) {
        if (account == null) {
            return;
        }

        balanceAdapter.clear();
        List<Balance> balances = BalanceRepository.getBalancesForAccount(getActivity(), account.getId());
        AndroidUtils.addAll(balanceAdapter, balances);

        // we need to find a selection by number of previous balance
        int selection = 0, i = 0;
        if (checkPrevious) {
            for (Balance balance : balances) {
                if (notification != null) {
                    if (balance.getId() == notification.getBalanceId()) {
                        selection = i;
                        break;
                    }
                }
                ++i;
            }
        }

        balanceSpinner.setSelection(selection);
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        switch (which) {
            case DialogInterface.BUTTON_POSITIVE:
                // The codes array runs parallel to the change-type names in changeSpinner, so the
                // spinner position indexes it directly.
                int[] codes = getResources().getIntArray(R.array.notification_change_balance_code);
                Notification2 notification = RuleFactory.create(codes[changeSpinner.getSelectedItemPosition()]);
                // Carries the stored id over when editing; a new rule keeps the id RuleFactory
                // gave it.
                if (this.notification != null) {
                    notification.setId(notificationId);
                }

                Balance balance = (Balance) balanceSpinner.getSelectedItem();
                // Without a selected balance, for example an account with no balances or no
                // account at all, nothing is saved and the dialog just closes.
                if (balance != null) {
                    notification.setAccountId(accounts.get(accountSpinner.getSelectedItemPosition()).getId());
                    notification.setBalanceId(balance.getId());
                    notification.setCondition1(valueEdit.getText().toString());
                    notification.setAction(action);
                    // Colors are stored as positions in text form; the else spinner starts with a
                    // "don't use" entry, so its position is lowered by one and "don't use" is
                    // saved as "-1".
                    notification.setActionData1("" + colorSpinner.getSelectedItemPosition());
                    notification.setActionData2(("" + (colorElseSpinner.getSelectedItemPosition() - 1)));

                    NotificationRepository.saveNotification(getActivity(), notification);
                    NotificationsFragment fragment = (NotificationsFragment) getTargetFragment();
                    fragment.reloadList();
                }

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
        // Title and notification id read as 0 when absent from the arguments.
        title = args.getInt("arg_key_title", 0);
        notificationId = args.getInt("arg_key_notification", 0);
        // -1 marks a new rule, whose action comes from the arguments; any other id is looked up,
        // and when nothing is found the id becomes 0 and action stays 0.
        if (notificationId != -1) {
            notification = NotificationRepository.getById(getActivity(), notificationId);
            if (notification != null) {
                action = notification.getAction();
            } else {
                notificationId = 0;
            }
        } else {
            action = args.getInt("arg_key_action", 0);
        }
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        View view = View.inflate(getActivity(), R.layout.notification_add_dialog_layout, null);

        accountSpinner = (Spinner) view.findViewById(R.id.dialog_notification_spinner01);
        ArrayAdapter<String> accountSpinnerAdapter = new ArrayAdapter<>(getActivity(), android.R.layout.simple_spinner_item);
        accountSpinnerAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        accountSpinner.setAdapter(accountSpinnerAdapter);
        // Attached before the adapter is filled. Balances are reloaded only when the position
        // differs from selectedAccountIndex, so the selection event for the stored account does
        // not replace the balance chosen by the updateBalanceSpinner call at the end of this
        // method.
        accountSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                if (selectedAccountIndex != position) {
                    selectedAccountIndex = position;
                    updateBalanceSpinner(accounts.isEmpty() ? null : accounts.get(position), false);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
        accounts = AccountsDbController.getAccountList(getActivity());
        int i = 0;
        // Names fall back to "[null]"; when editing, the index of the account matching the rule's
        // account id is recorded, and the last match wins.
        for (Account2 account : accounts) {
            accountSpinnerAdapter.add(account.getName() == null ? "[null]" : account.getName());
            if (notification != null) {
                if (account.getId() == notification.getAccountId()) {
                    selectedAccountIndex = i;
                }
            }
            ++i;
        }
        accountSpinner.setSelection(selectedAccountIndex);

        balanceSpinner = (Spinner) view.findViewById(R.id.dialog_notification_spinner02);
        balanceAdapter = new AccountArrayAdapter(getActivity(), android.R.layout.simple_spinner_item);
        balanceAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        balanceSpinner.setAdapter(balanceAdapter);

        changeSpinner = (Spinner) view.findViewById(R.id.dialog_notification_spinner03);
        ArrayAdapter<CharSequence> changeSpinnerAdapter = new ArrayAdapter<>(getActivity(), android.R.layout.simple_spinner_item);
        changeSpinnerAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        AndroidUtils.addAllArray(changeSpinnerAdapter, getResources().getStringArray(R.array.notification_change_balance_name));
        changeSpinner.setAdapter(changeSpinnerAdapter);
        changeSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // the value field is only editable for change types that compare against a value
                switch (getResources().getIntArray(R.array.notification_change_balance_code)[position]) {
                    // Codes 1, 2, 3 and 10 disable the value field and 4 to 9 enable it; any other
                    // code leaves it as it was.
                    case 1:
                    case 2:
                    case 3:
                    case 10:
                        valueEdit.setEnabled(false);
                        break;

                    case 4:
                    case 5:
                    case 6:
                    case 7:
                    case 8:
                    case 9:
                        valueEdit.setEnabled(true);
                        break;
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });

        valueEdit = (EditText) view.findViewById(R.id.dialog_notification_value);

        colorSpinner = (Spinner) view.findViewById(R.id.dialog_notification_spinner04);
        ArrayAdapter<CharSequence> colorSpinnerAdapter = new ArrayAdapter<>(getActivity(), android.R.layout.simple_spinner_item);
        colorSpinnerAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        AndroidUtils.addAllArray(colorSpinnerAdapter, getResources().getStringArray(R.array.notification_color_name));
        colorSpinner.setAdapter(colorSpinnerAdapter);

        colorElseSpinner = (Spinner) view.findViewById(R.id.dialog_notification_spinner05);
        ArrayAdapter<CharSequence> colorElseSpinnerAdapter = new ArrayAdapter<>(getActivity(), android.R.layout.simple_spinner_item);
        colorElseSpinnerAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        colorElseSpinnerAdapter.add(getString(R.string.config_balance_dont_use));
        AndroidUtils.addAllArray(colorElseSpinnerAdapter, getResources().getStringArray(R.array.notification_color_name));
        colorElseSpinner.setAdapter(colorElseSpinnerAdapter);

        TableRow colorRow = (TableRow) view.findViewById(R.id.dialog_notification_color_row);
        TableRow colorElseRow = (TableRow) view.findViewById(R.id.dialog_notification_color_else_row);
        // The color rows apply only to action 2 and are hidden for any other action.
        if (action == 2) {
            colorRow.setVisibility(View.VISIBLE);
            colorElseRow.setVisibility(View.VISIBLE);
        } else {
            colorRow.setVisibility(View.GONE);
            colorElseRow.setVisibility(View.GONE);
        }

        // A new rule (-1) or a missing one (reset to 0) skips this and gets the defaults below.
        if (notificationId > 0) {
            int[] codes = getResources().getIntArray(R.array.notification_change_balance_code);
            // There is no break, so if a code appears twice the later position wins.
            for (int codeIndex = 0; codeIndex < codes.length; ++codeIndex) {
                if (codes[codeIndex] == notification.getType()) {
                    changeSpinner.setSelection(codeIndex);
                }
            }
            valueEdit.setText(notification.getCondition1());
            // Stored else values are shifted up by one: "2" selects position 3, while "-1" or an
            // empty value selects "don't use" at 0. Non-numeric data stops at the failing field
            // and leaves that spinner, and any later one, where it was.
            try {
                colorSpinner.setSelection(Integer.parseInt(notification.getActionData1()));
                if (TextUtils.isEmpty(notification.getActionData2())) {
                    colorElseSpinner.setSelection(0);
                } else {
                    colorElseSpinner.setSelection(Integer.parseInt(notification.getActionData2()) + 1);
                }
            } catch (NumberFormatException ignored) {
            }
        } else {
            // A new rule starts on position 1 in both color spinners; for the else spinner that is
            // the first color after "don't use", saved as "0".
            colorSpinner.setSelection(1);
            colorElseSpinner.setSelection(1);
        }

        // With checkPrevious set, an edited rule gets its stored balance back.
        updateBalanceSpinner(accounts.isEmpty() ? null : accounts.get(selectedAccountIndex), true);

        return new AlertDialog.Builder(getActivity())
                .setView(view)
                .setTitle(title)
                .setNegativeButton(android.R.string.cancel, this)
                .setPositiveButton(android.R.string.ok, this)
                .create();
    }
}
