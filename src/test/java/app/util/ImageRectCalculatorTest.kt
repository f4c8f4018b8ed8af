/*
 * Checks ImageRectCalculator.computeVisibleImageRect on a 100 by 100 CENTER_INSIDE ImageView. It
 * maps a 400 by 200 image into the view, then clips it to a visible rectangle.
 */
package app.util

import android.graphics.Rect
import android.widget.ImageView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class ImageRectCalculatorTest {

    @Test
    fun mapsTheImageIntoTheViewAndClipsItToTheVisiblePart() {
        val view = ImageView(RuntimeEnvironment.getApplication())
        view.scaleType = ImageView.ScaleType.CENTER_INSIDE
        val full = Rect(0, 0, 100, 100)

        // 400x200 shrinks to 100x50, centred at y 25..75; the top half of the view is visible.
        assertEquals(Rect(0, 25, 100, 50),
            ImageRectCalculator.computeVisibleImageRect(400, 200, full, Rect(0, 0, 100, 50), view))
        // The visible part, y 80..100, misses the image's 25..75, so no part of the image is
        // visible and the result is null.
        assertNull(ImageRectCalculator.computeVisibleImageRect(400, 200, full, Rect(0, 80, 100, 100), view))
    }
}
