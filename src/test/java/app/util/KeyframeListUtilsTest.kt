/*
 * Checks KeyframeListUtils with a small keyed frame type whose key stays fixed while its time
 * moves.
 */
package app.util

import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import timeline.KeyedTimelineItem

@RunWith(RobolectricTestRunner::class)
class KeyframeListUtilsTest {

    private data class Frame(override val key: String, val time: Long) : KeyedTimelineItem<String, Frame> {
        /**
         * Keeps the key and only replaces the time.
         */
        override fun advanceTo(time: Long) = copy(time = time)
    }

    @Test
    fun keepsTheFirstFrameAdvancedAndAddsOnlyOnAKeyChange() {
        // Only the first frame survives, moved to time 10; b is dropped.
        assertEquals(listOf(Frame("a", 10)),
            KeyframeListUtils.advanceFirstToTime(listOf(Frame("a", 0), Frame("b", 5)), 10))

        val list = mutableListOf(Frame("a", 0), Frame("b", 5))
        // b at 6 has the same key as the last frame, b, and is not added. a at 7 differs from that
        // last key and is appended, even though a already appears earlier in the list.
        KeyframeListUtils.addIfKeyChanged(list, Frame("b", 6))
        KeyframeListUtils.addIfKeyChanged(list, Frame("a", 7))
        assertEquals(listOf(Frame("a", 0), Frame("b", 5), Frame("a", 7)), list)
    }
}
