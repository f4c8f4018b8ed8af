/*
 * Shows a single-choice list under a title, with a cancel button, and preselects the first item.
 * newInstance stores the title and items in the arguments bundle, and onCreate reads them back
 * into fields before onCreateDialog builds the AlertDialog. Item taps and the cancel button go to
 * the hosting activity, which is cast to OnDialogClickListener. Cancelling the dialog goes to the
 * same activity, cast to OnCancelListener.
 */
package app.dialogs;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;

public class ChoiceDialogFragment extends DialogFragment implements DialogInterface.OnClickListener {
    public static final String TAG = ChoiceDialogFragment.class.getSimpleName();

    private static final String ARG_KEY_TITLE = "arg_key_title";
    private static final String ARG_KEY_ITEMS = "arg_key_items";

    private String[] items;
    private String title;

    /**
     * The framework rebuilds the fragment through this empty constructor, so all setup has to come
     * from the arguments bundle.
     */
    public ChoiceDialogFragment() {
    }

    public static ChoiceDialogFragment newInstance(Fragment targetFragment, String title, String[] items) {
        ChoiceDialogFragment frag = new ChoiceDialogFragment();
        Bundle args = new Bundle();
        args.putString(ARG_KEY_TITLE, title);
        args.putStringArray(ARG_KEY_ITEMS, items);

        if (targetFragment != null) {
            frag.setTargetFragment(targetFragment, 0);
        }
        frag.setArguments(args);
        return frag;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle arg = getArguments();
        title = arg.getString(ARG_KEY_TITLE);
        items = arg.getStringArray(ARG_KEY_ITEMS);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // The fragment is the listener for both the items and the cancel button, so onClick gets
        // either an item index or BUTTON_NEGATIVE.
        return new AlertDialog.Builder(getActivity())
                .setTitle(title)
                .setSingleChoiceItems(items, 0, this)
                .setNegativeButton(android.R.string.cancel, this)
                .create();
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        ((OnCancelListener) getActivity()).onCancel(dialog);
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        ((OnDialogClickListener) getActivity()).onClick(dialog, which);
    }
}
