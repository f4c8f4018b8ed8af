/*
 * Shows a dialog fragment under a tag after dismissing any dialog fragment already registered
 * under that tag, and dismisses the fallback-tag dialog of an activity. Tags pass through
 * AndroidUtils.firstNonNull with "dialog" as the second choice, so showing and dismissing resolve
 * the same name.
 */
package app.dialogs;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import app.accounts.backup.AndroidUtils;

public final class DialogHelper {
    private static void dismissExisting(FragmentManager manager, String tag) {
        Fragment existing = manager.findFragmentByTag(AndroidUtils.firstNonNull(new String[]{tag, "dialog"}));
        if (existing instanceof DialogFragment) {
            ((DialogFragment) existing).dismiss();
        }
    }

    public static void showDialog(FragmentManager manager, DialogFragment dialog, String tag) {
        try {
            // Runs earlier commits first so findFragmentByTag can see a dialog that was shown just
            // before.
            manager.executePendingTransactions();
        } catch (IllegalStateException e) {
            // pending transactions can't run now; the dialog is shown anyway
        }

        FragmentTransaction transaction = manager.beginTransaction();
        dismissExisting(manager, tag);
        dialog.show(transaction, AndroidUtils.firstNonNull(new String[]{tag, "dialog"}));
    }

    public static void dismissDialog(FragmentActivity activity) {
        if (activity != null) {
            dismissAll(activity.getSupportFragmentManager());
        }
    }

    /**
     * A null tag leaves the lookup to the "dialog" fallback, so only a dialog under that name is
     * dismissed.
     */
    private static void dismissAll(FragmentManager manager) {
        dismissExisting(manager, null);
    }
}
