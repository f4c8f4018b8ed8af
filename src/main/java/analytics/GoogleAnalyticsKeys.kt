/*
 * Holds the Google Analytics tracking id as a compile-time constant.
 */
package analytics

/**
 * Google Analytics property of the app.
 */
object GoogleAnalyticsKeys {
    const val trackingId = "YOUR_GA_TRACKING_ID"
}
