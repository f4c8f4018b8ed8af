package app.settings;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.DisplayMetrics;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import app.widget.WidgetUpdater;

/** Tells the app's screens and widgets that account data changed, and measures the screen. */
public final class ScreenUtils {

    /** Sends the local broadcast on which the accounts and notifications lists reload. */
    public static void updateScreen(Context context) {
        LocalBroadcastManager.getInstance(context).sendBroadcast(new Intent("com.balance.by.service.UpdateEvent"));
    }

    public static void refreshWidgets(Context context) {
        WidgetUpdater.refreshAll(context);
    }

    public static int getScreenHeight(Activity activity) {
        DisplayMetrics metrics = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(metrics);
        return metrics.heightPixels;
    }

    public static int getStatusBarHeight(Activity activity) {
        int id = activity.getResources().getIdentifier("status_bar_height", "dimen", "android");
        return id > 0 ? activity.getResources().getDimensionPixelSize(id) : 0;
    }
}
