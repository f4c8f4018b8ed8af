/*
 * Registers the app's two notification channels where FeatureFlags reports channel support.
 * createChannels looks up each id and builds and registers a channel only when none exists, so the
 * repeated calls that NotificationTask.createBuilder makes before every notification only add
 * missing channels. Registration errors are swallowed.
 */
package app.notification;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;

import com.balance.by.R;

import app.resources.FeatureFlags;

public class ChannelManager {

   /**
    * The first id must match the channel id used by NotificationTask.createBuilder and
    * UpdateNotificationTask; the second is UpdateNotificationTask's for an ongoing notification.
    */
   private static final String[] channelIds = new String[] {
     "BalanceBy.Notification.ChannelId",
     "BalanceBy.Notification.ChannelId.Foreground"
   };

   public void createChannels(Context context) {
      if (FeatureFlags.supportsNotificationChannels()) {
         final NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
         if (manager != null) {
            for (String channelId : channelIds) {
               try {
                  if (manager.getNotificationChannel(channelId) == null) {
                     registerChannel(buildChannel(context, channelId), manager);
                  }
               } catch (final Exception e) {
                  registerChannel(buildChannel(context, channelId), manager);
               }
            }
         }
      }
   }

   private NotificationChannel buildChannel(Context context, String channelId) {
      // Both channels get the app name as label and low importance, with lights and vibration off,
      // so they differ only by id.
      NotificationChannel channel = new NotificationChannel(channelId, context.getString(R.string.app_name), NotificationManager.IMPORTANCE_LOW);
      channel.enableLights(false);
      channel.enableVibration(false);
      return channel;
   }

   private void registerChannel(NotificationChannel channel, NotificationManager notificationManager) {
      try {
         notificationManager.createNotificationChannel(channel);
      } catch (final Exception ignored) {}
   }

}
