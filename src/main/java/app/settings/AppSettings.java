/*
 * Holds the app's settings as one process-wide object that mirrors the default SharedPreferences.
 * getInstance builds it once, and loadPreferences copies the stored values into fields that most
 * getters then read without touching storage. Setters that take a Context update the field and
 * write the same key back, mostly with a blocking commit. Setters without a Context change memory
 * only, so the next load overwrites them. Several fields are static and so are shared by every
 * caller, while ad launch counters, the notification-queued flag and pro status (through
 * hasProVersion) are read from storage on each call instead of being cached.
 */
package app.settings;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.util.Log;

import app.resources.FeatureFlags;

public final class AppSettings {

    /**
     * Volatile so the unlocked null check in getInstance sees a fully built object. peekInstance
     * returns this as is, which is null until getInstance has run once.
     */
    private static volatile AppSettings instance;

    /**
     * Double-checked locking takes the lock only while no instance exists. The Context is used
     * only by the call that creates the instance, and later calls ignore their argument.
     */
    public static AppSettings getInstance(Context context) {
        if (instance == null) {
            synchronized (AppSettings.class) {
                if (instance == null) {
                    instance = new AppSettings(context);
                }
            }
        }

        return instance;
    }

    private boolean userSNLoggedIn;
    private String userSNId;
    private int accountOnClick = 0;
    private int widgetOnClick = 0;
    /**
     * Starts at 3, the same fallback loadPreferences uses for widgetIconOnClick, while the other
     * click settings start and fall back to 0.
     */
    private int widgetIconOnClick = 3;
    private int updateAllOnClick = 0;
    private int minutesViewFormat = 0;
    private int updateAllActionType;
    private String applicationLocal;
    private String applicationTheme;
    /**
     * Static, like lastProviderType, lastProviderCountry, selectedGroupIndex and the other static
     * fields here, so one value is shared process-wide whichever reference reads it.
     */
    private static long firstStartDate;
    private boolean networkUse3G = true;
    private boolean networkUseWiFi = true;
    private boolean repositoryNewNotifications = true;
    private boolean repositoryUpdateNotifications = true;
    private boolean notificationSound = true;
    private static String lastProviderType;
    private static String lastProviderCountry;
    private long mainRepositoryUpdateDate;
    private boolean showErrorMessage = true;
    private boolean storeReports = true;
    private boolean errorHintShown;
    private String activationCode = "";

    private static int selectedGroupIndex;

    /**
     * Cached copy of the stored isProVersion flag, refreshed only by loadPreferences.
     * setProVersion writes storage without touching it, and hasProVersion reads storage directly.
     */
    private static boolean isProVersion;
    private static boolean lcdMode;

    private static String userCountry;
    private long lastShowedAdTime = 0;

    /**
     * 0 or 1 as set by setServerOnClickOff and setServerOnClickOn. A stored value is parsed with
     * parseIntSafe, and isServerOnClickOff treats any value other than 0 as on.
     */
    private int serverOnClick;

    /**
     * adsHidden and debugMode are never read from or written to storage, so they start false in
     * each process and change only through their setters.
     */
    private static boolean adsHidden;

    private static boolean debugMode;

    private boolean additionalAccountForAdEnabled;

    /**
     * Private so that getInstance is the only way to build the object; the first load from storage
     * happens here.
     */
    private AppSettings(Context context) {
        loadPreferences(context);
    }

    /**
     * Persists the userSNLoggedIn field as it currently stands, so callers must set it before
     * calling. SharedPreferences treats putString with null as a removal, so loadPreferences later
     * reads its null default.
     */
    private void saveUserSn(Context context, String userSNId) {
        SharedPreferences sharedPreferences = getPreferences(context);
        SharedPreferences.Editor edit = sharedPreferences.edit();

        edit.putBoolean("userSNLoggedIn", userSNLoggedIn);
        edit.putString("userSNId", userSNId);
        edit.commit();
    }

