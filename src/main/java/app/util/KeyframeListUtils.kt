/*
 * Helpers for keyframe lists: advance only the first frame to a time, or append while skipping
 * equal keys.
 */
package app.util

import timeline.KeyedTimelineItem

object KeyframeListUtils
{
	fun <T, H: KeyedTimelineItem<T, H>> advanceFirstToTime(frames: List<H>, time: Long): List<H> =
			if(frames.isNotEmpty())
				mutableListOf(frames.first().advanceTo(time))
			else
				frames
	// Skips only when the key matches the last entry.
	fun <T, H: KeyedTimelineItem<T, H>> addIfKeyChanged(list: MutableList<H>, toAdd: H)
	{
		if(list.isEmpty() || list.last().key != toAdd.key)
			list.add(toAdd)
	}
}
