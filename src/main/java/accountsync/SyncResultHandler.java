/*
 * Reacts to a repository update run. onStart clears the two id lists. onResult cancels the
 * notification and appends the inserted ids and the updated ids kept by filterUsedProviderIds.
 * onProgress then saves those lists, may show a completion notification, records the app version
 * code and schedules the account update. The lists are kept between calls, so results accumulate
 * until the next onStart.
 */
package accountsync;

import android.content.Context;
import android.content.pm.PackageManager;

import app.settings.AppSettings;
import app.settings.PrefsUtils;

import com.balance.by.R;
import com.zalnodor.balance.service.AccountUpdateScheduler;

import java.util.ArrayList;
import java.util.List;

import app.catalog.RepoUpdateCallback;

import app.notification.Notifier;

import app.balance.AccountsDbController;

public class SyncResultHandler implements RepoUpdateCallback {
    private final Context appContext;
    private final List<String> insertedItems = new ArrayList<String>();
    private final List<String> updatedItems = new ArrayList<String>();

    public SyncResultHandler(Context context) {
        // Holding the application context avoids keeping a shorter-lived context alive.
        appContext = context.getApplicationContext();
    }

    @Override
    public void onStart() {
        insertedItems.clear();
        updatedItems.clear();
    }

    @Override
    public void onProgress(int changedCount) {
        // Zero changes only removes the progress notification, and the account update below still
        // runs.
        if (changedCount == 0) {
            Notifier.cancelNotification(appContext);
        } else {
            // For example, 60 inserted and 40 updated ids total 100, so neither list is saved this
            // time.
            if (insertedItems.size() + updatedItems.size() < 100) { //saving only short list of items
                PrefsUtils.saveAddedProviders(appContext, insertedItems);
                PrefsUtils.saveUpdatedProviders(appContext, updatedItems);
            }

            if ((!insertedItems.isEmpty() && AppSettings.getInstance(appContext).isRepositoryNewNotifications()) ||
                    (!updatedItems.isEmpty() && AppSettings.getInstance(appContext).isRepositoryUpdateNotifications())) {

                String appName = appContext.getString(R.string.app_name);
                String txt = appContext.getString(R.string.repository_updated);
                Notifier.showForegroundUpdateNotification(appContext, appName + ": " + txt, appName, txt);
            }

            int versionCode = 0;
            try {
                // If the package lookup fails, versionCode stays 0 and the save below is skipped.
                versionCode = appContext.getPackageManager().getPackageInfo(appContext.getPackageName(), 0).versionCode;
            } catch (PackageManager.NameNotFoundException ignored) {
            }

            if (versionCode > 0) {
                PrefsUtils.saveLastRepoUpdateVersion(appContext, versionCode);
            }
        }

        AccountUpdateScheduler.runUpdate(appContext);
    }

    @Override
    public void onResult(String errorMsg, List<String> inserted, List<String> updated) {
        Notifier.cancelNotification(appContext);

        if (!inserted.isEmpty()) {
            insertedItems.addAll(inserted);
        }
        if (!updated.isEmpty()) {
            // Only the updated ids returned by filterUsedProviderIds are kept, while inserted ids
            // are added unfiltered.
            updatedItems.addAll(AccountsDbController.filterUsedProviderIds(appContext, updated));
        }
    }

    @Override
    public void onError() {
        Notifier.cancelNotification(appContext);
    }
}
