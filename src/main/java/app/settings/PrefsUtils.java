/*
 * Static helpers that store app and account state as flat keys in the default SharedPreferences.
 * readAccount and writeAccount translate the current account to and from Account2, keeping
 * integers as decimal strings, splitting the update-network status into two booleans and encoding
 * the refresh schedule as a '#'-separated list of hours. Provider lists are stored comma-joined,
 * per-widget settings under a key that ends with the widget id, and one-shot screen and dialog
 * flags as booleans. Most writes use commit, which blocks until stored, while counters and some
 * flags use apply.
 */
package app.settings;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.util.Log;

import model.Account2;
import operator.LoginCrypto;
import operator.Operator;
import operator.ProviderResolver;
import app.widget.WidgetSettings;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.jetbrains.annotations.NotNull;

public class PrefsUtils {
    /**
     * Lists the account keys for other code. It omits account_login and account_password, which
     * readAccount, writeAccount and resetAccountDefaults also use.
     */
    public static final String[] accountKeys = new String[]{"accountId", "accountName", "accountProvider",
            "accountRefreshInterval", "accountRefreshSchedule", "updateByWifi", "updateBy3G", "accountRefreshIntervalAfterCall", "accountRefreshIntervalAfterSms", "balanceChangesMode", "balanceChangesShowMode"};

    /**
     * Counts a start only when the stored app_started time falls on a different day-of-year than
     * now; with nothing stored, 0 is taken as the last start. markAppStarted must call this before
     * overwriting app_started, or each start would compare against itself and never count.
     */
    private static void updateAppStartCount(Context context) {
        SharedPreferences preferences = getPreferences(context);
        Calendar lastStartTime = Calendar.getInstance();
        lastStartTime.setTimeInMillis(preferences.getLong("app_started", 0));

        Log.d("PreferencesUtils", "onAppStarted() called with: lastStartDay = [" + lastStartTime.get(Calendar.DAY_OF_YEAR) + "]");
        if (lastStartTime.get(Calendar.DAY_OF_YEAR) != Calendar.getInstance().get(Calendar.DAY_OF_YEAR)) {
            long currentCount = preferences.getLong("APP_START_COUNT", 0L);
            preferences.edit().putLong("APP_START_COUNT", ++currentCount).apply();
        }
    }

    /**
     * Pre-increment stores the read count plus one, which getBannerClickCount reads back under the
     * same key.
     */
    public static void incrementBannerClickCounter(Context context) {
        SharedPreferences preferences = getPreferences(context);
        long count = preferences.getLong("banner_click_counter", 0L);
        preferences.edit().putLong("banner_click_counter", ++count).apply();
    }

    public static void resetAppStartCount(Context context) {
        getPreferences(context).edit().putLong("APP_START_COUNT", 0L).commit();
    }

    /**
     * Returns a new Account2 filled from storage with readAccount's defaults.
     */
    public static Account2 getAccount(Context context) {
        Account2 account = new Account2();
        loadAccount(context, account);
        return account;
    }

    public static void loadAccount(Context context, Account2 account) {
        SharedPreferences preferences = getPreferences(context);
        readAccount(preferences, account);
    }

