/*
 * Stateless composable body that calls AboutScreenKt.DeviceInfo with a modifier built from a value
 * read through H8.c_2.u with a fixed id and from p0.z_2.a. It calls N() instead when the flags
 * masked by 0x11 equal 16 and x() is true. It returns K6.r_2.a in both cases.
 */
package app.seasons

import com.samsung.android.wonderland.wallpaper.settings.about.AboutScreenKt

object DividerItem : X6.o_2<Any?, Any?, Any?, Any?> {

    override fun d(scope: Any?, composer: Any?, changed: Any?): Any? {
        val currentComposer = composer as W.l
        val changedFlags = (changed as Number).toInt()
        if (changedFlags and 0x11 == 16 && (currentComposer as W.p_2).x()) {
            (currentComposer as W.p_2).N()
        } else {
            val color = H8.c_2.u(currentComposer, 2131101252)
            val style = p0.z_2.a
            AboutScreenKt.DeviceInfo(androidx.compose.foundation.a_2.a(i0.j_2.a, color, style), currentComposer, 0)
        }
        return K6.r_2.a
    }
}
