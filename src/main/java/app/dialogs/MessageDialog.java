/*
 * Shows a title, a message and an OK button. The title and message travel in the arguments set by
 * newInstance, are read in onCreate and used in onCreateDialog, which runs later in the fragment
 * lifecycle. Clicks go to the hosting activity, not to the target fragment.
 */
package app.dialogs;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;

public class MessageDialog extends DialogFragment implements DialogInterface.OnClickListener {
    private String title;
    private String message;

    public static MessageDialog newInstance(Fragment fragment, String title, String message) {
        MessageDialog dialog = new MessageDialog();
        Bundle args = new Bundle();
        args.putString("arg_key_title", title);
        args.putString("arg_key_message", message);

        if (fragment != null) {
            dialog.setTargetFragment(fragment, 0);
        }

        dialog.setArguments(args);
        return dialog;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Bundle args = getArguments();
        title = args.getString("arg_key_title");
        message = args.getString("arg_key_message");
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        return new AlertDialog.Builder(getActivity())
                .setTitle(title)
                .setMessage(message)
                .setPositiveButton(android.R.string.ok, this)
                .create();
    }

    /**
     * Passes the click on unchanged; a host activity that does not implement OnDialogClickListener
     * makes the cast throw ClassCastException.
     */
    @Override
    public void onClick(DialogInterface dialog, int which) {
        ((OnDialogClickListener) getActivity()).onClick(dialog, which);
    }
}
