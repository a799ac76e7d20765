/*
 * Holds four composable bodies chosen by kind, each casting payload to the type its kind expects.
 * Kind 0 wraps an onClick function in a StatefulClickAction that shares a remembered boolean state
 * and effect, and returns the resulting modifier. Kind 1 draws a section title from a SeasonItem,
 * and kind 2 passes a t0.c_2 with a fill element to a.a_2.b. Any other kind shows a list inside a
 * SettingsList receiver, and all kinds but 0 return K6.r_2.a.
 */
package app.seasons

import androidx.compose.foundation.layout.FillElement
import app.ui2.SettingsList
import com.samsung.android.wonderland.wallpaper.settings.about.AboutScreenKt

/**
 * A payload of the wrong type for its kind makes the cast throw ClassCastException.
 */
class AboutScreenContent(
    @JvmField val kind: Int,
    @JvmField val payload: Any?
) : X6.o_2<Any?, Any?, Any?, Any?> {

    override fun d(receiver: Any?, composer: Any?, changed: Any?): Any? {
        when (kind) {
            0 -> {
                val currentComposer = composer as W.l
                val onClick = payload as X6.a_2<*>
                val composerImpl = currentComposer as W.p_2
                composerImpl.S(543497494)
                composerImpl.S(1849434622)
                // A slot holding the empty marker W.k_2.a has nothing stored yet, so a value from
                // W.w_2.o(true) is created and written back. Later runs reuse the stored one.
                var stateSlot = composerImpl.H()
                val empty: W.V_2 = W.k_2.a
                if (stateSlot === empty) {
                    stateSlot = W.w_2.o(true)
                    composerImpl.c0(stateSlot)
                }
                val applied: W.P0_2<*> = stateSlot as W.Z_2<*>
                composerImpl.p(false)
                val clickable = applied.value as Boolean
                composerImpl.S(5004770)
                // The effect is built once from the same state and cached the same way.
                var effectSlot = composerImpl.H()
                if (effectSlot === empty) {
                    effectSlot = A0.G_2(applied, null, 7)
                    composerImpl.c0(effectSlot)
                }
                val effect = effectSlot as X6.n_2<*, *, *>
                composerImpl.p(false)
                // Restarts the effect whenever the state value changes
                W.w_2.e(composerImpl, effect, clickable)
                composerImpl.S(-1633490746)
                // The click action is rebuilt when the composer's check on onClick returns true or
                // the slot is still empty. A new onClick is therefore picked up, while an
                // unchanged one reuses the cached action.
                val onClickChanged = composerImpl.g(onClick)
                var actionSlot = composerImpl.H()
                if (onClickChanged || actionSlot === empty) {
                    actionSlot = StatefulClickAction(0, onClick, applied)
                    composerImpl.c0(actionSlot)
                }
                val wrapped = actionSlot as X6.a_2<*>
                composerImpl.p(false)
                val gesture = F.o_2(0, wrapped)
                // The cached action goes through F.o_2, and that gesture combined with i0.j_2.a is
                // what kind 0 returns.
                val result = i0.n_2.a(i0.j_2.a, gesture)
                composerImpl.p(false)
                return result
            }
            1 -> {
                val currentComposer = composer as W.l
                val changedFlags = (changed as Number).toInt()
                // Flags masked by 0x11 equal to 16, with x() true, lead to N() instead of drawing.
                // Example: changed 16 skips when x() is true, while 17 masks to 17 and draws.
                if (changedFlags and 0x11 == 16 && (currentComposer as W.p_2).x()) {
                    (currentComposer as W.p_2).N()
                } else {
                    val spacing = 10f
                    val padding = androidx.compose.foundation.layout.b_2.i(i0.j_2.a, 0.0f, 0.0f, 0.0f, spacing, 7)
                    // Holds the SeasonItem's resId, turned by d7.H_2.U into the text given to
                    // SectionTitle with the padded modifier.
                    val willCreateDynamicDexFile = (payload as SeasonItem).resId
                    val created = d7.H_2.U(currentComposer, willCreateDynamicDexFile)
                    AboutScreenKt.SectionTitle(6, currentComposer, padding, created)
                }
                return K6.r_2.a
            }
            2 -> {
                val currentComposer = composer as W.l
                // payload must be a t0.c_2; it goes to a.a_2.b together with this fill element and
                // E0.i_2.c.
                val fill: FillElement = androidx.compose.foundation.layout.c_2.c
                val imagePath = payload as t0.c_2
                a.a_2.b(imagePath, fill, null, E0.i_2.c, 0.0f, currentComposer, 25008)
                return K6.r_2.a
            }
            else -> {
                val scope = receiver as SettingsList
                val currentComposer = composer as W.l
                var changedFlags = (changed as Number).toInt()
                // Same rule as in the about rows: if bits 6 are clear, 4 or 2 records the
                // composer's comparison of the scope.
                if (changedFlags and 6 == 0) {
                    changedFlags = changedFlags or (if ((currentComposer as W.p_2).g(scope)) 4 else 2)
                }
                // Example: flags 18 with x() true skip drawing, while flags 20 mask to 16 and the
                // list is shown.
                if (changedFlags and 0x13 == 18 && (currentComposer as W.p_2).x()) {
                    (currentComposer as W.p_2).N()
                } else {
                    val items = payload as List<*>
                    // Shifting by 9 and masking 0x1C00 moves flag bits 1 to 3 into bits 10 to 12
                    // for showList, e.g. flags 4 become 0x800 and flags 2 become 0x400.
                    scope.showList(items, null, null, currentComposer, changedFlags shl 9 and 0x1C00)
                }
                return K6.r_2.a
            }
        }
    }
}