    /**
     * Writes only while the server-switch flag is on. The callers change serverOnClick in memory
     * either way, so with the flag off the choice lasts only until the next load.
     */
    private void saveServerOnClick(Context context, String value) {
        if (FeatureFlags.isServerSwitchEnabled()) {
            SharedPreferences.Editor edit = getPreferences(context).edit();
            edit.putString("serverOnClick", value).commit();
        }
    }

    /**
     * Reads storage rather than the static cache, so it reflects setProVersion as soon as that
     * call returns.
     */
    public boolean hasProVersion(Context context) {
        return getPreferences(context).getBoolean("isProVersion", false);
    }

    /**
     * Synchronized on the instance so that two reloads don't interleave their field writes.
     * Integer settings are stored as strings and parsed with Integer.parseInt, which throws
     * NumberFormatException on non-numeric text; only serverOnClick goes through the tolerant
     * parseIntSafe.
     */
    public void loadPreferences(Context context) {
        synchronized (this) {
            SharedPreferences preferences = getPreferences(context);

            setAccountOnClick(Integer.parseInt(preferences.getString("accountOnClick", "0")));
            setWidgetOnClick(Integer.parseInt(preferences.getString("widgetOnClick", "0")));
            setWidgetIconOnClick(Integer.parseInt(preferences.getString("widgetIconOnClick", "3")));
            setUpdateAllOnClick(Integer.parseInt(preferences.getString("updateAllOnClick", "0")));
            setMinutesViewFormat(Integer.parseInt(preferences.getString("minutesViewFormat", "0")));

            setNetworkUse3G(preferences.getBoolean("networkUse3G", true));
            setNetworkUseWiFi(preferences.getBoolean("networkUseWiFi", true));
            setRepositoryNewNotifications(preferences.getBoolean("repositoryNewNotifications", true));
            setRepositoryUpdateNotifications(preferences.getBoolean("repositoryUpdateNotifications", true));
            // Goes through the Context setter, so every load also commits this value back to
            // storage unchanged.
            setAdditionalAccountForAdEnabled(context, preferences.getBoolean("additionalAccountForAdEnabled", false));
            setNotificationSound(preferences.getBoolean("notificationSound", true));
            setShowErrorMessage(preferences.getBoolean("showErrorMessage", true));
            setStoreReports(preferences.getBoolean("storeReports", true));

            setActivationCode(preferences.getString("activationCode", ""));
            setApplicationTheme(preferences.getString("applicationTheme", "1"));
            setApplicationLocal(preferences.getString("applicationLocal", "default"));

            setUpdateAllActionType(Integer.parseInt(preferences.getString("updateAllActionType", "0")));
            // When no date is stored, the current time is recorded once. Later loads find a
            // non-zero value and keep it, so getFirstStartDate returns the time of the first load
            // that found none.
            firstStartDate = preferences.getLong("firstStartDate", 0);
            if (firstStartDate == 0) {
                firstStartDate = System.currentTimeMillis();
                SharedPreferences.Editor edit = preferences.edit();
                edit.putLong("firstStartDate", firstStartDate);
                edit.commit();
            }

            // Loaded here only; the field stays as read until the next loadPreferences, whatever
            // setProVersion stores meanwhile.
            isProVersion = preferences.getBoolean("isProVersion", false);

            lcdMode = preferences.getBoolean("lcd", false);

            userCountry = preferences.getString("userCountry", "ru");
            lastProviderCountry = preferences.getString("lastProviderCountry", "repo_unknown");
            lastProviderType = preferences.getString("lastProviderType", "10000");
            mainRepositoryUpdateDate = preferences.getLong("mainRepositoryUpdateDate", 0);
            selectedGroupIndex = preferences.getInt("selectedGroupIndex", 0);

            lastShowedAdTime = preferences.getLong("lastShowedAdTime", 0);

            userSNLoggedIn = preferences.getBoolean("userSNLoggedIn", false);
            errorHintShown = preferences.getBoolean("IS_ERROR_HINT_SHOWN", false);

            // The null default restores a logged-out state after logoutUserSn has removed the key.
            userSNId = preferences.getString("userSNId", null);

            serverOnClick = parseIntSafe(preferences.getString("serverOnClick", "0"));
        }
    }

