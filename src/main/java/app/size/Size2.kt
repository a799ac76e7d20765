/*
 * Holds a width and a height as Length values; ZERO uses EmptyLength for both, and toString prints
 * the name Size.
 */
package app.size

import app.measure.Length

data class Size2(val width: Length, val height: Length) {
    companion object {
        val ZERO = Size2(EmptyLength, EmptyLength)
    }

    override fun toString(): String = "Size(width=$width, height=$height)"
}
