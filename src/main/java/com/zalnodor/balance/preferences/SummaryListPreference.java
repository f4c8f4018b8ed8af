/*
 * List preference whose summary is the display entry of its current value, refreshed at
 * construction, after the dialog closes, and after the initial value is set.
 */
package com.zalnodor.balance.preferences;

import android.content.Context;
import android.preference.ListPreference;
import android.util.AttributeSet;

public class SummaryListPreference extends ListPreference {

    public SummaryListPreference(Context context, AttributeSet attrs) {
        super(context, attrs);
        setSummary(getSummary());
    }

    @Override
    protected void onDialogClosed(boolean positiveResult) {
        super.onDialogClosed(positiveResult);
        setSummary(getSummary());
    }

    @Override
    public CharSequence getSummary() {
        // getEntry is null when the value matches no entry, which leaves the summary empty.
        return getEntry();
    }

    @Override
    protected void onSetInitialValue(boolean restorePersistedValue, Object defaultValue) {
        super.onSetInitialValue(restorePersistedValue, defaultValue);
        setSummary(getSummary());
    }

    public SummaryListPreference(Context context) {
        // Passes null attributes, so no entries or default value come from XML.
        super(context, null);
    }
}
