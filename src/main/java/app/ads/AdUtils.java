/*
 * Shows or hides the AdMob banner in an activity's container. isAdFree decides: pro, debug mode or
 * hidden ads all mean no banner. showBottomBanner only finds the container and passes it to
 * showBanner. hideBottomBanner hides the fixed ad_layout container on the UI thread.
 */
package app.ads;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.IdRes;

import com.balance.by.R;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;

import app.settings.AppSettings;

/**
 * Banner ads. A free user sees them; pro, licence (debug) mode and a SIM from a country where ads
 * are hidden see none, as in the other pro checks.
 */
public final class AdUtils {

    public static boolean isAdFree(Context context) {
        AppSettings settings = AppSettings.getInstance(context);
        // Any one of the three settings is enough to hide ads.
        return settings.hasProVersion(context) || settings.isDebugMode() || settings.isAdsHidden();
    }

    /**
     * Shows a banner in the activity's container with the given id, if the activity has one.
     */
    public static void showBottomBanner(Activity activity, @IdRes int containerId) {
        // findViewById returns null when the layout has no such view, so the call does nothing.
        ViewGroup container = activity.findViewById(containerId);
        if (container != null) {
            showBanner(activity, container);
        }
    }

    /**
     * Loads a banner into the container, or hides the container when the user gets no ads.
     */
    public static void showBanner(Activity activity, ViewGroup container) {
        // Clears any earlier banner first, so calling this again does not stack banners.
        container.removeAllViews();
        if (isAdFree(activity)) {
            // GONE also frees the container's space in the layout.
            container.setVisibility(View.GONE);
            return;
        }
        AdView banner = new AdView(activity);
        banner.setAdSize(AdSize.BANNER);
        container.addView(banner);
        container.setVisibility(View.VISIBLE);
        // The request is made only after the banner is attached and the container is shown.
        banner.loadAd(new AdRequest.Builder().build());
    }

    /**
     * Hides the activity's bottom banner, as after a purchase; purchase results may arrive off the
     * UI thread.
     */
    public static void hideBottomBanner(final Activity activity) {
        // runOnUiThread runs the task at once on the UI thread; from any other thread it posts the
        // task.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Always looks up R.id.ad_layout, whatever id was given to showBottomBanner.
                View container = activity.findViewById(R.id.ad_layout);
                if (container != null) {
                    container.setVisibility(View.GONE);
                }
            }
        });
    }
}
