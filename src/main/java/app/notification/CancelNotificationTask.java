/*
 * Removes the notification with id 1500, the one UpdateNotificationTask posts; per-account balance
 * notifications use other ids and stay shown.
 */
package app.notification;

import android.app.NotificationManager;
import android.content.Context;

class CancelNotificationTask extends NotificationTask {

    private final Context context;

    CancelNotificationTask(Context context) {
        this.context = context;
    }

    @Override
    public void doWork() {
        final NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

        if (manager != null) {
            manager.cancel(1500);
        }
    }

}
