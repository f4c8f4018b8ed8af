/*
 * Hosts the app's preference screen from R.xml.preferences and keeps AppSettings and the
 * home-screen widgets in step with edits. onResume enables the backup items, wires the restore
 * document picker, fills the repository-update summary, removes or labels the ad-account option
 * and registers for preference changes. onPause reloads AppSettings and unregisters, so the change
 * handler runs only between onResume and onPause. onSharedPreferenceChanged pushes each handled
 * key into AppSettings and then refreshes the list summaries. A chosen backup document comes back
 * through onActivityResult and is handed to AppUpdaterActivity.
 */
package com.zalnodor.balance;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.preference.CheckBoxPreference;
import android.preference.EditTextPreference;
import android.preference.ListPreference;
import android.preference.Preference;
import android.preference.PreferenceCategory;
import android.preference.PreferenceGroup;
import android.provider.DocumentsContract;
import android.view.MenuItem;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;

import com.balance.by.R;

import analytics.AnalyticsHub;

import app.accounts.BalanceFormatter;

import app.resources.FeatureFlags;

import app.balance.AccountsDbController;

import app.dialogs.OnCancelListener;
import app.dialogs.OnDialogClickListener;

import preference.BasePreferenceActivity;
import preference.ProviderTypeDialogPreference2;

import app.settings.AppSettings;

import app.widget.WidgetUpdater;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;

