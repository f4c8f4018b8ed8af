/*
 * Reports frames through the Robolectric window shadow and checks that FrameMetricsMonitor counts
 * frames and slow frames only between startMonitoring and stopMonitoring.
 */
package perf.frames

import android.app.Activity
import android.view.FrameMetrics
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.FrameMetricsBuilder

@RunWith(RobolectricTestRunner::class)
class FrameMetricsMonitorTest {

    private fun frame(ms: Long): FrameMetrics =
        FrameMetricsBuilder().setMetric(FrameMetrics.DRAW_DURATION, ms * 1_000_000).build()

    @Test
    fun countsFramesAndSlowFramesWhileMonitoring() {
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        val window = shadowOf(activity.window)
        // Taken as baselines, so counts left by other tests do not matter.
        val frames = FrameMetricsMonitor.frameCount
        val slow = FrameMetricsMonitor.slowFrameCount

        FrameMetricsMonitor.startMonitoring(activity)
        // 20 ms counts as slow and 10 ms does not, and the 30 ms frame after the stop is not
        // counted: +2 frames, +1 slow.
        window.reportOnFrameMetricsAvailable(frame(20))
        window.reportOnFrameMetricsAvailable(frame(10))
        FrameMetricsMonitor.stopMonitoring(activity)
        window.reportOnFrameMetricsAvailable(frame(30))

        assertEquals(frames + 2, FrameMetricsMonitor.frameCount)
        assertEquals(slow + 1, FrameMetricsMonitor.slowFrameCount)
    }
}
