/*
 * Shows the about screen built from R.xml.about_prefs, and refreshes its version name and version
 * code summaries each time it resumes. Each resume also points the rate entry at this package's
 * store listing. A shared-preference listener is registered in onResume and unregistered in
 * onPause, though its callback does nothing. Leaving the screen reloads AppSettings, and the
 * action bar's home button acts as back.
 */
package com.zalnodor.balance;

import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.preference.Preference;
import android.view.MenuItem;

import androidx.appcompat.app.ActionBar;

import app.settings.AppSettings;

import com.balance.by.R;

import java.util.Locale;

import preference.BasePreferenceActivity;

/**
 * app about screen.
 */
public class AboutActivity extends BasePreferenceActivity implements SharedPreferences.OnSharedPreferenceChangeListener {

    private void setupActionBar() {
        ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setHomeButtonEnabled(true);
    }

    /**
     * Set app version preference summary.
     */
    private void updateVersionSummary() {
        Preference pref = findPreferenceByKey("aboutVersion");
        Preference prefBuild = findPreferenceByKey("aboutBuild");
        // When getPackageInfo throws, version stays null and versionCode stays 0, and the
        // summaries are set from those values. In debug mode, string concatenation then turns the
        // null into "null Reg".
        String version = null;
        int versionCode = 0;

        try {
            version = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
            versionCode = getPackageManager().getPackageInfo(getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException exc) {
        }
        // Debug mode marks the shown version; for example, "1.2" becomes "1.2 Reg".
        if (AppSettings.getInstance(getApplicationContext()).isDebugMode()) version += " Reg";

        pref.setSummary(version);
        // The fixed locale keeps the build number in plain ASCII digits whatever the device
        // language is, so 42 shows as "42".
        prefBuild.setSummary(String.format(Locale.CANADA, "%d", versionCode));

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setupActionBar();

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        int id = item.getItemId();
        if (id == android.R.id.home) {
            onBackPressed();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Reloads the AppSettings singleton from stored preferences on leaving, so anything
        // written while this screen was open reaches the in-memory settings.
        AppSettings.getInstance(getApplicationContext()).loadPreferences(getApplicationContext());
        getPreferenceManager().getSharedPreferences().unregisterOnSharedPreferenceChangeListener(this);
    }

    @Override
    protected void onResume() {
        super.onResume();

        updateVersionSummary();

        // rate app button
        Preference rateBtn = findPreferenceByKey("aboutRate");
        // The market: scheme asks the installed store app to open the listing for this package id;
        // the intent starts when the entry is tapped.
        rateBtn.setIntent(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + getPackageName())));

        getPreferenceManager().getSharedPreferences().registerOnSharedPreferenceChangeListener(this);
    }

    @Override
    public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {

    }

    @Override
    public int getPreferencesXml() {
        return R.xml.about_prefs;
    }

}
