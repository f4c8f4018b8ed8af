/*
 * Builds and posts one balance notification for an account when run as a NotificationTask. The
 * work sits in doWork, which NotificationTask.run calls inside a catch-all, so a failure while
 * loading the icon or building is dropped. The account supplies both the large icon and the
 * notification id.
 */
package app.notification;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;

import androidx.core.app.NotificationCompat;

import model.Account2;
import app.catalog.IconLoader;
import app.settings.AppSettings;

import com.balance.by.R;
import com.zalnodor.balance.AccountsActivity;

class BalanceNotificationTask extends NotificationTask {

    private final Context context;
    private final Account2 account;
    private final CharSequence subText;
    private final CharSequence title;
    private final CharSequence message;

    BalanceNotificationTask(Context context,
                            Account2 account,
                            CharSequence subText, CharSequence title, CharSequence message) {
        this.context = context;
        this.account = account;
        this.subText = subText;
        this.title = title;
        this.message = message;
    }

    @Override
    public void doWork() {
        final Context appContext = context.getApplicationContext();

        // Load account icon:
        Bitmap icon = IconLoader.loadIconOffMainThread(appContext, account.getProviderType());
        // Prepare intent which is triggered if the
        // notification is selected:
        Intent intentToLaunch = new Intent(appContext, AccountsActivity.class);
        // Request code 0 with the same AccountsActivity intent as UpdateNotificationTask makes
        // both resolve to one PendingIntent, which FLAG_UPDATE_CURRENT refreshes.
        PendingIntent intent = PendingIntent.getActivity(appContext, 0, intentToLaunch, PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT);
        // Build notification:
        NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (nm != null) {
            // Sound follows the user's setting: DEFAULT_SOUND when enabled, otherwise defaults 0
            // with no default sound.
            NotificationCompat.Builder builder = createBuilder(appContext)
                .setContentTitle(title)
                .setContentText(message)
                .setSubText(subText)
                .setContentIntent(intent)
                .setAutoCancel(true)
                .setLargeIcon(icon)
                .setSmallIcon(R.drawable.notify_by)
                .setDefaults(AppSettings.getInstance(appContext).isNotificationSound() ? Notification.DEFAULT_SOUND : 0);
            // Id is account id plus 1501, so each account has its own slot and a newer balance
            // replaces the older one; account 7 posts as 1508.
            nm.notify(account.getId() + 1501, builder.build());
        }
    }

}
