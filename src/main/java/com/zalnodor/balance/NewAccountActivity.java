/*
 * Edits one account on a preference screen. The chosen provider decides which login, password and
 * provider-specific fields are shown, typed values live in the preference manager's
 * SharedPreferences, and saving copies them into the account database and a per-account property
 * store. Static launchers start the screen with an account id (0 for a new account) and a group
 * id. Each preference change refreshes the summaries, may rebuild the provider's field set and
 * marks the form dirty; leaving a dirty form asks whether to save. The change listener and the
 * provider-download receiver are registered in onResume and removed in onPause, so rebuilds they
 * trigger happen only while the screen is in front.
 */
package com.zalnodor.balance;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.CheckBoxPreference;
import android.preference.EditTextPreference;
import android.preference.ListPreference;
import android.preference.Preference;
import android.preference.PreferenceCategory;
import android.text.TextUtils;
import android.util.Log;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;

import model.Account2;
import model.AccountGroup;

import app.balance.AccountsDbController;
import app.balance.BalanceRepository;
import app.balance.GroupRepository;
import app.balance.NotificationRepository;
import app.balance.PropertyRepository;

import app.catalog.ProviderBase;
import app.catalog.ProviderFactory;

import app.dialogs.WebPayFragment;

import app.resources.FeatureFlags;

import app.settings.AppSettings;
import app.settings.CountryLookup;
import app.settings.HelpContent;
import app.settings.Permissions;
import app.settings.PrefsUtils;
import app.settings.ScreenUtils;

import balance.PreferenceElement;

import com.balance.by.R;
import com.zalnodor.balance.core.exception.XmlException;
import com.zalnodor.balance.preferences.ProviderTypeDialogPreference;
import com.zalnodor.balance.service.AccountUpdateScheduler;

import analytics.AnalyticsHub;

import operator.LoginCrypto;
import operator.Operator;
import operator.ProviderResolver;

import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import provider.AccountProvider;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import preference.BasePreferenceActivity;
import prefs.PreferenceFactory;
import preference.ProviderTypeDialogPreference2;
import prefs.RefreshSchedulePreference;

import executors.BackgroundExecutor;

import tasks.AccountRefreshTask;
import tasks.ProviderDownloadTask;

/**
 * Field preferences are added to and removed from the "accountPreferences" category at runtime.
 * The keys of accountPreferences always mirror the fields currently shown, so validation, saving
 * and summaries all walk that map.
 */
public class NewAccountActivity extends BasePreferenceActivity implements SharedPreferences.OnSharedPreferenceChangeListener {
    /**
     * Dialog ids for showDialog, matched in onCreateDialog. The activity caches each dialog built
     * for an id. That is why the missing-field dialog is removed rather than dismissed: its
     * message, built from missingFields, is then rebuilt on the next show, while the fixed-text
     * warnings can be reused.
     */
    private static final int MISSING_PARAM_DIALOG = 1;
    private static final int PHONE_PROVIDER_WARNING = 2;
    private static final int PHONE_UNIMPLEMENTED_PROVIDER_WARNING = 3;
    private static final int CHANGED_ACCOUNT_DIALOG = 4;

    /**
     * Maps a preference key such as "account_login", or "account_" plus a provider field key, to
     * the field that produced it. A LinkedHashMap keeps display order for validation and saving.
     * While a provider is being downloaded, "_account_loading" maps to null, which is why the
     * loops over this map skip null values.
     */
    private final Map<String, PreferenceElement> accountPreferences = new LinkedHashMap<>();
    /**
     * 0 means a new account and a positive id means editing one. storeAccount and
     * rebuildAccountPreferences branch on this to choose between field defaults and stored
     * properties, and between the "created" and "stored" handling.
     */
    private int accountId;
    /**
     * Stays 1 when the launching intent carries no group extra.
     */
    private int groupId = 1;
    /**
     * Titles of required fields found empty by saveAccount, read back when MISSING_PARAM_DIALOG is
     * built.
     */
    private final Collection<String> missingFields = new java.util.ArrayList<>();
    /**
     * Provider whose fields are on screen, so a rebuild for the same id returns early. It is set
     * only once a provider is found, so a rebuild after a download is not skipped.
     */
    private String lastProviderId;
    /**
     * Reset to 1 on each rebuild. It becomes 3 for the phone-number field, or whatever
     * parseLoginType returns. When it is 3, the login summary is formatted through LoginCrypto.
     */
    private int loginType = 1;
    /**
     * Provider id resolved from a phone number typed under provider "10000". When it is set, the
     * rebuild shows that provider's fields instead of the single phone field. It is cleared when
     * any other provider is picked.
     */
    private String providerIdOverride;
    /**
     * Set by every preference change. It enables the save menu item and makes back open the
     * save-confirmation dialog.
     */
    private boolean dirty;
    /**
     * True after a provider change or a change to any provider field, and turns into account
     * status 2 instead of 1. providerTypeChanged is set only by a provider change; it makes
     * storeAccount wipe an existing account's stored balances, properties and notifications.
     */
    private boolean providerChanged;
    private boolean providerTypeChanged;

