package rounding

/**
 * Rounds a coordinate to the nearest whole pixel, halves up, as ImageView places its drawable.
 */
fun Float.snap(): Float = Math.round(this).toFloat()
