/*
 * Base activity that applies a theme and the saved language before the superclass onCreate, then
 * adjusts window flags and action bar elevation. onStart and onStop keep BalanceApplication's
 * count of started activities balanced. Subclasses override isDarkTheme to get the dark variant of
 * the theme.
 */
package app.accounts;

import android.content.Context;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.WindowManager;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;

import com.balance.by.R;
import com.zalnodor.balance.BalanceApplication;

import app.accounts.backup.AndroidUtils;
import app.resources.FeatureFlags;
import app.settings.AppSettings;
import app.settings.PrefsUtils;

public abstract class ThemedActivity extends AppCompatActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {

        Context context = getApplicationContext();

        // Theme and locale are set before super.onCreate, so the window and views are created with
        // them.
        applyTheme(context);
        applySavedLanguage();
        super.onCreate(savedInstanceState);
        applyWindowSettings(context);
    }

    private void applySavedLanguage() {

        AppSettings settings = AppSettings.getInstance(getApplicationContext());
        String language = settings.getApplicationLocal();
        // The value "default" keeps the system locale; any other value is passed to
        // AndroidUtils.setLocale.
        if (!"default".equals(language)) {
            AndroidUtils.setLocale(getApplicationContext(), language);
        }
    }

    @Override
    protected void onStart() {

        super.onStart();
        BalanceApplication.incrementStartedActivityCount();
    }

    @Override
    protected void onStop() {

        super.onStop();
        BalanceApplication.decrementStartedActivityCount();
    }

    @Override
    protected void onApplyThemeResource(Resources.Theme theme, int resid, boolean first) {

        super.onApplyThemeResource(theme, resid, first);
        theme.resolveAttribute(R.attr.colorPrimary, new TypedValue(), true);
    }

    private void applyTheme(Context context) {

        // A stored last-run version of 0 never counts as an upgrade. A failed package lookup
        // leaves the current version at 0, which also rules an upgrade out.
        int lastRunVersionCode = PrefsUtils.getLastRunVersion(this);
        int currentVersionCode = 0;
        try {
            currentVersionCode = getPackageManager().getPackageInfo(getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        boolean isVersionUpgraded = lastRunVersionCode != 0 && lastRunVersionCode < currentVersionCode;
        // Only an upgrade to version code 209 forces theme "1". Every other start uses the saved
        // theme.
        if (isVersionUpgraded && currentVersionCode == 209) { // application updated
            super.setTheme(AndroidUtils.getThemeRes(context, "1", isDarkTheme()));
        } else {
            // install saved theme
            AppSettings settings = AppSettings.getInstance(context);
            super.setTheme(AndroidUtils.getThemeRes(context, settings.getApplicationTheme(), isDarkTheme()));
        }
    }

    private void applyWindowSettings(Context context) {
        if (FeatureFlags.supportsSystemBarBackgrounds()) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        }

        ActionBar actionBar = getSupportActionBar();
        // Elevation is removed only when an action bar exists and the new design is active.
        if (actionBar != null && AndroidUtils.isNewDesign(context)) {
            actionBar.setElevation(0f);
        }
    }

    /**
     * Returns false by default; a subclass returns true to get the dark theme resource.
     */
    protected boolean isDarkTheme() {
        return false;
    }
}
