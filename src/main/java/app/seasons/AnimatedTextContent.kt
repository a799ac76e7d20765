/*
 * Draws the stored text with the two stored Long values through one of two text composables. Kind
 * 0 calls T.H_2.b with a T0.p_2 and a1.k_2(5), and any other kind calls g1.v_2.g with a1.k_2(3).
 * Both ignore the scope and changed arguments and return K6.r_2.a.
 */
package app.seasons

/**
 * startValue and endValue fill the third and fourth arguments of either call.
 */
class AnimatedTextContent(
    @JvmField val text: String,
    @JvmField val startValue: Long,
    @JvmField val endValue: Long,
    @JvmField val kind: Int
) : X6.o_2<Any?, Any?, Any?, Any?> {

    override fun d(scope: Any?, composer: Any?, changed: Any?): Any? {
        when (kind) {
            0 -> {
                val currentComposer = composer as W.l
                val transition = T0.p_2(0)
                val shared = a1.k_2(5)
                T.H_2.b(
                    text, null, startValue, endValue, transition, null, 0L, null, shared, 0L, 0, false,
                    0, 0, null, null, currentComposer, 0, 0, 130530
                )
                return K6.r_2.a
            }
            else -> {
                val currentComposer = composer as W.l
                val exit = a1.k_2(3)
                g1.v_2.g(
                    text, null, startValue, endValue, null, 0L, exit, 0L, 0, false,
                    0, 0, null, null, currentComposer, 0, 0, 130546
                )
                return K6.r_2.a
            }
        }
    }
}
