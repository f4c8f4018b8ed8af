package analytics

import android.app.Activity
import android.app.Application
import android.content.Context

/**
 * Forwards each tracker call to every provider in list order.
 */
class AnalyticsHub(private val application: Application) : AnalyticsTracker {

    companion object {
        /**
         * Set when a hub is built. Reading it before any hub exists throws
         * UninitializedPropertyAccessException. Building a second hub replaces it.
         */
        lateinit var current: AnalyticsHub
    }

    private val providers: List<AnalyticsTracker>

    init {
        // Published before the providers list is assigned.
        current = this
        // The order here is the order every call reaches the providers. An exception from one
        // provider propagates and skips the providers after it.
        providers = listOf(
            YandexMetricaAnalytics(application),
            GoogleAnalyticsTracker(application),
            MyTrackerAnalytics(application),
            FacebookAnalytics(application),
            LogAnalyticsTracker(application)
        )
    }

    /**
     * number is passed through unchanged. AbstractAnalytics treats it as a carrier id.
     */
    override fun trackCustomEvent(number: String?, map: Map<String, String>) {
        providers.forEach { it.trackCustomEvent(number, map) }
    }

    override fun setUserProperties(map: Map<String, String>) {
        providers.forEach { it.setUserProperties(map) }
    }

    override fun setDefaultParams(map: Map<String, String>) {
        providers.forEach { it.setDefaultParams(map) }
    }

    override fun pauseSession() {
        providers.forEach { it.pauseSession() }
    }

    override fun resumeSession() {
        providers.forEach { it.resumeSession() }
    }

    override fun stopSession() {
        providers.forEach { it.stopSession() }
    }

    override fun flush() {
        providers.forEach { it.flush() }
    }

    override fun clearData() {
        providers.forEach { it.clearData() }
    }

    override fun sendScreenView() {
        providers.forEach { it.sendScreenView() }
    }

    override fun trackBannerClick(context: Context?, totalClicks: Long) {
        providers.forEach { it.trackBannerClick(context, totalClicks) }
    }

    override fun onAppStart() {
        providers.forEach { it.onAppStart() }
    }

    override fun onAppStop() {
        providers.forEach { it.onAppStop() }
    }

    /**
     * Null values are forwarded as they are. AbstractAnalytics turns them into empty strings.
     */
    override fun setUserProperty(serviceId: String?, payValue: String?) {
        providers.forEach { it.setUserProperty(serviceId, payValue) }
    }

    override fun sendPendingEvents() {
        providers.forEach { it.sendPendingEvents() }
    }

    override fun sendTimedEvent(number: String?, map: Map<String, String>) {
        providers.forEach { it.sendTimedEvent(number, map) }
    }

    override fun trackCategoryEvent(category: String?, action: String?) {
        providers.forEach { it.trackCategoryEvent(category, action) }
    }

    override fun onActivityResumed(activity: Activity?) {
        providers.forEach { it.onActivityResumed(activity) }
    }

    override fun trackScreen(screenName: String?) {
        providers.forEach { it.trackScreen(screenName) }
    }

    override fun reportEvent(eventName: String) {
        providers.forEach { it.reportEvent(eventName) }
    }

    override fun reportEvent(eventName: String, eventData: Map<String, String>) {
        providers.forEach { it.reportEvent(eventName, eventData) }
    }

    override fun onActivityPaused(activity: Activity?) {
        providers.forEach { it.onActivityPaused(activity) }
    }

    override fun enableTracking() {
        providers.forEach { it.enableTracking() }
    }

    override fun initTracker(surveyDoneListener: SurveyDoneListener) {
        providers.forEach { it.initTracker(surveyDoneListener) }
    }

    override fun disableTracking() {
        providers.forEach { it.disableTracking() }
    }

    override fun setGlobalParams(map: Map<String, String>) {
        providers.forEach { it.setGlobalParams(map) }
    }
}
