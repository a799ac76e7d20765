/*
 * Adapts a suspend PointerInputScope lambda into a PointerInputEventHandler; invoking it runs the
 * lambda with the scope as receiver.
 */
package app.input

import androidx.compose.ui.input.pointer.PointerInputEventHandler
import androidx.compose.ui.input.pointer.PointerInputScope
import kotlin.jvm.internal.FunctionAdapter

class PointerHandlerWrapper(@JvmField val handler: suspend PointerInputScope.() -> Unit) : PointerInputEventHandler, FunctionAdapter {

    override val functionDelegate: Function<*>
        get() = handler

    override fun equals(other: Any?): Boolean {
        // Equality compares wrapped functions, so two wrappers around one lambda are equal and
        // hash alike.
        return other is PointerInputEventHandler && other is FunctionAdapter && handler == other.functionDelegate
    }

    override fun hashCode(): Int {
        return handler.hashCode()
    }

    override suspend fun PointerInputScope.invoke() {
        handler(this)
    }
}
