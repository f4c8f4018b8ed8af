/*
 * Gives the MyTracker key as a string resource id, not as text.
 */
package analytics

import com.balance.by.R

/**
 * MyTracker SDK key, as a string resource id.
 */
object MyTrackerKeys {
    val trackerKey: Int = R.string.mytracker_key
}
