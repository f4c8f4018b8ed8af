package perf.frames

import android.app.Activity
import android.os.Handler
import android.os.Looper
import android.view.FrameMetrics
import android.view.Window
import config.AppConfig
import features.FeatureGate
import java.util.WeakHashMap

object FrameMetricsMonitor {

    /**
     * These accumulators are never reset here, so they span every start and stop.
     */
    var frameCount = 0
    var slowFrameCount = 0
    var totalDurationSum = 0f
    var layoutDurationSum = 0f
    var drawDurationSum = 0f
    var commandIssueDurationSum = 0f
    var animationDurationSum = 0f

    var frameStartTimes: WeakHashMap<Window, Long>? = null
    var activeListeners: WeakHashMap<Window, Window.OnFrameMetricsAvailableListener>? = null

    /**
     * Accumulates the durations of one frame.
     */
    private fun recordMetrics(metrics: FrameMetrics) {
        // Basic timing buckets (ns -> ms)
        val total = readMetricMs(metrics, FrameMetrics.TOTAL_DURATION)
        // Frames over 17 ms, just above the 16.7 ms budget at 60 Hz, count as slow; e.g. a 20 ms
        // frame increments both counters.
        frameCount++
        if (total > 17f) slowFrameCount++

        totalDurationSum += total
        layoutDurationSum += readMetricMs(metrics, FrameMetrics.LAYOUT_MEASURE_DURATION)
        drawDurationSum += readMetricMs(metrics, FrameMetrics.DRAW_DURATION)
        commandIssueDurationSum += readMetricMs(metrics, FrameMetrics.COMMAND_ISSUE_DURATION)
        animationDurationSum += readMetricMs(metrics, FrameMetrics.ANIMATION_DURATION)
    }

    // Reads a metric in nanoseconds and converts it to milliseconds.
    private fun readMetricMs(metrics: FrameMetrics, metricId: Int): Float =
        (metrics.getMetric(metricId) * 1e-6).toFloat()

    /**
     * listener reused for every window
     */
    private object FrameListener : Window.OnFrameMetricsAvailableListener {
        override fun onFrameMetricsAvailable(
            window: Window,
            frameMetrics: FrameMetrics,
            dropCountSinceLastInvocation: Int
        ) {
            // The platform reuses the passed FrameMetrics after the callback returns, so a copy is
            // read instead.
            recordMetrics(FrameMetrics(frameMetrics))
            // Call helpers by short name (no 'this@Object' required in object context)
            recordStartTime(window)
        }
    }

    /**
     * Returns the shared listener.
     */
    private fun createListener(): Window.OnFrameMetricsAvailableListener {
        // One shared object, so every window feeds the same counters and sums.
        return FrameListener
    }

    // Records the current time for a window.
    private fun recordStartTime(window: Window) {
        // Wall-clock time of the latest attach or frame callback, not of the frame's start.
        frameStartTimes?.put(window, System.currentTimeMillis())
    }

    fun getStartTime(window: Window?): Long? {
        if (window == null) return null
        return frameStartTimes?.get(window)
    }

    /**
     * Attach a frame metrics listener to a Window.
     */
    private fun attachListener(window: Window) {
        val listener = createListener()
            recordStartTime(window)
        try {
            window.addOnFrameMetricsAvailableListener(listener, Handler(Looper.getMainLooper()))
            activeListeners?.put(window, listener)
        } catch (_: Exception) {
            // ignore
        }
    }

    fun startMonitoring(activity: Activity) {
        if (!FeatureGate.isEnabled(AppConfig.getInstance()))  return
        // Weak keys let discarded windows be collected; until these maps exist, every tracking
        // write is a no-op.
        activeListeners = WeakHashMap()
        frameStartTimes = WeakHashMap()
        // reuse listener object
        val listener = createListener()
        recordStartTime(activity.window)
        try {
            // Handler() binds to the calling thread's looper; without one it throws, and the catch
            // leaves the window unattached.
            activity.window.addOnFrameMetricsAvailableListener(listener, Handler())
            activeListeners?.put(activity.window, listener)
        } catch (_: Exception) {
            // ignore
        }
    }

    /**
     * Attaches the listener to every Window in the list that has none yet.
     */
    fun attachWindows(windows: List<*>) {
        windows.filterIsInstance<Window>()
            .filter { activeListeners?.get(it) == null }
            .forEach { attachListener(it) }
    }

    fun stopMonitoring(activity: Activity) {
        if (!FeatureGate.isEnabled(AppConfig.getInstance()))  return
        // Every window attached since startMonitoring, the activity's and attachWindows' ones.
        activeListeners?.forEach { (window, listener) ->
            try {
                window.removeOnFrameMetricsAvailableListener(listener)
            } catch (_: Exception) {
            }
        }
        // Dropping both maps ends all tracking; getStartTime then returns null until monitoring
        // starts again.
        activeListeners = null
        frameStartTimes = null
    }

    /**
     * Detach and remove tracking for a window.
     */
    fun detachListener(window: Window) {
        activeListeners?.remove(window)?.let { listener ->
            try {
                window.removeOnFrameMetricsAvailableListener(listener)
            } catch (_: Exception) {
            }
        }
    }
}