    /**
     * With the ad counter at 0, isAdShownThisLaunch is true only while applicationLaunchCount is
     * also 0.
     */
    public void resetAdShownLaunchCount(Context context) {
        getPreferences(context).edit().putInt("adShownLaunchCount", 0).apply();
    }

    /**
     * Copies the launch count into adShownLaunchCount. For example, a launch count of 4 stores 4,
     * and isAdShownThisLaunch stays true until setApplicationLaunchCount stores 5.
     */
    public void syncAdShownLaunchCount(Context context) {
        SharedPreferences preferences = getPreferences(context);
        int launchCount = preferences.getInt("applicationLaunchCount", 0);
        preferences.edit().putInt("adShownLaunchCount", launchCount).apply();
    }

    /**
     * The field and storage change together. The commit runs on the calling thread, including each
     * time loadPreferences calls this.
     */
    public void setAdditionalAccountForAdEnabled(Context context, boolean additionalAccountForAdEnabled) {
        this.additionalAccountForAdEnabled = additionalAccountForAdEnabled;

        SharedPreferences preferences = getPreferences(context);
        SharedPreferences.Editor edit = preferences.edit();
        edit.putBoolean("additionalAccountForAdEnabled", additionalAccountForAdEnabled);
        edit.commit();
    }

    public void setApplicationLaunchCount(Context context, int count) {
        getPreferences(context).edit().putInt("applicationLaunchCount", count).apply();
    }

    public void setLastProviderCountry(Context context, String lastProviderCountry) {
        AppSettings.lastProviderCountry = lastProviderCountry;
        SharedPreferences.Editor edit = getPreferences(context).edit();
        edit.putString("lastProviderCountry", lastProviderCountry);
        edit.commit();
    }

    public void setLastProviderType(Context context, String lastProviderType) {
        AppSettings.lastProviderType = lastProviderType;

        SharedPreferences.Editor edit = getPreferences(context).edit();
        edit.putString("lastProviderType", lastProviderType);
        edit.commit();
    }

    /**
     * Logs the value under the method's name, then updates the field and commits the key.
     */
    public void setLastShowedAdTime(Context context, long time) {
        Log.d("setLastShowedAdTime", String.valueOf(time));
        lastShowedAdTime = time;
        SharedPreferences sharedPreferences = getPreferences(context);
        SharedPreferences.Editor edit = sharedPreferences.edit();
        edit.putLong("lastShowedAdTime", time);
        edit.commit();
    }

    public void setLcdMode(Context context, boolean b) {
        lcdMode = b;
        SharedPreferences.Editor edit = getPreferences(context).edit();
        edit.putBoolean("lcd", lcdMode);
        edit.commit();
    }

    public void setMainRepositoryUpdateDate(Context context, long mainRepositoryUpdateDate) {
        this.mainRepositoryUpdateDate = mainRepositoryUpdateDate;

        SharedPreferences sharedPreferences = getPreferences(context);
        SharedPreferences.Editor edit = sharedPreferences.edit();
        edit.putLong("mainRepositoryUpdateDate", this.mainRepositoryUpdateDate);
        edit.commit();
    }

    public int getApplicationLaunchCount(Context context) {
        return getPreferences(context).getInt("applicationLaunchCount", 0);
    }

    public void markNotificationsEnqueued(Context context) {
        getPreferences(context).edit().putBoolean("enqueuedNotifications", true).apply();
    }

