/*
 * Generic in the key type T and in the type H that advanceTo returns.
 */
package timeline

/**
 * An item on a timeline, identified by its key, that can be moved on to a later time.
 */
interface KeyedTimelineItem<T, H> {
    val key: T

    /** Returns this item as it stands at time. */
    fun advanceTo(time: Long): H
}