    /**
     * Fills every account field from its own key and default. The login is set before the operator
     * lookup below because that lookup reads it back from the account.
     */
    public static void readAccount(SharedPreferences preferences, Account2 account) {
        account.setId(preferences.getInt("accountId", 0));
        account.setName(preferences.getString("accountName", ""));
        final String accountProvider = preferences.getString("accountProvider", "0");
        // This comparison must run before setProviderType replaces the provider. When the stored
        // provider differs from the account's current one, the stale provider data is cleared.
        if (!accountProvider.equals(account.getProviderType())) {
            account.setProviderData("");
        }
        account.setProviderType(accountProvider);
        account.setLogin(preferences.getString("account_login", ""));

        // an empty name is taken from the operator resolved for the login
        if ("10000".equals(accountProvider)) {
            LoginCrypto phone = LoginCrypto.fromPhone(account.getLogin());
            if (phone != null) {
                Operator operator = ProviderResolver.resolve(phone);
                if (operator != null && operator.isEnabled()) {
                    if (TextUtils.isEmpty(account.getName())) {
                        account.setName(operator.getName());
                    }
                }
            }
        }
        account.setPassword(preferences.getString("account_password", ""));
        // Integer.parseInt throws NumberFormatException if any stored interval is not numeric. The
        // after-call and after-SMS intervals default to -1 and the main interval to 0.
        account.setRefreshInterval1(Integer.parseInt(preferences.getString("accountRefreshInterval", "0")));
        account.setRefreshInterval2(Integer.parseInt(preferences.getString("accountRefreshIntervalAfterCall", "-1")));
        account.setRefreshInterval3(Integer.parseInt(preferences.getString("accountRefreshIntervalAfterSms", "-1")));
        // An empty or missing schedule parses to 0, meaning no hours set.
        account.setRefreshInterval4(parseRefreshSchedule(preferences.getString("accountRefreshSchedule", "")));
        // updateByWifi adds 2 and updateBy3G adds 1, matching writeAccount. Bits are only added
        // here, so a false flag leaves whatever the account already had; with both defaults true,
        // a fresh account gets 3.
        if (preferences.getBoolean("updateByWifi", true)) {
            account.setUpdateNetworkStatus(account.getUpdateNetworkStatus() | 2);
        }
        if (preferences.getBoolean("updateBy3G", true)) {
            account.setUpdateNetworkStatus(account.getUpdateNetworkStatus() | 1);
        }
    }

    /**
     * Writes the current time on every call. getFirstRunTime returns 0 until this has run.
     */
    public static void saveFirstRunTime(Context context) {
        SharedPreferences preferences = getPreferences(context);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putLong("firstRunTime", System.currentTimeMillis());
        editor.commit();
    }

    /**
     * Joins entries with commas, and an empty list stores the empty string, which
     * getAddedProviders reads back as an empty array. An entry containing a comma would come back
     * as several entries.
     */
    public static void saveAddedProviders(Context context, List<String> addedProviders) {
        StringBuilder builder = new StringBuilder();
        for (int i = 0; i < addedProviders.size(); i++) {
            if (i > 0) {
                builder.append(",");
            }
            builder.append(addedProviders.get(i));
        }
        SharedPreferences preferences = getPreferences(context);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString("addedProviders", builder.toString());
        editor.commit();
    }

    public static void saveFirstAccount(Context context, @NotNull String firstAccountName) {
        getPreferences(context).edit().putString("FIRST_ACCOUNT", firstAccountName).commit();
    }

    public static void markFirstAdShown(Context context) {
        getPreferences(context).edit().putBoolean("FIRST_AD_SHOWN", true).apply();
    }

    public static void markFirstStartDialogShown(Context context) {
        getPreferences(context).edit().putBoolean("FIRST_START_DIALOG_SHOWN", true).commit();
    }

    /**
     * The start timestamp is written with apply only after updateAppStartCount has compared
     * against the previous one.
     */
    public static void markAppStarted(Context context) {
        updateAppStartCount(context);
        getPreferences(context).edit().putLong("app_started", System.currentTimeMillis()).apply();
    }

    public static void saveLastRepoUpdateVersion(Context context, int versionCode) {
        SharedPreferences preferences = getPreferences(context);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putInt("lastRepoUpdateVersion", versionCode);
        editor.commit();
    }

    public static void saveLastRunVersion(Context context, int versionCode) {
        SharedPreferences preferences = getPreferences(context);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putInt("lastRunVersion", versionCode);
        editor.commit();
    }

    public static void saveLastSentUsedAccountTime(Context context, long time) {
        SharedPreferences preferences = getPreferences(context);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putLong("lastSentUsedAccountTime", time);
        editor.commit();
    }

    /**
     * Stored under lastWidgetAlpha, the key getLastWidgetShape reads with a default of 3.
     */
    public static void saveLastWidgetShape(Context context, int shape) {
        SharedPreferences preferences = getPreferences(context);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putInt("lastWidgetAlpha", shape);
        editor.commit();
    }

