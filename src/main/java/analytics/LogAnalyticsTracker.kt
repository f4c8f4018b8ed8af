/*
 * Writes events to logcat instead of sending them anywhere, which is useful for checking what
 * would be reported.
 */
package analytics

import android.app.Application
import android.util.Log

class LogAnalyticsTracker(application: Application) : AbstractAnalytics(application) {
    override fun reportEvent(eventName: String, eventData: Map<String, String>) {
        // For {a=1, b=2} the output is Map ["a":"1", "b":"2", ], which keeps the trailing
        // separator; an empty map gives Map [].
        val builder = StringBuilder("Map [")
        for (key in eventData.keys) {
            builder.append("\"").append(key).append("\":\"")
                    .append(eventData[key]).append("\", ")
        }
        builder.append("]")
        Log.d("LoggerAnalytics", "Event [$eventName] with $builder")
    }

    override fun reportEvent(eventName: String) {
        Log.d("LoggerAnalytics", "Event [$eventName]")
    }
}
