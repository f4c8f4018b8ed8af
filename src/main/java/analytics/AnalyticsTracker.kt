/*
 * Declares one contract for analytics backends: named calls for trial starts, tutorials, provider
 * changes, payments, banner clicks and screens, plus two generic reportEvent overloads, an
 * initTracker step and activity resume and pause hooks. Callers code against this interface, so
 * any backend can be swapped in without changing call sites.
 */
package analytics

import android.app.Activity
import android.content.Context

interface AnalyticsTracker {
    fun trackFirstOpenTrialMonth()
    fun trackFirstOpenTrialAnnual()
    fun trackStartTrialAnnual()
    fun trackProviderRemoved(providerInfo: Map<String, String>)
    fun trackPaymentDone(serviceId: String?, payValue: String?)
    fun trackFirstProviderError(eventData: Map<String, String>)
    fun trackUnableToGetLocation(eventData: Map<String, String>)
    fun trackProviderAdded(providerType: String?, providerInfo: Map<String, String>)
    fun trackFirstOpenTrialWeek()
    fun trackMtsTutorial()
    fun trackStartTrialMonth()
    fun trackFirstProviderOk()
    fun trackA1Tutorial()
    fun initTracker(surveyDoneListener: SurveyDoneListener)
    fun trackStartTrialWeek()
    fun trackByflyTutorial()
    fun trackExternalCommand()
    fun onActivityResumed(activity: Activity?)
    fun onActivityPaused(activity: Activity?)
    fun trackFirstProviderAdded(providerType: String?, providerInfo: Map<String, String>)
    fun trackBannerClick(context: Context?, totalClicks: Long)
    fun trackCategoryEvent(action : String?, category : String?)
    /**
     * The generic hooks: one overload sends a name with string parameters, and the other sends the
     * name alone.
     */
    fun reportEvent(eventName: String, eventData: Map<String, String>)
    fun reportEvent(eventName: String)
    fun trackScreen(screenName: String?)
}
