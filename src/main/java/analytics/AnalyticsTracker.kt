package analytics

import android.app.Activity
import android.content.Context

/**
 * Common surface for every analytics backend. The classes shown override only a few members and
 * take the rest from AbstractAnalytics.
 */
interface AnalyticsTracker {
    fun onAppStart()
    fun onAppStop()
    fun clearData()
    fun setUserProperties(eventData: Map<String, String>)
    fun setUserProperty(key: String?, value: String?)
    fun setDefaultParams(eventData: Map<String, String>)
    fun setGlobalParams(eventData: Map<String, String>)
    fun sendTimedEvent(eventName: String?, eventData: Map<String, String>)
    fun pauseSession()
    fun resumeSession()
    fun stopSession()
    fun flush()
    fun sendPendingEvents()
    fun initTracker(surveyDoneListener: SurveyDoneListener)
    fun enableTracking()
    fun disableTracking()
    fun sendScreenView()
    fun onActivityResumed(activity: Activity?)
    fun onActivityPaused(activity: Activity?)
    fun trackCustomEvent(eventName: String?, eventData: Map<String, String>)
    fun trackBannerClick(context: Context?, bannerIndex: Long)
    fun trackCategoryEvent(action : String?, category : String?)
    fun reportEvent(eventName: String, eventData: Map<String, String>)
    /**
     * The one-argument overload carries no event data. Each backend decides how to report it.
     */
    fun reportEvent(eventName: String)
    fun trackScreen(s: String?)
}