    /**
     * Stores true only when packageName equals the fixed package name, and false for any other
     * name; calling equals on the literal means a null name also stores false. Written with apply
     * and without refreshing the static cache.
     */
    public void setProVersion(String packageName, Context context) {
        SharedPreferences.Editor edit = getPreferences(context).edit();
        edit.putBoolean("isProVersion", "com.example.balancepro".equals(packageName));
        edit.apply();
    }

    /**
     * Updates the static field before committing, so every caller sees the new index at once.
     */
    public void setSelectedGroupIndex(Context activity, int selectedGroupIndex) {
        AppSettings.selectedGroupIndex = selectedGroupIndex;

        SharedPreferences sharedPreferences = getPreferences(activity);
        SharedPreferences.Editor edit = sharedPreferences.edit();
        edit.putInt("selectedGroupIndex", selectedGroupIndex);
        edit.commit();
    }

    /**
     * The fields are set first because saveUserSn persists userSNLoggedIn as it stands.
     */
    public void loginUserSn(Context context, String userSnId) {
        userSNLoggedIn = true;
        this.userSNId = userSnId;

        saveUserSn(context, userSnId);
    }

    public void logoutUserSn(Context context) {
        userSNLoggedIn = false;
        this.userSNId = null;
        saveUserSn(context, null);
    }

    /**
     * True when the two counters are equal. Both default to 0, so storage holding neither key also
     * reports true.
     */
    public boolean isAdShownThisLaunch(Context context) {
        SharedPreferences preferences = getPreferences(context);
        return preferences.getInt("applicationLaunchCount", 0)
                == preferences.getInt("adShownLaunchCount", 0);
    }

    public boolean areNotificationsEnqueued(Context context) {
        return getPreferences(context).getBoolean("enqueuedNotifications", false);
    }

    /**
     * serverOnClick changes in memory even when saveServerOnClick skips storage.
     */
    public void setServerOnClickOff(Context context) {
        serverOnClick = 0;
        saveServerOnClick(context, "0");
    }

    public void setServerOnClickOn(Context context) {
        serverOnClick = 1;
        saveServerOnClick(context, "1");
    }

    /**
     * Catches every exception, so null or non-numeric text yields 0 instead of failing the load.
     */
    private int parseIntSafe(String text) {
        try {
            return Integer.parseInt(text);
        } catch (Exception e) {
            return 0;
        }
    }

    private void setAccountOnClick(int accountOnClick) {
        this.accountOnClick = accountOnClick;
    }

    private void setActivationCode(String activationCode) {
        this.activationCode = activationCode;
    }

    private void setApplicationLocal(String applicationLocal) {
        this.applicationLocal = applicationLocal;
    }

    private void setMinutesViewFormat(int minutesViewFormat) {
        this.minutesViewFormat = minutesViewFormat;
    }

    private void setNetworkUse3G(boolean networkUse3G) {
        this.networkUse3G = networkUse3G;
    }

    private void setNetworkUseWiFi(boolean networkUseWiFi) {
        this.networkUseWiFi = networkUseWiFi;
    }

    private void setNotificationSound(boolean notificationSound) {
        this.notificationSound = notificationSound;
    }

