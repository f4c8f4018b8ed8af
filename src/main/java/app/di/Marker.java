package app.di;

/**
 * Tags the key that TypeKeyFactory makes.
 */
interface Marker {
}