    public static void saveLastBalanceMargin(Context context, int margin) {
        SharedPreferences preferences = getPreferences(context);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putInt("lastBalanceMargin", margin);
        editor.commit();
    }

    public static void saveLastWidgetChangesMode(Context context, int changesMode) {
        SharedPreferences preferences = getPreferences(context);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putInt("lastWidgetChangesMode", changesMode);
        editor.commit();
    }

    public static void saveLastWidgetChangesShowMode(Context context, int mode) {
        SharedPreferences preferences = getPreferences(context);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putInt("lastWidgetChangesShowMode", mode);
        editor.commit();
    }

    /**
     * Stored under lastWidgetGamma, the key getLastWidgetTheme reads with a default of 1.
     */
    public static void saveLastWidgetTheme(Context context, int theme) {
        SharedPreferences preferences = getPreferences(context);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putInt("lastWidgetGamma", theme);
        editor.commit();
    }

    /**
     * Once a value is stored here, getLastWidgetTextSize stops falling back to
     * parseWidgetTextSize.
     */
    public static void saveLastWidgetTextSize(Context context, int textSize) {
        SharedPreferences preferences = getPreferences(context);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putInt("lastWidgetTextSize", textSize);
        editor.commit();
    }

    public static void markOnboardingShown(Context context) {
        getPreferences(context).edit().putBoolean("ONBOARDING_SHOWN", true).apply();
    }

    public static void markPaywallShown(Context context) {
        getPreferences(context).edit().putBoolean("PAYWALL_SHOWN", true).apply();
    }

    private static void saveRateDialogShown(Context context, boolean isShown) {
        getPreferences(context).edit().putBoolean("RATE_DIALOG_SHOWN", isShown).commit();
    }

    public static void resetAccountPrefs(Context context) {
        SharedPreferences preferences = getPreferences(context);
        resetAccountDefaults(preferences);
    }

    public static void saveUpdatedProviders(Context context, List<String> updatedProviders) {
        StringBuilder builder = new StringBuilder();
        for (int i = 0; i < updatedProviders.size(); i++) {
            if (i > 0) {
                builder.append(",");
            }
            builder.append(updatedProviders.get(i));
        }
        SharedPreferences preferences = getPreferences(context);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString("updatedProviders", builder.toString());
        editor.commit();
    }

    /**
     * Requires the AppSettings instance to exist, since peekInstance is dereferenced to copy its
     * last provider type as the default provider. It also writes balanceChangesMode and
     * balanceChangesShowMode, which writeAccount never touches. The refresh interval default here
     * is 10800, while readAccount's fallback for a missing key is 0.
     */
    public static void resetAccountDefaults(SharedPreferences preferences) {
        SharedPreferences.Editor editor = preferences.edit();
        editor.putInt("accountId", 0);
        editor.putString("accountName", "");
        editor.putString("accountProvider", AppSettings.peekInstance().getLastProviderType());
        editor.putString("account_login", "");
        editor.putString("account_password", "");
        editor.putString("accountRefreshInterval", "10800");
        editor.putString("accountRefreshSchedule", "");
        editor.putBoolean("updateByWifi", true);
        editor.putBoolean("updateBy3G", true);
        editor.putString("accountRefreshIntervalAfterCall", "-1");
        editor.putString("accountRefreshIntervalAfterSms", "-1");
        editor.putString("balanceChangesMode", "2");
        editor.putString("balanceChangesShowMode", "0");
        editor.commit();
    }

    /**
     * Stores the settings' string form under BalanceByWidget_ plus the widget id.
     * removeBalanceByWidget deletes the same key and getBalanceByWidget parses it back.
     */
    public static void saveBalanceByWidget(Context context, WidgetSettings widgetSettings) {
        SharedPreferences preferences = getPreferences(context);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString("BalanceByWidget_" + widgetSettings.getWidgetId(), widgetSettings.toString());
        editor.commit();
    }

    public static void removeBalanceByWidget(Context context, int id) {
        SharedPreferences preferences = getPreferences(context);
        SharedPreferences.Editor editor = preferences.edit();
        editor.remove("BalanceByWidget_" + id);
        editor.commit();
    }

