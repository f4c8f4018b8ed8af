/*
 * Stores a set of hours as a ListPreference value. Opening the dialog ticks the hours found in the
 * stored string into checked, each click updates checked, and a positive close rebuilds the string
 * from it in ascending order. The 0:00 to 23:00 entries only label the dialog rows; the stored
 * value is never one of them.
 */
package prefs;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.preference.ListPreference;
import android.text.TextUtils;
import android.util.AttributeSet;

import com.balance.by.R;

/**
 * The hours of the day at which an account is updated, picked in a multi-choice list and stored
 * as "h#h#" (e.g. "8#20#"), the form PrefsUtils writes and reads.
 */
public class RefreshSchedulePreference extends ListPreference {
    /**
     * Shared by the dialog listener and onDialogClosed, and reset from the stored value each time
     * the dialog opens.
     */
    private final boolean[] checked = new boolean[24];

    public RefreshSchedulePreference(Context context, AttributeSet attrs) {
        super(context, attrs);
        String[] hours = new String[24];
        for (int i = 0; i < 24; i++) {
            hours[i] = i + ":00";
        }
        setEntries(hours);
        setEntryValues(hours);
    }

    @Override
    protected void onPrepareDialogBuilder(AlertDialog.Builder builder) {
        String value = getValue();
        for (int i = 0; i < 24; i++) {
            // The leading # puts every hour, including the first, between two #: "#8#20#" holds
            // "#8#" and "#20#" but not "#2#".
            checked[i] = value != null && ("#" + value).contains("#" + i + "#");
        }
        builder.setMultiChoiceItems(getEntries(), checked, new DialogInterface.OnMultiChoiceClickListener() {
            public void onClick(DialogInterface dialog, int which, boolean isChecked) {
                checked[which] = isChecked;
            }
        });
    }

    @Override
    protected void onDialogClosed(boolean positiveResult) {
        if (positiveResult) {
            StringBuilder value = new StringBuilder();
            for (int i = 0; i < 24; i++) {
                if (checked[i]) {
                    value.append(i).append('#');
                }
            }
            // With no hour ticked the value is an empty string, which is stored and then shown as
            // unset.
            if (callChangeListener(value.toString())) {
                setValue(value.toString());
            }
        }
        refresh();
    }

    /**
     * Shows the chosen hours as the summary, or "unset" when there are none.
     */
    public void refresh() {
        String value = getValue();
        if (TextUtils.isEmpty(value)) {
            setSummary(R.string.unset);
        } else {
            // split drops the trailing empty part, so "8#20#" is shown as 8:00, 20:00.
            setSummary(TextUtils.join(":00, ", value.split("#")) + ":00");
        }
    }
}
