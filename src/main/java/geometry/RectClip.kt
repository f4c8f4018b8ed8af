/*
 * Works on a copy because Rect.intersect narrows the rect it is called on, so neither argument
 * changes.
 */
package geometry

import android.graphics.Rect

/**
 * Returns the part of this rect that lies inside bounds, or null when they do not overlap.
 */
fun Rect.clipTo(bounds: Rect): Rect? {
    val clipped = Rect(this)
    return if (clipped.intersect(bounds)) clipped else null
}
