package app.color

import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.ColorProducer

/** A fixed Compose colour given as its packed value, produced on each call. */
class ColorHolder(@JvmField val value: Long) : ColorProducer {
    override fun invoke(): Color = Color(value.toULong())

    override fun equals(other: Any?): Boolean = other is ColorHolder && other.value == value

    override fun hashCode(): Int = value.hashCode()
}
