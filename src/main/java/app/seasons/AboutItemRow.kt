/*
 * Renders the row for one index of the about-screen list. The item at that index, its checked
 * state and an optional cached color are gathered, and two texts are resolved from the item. All
 * of these are passed to AboutItemButton with a padded modifier, and the row body runs only when
 * the composer check on the computed dirty flags passes.
 */
package app.seasons

import com.samsung.android.wonderland.wallpaper.settings.about.AboutScreenKt

class AboutItemRow(
    @JvmField val items: List<DevMember>,
    @JvmField val checkedStates: g0.q_2<Boolean>,
    @JvmField val colorsByItem: LinkedHashMap<DevMember, t0.c_2>
) : kotlin.jvm.internal.m_2<Any?>(4), X6.p_2<Any?, Any?, Any?, Any?, Any?> {

    override fun e(scope: Any?, position: Any?, composer: Any?, changed: Any?): Any? {
        val itemScope = scope as L.b_2
        val index = (position as Number).toInt()
        val composerImpl = composer as W.p_2
        val changedFlags = (changed as Number).toInt()
        var dirty = changedFlags
        // Bits 6 describe the scope and bits 0x30 the index. A slot the caller left at zero is
        // filled from a composer comparison: 4 or 32 when it returns true, 2 or 16 otherwise.
        if (changedFlags and 6 == 0) {
            dirty = (if (composerImpl.g(itemScope)) 4 else 2) or changedFlags
        }
        if (changedFlags and 0x30 == 0) {
            dirty = dirty or (if (composerImpl.e(index)) 32 else 16)
        }
        // Example: dirty 0x92 masks to 146 and passes false as the second argument, while 0x12
        // masks to 0x12 and passes true.
        if (composerImpl.K(dirty and 1, dirty and 0x93 != 146)) {
            // index must lie within items, or this lookup throws.
            val item = items[index]
            composerImpl.S(-1664425518)
            // resId only feeds the color fallback; the item's ordinal and comment become the two
            // texts.
            val title = item.resId
            val desc = item.ordinal
            val code = item.comment
            val checked = checkedStates[index]

            val modifier = androidx.compose.foundation.layout.b_2.i(i0.j_2.a, 0.0f, 0.0f, 0.0f, 10f, 7)
            val cachedColor = colorsByItem[item]
            composerImpl.S(-1300610331)
            // Without a cached entry the item's own resource is loaded
            val color = cachedColor ?: H8.k_2.b0(composerImpl, title)
            composerImpl.p(false)
            val titleText = d7.H_2.U(composerImpl, desc)
            val descText = d7.H_2.U(composerImpl, code)

            AboutScreenKt.AboutItemButton(modifier, titleText, descText, color, checked, composerImpl, 6)
            composerImpl.p(false)
        } else {
            composerImpl.N()
        }
        return K6.r_2.a
    }
}
