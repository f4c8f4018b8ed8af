/*
 * Callback for a confirmed dialog button, carrying the entered text.
 */
package app.dialogs;

import android.content.DialogInterface;

public interface OnTextConfirmListener {
    void onTextConfirmed(DialogInterface dialog, int which, String text);
}
