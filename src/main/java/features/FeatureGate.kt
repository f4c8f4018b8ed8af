package features

import android.os.Build
import config.AppConfig

/**
 * Says whether an optional feature can run under the app's configuration.
 */
object FeatureGate {
    /**
     * Frame metrics (Window.addOnFrameMetricsAvailableListener) exist from API 24 on.
     */
    @JvmStatic
    fun isEnabled(config: AppConfig): Boolean = config.sdkInt >= Build.VERSION_CODES.N
}
