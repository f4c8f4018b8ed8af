/*
 * Lets the user move one account into another group, or start creating a new group. onCreate reads
 * the account id and current group from the arguments. onCreateDialog loads the groups, removes
 * the current one, fills in display names and appends a create-new entry with id -1. onClick uses
 * the dialog's index to pick from that same groups list, so the list must be built before any
 * click arrives. The chosen action goes to the AccountsListFragment showing the current group, and
 * then the dialog dismisses itself.
 */
package app.dialogs;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.TextUtils;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;

import com.balance.by.R;

import java.util.List;

import app.accounts.AccountsListFragment;
import app.balance.GroupRepository;
import model.AccountGroup;
import app.settings.StringResolver;

public class GroupPickerDialogFragment extends DialogFragment implements DialogInterface.OnClickListener {
    public static final String TAG = GroupPickerDialogFragment.class.getSimpleName();

    private static final String ARG_KEY_TITLE = "arg_key_title";
    private static final String ARG_KEY_ACCOUNT = "arg_key_account";
    private static final String ARG_KEY_CURRENT_GROUP = "arg_key_current_group";

    private String title;
    private int accountId, currentGroup;
    private List<AccountGroup> groups;

    public GroupPickerDialogFragment() {
    }

    public static GroupPickerDialogFragment newInstance(Fragment targetFragment, String title, int accountId, int currentGroup) {
        GroupPickerDialogFragment frag = new GroupPickerDialogFragment();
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
        // Every fragment in the manager is checked, and only an AccountsListFragment whose group
        // id equals currentGroup acts. If none match, the dialog just dismisses; if several match,
        // each one gets the call.
        List<Fragment> fragments = getFragmentManager().getFragments();
        for (Fragment f : fragments) {
            if (f instanceof AccountsListFragment) {
                AccountsListFragment fragment = (AccountsListFragment) f;
                if (fragment.getAccountGroupId() != currentGroup) {
                    continue;
                }

                // which indexes the filtered list built in onCreateDialog. Example: groups A(1),
                // B(2), C(3) with currentGroup 2 become A, C, new(-1), so which 2 gives -1 and
                // opens the create dialog.
                int groupId = groups.get(which).getId();
                if (groupId == -1) {
                    // A -1 id means the 'new group' item.
                    fragment.showCreateGroupDialog(accountId);
                } else {
                    fragment.moveAccountToGroup(accountId, groupId);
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
        // A missing argument falls back to 0 for both the account id and the group.
        accountId = arg.getInt(ARG_KEY_ACCOUNT, 0);
        currentGroup = arg.getInt(ARG_KEY_CURRENT_GROUP, 0);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        groups = GroupRepository.getGroups(getActivity());
        // i only advances when the group is kept, because remove shifts the next group into slot
        // i.
        for (int i = 0; i < groups.size(); ) {
            AccountGroup ag = groups.get(i);
            if (ag.getId() != currentGroup) {
                if (TextUtils.isEmpty(ag.getName())) {
                    // An unnamed group gets the default accounts page title.
                    ag.setName(getString(R.string.accounts_page_title));
                } else {
                    // Names starting with "#" are passed through StringResolver.resolve, and any
                    // other name is kept as it is.
                    ag.setName(ag.getName().startsWith("#") ? StringResolver.resolve(getActivity(), ag.getName()) : ag.getName());
                }
                i++;
            } else {
                // The current group can't be a destination.
                groups.remove(i);
            }
        }
        // Appended after filtering, so the create entry is always the last option.
        groups.add(new AccountGroup(-1, getString(R.string.create_new_group) + "\u2026"));

        CharSequence[] options = new CharSequence[groups.size()];
        for (int i = 0; i < groups.size(); i++) {
            options[i] = new SpannableString(groups.get(i).getName());
        }

        // No item is preselected (-1) and there are no buttons, so tapping an item calls onClick
        // straight away.
        return new AlertDialog.Builder(getActivity())
                .setTitle(title)
                .setSingleChoiceItems(options, -1, this)
                .create();
    }
}
