/*
 * Turns PreferenceElement fields into preferences for the account form, and also builds a
 * placeholder row and a login-type number. Field preferences keep the default persistence, so
 * their values are stored under the prefixed key; the loading row is not stored.
 */
package prefs;

import android.content.Context;
import android.preference.CheckBoxPreference;
import android.preference.EditTextPreference;
import android.preference.Preference;
import android.text.InputType;

import balance.PreferenceElement;

import com.balance.by.R;

/**
 * Builds the account form's provider fields, keyed "account_" + the field's key, so that their
 * values land where PrefsUtils and NewAccountActivity read them.
 */
public class PreferenceFactory {

    /**
     * A text or password field gives an EditTextPreference, a check field a CheckBoxPreference;
     * other types give null.
     */
    public static Preference createPreference(Context context, PreferenceElement field) {
        Preference preference;
        String type = field.getType();
        // The literal is the object whose equalsIgnoreCase is called, so a null type matches
        // nothing and falls through to return null.
        if ("check".equalsIgnoreCase(type)) {
            preference = new CheckBoxPreference(context);
        } else if ("text".equalsIgnoreCase(type) || "password".equalsIgnoreCase(type)) {
            EditTextPreference edit = new EditTextPreference(context);
            edit.setDialogTitle(field.getTitle());
            if ("password".equalsIgnoreCase(type)) {
                // Password fields get a masked text input; text fields keep the EditText's default
                // input type.
                edit.getEditText().setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
            }
            preference = edit;
        } else {
            return null;
        }
        // Every field key gets the account_ prefix, while the loading row's key begins with an
        // underscore, so no field key can collide with it.
        preference.setKey("account_" + field.getKey());
        preference.setTitle(field.getTitle());
        preference.setSummary(field.getSummary());
        return preference;
    }

    /**
     * Stands in for the provider's fields while its description downloads.
     */
    public static Preference createLoadingPreference(Context context) {
        Preference preference = new Preference(context);
        preference.setKey("_account_loading");
        preference.setTitle(R.string.account_loading);
        preference.setSelectable(false);
        // Not persistent, so the placeholder never writes a value to the shared preferences.
        preference.setPersistent(false);
        return preference;
    }

    /**
     * The provider's loginInputType: "phone" gives 3 (phone-number login), anything else 1.
     */
    public static int parseLoginType(String loginInputType) {
        return "phone".equalsIgnoreCase(loginInputType) ? 3 : 1;
    }
}
