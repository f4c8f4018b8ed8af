/*
 * Fans every AnalyticsTracker call out, unchanged, to a fixed list of trackers, calling each in
 * list order on the caller's thread. Building a hub makes it the shared instance in the companion
 * and creates its trackers once. If one tracker throws, the exception leaves forEach and the
 * trackers after it miss that call.
 */
package analytics

import android.app.Activity
import android.app.Application
import android.content.Context

class AnalyticsHub(private val application: Application) : AnalyticsTracker {

    companion object {
        /**
         * lateinit, so reading it before any hub is built throws
         * UninitializedPropertyAccessException; each newly built hub replaces the last one.
         */
        lateinit var current: AnalyticsHub
    }

    private val providers: List<AnalyticsTracker>

    init {
        // Set before the trackers are built, so current already points at this hub while their
        // constructors run, though providers is not yet assigned.
        current = this
        // List order is call order: the logging tracker is last and only sees a call if every
        // tracker before it returned normally.
        providers = listOf(
            YandexMetricaAnalytics(application),
            GoogleAnalyticsTracker(application),
            MyTrackerAnalytics(application),
            FacebookAnalytics(application),
            LogAnalyticsTracker(application)
        )
    }

    /**
     * providerType is passed through unchanged. AbstractAnalytics treats it as a carrier id.
     */
    override fun trackFirstProviderAdded(providerType: String?, providerInfo: Map<String, String>) {
        providers.forEach { it.trackFirstProviderAdded(providerType, providerInfo) }
    }

    override fun trackProviderRemoved(providerInfo: Map<String, String>) {
        providers.forEach { it.trackProviderRemoved(providerInfo) }
    }

    override fun trackFirstProviderError(map: Map<String, String>) {
        providers.forEach { it.trackFirstProviderError(map) }
    }

    override fun trackFirstOpenTrialWeek() {
        providers.forEach { it.trackFirstOpenTrialWeek() }
    }

    override fun trackMtsTutorial() {
        providers.forEach { it.trackMtsTutorial() }
    }

    override fun trackStartTrialMonth() {
        providers.forEach { it.trackStartTrialMonth() }
    }

    override fun trackFirstProviderOk() {
        providers.forEach { it.trackFirstProviderOk() }
    }

    override fun trackStartTrialAnnual() {
        providers.forEach { it.trackStartTrialAnnual() }
    }

    override fun trackExternalCommand() {
        providers.forEach { it.trackExternalCommand() }
    }

    /**
     * A null context is forwarded as is; in AbstractAnalytics subclasses such as FacebookAnalytics
     * it makes the event silently dropped.
     */
    override fun trackBannerClick(context: Context?, totalClicks: Long) {
        providers.forEach { it.trackBannerClick(context, totalClicks) }
    }

    override fun trackFirstOpenTrialMonth() {
        providers.forEach { it.trackFirstOpenTrialMonth() }
    }

    override fun trackFirstOpenTrialAnnual() {
        providers.forEach { it.trackFirstOpenTrialAnnual() }
    }

    /**
     * Null ids and values reach each tracker; AbstractAnalytics sends them as empty strings.
     */
    override fun trackPaymentDone(serviceId: String?, payValue: String?) {
        providers.forEach { it.trackPaymentDone(serviceId, payValue) }
    }

    override fun trackA1Tutorial() {
        providers.forEach { it.trackA1Tutorial() }
    }

    override fun trackProviderAdded(providerType: String?, providerInfo: Map<String, String>) {
        providers.forEach { it.trackProviderAdded(providerType, providerInfo) }
    }

    /**
     * Forwarded even when action or category is null; AbstractAnalytics then sends nothing.
     */
    override fun trackCategoryEvent(action: String?, category: String?) {
        providers.forEach { it.trackCategoryEvent(action, category) }
    }

    override fun onActivityResumed(activity: Activity?) {
        providers.forEach { it.onActivityResumed(activity) }
    }

    override fun trackScreen(screenName: String?) {
        providers.forEach { it.trackScreen(screenName) }
    }

    /**
     * Raw event names skip the tracking methods' event-name mapping and reach each tracker's
     * reportEvent directly.
     */
    override fun reportEvent(eventName: String) {
        providers.forEach { it.reportEvent(eventName) }
    }

    override fun reportEvent(eventName: String, eventData: Map<String, String>) {
        providers.forEach { it.reportEvent(eventName, eventData) }
    }

    override fun onActivityPaused(activity: Activity?) {
        providers.forEach { it.onActivityPaused(activity) }
    }

    override fun trackStartTrialWeek() {
        providers.forEach { it.trackStartTrialWeek() }
    }

    /**
     * AbstractAnalytics's own initTracker does nothing, so only trackers that override it use the
     * listener.
     */
    override fun initTracker(surveyDoneListener: SurveyDoneListener) {
        providers.forEach { it.initTracker(surveyDoneListener) }
    }

    override fun trackByflyTutorial() {
        providers.forEach { it.trackByflyTutorial() }
    }

    override fun trackUnableToGetLocation(map: Map<String, String>) {
        providers.forEach { it.trackUnableToGetLocation(map) }
    }
}
