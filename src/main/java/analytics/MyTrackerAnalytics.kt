/*
 * Forwards both reportEvent overloads straight to MyTracker's static API. The tracker is
 * initialised from a string resource key, and the survey listener is not used.
 */
package analytics

import android.app.Activity
import android.app.Application
import com.my.tracker.MyTracker

class MyTrackerAnalytics(application: Application) : AbstractAnalytics(application) {
    override fun reportEvent(eventName: String, eventData: Map<String, String>) {
        MyTracker.trackEvent(eventName, eventData)
    }

    override fun reportEvent(eventName: String) {
        MyTracker.trackEvent(eventName)
    }

    /**
     * These two overrides deliberately do nothing on resume and pause.
     */
    override fun onActivityResumed(activity: Activity?) { /*pass*/ }

    override fun onActivityPaused(activity: Activity?) { /*pass*/ }

    override fun initTracker(surveyDoneListener: SurveyDoneListener) {
        MyTracker.initTracker(application.getString(MyTrackerKeys.trackerKey), application)
    }
}
