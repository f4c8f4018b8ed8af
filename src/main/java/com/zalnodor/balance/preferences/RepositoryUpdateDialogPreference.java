/*
 * When its dialog is confirmed, sets the stored main repository update date to zero and asks
 * AccountHelper for a sync; cancelling changes nothing.
 */
package com.zalnodor.balance.preferences;

import android.content.Context;
import android.preference.DialogPreference;
import android.util.AttributeSet;

import app.settings.AppSettings;

import accountsync.AccountHelper;

public class RepositoryUpdateDialogPreference extends DialogPreference {
    public RepositoryUpdateDialogPreference(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public RepositoryUpdateDialogPreference(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onDialogClosed(boolean positiveResult) {
        Context context = getContext();
        if (positiveResult && context != null) {
            // The date is cleared before the sync is requested, so anything that reads it during
            // that sync sees zero.
            AppSettings.getInstance(context).setMainRepositoryUpdateDate(context, 0L);
            AccountHelper.requestSync(context, true);
        }
    }

}
