/*
 * Shows a prompt with a single text field and passes the entered text to a callback when the user
 * confirms.
 */
package app.settings;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.widget.EditText;

import com.balance.by.R;

public final class InputDialog
{
    public interface InputCallback
    {
        void onInput(String str);
    }

    /**
     * Отображает на экране диалоговое окно с полем ввода.
     *
     * @param context контекст
     * @param strId текстовый идентификатор отображаемой надписи на диалоге
     * @param callback callback для обработки введенных пользователем данных
     */
    public static void showInputDialog(Context context, int strId, final InputCallback callback)
    {
        // A new EditText is made for each dialog. The OK listener reads it only when clicked, so
        // the text is taken at the moment of confirmation.
        final EditText editText = new EditText(context);

        new AlertDialog.Builder(context)
                .setMessage(context.getString(strId))
                .setView(editText)
                .setPositiveButton(R.string.ok, new DialogInterface.OnClickListener()
                {
                    public void onClick(DialogInterface dialog, int whichButton)
                    {
                        String value = editText.getText().toString();
                        // A null callback is allowed. In that case the entered text, which may be
                        // empty, is dropped.
                        if(callback != null)
                        {
                            callback.onInput(value);
                        }
                    }
                })
                .setNegativeButton(R.string.dialog_cancel, new DialogInterface.OnClickListener()
                {
                    // Cancel does nothing beyond the dialog's default dismissal, so the callback
                    // is never called.
                    public void onClick(DialogInterface dialog, int whichButton)
                    {

                    }
                })
                .show();
    }
}
