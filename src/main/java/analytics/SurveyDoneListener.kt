package analytics

/**
 * Handed to [AnalyticsTracker.initTracker]; the trackers take it and call nothing on it.
 */
interface SurveyDoneListener
