/*
 * Shows a seekbar view inflated from a layout, sized seekWidth by seekHeight, inside composable
 * content. A LayoutViewFactory keyed on both sizes and a ConfigurationLocalProvider update
 * callback are each remembered in their own group, then passed with the modifier to the
 * Android-view embedding call.
 */
package app.ui3

import android.content.Context
import android.view.View
import app.seasons.ConfigurationLocalProvider

class AndroidViewContent(
    @JvmField val seekWidth: Int,
    @JvmField val seekHeight: Int
) : Function3<D.o_2, W.l, Int, Unit> {

    @Suppress("UNCHECKED_CAST")
    override fun invoke(animatedVisibility: D.o_2, composer: W.l, changed: Int) {
        val shape = O.e_2.a(12)
        val layoutModifier = g1.f_2.f(i0.j_2.a, shape)
        val composerContext = composer as W.p_2
        // Factory is remembered per width/height
        composerContext.S(-1633490746)
        val widthChanged = composerContext.e(seekWidth)
        // Kotlin's Boolean `or` evaluates both sides, so both sizes are recorded as keys even when
        // the width already changed.
        val invalid = widthChanged or composerContext.e(seekHeight)
        var viewFactory = composerContext.H()
        val empty = W.k_2.a
        // Rebuilt when either size differs from the last composition or nothing is remembered yet;
        // variant 1 selects basic_seekbar.
        if (invalid || viewFactory === empty) {
            viewFactory = LayoutViewFactory(seekWidth, seekHeight, 1)
            composerContext.c0(viewFactory)
        }
        composerContext.p(false)
        composerContext.S(1849434622)
        var update = composerContext.H()
        // Created once and reused, because it depends on no inputs.
        if (update === empty) {
            update = ConfigurationLocalProvider(7)
            composerContext.c0(update)
        }
        composerContext.p(false)
        androidx.compose.ui.viewinterop.a_2.b(
            viewFactory as (Context) -> View,
            layoutModifier,
            update as (View) -> Unit,
            composerContext,
            384,
            0
        )
    }
}
