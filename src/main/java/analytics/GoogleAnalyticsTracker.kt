/*
 * Sends analytics to Google Analytics through a single tracker that is created on first use. Every
 * public method goes through getTracker and then sends a screen view or an event hit. If the
 * tracker cannot be created, the error is logged and the hit is silently skipped. Creation is
 * tried again on the next call, because the field stays null.
 */
package analytics

import android.app.Application
import android.content.Context
import android.util.Log
import com.google.android.gms.analytics.GoogleAnalytics
import com.google.android.gms.analytics.HitBuilders
import com.google.android.gms.analytics.Tracker

class GoogleAnalyticsTracker(application: Application) : AbstractAnalytics(application) {
    private var tracker: Tracker? = null

    /**
     * Lazily creates the tracker
     * @return the tracker, or `null` if it could not be created
     */
    private fun getTracker() : Tracker? {
        if (tracker == null) {
            try {
                // The lock is taken on the class, so concurrent first calls build only one
                // tracker; the null check is repeated inside the lock for that reason.
                synchronized(GoogleAnalyticsTracker::class.java) {
                    if (tracker == null) {
                        tracker = GoogleAnalytics.getInstance(application).newTracker(GoogleAnalyticsKeys.trackingId)
                    }
                }
            } catch (ex: Exception) {
                Log.e("GoogleAnalytics", "GoogleAnalytics init tracker error!", ex)
            }
        }
        return tracker
    }

    /**
     * setScreenName stays set on the shared tracker, so hits sent after this one also carry that
     * screen name until another call changes it.
     */
    override fun trackExternalCommand() { getTracker()?.apply { setScreenName("SERVICE_EXTERNAL_COMMAND"); send(HitBuilders.ScreenViewBuilder().build()) } }

    override fun trackBannerClick(context: Context?, totalClicks: Long) {
        getTracker()?.apply { send(HitBuilders.EventBuilder().setAction("bannerClick").setValue(totalClicks).build()) }
    }

    override fun trackCategoryEvent(action : String?, category : String?) {
        // Both arguments must be non-null; `!!` throws a NullPointerException before any hit is
        // built.
        getTracker()?.apply { send(HitBuilders.EventBuilder().setCategory(category!!).setAction(action!!).build()) }
    }

    override fun trackScreen(screenName: String?) {
        getTracker()?.apply { setScreenName(screenName); send(HitBuilders.ScreenViewBuilder().build()) }
    }

    override fun reportEvent(eventName: String, eventData: Map<String, String>) {
        // setAll merges the map into the hit's raw parameters, so each key is sent as a hit
        // parameter name.
        getTracker()?.apply { send((HitBuilders.EventBuilder().setAction(eventName).setAll(eventData)).build()) }
    }

    /**
     * This single-argument overload records the name as a screen view, not an event, the same way
     * trackScreen does.
     */
    override fun reportEvent(eventName: String) {
        getTracker()?.apply {
            setScreenName(eventName)
            send(HitBuilders.ScreenViewBuilder().build())
        }
    }
}
