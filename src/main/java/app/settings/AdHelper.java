/*
 * Starts activities for the ad and payment screens: a browser for a URL, or the subscription
 * screen.
 */
package app.settings;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import com.zalnodor.balance.SubscriptionActivity;

/**
 * Links that the ad and payment screens open.
 */
public final class AdHelper {

    /** Opens the web page in the browser. */
    public static void openUrl(Activity activity, String url) {
        // Throws ActivityNotFoundException when no app can handle the URL.
        activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
    }

    /** Ads go off with the pro version, so this opens the paywall. */
    public static void turnAdsOff(Activity activity) {
        // Opens SubscriptionActivity by explicit class.
        activity.startActivity(new Intent(activity, SubscriptionActivity.class));
    }
}