    private SharedPreferences getPreferences(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context);
    }

    /**
     * Returns the instance without creating it, which is null before the first getInstance call.
     * PrefsUtils.resetAccountDefaults dereferences the result, so it depends on getInstance having
     * run first.
     */
    @Deprecated
    public static AppSettings peekInstance() {
        return instance;
    }

    private void setRepositoryNewNotifications(boolean repositoryNewNotifications) {
        this.repositoryNewNotifications = repositoryNewNotifications;
    }

    private void setRepositoryUpdateNotifications(boolean repositoryUpdateNotifications) {
        this.repositoryUpdateNotifications = repositoryUpdateNotifications;
    }

    private void setShowErrorMessage(boolean showErrorMessage) {
        this.showErrorMessage = showErrorMessage;
    }

    private void setStoreReports(boolean storeReports) {
        this.storeReports = storeReports;
    }

    private void setUpdateAllActionType(int updateAllActionType) {
        this.updateAllActionType = updateAllActionType;
    }

    private void setUpdateAllOnClick(int updateAllOnClick) {
        this.updateAllOnClick = updateAllOnClick;
    }

    /**
     * Public but memory-only, like setWidgetOnClick and setApplicationTheme: the next
     * loadPreferences replaces the value from storage.
     */
    public void setWidgetIconOnClick(int widgetIconOnClick) {
        this.widgetIconOnClick = widgetIconOnClick;
    }

    public void setWidgetOnClick(int widgetOnClick) {
        this.widgetOnClick = widgetOnClick;
    }

    // =============== PUBLIC AREA ====================
    public boolean isNetworkUse3G() {
        return networkUse3G;
    }

    public boolean isNetworkUseWiFi() {
        return networkUseWiFi;
    }

    public boolean isNotificationSound() {
        return notificationSound;
    }

    public boolean isDebugMode() {
        return debugMode;
    }

    public boolean isRepositoryNewNotifications() {
        return repositoryNewNotifications;
    }

    public boolean isRepositoryUpdateNotifications() {
        return repositoryUpdateNotifications;
    }

    public boolean isShowErrorMessage() {
        return showErrorMessage;
    }

    public boolean isStoreReports() {
        return storeReports;
    }

    public boolean isUserSNLoggedIn() {
        return userSNLoggedIn;
    }

    public boolean isAdsHidden() {
        return adsHidden;
    }

    public void setApplicationTheme(String applicationTheme) {
        this.applicationTheme = applicationTheme;
    }

    public int getAccountOnClick() {
        return accountOnClick;
    }

    /**
     * 5 normally and 7 when additionalAccountForAdEnabled is set.
     */
    public int getAdFreeLaunchLimit() {
        return isAdditionalAccountForAdEnabled() ? 7 : 5;
    }

    public String getActivationCode() {
        return activationCode;
    }

    public String getApplicationLocal() {
        return applicationLocal;
    }

    public String getApplicationTheme() {
        return applicationTheme;
    }

    public long getFirstStartDate() {
        return firstStartDate;
    }

    /**
     * Writes the static field, so the flag is shared by every holder of the instance and lasts
     * until the process ends.
     */
    public void setDebugMode(boolean debugMode) {
        AppSettings.debugMode = debugMode;
    }

    public String getLastProviderCountry() {
        return lastProviderCountry;
    }

    public String getLastProviderType() {
        return lastProviderType;
    }

    public long getMainRepositoryUpdateDate() {
        return mainRepositoryUpdateDate;
    }

    public int getMinutesViewFormat() {
        return minutesViewFormat;
    }

    public int getSelectedGroupIndex() {
        return selectedGroupIndex;
    }

    public int getUpdateAllActionType() {
        return updateAllActionType;
    }

    public int getUpdateAllOnClick() {
        return updateAllOnClick;
    }

    public String getUserSNId() {
        return userSNId;
    }

    public int getWidgetIconOnClick() {
        return widgetIconOnClick;
    }

    public void setAdsHidden(boolean adsHidden) {
        AppSettings.adsHidden = adsHidden;
    }

    public int getWidgetOnClick() {
        return widgetOnClick;
    }

    public boolean isAdditionalAccountForAdEnabled() {
        return additionalAccountForAdEnabled;
    }

    public boolean isErrorHintShown() {
        return errorHintShown;
    }

    /**
     * Sets the flag to true and commits it. Nothing in this class resets it to false.
     */
    public void setErrorHintShown(Context context) {
        this.errorHintShown = true;
        getPreferences(context).edit().putBoolean("IS_ERROR_HINT_SHOWN", this.errorHintShown).commit();
    }

    public boolean isLcdMode() {
        return lcdMode;
    }

    public boolean isServerOnClickOff() {
        return this.serverOnClick == 0;
    }
}
