package com.renbero.msdk.core.utils.extensions

/**
 * A missing value passes; a given one must lie in [range].
 */
fun inRangeOrTrue(value: Int?, range: IntRange): Boolean = value == null || value in range
