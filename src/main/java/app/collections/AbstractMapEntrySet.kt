/*
 * A base set for map entries whose final contains and remove delegate to containsEntry and
 * removeEntry, which accept any plain entry.
 */
package app.collections

abstract class AbstractMapEntrySet<E : Map.Entry<K, V>, K, V> internal constructor() : AbstractMutableSet<E>() {
    final override operator fun contains(element: E): Boolean = containsEntry(element)

    abstract fun containsEntry(entry: Map.Entry<K, V>): Boolean

    final override fun remove(element: E): Boolean = removeEntry(element)

    abstract fun removeEntry(entry: Map.Entry<*, *>): Boolean
}
