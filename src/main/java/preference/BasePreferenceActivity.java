/*
 * Subclasses supply a preference XML id. onCreate attaches a ScreenFragment to the content view
 * unless one was restored, and the fragment reads that id from its host activity when it is
 * created. findPreferenceByKey and getPreferenceManager forward to the fragment, so they need
 * onCreate to have run; before that, fragment is null.
 */
package preference;

import android.app.FragmentManager;
import android.os.Bundle;
import android.preference.Preference;
import android.preference.PreferenceFragment;
import android.preference.PreferenceManager;

import app.accounts.ThemedActivity;

/**
 * Base of the preference screens (about, settings, account editor): a themed activity whose
 * content is a PreferenceFragment loading the subclass's XML.
 */
public abstract class BasePreferenceActivity extends ThemedActivity {

    private PreferenceFragment fragment;

    /**
     * The preference XML resource the screen shows.
     */
    public abstract int getPreferencesXml();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        FragmentManager manager = getFragmentManager();
        // After a recreate the restored fragment is kept; the preferences are ready when this returns.
        fragment = (PreferenceFragment) manager.findFragmentById(android.R.id.content);
        if (fragment == null) {
            fragment = new ScreenFragment();
            manager.beginTransaction().add(android.R.id.content, fragment).commit();
        }
        // commit only queues the add; running it here creates the fragment and its preferences
        // before a subclass's onCreate continues past super.onCreate.
        manager.executePendingTransactions();
    }

    public Preference findPreferenceByKey(String key) {
        return fragment.findPreference(key);
    }

    public PreferenceManager getPreferenceManager() {
        return fragment.getPreferenceManager();
    }

    /**
     * Shows the preferences of the hosting activity's XML.
     */
    public static class ScreenFragment extends PreferenceFragment {
        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            // Because of the cast, a ScreenFragment must be hosted by a BasePreferenceActivity;
            // any other activity throws ClassCastException.
            addPreferencesFromResource(((BasePreferenceActivity) getActivity()).getPreferencesXml());
        }
    }
}
