package analytics

import android.os.Bundle

/**
 * Copies the map into a Bundle of string extras, as the Facebook logger takes event parameters.
 */
fun Map<String, String>.toBundle(): Bundle = Bundle().also { bundle ->
    forEach { (key, value) -> bundle.putString(key, value) }
}
