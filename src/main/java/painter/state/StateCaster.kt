/*
 * Casts any value to PainterState, throwing ClassCastException for other types.
 */
package painter.state

object StateCaster : Function1<Any, PainterState> {
    override fun invoke(raw: Any): PainterState {
        return raw as PainterState
    }
}
