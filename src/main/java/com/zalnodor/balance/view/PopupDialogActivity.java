/*
 * An activity that shows one dialog described by intent extras and reports the user's answer as a
 * broadcast limited to this package. onCreate reads the dialog type, title, timeout, callback
 * action, input type, captcha bytes, and the list values or message. onResume schedules the
 * timeout and shows the dialog. Each answer path clears dialogShowing, sends one result and
 * finishes. The timer is shared by the timeout task and sendResult, which cancels it so no timeout
 * follows an answer.
 */
package com.zalnodor.balance.view;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.InputType;

import androidx.fragment.app.FragmentActivity;

import java.util.Timer;
import java.util.TimerTask;

import app.accounts.backup.AndroidUtils;

import app.dialogs.ChoiceDialogFragment;
import app.dialogs.DialogHelper;
import app.dialogs.InputDialogFragment;
import app.dialogs.MessageDialog;
import app.dialogs.OnCancelListener;
import app.dialogs.OnDialogClickListener;
import app.dialogs.OnTextConfirmListener;

/**
 * Shows a list, input or alert dialog described by intent extras. The answer is broadcast to
 * callbackAction inside this package. Cancel and dismiss buttons send
 * "dialog.cancel", the timeout "dialog.timeout", as DialogElement expects.
 */
public class PopupDialogActivity extends FragmentActivity
        implements OnDialogClickListener, OnTextConfirmListener, OnCancelListener {

    /**
     * Per instance, so a recreated activity shows its dialog again. While it is true, onResume
     * shows no dialog and schedules no timeout.
     */
    private Boolean dialogShowing = false;
    /**
     * Created once per instance in the constructor and cancelled by sendResult and onDestroy; a
     * cancelled java.util.Timer accepts no new tasks.
     */
    Timer timer;
    TimerTask timeoutTask;
    private String dialogType = "LIST";
    private String title;
    private long timeoutSeconds = 30;
    private String[] listValues;
    /**
     * Stays plain text unless the input-type extra is "digits" (number) or "phone"; any other
     * string keeps text.
     */
    private int inputType = InputType.TYPE_CLASS_TEXT;
    private String callbackAction;
    private byte[] captchaData;
    private String message;

    public PopupDialogActivity() {
        timer = new Timer();
    }

    /**
     * Cancels the timer first, so a pending timeout cannot send a second result after the user
     * answers. setPackage keeps the broadcast inside this app.
     */
    private void sendResult(String result) {
        timer.cancel();
        Intent intent = new Intent(callbackAction);
        intent.setPackage(getPackageName());
        intent.putExtra("EXTRA_DIALOG_RESULT", result);
        sendBroadcast(intent);
    }

    @Override
    public void onTextConfirmed(DialogInterface dialog, int which, String text) {
        dialogShowing = false;
        sendResult(text);
        finish();
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        dialogShowing = false;
        sendResult("dialog.cancel");
        finish();
    }

    /**
     * The open dialog is identified by its fragment tag. In the list dialog, a non-negative item
     * is an index into listValues, the negative button sends a cancel, and any other negative code
     * is ignored while the dialog stays open. Any button of the input or alert dialog sends a
     * cancel, because typed text arrives through onTextConfirmed instead.
     */
    @Override
    public void onClick(DialogInterface dialog, int item) {
        if (getSupportFragmentManager().findFragmentByTag("LIST") != null) {
            if (item >= 0) {
                dialogShowing = false;
                sendResult(listValues[item]);
                finish();
            } else if (item == Dialog.BUTTON_NEGATIVE) {
                dialogShowing = false;
                sendResult("dialog.cancel");
                finish();
            }
        } else if (getSupportFragmentManager().findFragmentByTag("EDIT") != null) {
            dialogShowing = false;
            sendResult("dialog.cancel");
            finish();
        } else if (getSupportFragmentManager().findFragmentByTag("ALERT") != null) {
            dialogShowing = false;
            sendResult("dialog.cancel");
            finish();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            // Falls back to "LIST" when the type extra is missing.
            dialogType = AndroidUtils.firstNonNull(new String[]{
                    extras.getString("EXTRA_DIALOG_TYPE"), "LIST"});
            title = extras.getString("EXTRA_DIALOG_TITLE");
            // A missing timeout extra gives the same 30 seconds as the field default.
            timeoutSeconds = extras.getLong("EXTRA_DIALOG_TIMEOUT", 30);
            callbackAction = extras.getString("EXTRA_CALLBACK_RECEIVER_ACTION");
            if (extras.containsKey("EXTRA_DIALOG_INPUT_TYPE")) {
                String str = extras.getString("EXTRA_DIALOG_INPUT_TYPE");
                if ("digits".equals(str)) {
                    inputType = InputType.TYPE_CLASS_NUMBER;
                } else if ("phone".equals(str)) {
                    inputType = InputType.TYPE_CLASS_PHONE;
                }
            }
            captchaData = extras.getByteArray("EXTRA_DIALOG_CAPTCHA_DATA");
            // List values are read only for LIST, and the message only for EDIT or ALERT, so other
            // types leave both null.
            if ("LIST".equals(dialogType)) {
                listValues = extras.getStringArray("EXTRA_VALUES_LIST");
            } else if ("EDIT".equals(dialogType) ||
                    "ALERT".equals(dialogType)) {
                message = extras.getString("EXTRA_DIALOG_MESSAGE");
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (!dialogShowing) {
            // closes the dialog with a cancel result when the timeout expires
            timeoutTask = new TimerTask() {

                @Override
                public void run() {
                    DialogHelper.dismissDialog(PopupDialogActivity.this);
                    dialogShowing = false;
                    sendResult("dialog.timeout");
                    finish();
                }
            };
            // The first run comes after timeoutSeconds * 1000 ms, for example 30 gives 30000 ms,
            // and repeats at the same period. The task runs on the timer's own thread, and its
            // sendResult cancels the timer during the first run.
            timer.schedule(timeoutTask, timeoutSeconds * 1000, timeoutSeconds * 1000);
            switch (dialogType) {
                case "LIST":
                    dialogShowing = true;
                    DialogHelper.showDialog(getSupportFragmentManager(),
                            ChoiceDialogFragment.newInstance(null, title, listValues), "LIST");
                    break;
                case "EDIT":
                    dialogShowing = true;
                    DialogHelper.showDialog(getSupportFragmentManager(),
                            InputDialogFragment.newInstance(null, title, message, inputType, captchaData), "EDIT");
                    break;
                case "ALERT":
                    dialogShowing = true;
                    DialogHelper.showDialog(getSupportFragmentManager(),
                            MessageDialog.newInstance(null, title, message), "ALERT");
                    break;
                // An unknown dialog type finishes without broadcasting any result.
                default:
                    finish();
                    break;
            }
        }
    }

    @Override
    protected void onDestroy() {
        // A destroyed instance sends no timeout; a recreated one schedules its own.
        timer.cancel();
        super.onDestroy();
    }

}
