/*
 * Preference with no behaviour of its own, exposing only the XML and code constructors.
 */
package com.zalnodor.balance.preferences;

import android.content.Context;
import android.preference.Preference;
import android.util.AttributeSet;

public class BackupFileSelectorDialogPreference extends Preference {
    public BackupFileSelectorDialogPreference(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BackupFileSelectorDialogPreference(Context context) {
        super(context);
    }
}
