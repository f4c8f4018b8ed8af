/*
 * Adds no behaviour to EditTextPreference; its one constructor takes an AttributeSet, the form
 * used when preference XML is inflated.
 */
package preference;

import android.content.Context;
import android.preference.EditTextPreference;
import android.util.AttributeSet;

/**
 * Text preference of the settings and account screens; they show its text as the summary.
 */
public class ProviderTypeDialogPreference2 extends EditTextPreference {

    public ProviderTypeDialogPreference2(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