    public static void saveAccount(Context context, Account2 account) {
        SharedPreferences preferences = getPreferences(context);
        writeAccount(preferences, account);
    }

    /**
     * A missing or empty value gives a zero-length array, and anything else is split on commas.
     * String.split drops trailing empty strings, so "a,b," gives two entries.
     */
    public static String[] getAddedProviders(Context context) {
        String providers = getPreferences(context).getString("addedProviders", "");
        if ((providers == null) || TextUtils.isEmpty(providers)) {
            return new String[0];
        }
        return providers.split(",");
    }

    public static long getBannerClickCount(Context context) {
        return getPreferences(context).getLong("banner_click_counter", 0L);
    }

    public static String getFirstAccount(Context context) {
        return getPreferences(context).getString("FIRST_ACCOUNT", "");
    }

    public static long getFirstRunTime(Context context) {
        SharedPreferences preferences = getPreferences(context);
        return preferences.getLong("firstRunTime", 0L);
    }

    /**
     * Formats the app_started time, which is the latest markAppStarted call, in the default
     * locale's date-time style. A stored 0 gives the empty string.
     */
    public static String getFirstStartDateText(Context context) {
        long t = getAppStartedTime(context);
        if (t == 0) {
            return "";
        }

        java.text.DateFormat timeFormat = SimpleDateFormat.getDateTimeInstance();
        return timeFormat.format(new Date(t));
    }

    public static long getAppStartedTime(Context context) {
        return getPreferences(context).getLong("app_started", 0L);
    }

    public static int getLastRunVersion(Context context) {
        SharedPreferences preferences = getPreferences(context);
        return preferences.getInt("lastRunVersion", 0);
    }

    public static long getLastSentUsedAccountTime(Context context) {
        SharedPreferences preferences = getPreferences(context);
        return preferences.getLong("lastSentUsedAccountTime", 0);
    }

    public static int getLastWidgetShape(Context context) {
        SharedPreferences preferences = getPreferences(context);
        return preferences.getInt("lastWidgetAlpha", 3);
    }

    public static int getLastBalanceMargin(Context context) {
        SharedPreferences preferences = getPreferences(context);
        return preferences.getInt("lastBalanceMargin", 1);
    }

    public static int getLastWidgetTheme(Context context) {
        SharedPreferences preferences = getPreferences(context);
        return preferences.getInt("lastWidgetGamma", 1);
    }

    /**
     * -1 marks a missing value and falls back to the widgetTextSize string setting.
     */
    public static int getLastWidgetTextSize(Context context) {
        SharedPreferences preferences = getPreferences(context);
        int size = preferences.getInt("lastWidgetTextSize", -1);
        return size != -1 ? size : parseWidgetTextSize(context);
    }