    /**
     * Help opens operators.html anchored at the current provider id: id "42" gives
     * "operators.html#42", and an empty id gives the page with no anchor. Save goes through
     * onBackPressed, so it asks for confirmation when the form is dirty. Returning false for other
     * items lets onOptionsItemSelected fall back to super.
     */
    private boolean handleMenuItem(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.helpAccountMenuItem: {
                ProviderTypeDialogPreference providerPref = (ProviderTypeDialogPreference) findPreferenceByKey("accountProvider");
                String providerId = providerPref.getCurrentValue();
                String anchor = !TextUtils.isEmpty(providerId) ? "#" + providerId : "";
                HelpContent.openHelpPage(getApplicationContext(), "operators.html" + anchor);
            }
            return true;
            case R.id.saveAccountMenuItem: {
                onBackPressed();
            }
            return true;
        }
        return false;
    }

    /**
     * Schedule editing is allowed for pro or debug users, or when the selected provider value is
     * "0". Otherwise the preference is disabled and its summary shows the pro-version note. Runs
     * on resume and after every preference change, because a provider change can flip the result.
     */
    private void refreshRefreshSchedule() {
        RefreshSchedulePreference schedulePref = (RefreshSchedulePreference) findPreferenceByKey("accountRefreshSchedule");
        ProviderTypeDialogPreference providerPref = (ProviderTypeDialogPreference) findPreferenceByKey("accountProvider");
        if (schedulePref != null) {
            boolean owner = AppSettings.getInstance(this).hasProVersion(this) || AppSettings.getInstance(this).isDebugMode();
            if (owner || (providerPref != null && String.valueOf(0).equals(providerPref.getCurrentValue()))) {
                schedulePref.setEnabled(true);
                schedulePref.refresh();
            } else {
                schedulePref.setEnabled(false);
                schedulePref.setSummary(R.string.available_in_pro_version);
            }
        }
    }

    /**
     * Asks for READ_PHONE_STATE only when the feature flag requires it and it is not yet granted.
     * It is triggered from onSharedPreferenceChanged when an after-call refresh interval is
     * chosen.
     */
    private void requestPhoneStatePermission() {
        if (FeatureFlags.needsPhoneStatePermission()) {
            if (!Permissions.hasPermission(this, Manifest.permission.READ_PHONE_STATE)) {
                Permissions.requestPermissions(this, Manifest.permission.READ_PHONE_STATE);
            }
        }
    }

    /**
     * On a plain thread, replaces the placeholder country "repo_unknown" with "repo_" plus the
     * detected country code, for example "de" gives "repo_de". A country that is already set is
     * left alone. Any exception is only logged, so opening the screen never waits on or fails
     * through this lookup.
     */
    private void loadRepoInBackground() {
        new Thread(new java.lang.Runnable() {
            @Override
            public void run() {
                try {
                    AppSettings settings = AppSettings.getInstance(NewAccountActivity.this);
                    if (settings.getLastProviderCountry().equals("repo_unknown")) {
                        String newRepo = "repo_" + CountryLookup.detectCountryCode(NewAccountActivity.this);
                        settings.setLastProviderCountry(NewAccountActivity.this, newRepo);
                    }
                } catch (Exception e) {
                    Log.d("[02]", e.getMessage());
                }
            }
        }).start();
    }

    /**
     * The home arrow is routed to onBackPressed in onOptionsItemSelected, so it gets the same
     * dirty-form confirmation as the back key.
     */
    private void setupActionBar() {
        ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setHomeButtonEnabled(true);
    }

    /**
     * Opens the editor for an existing account with startActivity, so the caller receives no
     * result. Unlike launchNewAccount, it does not reset the stored account preferences first.
     */
    public static void startNewAccount(Context context, int accountId, int groupId) {
        Intent intent = new Intent(context, NewAccountActivity.class);
        intent.putExtra("EXTRA_ACCOUNT_ID", accountId);
        intent.putExtra("EXTRA_GROUP_ID", groupId);
        context.startActivity(intent);
        notifyAccountChanged(context);
    }

    /**
     * Remembers providerId as the last provider type, then opens a new account in the group at the
     * saved index. An index past the end falls back to the first group: a saved index 3 with 2
     * groups uses index 0. The group is picked by position in the map's value order.
     */
    public static void launchForProvider(Activity activity, String providerId) {
        AppSettings.getInstance(activity).setLastProviderType(activity, providerId);
        Map<Integer,AccountGroup> groupMap = GroupRepository.getGroupMap(activity);
        int selectedGroupIndex = AppSettings.getInstance(activity).getSelectedGroupIndex();
        if (selectedGroupIndex >= groupMap.size()) {
            selectedGroupIndex = 0;
        }
        AccountGroup selectedGroup = (AccountGroup) groupMap.values().toArray()[selectedGroupIndex];
        launchNewAccount(activity, selectedGroup.getId());
    }

    /**
     * A new account is allowed for pro or debug users, or while active accounts are below the
     * ad-free limit. With a limit of 3, two accounts open the editor and three go to the
     * subscription screen. Account prefs are reset first so the form starts empty. Request code 11
     * lets the caller read the result set in saveAccount.
     */
    public static void launchNewAccount(Activity activity, int groupId) {
        AppSettings settings = AppSettings.getInstance(activity);
        int accountCount = AccountsDbController.countActiveAccounts(activity);
        if (settings.hasProVersion(activity) || settings.isDebugMode() || accountCount < settings.getAdFreeLaunchLimit() ) {
            PrefsUtils.resetAccountPrefs(activity);
            Intent intent = new Intent(activity, NewAccountActivity.class);
            intent.putExtra("EXTRA_ACCOUNT_ID", 0);
            intent.putExtra("EXTRA_GROUP_ID", groupId);
            activity.startActivityForResult(intent, 11);
            notifyAccountChanged(activity);
        } else {
            // Both branches open SubscriptionActivity. With exactly five active accounts and the
            // additional-account-for-ad option off, an analytics event is logged. In every other
            // case a toast names the limit.
            if (accountCount >= 5 && accountCount <= 5 && !settings.isAdditionalAccountForAdEnabled()) {
                activity.startActivity(new Intent(activity, SubscriptionActivity.class));
                AnalyticsHub.current.trackCategoryEvent(
                        activity.getString(R.string.free_version_limit_event),
                        activity.getString(R.string.additional_accounts_category)
                );
            } else {
                activity.startActivity(new Intent(activity, SubscriptionActivity.class));
                String message = activity.getString(R.string.free_version_limit, settings.getAdFreeLaunchLimit());
                Toast toast = Toast.makeText(activity, message, Toast.LENGTH_LONG);
                toast.show();
            }
        }
    }

    /**
     * Validates first and stops at the first failure: missing fields, an unparsable phone number,
     * or an unsupported operator each show a dialog and leave the screen open. Only a valid form
     * reaches storeAccount, the result and finish.
     */
    private void saveAccount(boolean providerChanged, boolean providerTypeChanged) {
        final SharedPreferences preferences = getPreferenceManager().getSharedPreferences();
        missingFields.clear();
        for (String key : accountPreferences.keySet()) {
            final PreferenceElement field = accountPreferences.get(key);
            if (field == null)
                continue;
            // Check fields are stored as booleans (see rebuildAccountPreferences), so reading them
            // with getString would throw; they are skipped along with optional fields.
            String type = field.getType();
            if ("check".equalsIgnoreCase(type))
                continue;
            if (!field.isRequired())
                continue;
            // A field's default counts as a value when its key is absent, so a required field with
            // default "5" and nothing stored passes.
            String defaultValue = "";
            if (!TextUtils.isEmpty(field.getDefaultValue()))
                defaultValue = field.getDefaultValue();
            String value = preferences.getString(key, defaultValue);
            if (TextUtils.isEmpty(value))
                missingFields.add(field.getTitle());
        }
        if (!missingFields.isEmpty()) {
            showDialog(MISSING_PARAM_DIALOG);
            return;
        }

        // providerId stays null when the form has no login field, which later rules out the
        // web-pay notice.
        String providerId = null;
        if (accountPreferences.containsKey("account_login")) {
            String login = preferences.getString("account_login", "");
            providerId = preferences.getString("accountProvider", "");
            // Provider "10000": the real operator is resolved from the phone number
            if ("10000".equals(providerId)) {
                LoginCrypto crypto = LoginCrypto.fromPhone(login);
                if (crypto == null) {
                    showDialog(PHONE_PROVIDER_WARNING);
                    return;
                }
                Operator provider = ProviderResolver.resolve(crypto);
                // An operator without a provider id (getCode -1) is not supported either.
                if (provider == null || !provider.isEnabled() || provider.getProviderId() < 0) {
                    showDialog(PHONE_UNIMPLEMENTED_PROVIDER_WARNING);
                    return;
                }
                // Replaces the placeholder provider "10000" with the resolved id and stores the
                // normalized login. commit writes synchronously, so storeAccount, which runs next,
                // reads the final values.
                SharedPreferences.Editor editor = preferences.edit();
                editor.putString("accountProvider", "" + provider.getProviderId());
                editor.putString("account_login", crypto.toString());
                editor.commit();
                providerId = "" + provider.getProviderId();
            }
        }
        storeAccount(providerChanged, providerTypeChanged);

        // The web-pay flag goes back to the caller only for pro users whose provider id is a key
        // of WebPayFragment.serviceIds and who have not yet seen that dialog.
        boolean displayWebPayNotification = false;
        if (!TextUtils.isEmpty(providerId) && AppSettings.getInstance(this).hasProVersion(this)
                && WebPayFragment.serviceIds.containsKey(providerId)
                && !PrefsUtils.isWebPayDialogShown(this)) {
            displayWebPayNotification = true;
        }
        if (displayWebPayNotification) {
            Intent data = new Intent();
            data.putExtra("EXTRA_SHOW_WEB_PAY_NOTIFICATION", true);
            setResult(Activity.RESULT_OK, data);
        } else {
            setResult(Activity.RESULT_OK);
        }
        finish();
    }

    /**
     * Builds the account from the stored preferences, inserts it, copies the provider field values
     * into PropertyRepository under the returned id, then reports the save and starts an update.
     * An empty name is replaced by the provider's display name.
     */
    private void storeAccount(boolean providerChanged, boolean providerTypeChanged) {
        Account2 account = PrefsUtils.getAccount(getApplicationContext());
        account.setGroup(groupId);
        if (TextUtils.isEmpty(account.getName())) {
            account.setName(ProviderFactory.getProviderName(this, account.getProviderType()));
        }
        if (providerChanged) {
            account.setStatus(2);
        } else {
            account.setStatus(1);
        }
        // Clear the data stored for an existing account whose provider was changed
        if ((providerTypeChanged) && (accountId > 0)) {
            List<Integer> values = new ArrayList<>();
            for (int i = 0; i < 11; i++) {
                values.add(null);
            }
            AccountsDbController.saveBalances(getApplicationContext(), accountId, values);
            BalanceRepository.deleteByAccount(getApplicationContext(),accountId);
            PropertyRepository.deleteByAccount(getApplicationContext(), accountId);
            NotificationRepository.deleteByAccount(getApplicationContext(), accountId);
        }
        int savedAccountId = AccountsDbController.insertAccount(getApplicationContext(), account);
        // Login and password are not copied here. Values are stored under the field's own key
        // without the "account_" prefix, so map key "account_region" stores under "region". Fields
        // whose preference was never created, and types other than text, password, check and list,
        // are skipped.
        for (String key : accountPreferences.keySet()) {
            PreferenceElement field = accountPreferences.get(key);
            if ("account_login".equals(key))
                continue;
            if ("account_password".equals(key))
                continue;
            if (field == null)
                continue;

            Preference preference = findPreferenceByKey(key);
            if (preference == null)
                continue;

            String fieldType = field.getType();
            String value;
            String storePrefName = field.getKey();
            if ("text".equalsIgnoreCase(fieldType) || "password".equalsIgnoreCase(fieldType)) {
                value = ((EditTextPreference) preference).getText();
                PropertyRepository.setValue(this, savedAccountId, storePrefName, value);
            } else if ("check".equalsIgnoreCase(fieldType)) {
                CheckBoxPreference checkPreference = (CheckBoxPreference) preference;
                value = Boolean.valueOf(checkPreference.isChecked()).toString();
                PropertyRepository.setValue(this, savedAccountId, storePrefName, value);
            } else if ("list".equalsIgnoreCase(fieldType)) {
                ListPreference listPreference = (ListPreference) preference;
                value = listPreference.getValue();
                PropertyRepository.setValue(this, savedAccountId, storePrefName, value);
            }
        }

        // For a new account that is the only active one, a local UpdateEvent broadcast carries the
        // provider info plus ACCOUNT_NAME under BROADCAST_ACTION_FIRST_ACCOUNT_ADDED. Later
        // accounts only refresh the screen. Analytics runs on the background executor because it
        // queries the provider info again.
        if (accountId == 0) {
            String message = this.getString(R.string.account_created_message);
            Toast.makeText(this, message, Toast.LENGTH_LONG).show();

            int accountCount = AccountsDbController.countActiveAccounts(this);
            if (accountCount == 1) {
                Map<String, String> params = ProviderFactory.getProviderInfo(this, account);
                Intent intent = new Intent("com.balance.by.service.UpdateEvent");
                Bundle eventParams = new Bundle();
                for (String key : params.keySet()) {
                    eventParams.putString(key, params.get(key));
                }
                eventParams.putString("ACCOUNT_NAME", account.getName());
                intent.putExtra("BROADCAST_ACTION_FIRST_ACCOUNT_ADDED", eventParams);
                LocalBroadcastManager.getInstance(this).sendBroadcast(intent);

                BackgroundExecutor.executor.execute(new Runnable() {
                    public void run() {
                        AnalyticsHub.current.trackFirstProviderAdded(account.getProviderType(), ProviderFactory.getProviderInfo(NewAccountActivity.this, account));
                    }
                });
            } else {
                ScreenUtils.updateScreen(getApplicationContext());
                BackgroundExecutor.executor.execute(new Runnable() {
                    public void run() {
                        AnalyticsHub.current.trackProviderAdded(account.getProviderType(), ProviderFactory.getProviderInfo(NewAccountActivity.this, account));
                    }
                });
            }
        } else {
            String message = getString(R.string.account_stored_message);
            Toast.makeText(this, message, Toast.LENGTH_LONG).show();
            // The list reloads on this event; an edit that starts no update sends no other.
            ScreenUtils.updateScreen(getApplicationContext());
        }
        // Runs after every successful save, new or edited.
        AccountUpdateScheduler.runUpdate(this);
    }

    /**
     * Sets one summary by preference class. field is null for the fixed account keys, so
     * defaultValue, the field's hint, exists only for provider fields.
     * ProviderTypeDialogPreference2 is checked first and always shows its own text.
     */
    private void updatePreferenceSummary(String key, Preference preference, PreferenceElement field) {
        CharSequence defaultValue = null;
        if (field != null)
            defaultValue = field.getSummary();
        if (preference instanceof ProviderTypeDialogPreference2) {
            ProviderTypeDialogPreference2 textPreference = (ProviderTypeDialogPreference2) preference;
            textPreference.setSummary(textPreference.getText());
        } else if (preference instanceof EditTextPreference) {
            EditTextPreference textPreference = (EditTextPreference) preference;
            ProviderTypeDialogPreference providerPref = (ProviderTypeDialogPreference) findPreferenceByKey("accountProvider");

            switch (key) {
                case "account_login":
                    // For provider "10000", a parsable number shows in normalized form plus the
                    // resolved operator name, with the operator's name resource on a second line
                    // when that operator is disabled. An unparsable number shows the phone warning
                    // instead. This branch also sets providerIdOverride, which
                    // onSharedPreferenceChanged reads right after refreshing summaries.
                    String text = textPreference.getText();
                    if (!TextUtils.isEmpty(text)) {
                        if ("10000".equals(providerPref.getCurrentValue())) {
                            LoginCrypto crypto = LoginCrypto.fromPhone(text);
                            if (crypto != null) {
                                text = crypto.toString();
                                Operator provider = ProviderResolver.resolve(crypto);
                                if (provider != null) {
                                    providerIdOverride = "" + provider.getProviderId();
                                    text += " (" + provider.getName() + ")";
                                    if (!provider.isEnabled())
                                        text += "\n" + getString(provider.getNameRes());
                                }
                            } else {
                                text = getString(R.string.warning_new_account_phone);
                            }
                        } else {
                            if (loginType == 3) {
                                LoginCrypto crypto = LoginCrypto.fromPhone(text);
                                if (crypto != null)
                                    text = crypto.toString();
                                else
                                    text = textPreference.getText();
                            } else
                                text = textPreference.getText();
                        }
                        textPreference.setSummary(text);
                    } else {
                        // An empty login shows the field hint, then the phone-number hint when
                        // loginType is 3, then "unset".
                        if (!TextUtils.isEmpty(defaultValue))
                            textPreference.setSummary(defaultValue);
                        else {
                            if (loginType == 3)
                                textPreference.setSummary(R.string.hint_login_phone_number);
                            else
                                textPreference.setSummary(R.string.unset);
                        }
                    }
                    break;
                case "account_password":
                    // Any non-empty password shows five asterisks, whatever its length. A field
                    // hint, when present, is appended on a new line; field is non-null whenever
                    // defaultValue is non-empty.
                    String summary;
                    if (!TextUtils.isEmpty(textPreference.getText()))
                        summary = "*****";
                    else
                        summary = getString(R.string.unset);
                    summary += (!TextUtils.isEmpty(defaultValue)) ? ("\n" + field.getSummary()) : "";
                    textPreference.setSummary(summary);
                    break;
                default:
                    if (!TextUtils.isEmpty(textPreference.getText()))
                        textPreference.setSummary(textPreference.getText());
                    else {
                        if (!TextUtils.isEmpty(defaultValue))
                            textPreference.setSummary(defaultValue);
                        else
                            textPreference.setSummary(R.string.unset);
                    }
                    break;
            }
        } else if (preference instanceof ListPreference) {
            // A plain list shows the chosen entry, or the field hint when nothing is chosen. The
            // refresh schedule keeps the summary set by refreshRefreshSchedule and only falls back
            // to "unset" when it is empty.
            if (!(preference instanceof RefreshSchedulePreference)) {
                ListPreference listPreference = (ListPreference) preference;
                preference.setSummary(listPreference.getEntry() != null ? listPreference.getEntry() : defaultValue);
            } else {
                if (TextUtils.isEmpty(preference.getSummary()))
                    preference.setSummary(R.string.unset);
            }
        }
    }

    /**
     * The fixed account keys are refreshed first without field data, then the provider fields with
     * their hints. A key in both lists is updated twice, and the pass with the hint runs last.
     */
    private void refreshAllSummaries() {
        for (String accountKey : PrefsUtils.accountKeys) {
            Preference preference = findPreferenceByKey(accountKey);
            if (preference == null)
                continue;
            updatePreferenceSummary(accountKey, preference, null);
        }
        for (String accountKey : accountPreferences.keySet()) {
            Preference preference = findPreferenceByKey(accountKey);
            if (preference == null)
                continue;
            updatePreferenceSummary(accountKey, preference, accountPreferences.get(accountKey));

        }
    }

    /**
     * Does nothing when no provider is chosen or its fields are already shown. Otherwise it
     * removes every current field preference from the category and clears the map before adding
     * the new set, so fields of two providers never mix.
     */
    private void rebuildAccountPreferences() {
        ProviderTypeDialogPreference providerPref = (ProviderTypeDialogPreference) findPreferenceByKey("accountProvider");
        String selectedProviderId = providerPref.getCurrentValue();
        if (TextUtils.isEmpty(selectedProviderId)) {
            return;
        }

        if (selectedProviderId.equals(lastProviderId)) {
            return;
        }

        loginType = 1;
        try {
            PreferenceCategory category = (PreferenceCategory) this.findPreferenceByKey("accountPreferences");
            for (String key : accountPreferences.keySet()) {
                final Preference preference = findPreferenceByKey(key);
                category.removePreference(preference);
            }
            accountPreferences.clear();

            // Under provider "10000", until a number has been resolved, the form has only a
            // phone-number field. Once providerIdOverride is set, the else branch builds the
            // resolved provider's fields.
            if ("10000".equals(selectedProviderId) && TextUtils.isEmpty(providerIdOverride)) {
                loginType = 3;
                PreferenceElement field = PreferenceElement.create("text", "login", getString(R.string.name_phone_num), null);
                Preference preference = PreferenceFactory.createPreference(this, field);
                category.addPreference(preference);
                accountPreferences.put("account_login", field);
            } else {
                if (!TextUtils.isEmpty(providerIdOverride))
                    selectedProviderId = providerIdOverride;
                AccountProvider provider = ProviderFactory.getProvider(this, selectedProviderId);

                // The loading placeholder stays until the receiver for
                // "service.PROVIDER_DOWNLOADED" rebuilds. lastProviderId is left unset so that
                // rebuild is not skipped.
                if (provider == null) {
                    // Show a placeholder until the provider description is downloaded
                    category.addPreference(PreferenceFactory.createLoadingPreference(this));
                    accountPreferences.put("_account_loading", null);
                    BackgroundExecutor.executor.execute(new ProviderDownloadTask(this, selectedProviderId));
                } else {
                    lastProviderId = provider.getProviderId();

                    // Providers other than ProviderBase always get a generic login and password
                    // field; the return skips the versioned field setup.
                    if (!(provider instanceof ProviderBase)) {
                        PreferenceElement field = PreferenceElement.create("text", "login", getString(R.string.account_login_title), null);
                        Preference preference = PreferenceFactory.createPreference(this, field);
                        category.addPreference(preference);
                        accountPreferences.put("account_login", field);

                        field = PreferenceElement.create("password", "password", getString(R.string.account_password_title), null);
                        preference = PreferenceFactory.createPreference(this, field);
                        category.addPreference(preference);
                        accountPreferences.put("account_password", field);
                        return;
                    }

                    ProviderBase providerBase = (ProviderBase) provider;
                    // At this minimum version or above, the fields come from getFields. Each stored
                    // key is cleared first so a value from the previous provider does not remain.
                    // It is then refilled from the property store for an existing account or from
                    // the field default for a new one, e.g. check value "true" is stored as
                    // boolean true. Login and password keys are left alone, so typed credentials
                    // survive a provider switch.
                    if (providerBase.getMinVersion() >= 168) {
                        SharedPreferences preferences = getPreferenceManager().getSharedPreferences();
                        for (PreferenceElement field : providerBase.getFields()) {
                            String key = "account_" + field.getKey();
                            if (!"account_login".equals(key) && !"account_password".equals(key)) {
                                SharedPreferences.Editor editor = preferences.edit();
                                editor.remove(key);
                                String value;
                                if (accountId > 0)
                                    value = PropertyRepository.getValue(this, accountId, field.getKey());
                                else
                                    value = field.getDefaultValue();
                                if (!TextUtils.isEmpty(value)) {
                                    if ("check".equalsIgnoreCase(field.getType()))
                                        editor.putBoolean(key, Boolean.parseBoolean(value));
                                    else
                                        editor.putString(key, value);
                                }
                                editor.commit();
                            }
                            // Login and password fields are added to the map too, under "account_"
                            // plus their key. A field whose preference could not be created still
                            // stays in the map, so saveAccount validates it, while storeAccount
                            // skips it.
                            accountPreferences.put(key, field);
                            Preference preference = PreferenceFactory.createPreference(this, field);
                            if (preference != null)
                                category.addPreference(preference);
                        }
                    } else {
                        // Older provider descriptions give only a login input type and a password
                        // hint. A hint of "disable", in any case, leaves out the password field.
                        if (!TextUtils.isEmpty(providerBase.getLoginInputType()))
                            loginType = PreferenceFactory.parseLoginType(providerBase.getLoginInputType());
                        PreferenceElement field = PreferenceElement.create("text", "login", getString(R.string.account_login_title), providerBase.getLoginInputType());
                        Preference preference = PreferenceFactory.createPreference(this, field);
                        category.addPreference(preference);
                        accountPreferences.put("account_login", field);

                        if (!"disable".equalsIgnoreCase(providerBase.getPasswordHint())) {
                            field = PreferenceElement.create("password", "password", getString(R.string.account_password_title), providerBase.getPasswordHint());
                            preference = PreferenceFactory.createPreference(this, field);
                            category.addPreference(preference);
                            accountPreferences.put("account_password", field);
                        }
                    }
                }
            }
        } catch (XmlException ex) {
            // A parse failure is only logged; the screen keeps whatever fields were added before
            // it.
            Log.e("[02]", ex.getMessage());
        }
    }

    /**
     * A clean form closes at once. A dirty one asks to save, discard or stay.
     */
    @Override
    public void onBackPressed() {
        if (dirty)
            showDialog(CHANGED_ACCOUNT_DIALOG);
        else {
            super.onBackPressed();
        }
    }

    /**
     * getExtras() must be non-null; both launchers always put the account and group extras. dirty
     * starts false, so an unchanged form closes without the dialog.
     */
    @Override
    public void onCreate(Bundle icicle) {
        super.onCreate(icicle);
        Intent intent = getIntent();
        this.accountId = intent.getIntExtra("EXTRA_ACCOUNT_ID", 0);
        if (intent.getExtras().containsKey("EXTRA_GROUP_ID"))
            this.groupId = intent.getIntExtra("EXTRA_GROUP_ID", 1);
        this.dirty = false;
        setupActionBar();
        loadRepoInBackground();
    }

    /**
     * For the changed-account dialog, Yes runs the full saveAccount, which can open a validation
     * dialog instead of closing. Cancel keeps editing. No returns RESULT_CANCELED without writing
     * anything to the account database.
     */
    @Override
    protected Dialog onCreateDialog(int id) {
        Dialog dialog;
        switch (id) {
            case MISSING_PARAM_DIALOG:
                StringBuilder names = new StringBuilder();
                for (String fieldName : missingFields) {
                    if (names.length() > 0)
                        names.append(", ");
                    names.append(fieldName);
                }

                dialog = new AlertDialog.Builder(this)
                        .setTitle(R.string.warning)
                        .setMessage(getString(R.string.warning_new_account_fill) + ": " + names.toString())
                        .setNeutralButton(R.string.ok, new android.content.DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialogInterface, int i) {
                                removeDialog(MISSING_PARAM_DIALOG);
                            }
                        })
                        .create();
                break;
            case PHONE_PROVIDER_WARNING:
                dialog = new AlertDialog.Builder(this)
                        .setTitle(R.string.warning)
                        .setMessage(R.string.warning_new_account_phone)
                        .setNeutralButton(R.string.ok, new android.content.DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialogInterface, int i) {
                                dismissDialog(PHONE_PROVIDER_WARNING);
                            }
                        })
                        .create();
                break;
            case PHONE_UNIMPLEMENTED_PROVIDER_WARNING:
                dialog = new AlertDialog.Builder(this)
                        .setTitle(R.string.warning)
                        .setMessage(R.string.warning_unimplemented_phone)
                        .setNeutralButton(R.string.ok, new android.content.DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialogInterface, int i) {
                                dismissDialog(PHONE_UNIMPLEMENTED_PROVIDER_WARNING);
                            }
                        })
                        .create();
                break;
            case CHANGED_ACCOUNT_DIALOG:
                dialog = new AlertDialog.Builder(this)
                        .setTitle(R.string.store_changed_account_message)
                        .setPositiveButton(R.string.dialog_yes, new android.content.DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialogInterface, int buttonId) {
                                saveAccount(providerChanged, providerTypeChanged);
                            }
                        })
                        .setNeutralButton(R.string.dialog_cancel, new android.content.DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialogInterface, int buttonId) {
                                dialogInterface.dismiss();
                            }
                        })
                        .setNegativeButton(R.string.dialog_no, new android.content.DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialogInterface, int buttonId) {
                                setResult(Activity.RESULT_CANCELED);
                                finish();
                            }
                        })
                        .create();
                break;
            default:
                dialog = super.onCreateDialog(id);
                break;
        }
        return dialog;
    }

    /**
     * Inflates the help and save items that handleMenuItem answers.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater menuInflater = getMenuInflater();
        menuInflater.inflate(R.menu.new_account_options_menu, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {
        int id = menuItem.getItemId();

        if (id == android.R.id.home) {
            onBackPressed();
            return true;
        }

        return handleMenuItem(menuItem) || super.onOptionsItemSelected(menuItem);
    }


    /**
     * Mirrors onResume, so the receiver and the listener are each registered once per resume.
     */
    @Override
    protected void onPause() {
        super.onPause();
        unregisterReceiver(refreshReceiver);
        getPreferenceManager().getSharedPreferences().unregisterOnSharedPreferenceChangeListener(this);
    }

    /**
     * Re-run through invalidateOptionsMenu on each change, so Save becomes available from the
     * first edit.
     */
    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        MenuItem item = menu.findItem(R.id.saveAccountMenuItem);
        item.setEnabled(this.dirty);

        return super.onPrepareOptionsMenu(menu);
    }

    /**
     * Runs after onStart has rebuilt the fields. Preferences written by that first rebuild are
     * therefore not seen by the listener and do not mark the form dirty.
     */
    @Override
    protected void onResume() {
        super.onResume();
        refreshRefreshSchedule();
        registerReceiver(refreshReceiver, new IntentFilter("service.PROVIDER_DOWNLOADED"));
        getPreferenceManager().getSharedPreferences().registerOnSharedPreferenceChangeListener(this);
    }

    /**
     * Summaries are refreshed first, because the login summary is what sets providerIdOverride.
     * The login branch then rebuilds only for a resolved operator id other than "-1". Commits made
     * inside a rebuild come back here for each rewritten key, marking those fields changed.
     */
    @Override
    public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
        refreshAllSummaries();
        if ("accountProvider".equals(key)) {
            if (!"10000".equals(((ProviderTypeDialogPreference) findPreferenceByKey("accountProvider")).getCurrentValue()))
                providerIdOverride = null;
            rebuildAccountPreferences();
            refreshAllSummaries();
        } else if ("account_login".equals(key)) {
            if (providerIdOverride != null && !"-1".equals(providerIdOverride)) {
                rebuildAccountPreferences();
                refreshAllSummaries();
            }
        }
        refreshRefreshSchedule();
        if ("accountProvider".equals(key)) {
            providerChanged = true;
            providerTypeChanged = true;
        } else if (accountPreferences.containsKey(key))
            providerChanged = true;
        dirty = true;
        invalidateOptionsMenu();
        // Choosing an after-call interval other than "-1" asks for phone-state permission; "-1"
        // leaves it alone.
        if ("accountRefreshIntervalAfterCall".equals(key)) {
            if (!sharedPreferences.getString(key, "-1").equals("-1"))
                requestPhoneStatePermission();
        }
    }

    /**
     * Builds the field set and summaries each time the screen becomes visible, before the change
     * listener is attached.
     */
    @Override
    public void onStart() {
        super.onStart();
        rebuildAccountPreferences();
        refreshAllSummaries();
    }


    /**
     * Rebuilds when a provider description arrives, replacing the loading placeholder with the
     * real fields.
     */
    private final BroadcastReceiver refreshReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            rebuildAccountPreferences();
            refreshAllSummaries();
        }
    };

    /**
     * Starts an AccountRefreshTask for the given context each time one of the launchers opens the
     * editor.
     */
    private static void notifyAccountChanged(Context context) {
        new AccountRefreshTask(context).start();
    }

    /**
     * Layout resource the base class loads into the screen, including the provider picker and the
     * "accountPreferences" category.
     */
    @Override
    public int getPreferencesXml() {
        return R.xml.new_account_prefs;
    }
}
