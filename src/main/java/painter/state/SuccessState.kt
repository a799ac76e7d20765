package painter.state

import androidx.compose.ui.graphics.painter.Painter
import coil.request.SuccessResult

/**
 * A [PainterState] that represents a successfully loaded image.
 */
public data class SuccessState(
    override val painter: Painter,
    val result: SuccessResult,
) : PainterState() {

    /**
     * Prints "Success(...)" instead of the data-class default, so the class name is dropped.
     */
    override fun toString(): String = "Success(painter=$painter, result=$result)"
}
