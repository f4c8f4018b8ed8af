/*
 * Offers reorder actions for one account, listed from R.array.sorting_values. onCreate reads the
 * account id and current group from the arguments. onClick turns the chosen index into an
 * AccountReorderer.ReorderMode. It passes that mode to reorderAccount on the AccountsListFragment
 * showing the current group, then dismisses.
 */
package app.dialogs;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;

import com.balance.by.R;

import java.util.List;

import app.accounts.AccountsListFragment;
import app.settings.AccountReorderer;

public class SortDialogFragment extends DialogFragment implements DialogInterface.OnClickListener {
    public static final String TAG = SortDialogFragment.class.getSimpleName();

    private static final String ARG_KEY_TITLE = "arg_key_title";
    private static final String ARG_KEY_ACCOUNT = "arg_key_account";
    private static final String ARG_KEY_CURRENT_GROUP = "arg_key_current_group";

    private String title;
    private int accountId, currentGroup;

    public SortDialogFragment() {
    }

    public static SortDialogFragment newInstance(Fragment targetFragment, String title, int accountId, int currentGroup) {
        SortDialogFragment frag = new SortDialogFragment();
        Bundle args = new Bundle();
        args.putString(ARG_KEY_TITLE, title);
        args.putInt(ARG_KEY_ACCOUNT, accountId);
        args.putInt(ARG_KEY_CURRENT_GROUP, currentGroup);

        if (targetFragment != null) {
            frag.setTargetFragment(targetFragment, 0);
        }
        frag.setArguments(args);
        return frag;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // Only an AccountsListFragment whose group id equals currentGroup acts; with no match,
        // nothing is reordered before dismissing.
        List<Fragment> fragments = getFragmentManager().getFragments();
        for (Fragment f : fragments) {
            if (f instanceof AccountsListFragment) {
                AccountsListFragment fragment = (AccountsListFragment) f;
                if (fragment.getAccountGroupId() != currentGroup) {
                    continue;
                }

                // Indexes 0 to 4 must follow the order of entries in R.array.sorting_values.
                // Example: index 2 moves the account down. Any other index throws, but only when a
                // matching fragment was found.
                switch (which) {
                    // A negative-button value leaves the order as it is and still dismisses.
                    case DialogInterface.BUTTON_NEGATIVE:
                        // Do nothing.
                        break;
                    case 0:
                        fragment.reorderAccount(accountId, AccountReorderer.ReorderMode.MOVE_TO_FIRST);
                        break;
                    case 1:
                        fragment.reorderAccount(accountId, AccountReorderer.ReorderMode.MOVE_UP);
                        break;
                    case 2:
                        fragment.reorderAccount(accountId, AccountReorderer.ReorderMode.MOVE_DOWN);
                        break;
                    case 3:
                        fragment.reorderAccount(accountId, AccountReorderer.ReorderMode.MOVE_TO_LAST);
                        break;
                    case 4:
                        fragment.reorderAccount(accountId, AccountReorderer.ReorderMode.BY_PROVIDERS);
                        break;
                    default:
                        throw new IllegalArgumentException();
                }
            }
        }

        dismiss();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle arg = getArguments();
        title = arg.getString(ARG_KEY_TITLE);
        accountId = arg.getInt(ARG_KEY_ACCOUNT, 0);
        currentGroup = arg.getInt(ARG_KEY_CURRENT_GROUP, 0);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // With no preselection (-1), the first tap on an item runs onClick at once.
        return new AlertDialog.Builder(getActivity())
                .setTitle(title)
                .setSingleChoiceItems(R.array.sorting_values, -1, this)
                .create();
    }
}