    /**
     * Maps the stored float: 0.8 gives 0, 0.9 gives 1 and any other number gives 2, so the default
     * "1" gives 2. Unparsable text prints its stack trace and gives 1. The float equality holds
     * because Float.valueOf yields exactly the same float as the matching literal.
     */
    private static int parseWidgetTextSize(Context context) {
        String textSizeValue = getPreferences(context).getString("widgetTextSize", "1");
        try {
            float size = Float.valueOf(textSizeValue);
            if (size == 0.8f) {
                return 0;
            } else if (size == 0.9f) {
                return 1;
            } else {
                return 2;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return 1;
    }

    public static long getAppStartCount(Context context) {
        SharedPreferences preferences = getPreferences(context);
        return preferences.getLong("APP_START_COUNT", 0L);
    }

    public static String[] getUpdatedProviders(Context context) {
        String providers = getPreferences(context).getString("updatedProviders", "");
        if ((providers == null) || TextUtils.isEmpty(providers)) {
            return new String[0];
        }
        return providers.split(",");
    }

    /**
     * The key may hold an int or a string. getInt on a string value throws ClassCastException,
     * which is caught so settings stays -1 and the string is parsed; a stored int is turned into
     * decimal text and parsed the same way. A missing key passes the empty string to
     * WidgetSettings.parse.
     */
    public static WidgetSettings getBalanceByWidget(Context context, int id) {
        SharedPreferences preferences = getPreferences(context);
        int settings = -1;
        try {
            settings = preferences.getInt("BalanceByWidget_" + id, -1);
        } catch (Exception ignored) {
        }
        if (settings == -1) {
            return WidgetSettings.parse(preferences.getString("BalanceByWidget_" + id, ""));
        } else {
            return WidgetSettings.parse(String.valueOf(settings));
        }
    }

    public static boolean isFirstAdShown(Context context) {
        return getPreferences(context).getBoolean("FIRST_AD_SHOWN", false);
    }

    public static boolean isFirstStartDialogShown(Context context) {
        return getPreferences(context).getBoolean("FIRST_START_DIALOG_SHOWN", false);
    }

    public static boolean isOnboardingShown(Context context) {
        return getPreferences(context).getBoolean("ONBOARDING_SHOWN", false);
    }

    public static boolean isPaywallShown(Context context) {
        return getPreferences(context).getBoolean("PAYWALL_SHOWN", false);
    }

    public static boolean isRateDialogShown(Context context) {
        return getPreferences(context).getBoolean("RATE_DIALOG_SHOWN", false);
    }

    public static boolean isWebPayDialogShown(Context context) {
        return getPreferences(context).getBoolean("webPayDialogShown", false);
    }

    /**
     * Both this and markRateDialogShown commit through saveRateDialogShown, so isRateDialogShown
     * reflects the change as soon as the call returns.
     */
    public static void clearRateDialogShown(Context context) {
        saveRateDialogShown(context, false);
    }

    public static void markRateDialogShown(Context context) {
        saveRateDialogShown(context, true);
    }

    /**
     * The same default preferences file AppSettings uses, so each class sees the other's keys.
     */
    private static SharedPreferences getPreferences(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context);
    }

    /**
     * The inverse of readAccount: integers become decimal strings, the network status splits into
     * two booleans by its 2 and 1 values, and the schedule is formatted as hours. Provider data is
     * not written. A single commit stores every key together.
     */
    public static void writeAccount(SharedPreferences preferences, Account2 account) {
        SharedPreferences.Editor editor = preferences.edit();
        editor.putInt("accountId", account.getId());
        editor.putString("accountName", account.getName());
        editor.putString("accountProvider", "" + account.getProviderType());
        editor.putString("account_login", account.getLogin());
        editor.putString("account_password", account.getPassword());
        editor.putString("accountRefreshInterval", "" + account.getRefreshInterval1());
        editor.putString("accountRefreshSchedule", formatRefreshSchedule(account.getRefreshInterval4()));
        editor.putBoolean("updateByWifi", (account.getUpdateNetworkStatus() & 2) != 0);
        editor.putBoolean("updateBy3G", (account.getUpdateNetworkStatus() & 1) != 0);
        editor.putString("accountRefreshIntervalAfterCall", "" + account.getRefreshInterval2());
        editor.putString("accountRefreshIntervalAfterSms", "" + account.getRefreshInterval3());
        editor.commit();
    }

    /**
     * The reverse of formatRefreshSchedule: "0#2#" gives 5.
     */
    private static int parseRefreshSchedule(String refreshSchedule) {
        // Empty segments are skipped, so the empty default gives 0. A non-numeric segment throws
        // NumberFormatException.
        int result = 0;
        for (String hour : refreshSchedule.split("#")) {
            if (!hour.isEmpty()) {
                result |= 1 << Integer.parseInt(hour);
            }
        }
        return result;
    }

    /**
     * Writes each set hour from 0 to 23 followed by '#'. For example, a value with hours 1 and 23
     * set gives "1#23#", 0 gives the empty string, and bits 24 and above are dropped.
     */
    private static String formatRefreshSchedule(int refreshSchedule) {
        StringBuilder builder = new StringBuilder();
        for (int i = 0; i < 24; i++) {
            if (((1 << i) & refreshSchedule) != 0) {
                builder.append(i);
                builder.append("#");
            }
        }
        return builder.toString();
    }

    public static void markWebPayDialogShown(Context context) {
        getPreferences(context).edit().putBoolean("webPayDialogShown", true).apply();
    }
}
