/*
 * When its dialog is confirmed, launches AppUpdaterActivity in a new task with
 * APP_UPDATER_COMMAND_EXTRA set to 4; cancelling does nothing. The dialog itself comes wholly from
 * the DialogPreference base class.
 */
package com.zalnodor.balance.preferences;

import android.content.Context;
import android.content.Intent;
import android.preference.DialogPreference;
import android.util.AttributeSet;

import com.zalnodor.balance.AppUpdaterActivity;

/**
 * Special {@link DialogPreference} that brings reload of accounts repository to life
 */
public class ReloadRepositoryDialogPreference extends DialogPreference {
    public ReloadRepositoryDialogPreference(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ReloadRepositoryDialogPreference(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onDialogClosed(boolean positiveResult) {
        if (positiveResult) {
            Intent intent = new Intent(getContext(), AppUpdaterActivity.class);
            // The new-task flag lets the start work from a context that is not an activity.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.putExtra("APP_UPDATER_COMMAND_EXTRA", 4);
            getContext().startActivity(intent);
        }
    }
}
