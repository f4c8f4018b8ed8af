package com.zalnodor.balance.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.zalnodor.balance.view.PopupDialogActivity;

/**
 * Opens the dialog that a provider script asks for: PopupDialogActivity with the intent's extras.
 */
public class PopupDialogReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        Intent dialog = new Intent(context, PopupDialogActivity.class);
        if (intent.getExtras() != null) dialog.putExtras(intent.getExtras());
        dialog.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(dialog);
    }
}
