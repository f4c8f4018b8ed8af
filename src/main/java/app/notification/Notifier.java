/*
 * Static entry points that turn notification requests into tasks for the shared notification
 * executor. Balance requests carry an account, update requests come in a plain and an ongoing
 * form, and cancel removes only the update notification.
 */
package app.notification;

import android.content.Context;

import model.Account2;
import executors.BackgroundExecutor;

/**
 * Each method only queues a task on BackgroundExecutor.notificationExecutor and returns; any failure inside
 * the task is swallowed, so callers never see an error.
 */
public final class Notifier {

    public static void showBalanceNotification(final Context context,
                                               final Account2 account,
                                               final CharSequence subText,
                                               final CharSequence title, final CharSequence message) {
        BackgroundExecutor.notificationExecutor.execute(new BalanceNotificationTask(context, account, subText, title, message));
    }

    public static void showUpdateNotification(final Context context,
                                              final CharSequence subText,
                                              final CharSequence title, final CharSequence message) {
        // Notifier takes subText first but UpdateNotificationTask takes it last, so the arguments
        // are reordered here; false gives a dismissible notification on the default channel.
        BackgroundExecutor.notificationExecutor.execute(new UpdateNotificationTask(context, false, title, message, subText));
    }

    public static void showForegroundUpdateNotification(final Context context,
                                                        final CharSequence subText,
                                                        final CharSequence title, final CharSequence message) {
        // Same as showUpdateNotification but ongoing, which also moves it to the foreground
        // channel.
        BackgroundExecutor.notificationExecutor.execute(new UpdateNotificationTask(context, true, title, message, subText));
    }

    public static void cancelNotification(final Context context) {
        BackgroundExecutor.notificationExecutor.execute(new CancelNotificationTask(context));
    }

}
