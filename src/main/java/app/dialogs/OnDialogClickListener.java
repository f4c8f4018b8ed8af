/*
 * Receives dialog button clicks; MessageDialog's host activity must implement it.
 */
package app.dialogs;

import android.content.DialogInterface;

public interface OnDialogClickListener {
    void onClick(DialogInterface dialog, int id);
}
