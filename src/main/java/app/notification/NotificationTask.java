/*
 * Base runnable for notification jobs: run calls doWork and swallows its exceptions, and
 * createBuilder registers missing channels before returning a default-channel builder.
 */
package app.notification;

import android.content.Context;

import androidx.core.app.NotificationCompat;

abstract class NotificationTask implements Runnable {
    NotificationCompat.Builder createBuilder(Context context) {
       new ChannelManager().createChannels(context);
       return new NotificationCompat.Builder(context, "BalanceBy.Notification.ChannelId");
    }

    abstract void doWork();

    @Override
    public void run() {
        try {
            doWork();
        } catch (Exception ignored) {}
    }
}
