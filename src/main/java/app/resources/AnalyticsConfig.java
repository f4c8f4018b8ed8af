package app.resources;

import analytics.SurveyDoneListener;

/** Settings handed to the analytics trackers at start. */
public final class AnalyticsConfig {

    /** The listener the application passes to AnalyticsHub.initTracker. */
    public static final SurveyDoneListener DEFAULT = new SurveyDoneListener() {
    };
}
