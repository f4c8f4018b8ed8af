package analytics

import android.app.Activity
import android.app.Application
import android.content.Context

/**
 * Base implementation of [AnalyticsTracker] that maps tracker calls to named events
 */
abstract class AbstractAnalytics(
    val application: Application
) : AnalyticsTracker {

    /**
     * Reports an event with parameters
     *
     * @param eventName Name of event
     * @param map Event parameters
     */
    abstract override fun reportEvent(eventName: String, map: Map<String, String>)

    /**
     * Reports an event for the carrier that the given id belongs to
     * @param carrierId provider id checked against [CarrierIds]
     */
    private fun reportCarrierByNumber(carrierId: String?) {
        // A null id reports nothing.
        carrierId?.let {
            // Sets are checked in this order and the first match wins, so at most one carrier
            // event is sent.
            when (it) {
                in CarrierIds.mtsIds -> reportEvent("by_tel_mts")
                in CarrierIds.velcomIds -> reportEvent("by_tel_velcom")
                in CarrierIds.mybeltelecomIds -> reportEvent("by_inet_byfly")
            }
        }
    }

    /**
     * Sends the named event first, then possibly a carrier event, so one call can produce two
     * events.
     */
    override fun trackCustomEvent(number: String?, map: Map<String, String>) =
        reportEvent("firstProviderAdd", map.toMap())
            .also { reportCarrierByNumber(number) }

    /**
     * Sends banner click event with the total banner click count
     */
    override fun trackBannerClick(context: Context?, totalClicks: Long) =
        if (context != null) reportEvent(
            eventName = "bannerClick",
            map = mapOf(
                "totalBannerClickCount" to totalClicks.toString()
            ).toMap()
        )
        else {
        }

    /**
     * Sends payment done event
     */
    override fun setUserProperty(serviceId: String?, payValue: String?) =
        reportEvent(
            eventName = "paymentDone",
            map = HashMap<String, String>().apply {
                // Null becomes an empty string, so both keys are always present. For example,
                // (null, "5") sends {serviceId="", payValue="5"}.
                put("serviceId", serviceId ?: "")
                put("payValue", payValue ?: "")
            }.toMap()
        )

    /**
     * Same two-step pattern as trackCustomEvent, with "providerDidAdd" as the first event.
     */
    override fun sendTimedEvent(number: String?, map: Map<String, String>) =
        reportEvent("providerDidAdd", map)
            .also { reportCarrierByNumber(number) }

    override fun setUserProperties(map: Map<String, String>) =
        reportEvent("providerDidRemove", map)

    override fun setDefaultParams(map: Map<String, String>) =
        reportEvent("firstProviderError", map.toMap())

    /**
     * The event sent is fixed by this mapping, not by the method name. For example, pauseSession
     * sends "firstOpenTrialWeek".
     */
    override fun pauseSession() = reportEvent("firstOpenTrialWeek")

    override fun resumeSession() = reportEvent("home_youtube_mts")

    override fun stopSession() = reportEvent("startTrialMonth")

    override fun flush() = reportEvent("firstProviderOk")

    override fun clearData() = reportEvent("startTrialAnnual")

    override fun sendScreenView() = reportEvent("SERVICE_EXTERNAL_COMMAND")


    override fun onAppStart() = reportEvent("firstOpenTrialMonth")

    override fun onAppStop() = reportEvent("firstOpenTrialAnnual")

    override fun sendPendingEvents() = reportEvent("home_youtube_a1")

    /**
     * Sends simple event.
     * The event's only parameter has [action] as key and [category] as value
     */
    override fun trackCategoryEvent(category: String?, action: String?) =
        if (category != null && action != null) reportEvent(
            eventName = "Event",
            map = mapOf(action to category).toMap()
        )
        else {
        }

    /**
     * Intentionally sends nothing.
     */
    override fun onActivityResumed(activity: Activity?) {

    }

    /**
     * Screen view tracking event
     */
    override fun trackScreen(screenName: String?) =
        if (screenName != null) reportEvent(
            "trackView",
            mapOf("screen" to screenName)
        ) else {
        }

    /**
     * Intentionally sends nothing.
     */
    override fun onActivityPaused(activity: Activity?) {

    }

    override fun enableTracking() = reportEvent("startTrialWeek")


    /**
     * The listener is ignored here.
     */
    override fun initTracker(surveyDoneListener: SurveyDoneListener) {

    }

    override fun disableTracking() = reportEvent("home_youtube_byfly")

    override fun setGlobalParams(map: Map<String, String>) =
        reportEvent("UnableToGetLocation", map)
}
