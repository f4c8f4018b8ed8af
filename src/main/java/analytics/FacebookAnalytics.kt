/*
 * Sends events to the Facebook AppEventsLogger, creating the logger lazily on first use. Parameter
 * maps become Bundles through toBundle.
 */
package analytics

import android.app.Application
import android.util.Log
import com.facebook.appevents.AppEventsLogger

/**
 * Facebook Analytics implementation
 */
class FacebookAnalytics(application: Application) : AbstractAnalytics(application) {
    /**
     * Stays null until creation succeeds, so after a failure every later access tries again.
     */
    private var facebookLogger: AppEventsLogger? = null

    private val log: AppEventsLogger?
        get() {
            if (facebookLogger == null) {
                try {
                    synchronized(FacebookAnalytics::class.java) {
                        if (!com.facebook.d_2.p())
                            com.facebook.d_2.v(application)
                        facebookLogger = AppEventsLogger.newLogger(application)
                    }
                } catch (e: Exception) {
                    // The exception is swallowed, so the getter returns null and reportEvent drops
                    // the event.
                    Log.e("FacebookAnalytics", "FacebookAnalytics init error: ", e)
                }
            }
            return facebookLogger
        }

    override fun reportEvent(eventName: String, map: Map<String, String>) {
        log?.logEvent(eventName, map.toBundle())
    }

    override fun reportEvent(eventName: String) {
        log?.logEvent(eventName)
    }
}
