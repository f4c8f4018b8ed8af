/*
 * Finds the screen rectangle where an ImageView's drawable shows, clipped to the view's visible
 * area. It follows the view's scale type to build a transform in the matrix from view.imageMatrix,
 * maps the drawable's intrinsic bounds through it, then offsets the result by padding and the
 * view's position. A non-positive intrinsic size or FIT_XY uses the whole padded area without
 * mapping.
 */
package app.util

import android.graphics.Matrix
import android.graphics.Matrix.ScaleToFit
import android.graphics.Rect
import android.graphics.RectF
import android.widget.ImageView
import android.widget.ImageView.ScaleType
import geometry.clipTo
import androidx.core.graphics.toRectF
import rounding.snap
import kotlin.math.min

object ImageRectCalculator
{
	fun computeVisibleImageRect(intrinsicWidth: Int, intrinsicHeight: Int, fullViewRect: Rect, visibleViewRect: Rect, view: ImageView): Rect?
	{
		val type: ScaleType = view.scaleType
		var moveBounds = true
		val m: Matrix? = view.imageMatrix
		val imageVisible: Rect = Rect()
		val vLeft: Int = view.paddingLeft
		val vRight: Int = view.paddingRight
		val vTop: Int = view.paddingTop
		val vBottom: Int = view.paddingBottom
		val vWidth = fullViewRect.width() - vLeft - vRight
		val vHeight = fullViewRect.height() - vTop - vBottom
		// True when the drawable already matches the padded size on each axis, or that axis has a
		// negative size, so no transform is needed.
		val sizeFixed = (intrinsicWidth < 0 || vWidth == intrinsicWidth) && (intrinsicHeight < 0 || vHeight == intrinsicHeight)
		if(intrinsicWidth <= 0 || intrinsicHeight <= 0 || ScaleType.FIT_XY == type)
			imageVisible.set(0, 0, vWidth, vHeight)
		else
		{
			imageVisible.set(0, 0, intrinsicWidth, intrinsicHeight)
			val tempSrc = RectF()
			val tempDst = RectF()
			if(ScaleType.MATRIX == type)
			{
				// Use the specified matrix as-is.
				if(m!!.isIdentity)
					moveBounds = false
			}
			else if(sizeFixed)
				moveBounds = false
			else if(ScaleType.CENTER == type)
				m!!.setTranslate(
						((vWidth - intrinsicWidth) * 0.5f).snap(),
						((vHeight - intrinsicHeight) * 0.5f).snap())
			else if(ScaleType.CENTER_CROP == type)
			{
				val scale: Float
				var dx: Float
				var dy: Float
				// Compares aspect ratios by cross-multiplying: 200x100 in 100x100 gives scale 1,
				// dx -50, mapping to (-50,0,150,100).
				if(intrinsicWidth * vHeight > vWidth * intrinsicHeight)
				{
					scale = vHeight.toFloat() / intrinsicHeight.toFloat()
					dx = (vWidth - intrinsicWidth * scale) * 0.5f
					dy = 0f
				}
				else
				{
					scale = vWidth.toFloat() / intrinsicWidth.toFloat()
					dx = 0f
					dy = (vHeight - intrinsicHeight * scale) * 0.5f
				}
				m!!.setScale(scale, scale)
				m.postTranslate(dx.snap(), dy.snap())
			}
			else if(ScaleType.CENTER_INSIDE == type)
			{
				val scale: Float
				val dx: Float
				val dy: Float
				// Shrinks only when too big: 400x200 in 100x100 gives scale 0.25, dx 0, dy 25.
				if(intrinsicWidth <= vWidth && intrinsicHeight <= vHeight)
					scale = 1.0f
				else
					scale = min(vWidth.toFloat() / intrinsicWidth, vHeight.toFloat() / intrinsicHeight)
				dx = ((vWidth - intrinsicWidth * scale) * 0.5f).snap()
				dy = ((vHeight - intrinsicHeight * scale) * 0.5f).snap()
				m!!.setScale(scale, scale)
				m.postTranslate(dx, dy)
			}
			else
			{
				tempSrc.set(0f, 0f, intrinsicWidth.toFloat(), intrinsicHeight.toFloat())
				tempDst.set(0f, 0f, vWidth.toFloat(), vHeight.toFloat())
				// The bitmap does not match the view size, perform a scale to fit.
				m!!.setRectToRect(tempSrc, tempDst, toScaleToFit(type))
			}
		}
		// Stays false for an identity MATRIX or a fixed size, so the rectangle keeps its intrinsic
		// or padded size.
		if(moveBounds)
		{
			val mappedDst = imageVisible.toRectF()
			m!!.mapRect(mappedDst)
			mappedDst.round(imageVisible)
		}
		imageVisible.offset(view.paddingLeft, view.paddingTop)
		// Converts from the padded view content to fullViewRect's coordinates before clipping.
		imageVisible.offset(fullViewRect.left, fullViewRect.top)
		return imageVisible.clipTo(visibleViewRect)
	}
	private fun scaleTypeToIndex(scaleType: ScaleType): Int =
			when(scaleType)
			{
				ScaleType.MATRIX     -> 0
				ScaleType.FIT_XY     -> 1
				ScaleType.FIT_START  -> 2
				ScaleType.FIT_CENTER -> 3
				ScaleType.FIT_END    -> 4
				ScaleType.CENTER     -> 5
				ScaleType.CENTER_CROP -> 6
				ScaleType.CENTER_INSIDE -> 7
			}
	// Indexed by scaleTypeToIndex minus one, so FIT_XY maps to FILL and FIT_START through FIT_END
	// map in order.
	private val scaleToFitModes: Array<ScaleToFit> = arrayOf(ScaleToFit.FILL, ScaleToFit.START, ScaleToFit.CENTER, ScaleToFit.END)
	private fun toScaleToFit(st: ScaleType) = scaleToFitModes[scaleTypeToIndex(st) - 1]
}
