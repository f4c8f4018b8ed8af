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
    private fun reportCarrierEvent(carrierId: String?) {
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
    override fun trackFirstProviderAdded(providerType: String?, providerInfo: Map<String, String>) =
        reportEvent("firstProviderAdd", providerInfo.toMap())
            .also { reportCarrierEvent(providerType) }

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
    override fun trackPaymentDone(serviceId: String?, payValue: String?) =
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
     * Same two-step pattern as trackFirstProviderAdded, with "providerDidAdd" as the first event.
     */
    override fun trackProviderAdded(providerType: String?, providerInfo: Map<String, String>) =
        reportEvent("providerDidAdd", providerInfo)
            .also { reportCarrierEvent(providerType) }

    override fun trackProviderRemoved(providerInfo: Map<String, String>) =
        reportEvent("providerDidRemove", providerInfo)

    override fun trackFirstProviderError(map: Map<String, String>) =
        reportEvent("firstProviderError", map.toMap())

    override fun trackFirstOpenTrialWeek() = reportEvent("firstOpenTrialWeek")

    override fun trackMtsTutorial() = reportEvent("home_youtube_mts")

    override fun trackStartTrialMonth() = reportEvent("startTrialMonth")

    override fun trackFirstProviderOk() = reportEvent("firstProviderOk")

    override fun trackStartTrialAnnual() = reportEvent("startTrialAnnual")

    override fun trackExternalCommand() = reportEvent("SERVICE_EXTERNAL_COMMAND")


    override fun trackFirstOpenTrialMonth() = reportEvent("firstOpenTrialMonth")

    override fun trackFirstOpenTrialAnnual() = reportEvent("firstOpenTrialAnnual")

    override fun trackA1Tutorial() = reportEvent("home_youtube_a1")

    /**
     * Sends simple event.
     * The event's only parameter has [category] as key and [action] as value
     */
    override fun trackCategoryEvent(action: String?, category: String?) =
        if (action != null && category != null) reportEvent(
            eventName = "Event",
            map = mapOf(category to action)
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

    override fun trackStartTrialWeek() = reportEvent("startTrialWeek")


    /**
     * The listener is ignored here.
     */
    override fun initTracker(surveyDoneListener: SurveyDoneListener) {

    }

    override fun trackByflyTutorial() = reportEvent("home_youtube_byfly")

    override fun trackUnableToGetLocation(map: Map<String, String>) =
        reportEvent("UnableToGetLocation", map)
}
