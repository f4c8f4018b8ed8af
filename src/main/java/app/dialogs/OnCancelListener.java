/*
 * Callback for a dialog's cancel event, given the canceled dialog.
 */
package app.dialogs;

import android.content.DialogInterface;

public interface OnCancelListener {
    void onCancel(DialogInterface dialogInterface);
}