public class SettingsActivity extends BasePreferenceActivity implements SharedPreferences.OnSharedPreferenceChangeListener, OnCancelListener,
        OnDialogClickListener
{
    /**
     * Shared day.month.year formatter, used only by updateRepositoryDate for updates whose day of
     * the year differs from today's.
     */
    private static final SimpleDateFormat dateFormat = new SimpleDateFormat(
        "dd.MM.yyyy"
    );

	/**
	 * Keys whose summaries updateSummaries rewrites to show the current value. A key missing from
	 * the screen gives null, which fails both instanceof checks and is skipped. A key whose item
	 * is neither a list nor a text field keeps its XML summary.
	 */
	public static final String[] preferenceKeys = new String[] {
		"accountOnClick",
		"updateAllOnClick",
		"widgetOnClick",
		"widgetIconOnClick",
		"applicationTheme",
		"applicationLocal",
        "minutesViewFormat",
        "updateAllActionType",
        "serverOnClick"
		};

    @Override
    public int getPreferencesXml()
    {
        // Tells the base class which preference XML to inflate.
        return R.xml.preferences;
    }

    /**
     * Adds the up arrow handled in onOptionsItemSelected; getSupportActionBar must return non-null
     * here, since its result is used unchecked.
     */
    private void setupActionBar()
    {
        final ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setHomeButtonEnabled(true);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Request code 1 is the one the restore item's document picker uses in onResume, and only
        // a successful pick that carries data starts a restore.
        if(requestCode == 1 &&
           resultCode == RESULT_OK && null != data) {
            // FLAG_ACTIVITY_NEW_TASK is needed because the start goes through the application
            // context rather than the activity; the chosen document's URI travels as a string
            // extra beside the command value.
            Intent intent = new Intent(getApplicationContext(), AppUpdaterActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.putExtra("APP_UPDATER_COMMAND_EXTRA",
                    2
            );
            intent.putExtra("BACKUP_FILENAME_EXTRA", data.getData().toString());
            getApplicationContext().startActivity(intent);
        }
        // The superclass still receives every result, including the restore one handled above.
        super.onActivityResult(requestCode,resultCode,data);
    }

    @Override
    public void onCreate(final Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setupActionBar();

        // recreate() keeps the same intent, so the flag set in onSharedPreferenceChanged is still
        // present after a theme or language change and RESULT_OK is reported to the caller.
        if (getIntent().getBooleanExtra("KEY_THEME_CHANGED", false)) {
            setResult(RESULT_OK);
        }
    }

    @Override
    public void onCancel(final DialogInterface dialogInterface)
    {
        // Enables the useDropbox item only when at least one active account exists, then closes
        // the dialog.
        Preference p = findPreferenceByKey("useDropbox");
        p.setEnabled(AccountsDbController.countActiveAccounts(getApplicationContext()) > 0);
        dialogInterface.dismiss();
    }

    @Override
    public void onClick(final DialogInterface dialog, final int which)
    {
        // just dismiss
        dialog.dismiss();
    }

    @SuppressWarnings("deprecation")
    @Override
    public boolean onOptionsItemSelected(final MenuItem item)
    {
        switch (item.getItemId())
        {
        // The action-bar up arrow behaves like the back button.
        case android.R.id.home:
            onBackPressed();
            return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    @Override
    protected void onPause()
    {
        super.onPause();
        // Reloads AppSettings from the stored preferences so the rest of the app sees this
        // screen's edits; the listener removed here is added again in onResume, keeping register
        // and unregister paired.
        AppSettings.getInstance(getApplicationContext()).loadPreferences(getApplicationContext());
        getPreferenceManager().getSharedPreferences().unregisterOnSharedPreferenceChangeListener(this);
    }

    @Override
    protected void onResume()
    {
        super.onResume();

        final AppSettings appSettings = AppSettings.getInstance(this);
        // Backing up needs data, so the store item is enabled only while the active-account count
        // is above zero, whereas restore is always enabled.
        Preference p = findPreferenceByKey("backupStoreItem");
        p.setEnabled(AccountsDbController.countActiveAccounts(getApplicationContext()) > 0);

        p = findPreferenceByKey("backupRestoreItem");
        p.setEnabled(true);
        p.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
            @Override
            public boolean onPreferenceClick(Preference preference) {
                // Opens the system document picker limited to openable text/xml files; the pick
                // returns to onActivityResult with request code 1.
                final Intent getBackupIntent = new Intent(Intent.ACTION_OPEN_DOCUMENT);
                getBackupIntent.addCategory(Intent.CATEGORY_OPENABLE);
                getBackupIntent.setType("text/xml");
                // EXTRA_INITIAL_URI exists only from API 26, so older versions open the picker at
                // its default location.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    getBackupIntent.putExtra(DocumentsContract.EXTRA_INITIAL_URI,
                            Uri.fromFile(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOCUMENTS)));
                }
                startActivityForResult(getBackupIntent, 1);
                return true;
            }
        });



        // A stored timestamp of zero or less counts as never updated and leaves the summary as
        // declared in XML.
        long updateTimestamp = appSettings.getMainRepositoryUpdateDate();
        if(updateTimestamp > 0) {
            updateRepositoryDate(updateTimestamp);
        }

        final Preference accountForAdPreference = findPreferenceByKey("additionalAccountForAdEnabled");
        // Pro or debug users get no ads, so the option to trade ads for an extra account is
        // removed from the otherPreferences group; everyone else sees its summary formatted with
        // the number 2.
        boolean isAdFree = appSettings.hasProVersion(this) || appSettings.isDebugMode();
        if(isAdFree) {
            PreferenceGroup parentPreference = (PreferenceGroup) findPreferenceByKey("otherPreferences");
            if(parentPreference != null && null != accountForAdPreference) {
                parentPreference.removePreference(accountForAdPreference);
            }
        } else {
            if(accountForAdPreference != null) {
                accountForAdPreference.setSummary(getString(R.string.preferences_additional_account_for_ad_on,
                        2));
            }
        }
        // Paired with the unregister in onPause; summaries are refreshed last so they show the
        // values stored now.
        getPreferenceManager().getSharedPreferences().registerOnSharedPreferenceChangeListener(this);

        updateSummaries();
    }

    @Override
    public void onSharedPreferenceChanged(
        final SharedPreferences sharedPreferences,
        final String key)
    {
        // Each branch handles one key; updateSummaries runs after the chain for every key,
        // including keys no branch matches.
        if ("widgetOnClick".equals(key))
        {
			// List values are stored as strings, so they are parsed to int before reaching
			// AppSettings; a missing value falls back to 0 here and to 3 for the icon key, and a
			// non-numeric value throws NumberFormatException. All widgets are then redrawn with
			// the new setting.
			String widgetOnClickValue = sharedPreferences.getString(key, String.valueOf(0));
			int newOnClickSetting = Integer.parseInt(widgetOnClickValue);
            AppSettings.getInstance(getApplicationContext()).setWidgetOnClick(newOnClickSetting);
            WidgetUpdater.refreshAll(this);
        }
		else if ("widgetIconOnClick".equals(key))
        {
            String widgetMobileIconOnClickValue = sharedPreferences.getString(key, String.valueOf(3));
			int newOnClickSetting = Integer.parseInt(widgetMobileIconOnClickValue);
            AppSettings.getInstance(getApplicationContext()).setWidgetIconOnClick(newOnClickSetting);
            WidgetUpdater.refreshAll(this);
        } else if ("repositoryUpdate".equals(key)) {
            // A change to repositoryUpdate is shown as an update happening now, using the current
            // time.
            updateRepositoryDate(System.currentTimeMillis());
		} else if ("applicationLocal".equals(key) || "applicationTheme".equals(key)) {
            // The extra is set before recreate() so the rebuilt screen reports RESULT_OK; the
            // theme string, with default "1", is copied into AppSettings first, while a language
            // change only needs the reload.
            getIntent().putExtra("KEY_THEME_CHANGED", true);
            final AppSettings appSettings = AppSettings.getInstance(getApplicationContext());
            if ("applicationTheme".equals(key)) {
                appSettings.setApplicationTheme(sharedPreferences.getString("applicationTheme", "1"));
            }
            appSettings.loadPreferences(getApplicationContext());
            recreate();
        } else if ("additionalAccountForAdEnabled".equals(key)) {
            // Unchecking is refused while more than 5 accounts are active: the box and the stored
            // value are forced back to true and a toast cites the limit. With 6 active accounts an
            // uncheck is reverted; with 5 it stands. Writing true fires this handler again, which
            // then skips the check because the value is checked.
            boolean isAdChecked = sharedPreferences.getBoolean("additionalAccountForAdEnabled", false);
            if(!isAdChecked && AccountsDbController.countActiveAccounts(this) >
                    5) {
                CheckBoxPreference preference = (CheckBoxPreference) findPreferenceByKey(
                        "additionalAccountForAdEnabled");
                if(preference != null) {
                    Toast.makeText(this, getString(R.string.disable_ad_error,
                            5),
                            Toast.LENGTH_SHORT).show();
                    preference.setChecked(true);
                    sharedPreferences.edit().putBoolean("additionalAccountForAdEnabled", true).apply();
                }
            }
            // The event uses the value read before any revert, so a refused uncheck is still
            // tracked as disabled.
            AnalyticsHub.current.trackCategoryEvent(
                    getString(isAdChecked ? R.string.free_account_enabled_in_settings_event : R.string.free_account_disabled_in_settings_event),
                    getString(R.string.additional_accounts_category));
        } else if ("serverOnClick".equalsIgnoreCase(key)) {
            // Any stored value other than "0" turns the server switch on; the list is then set to
            // index 0 or 1 to match.
            ListPreference pref = (ListPreference) findPreferenceByKey(
                    "serverOnClick");
            String newValue = sharedPreferences.getString(key, "0");
            if("0".equalsIgnoreCase(newValue)) {
                AppSettings.getInstance(this).setServerOnClickOff(this);
                pref.setValueIndex(0);
            } else {
                AppSettings.getInstance(this).setServerOnClickOn(this);
                pref.setValueIndex(1);
            }
        }
        updateSummaries();
    }

    @Override
    protected void onStart(){
        super.onStart();
        // When the server-switch flag is off, serverOnClick is removed from main_pref_category on
        // each start; nothing happens if the category or the item is absent.
        if(!FeatureFlags.isServerSwitchEnabled()){
            Preference pref = findPreferenceByKey("main_pref_category");
            if(pref instanceof PreferenceCategory){
                PreferenceCategory category = (PreferenceCategory) pref;
                pref = category.findPreference("serverOnClick");
                if(null != pref) {
                    category.removePreference(pref);
                }
            }
        }
    }

    /**
     * Builds the repositoryUpdate summary by comparing only the day-of-year numbers of now and the
     * update. Day 40 against day 42 gives 2, so the date is shown as dd.MM.yyyy; the same day
     * gives 0, so the extra prefix and the formatted timestamp are shown instead.
     */
    private void updateRepositoryDate(long millis) {
        GregorianCalendar now = new GregorianCalendar();
        now.setTimeInMillis(System.currentTimeMillis());

        GregorianCalendar updateDate = new GregorianCalendar();
        updateDate.setTimeInMillis(millis);

        int daysPassed = Math.abs(now.get(Calendar.DAY_OF_YEAR) - updateDate.get(Calendar.DAY_OF_YEAR));

        StringBuilder builder = new StringBuilder();
        builder.append(this.getText(R.string.repository_updated_date)).append(" ");

        if(daysPassed > 0) {
            builder.append(dateFormat.format(new Date(millis)));
        } else {
            builder.append(this.getText(R.string.repository_updated_date_in)).append(" ");
            builder.append(BalanceFormatter.formatTimestamp(millis));
        }
        Preference p = findPreferenceByKey("repositoryUpdate");
        p.setSummary(builder.toString());
    }
	
	/**
	 * Shows each listed item's current value as its summary: the selected entry label for lists
	 * and the text for text fields, which are read through a cast to
	 * ProviderTypeDialogPreference2.
	 */
	private void updateSummaries()
	{
		for (String key : preferenceKeys) {
			Preference pref = findPreferenceByKey(key);

			if(pref instanceof EditTextPreference) {
				ProviderTypeDialogPreference2 editTextPref = ((ProviderTypeDialogPreference2) pref);
				editTextPref.setSummary(editTextPref.getText());
			} else if(pref instanceof ListPreference) {
                pref.setSummary(((ListPreference)pref).getEntry());
            }
		}
	}
}
