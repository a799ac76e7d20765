/*
 * Extends a modifier with a suspending pointer-input handler. A state holder starting at -1L and a
 * handler built around that holder are each remembered on first composition. This keeps both the
 * same across recompositions, so the handler always sees the same holder.
 */
package app.ui3

import androidx.compose.ui.input.pointer.PointerInputEventHandler
import androidx.compose.ui.input.pointer.SuspendPointerInputElement

object PointerInputModifier : Function3<i0.m_2, W.l, Int, i0.m_2> {
    override fun invoke(modifier: i0.m_2, composer: W.l, changed: Int): i0.m_2 {
        val composerContext = composer as W.p_2
        composerContext.S(645458240)
        composerContext.S(1849434622)
        var rememberedState = composerContext.H()
        val empty = W.k_2.a
        // -1L is the starting value before the handler has stored anything.
        if (rememberedState === empty) {
            rememberedState = W.g0_2(-1L)
            composerContext.c0(rememberedState)
        }
        val timestampState = rememberedState as W.g0_2
        composerContext.p(false)
        composerContext.S(5004770)
        var rememberedHandler = composerContext.H()
        if (rememberedHandler === empty) {
            rememberedHandler = F.g_2(3, timestampState)
            composerContext.c0(rememberedHandler)
        }
        val handler = rememberedHandler as PointerInputEventHandler
        composerContext.p(false)
        val inspectorInfo = A0.C_2.a
        val result = modifier.d(SuspendPointerInputElement(Unit, null, null, handler))
        // Closes the outer group opened by S(645458240), after both inner remember groups are
        // closed.
        composerContext.p(false)
        return result
    }
}
