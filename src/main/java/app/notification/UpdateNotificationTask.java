/*
 * Posts the single notification that reports provider repository changes, under the fixed id 1500,
 * optionally as an ongoing one. It runs only if the user enabled notices for new or for updated
 * providers, and each enabled kind adds its provider list to an expandable HTML body. The ongoing
 * flag both sets setOngoing and switches the notification to the foreground channel registered by
 * ChannelManager.
 */
package app.notification;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.text.Html;

import androidx.core.app.NotificationCompat;

import app.settings.AppSettings;
import app.settings.HelpContent;
import app.settings.PrefsUtils;

import com.balance.by.R;
import com.zalnodor.balance.AccountsActivity;

class UpdateNotificationTask extends NotificationTask {
    private final Context context;
    private final boolean ongoing;
    private final CharSequence title;
    private final CharSequence message;
    private final CharSequence subText;

    UpdateNotificationTask(Context context, boolean ongoing,
                                final CharSequence title,
                                final CharSequence message,
                                final CharSequence subText) {
        this.context = context;
        this.ongoing = ongoing;
        this.title = title;
        this.message = message;
        this.subText = subText;
    }

    @Override
    public void doWork() {
        final Context appContext = context.getApplicationContext();
        final AppSettings appSettings = AppSettings.getInstance(appContext);
        final NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // Nothing is posted when neither repository setting is on.
        if (nm != null && (
                appSettings.isRepositoryNewNotifications()
                ||
                appSettings.isRepositoryUpdateNotifications())) {
            // Prepare intent which is triggered if the
            // notification is selected:
            final Intent intentToLaunch = new Intent(appContext, AccountsActivity.class);
            final PendingIntent intent = PendingIntent.getActivity(appContext, 0, intentToLaunch, PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT);
            // Build notification:
            final NotificationCompat.Builder builder = createBuilder(appContext)
                    .setContentTitle(title)
                    .setContentText(message)
                    .setSubText(subText)
                    .setContentIntent(intent)
                    .setAutoCancel(true)
                    .setOngoing(ongoing)
                    .setSmallIcon(R.drawable.notify_by)
                    .setChannelId(ongoing ? "BalanceBy.Notification.ChannelId.Foreground" : "BalanceBy.Notification.ChannelId")
                    .setDefaults(0);
            final StringBuilder details = new StringBuilder();
            // Each list is read only when its setting is on; a disabled kind stays null and is
            // left out of the body.
            final String[] added = appSettings.isRepositoryNewNotifications() ? PrefsUtils.getAddedProviders(appContext) : null;
            final String[] updated = appSettings.isRepositoryUpdateNotifications() ? PrefsUtils.getUpdatedProviders(appContext) : null;
            // With both lists empty or off, no style is set and only the one-line message shows.
            if ((added != null && added.length > 0) || (updated != null && updated.length > 0)) {
                if (added != null && added.length > 0) {
                    details.append(HelpContent.buildProviderListHtml(appContext, added, R.string.repository_updated_providers_added));
                }
                if (updated != null && updated.length > 0) {
                    // The blank-line separator goes in only when the added section is already
                    // there: added [a, b] with updated [c] gives the added list, two breaks, then
                    // the updated list, while updated alone starts with no breaks.
                    if (details.length() > 0) {
                        details.append("<br><br>");
                    }
                    details.append(HelpContent.buildProviderListHtml(appContext, updated, R.string.repository_updated_providers_updated));
                }
                final NotificationCompat.BigTextStyle style = new NotificationCompat.BigTextStyle();
                style.bigText(Html.fromHtml(details.toString()));
                builder.setStyle(style);
            }
            // Fixed id 1500 makes each new update replace the previous one, and
            // CancelNotificationTask removes it by the same id.
            nm.notify(1500, builder.build());
        }
    }
}
