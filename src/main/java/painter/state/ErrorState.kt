package painter.state

import androidx.compose.ui.graphics.painter.Painter
import app.lifecycle.ErrorResult

/**
 * A [PainterState] that reports an error while loading an image.
 */
public data class ErrorState(
    override val painter: Painter?,
    val result: ErrorResult,
) : PainterState() {

    /**
     * Prints "Error(...)" instead of the data-class default, so the class name is dropped.
     */
    override fun toString(): String = "Error(painter=$painter, result=$result)"
}
