/*
 * A two-argument function whose behavior is picked by kind. Kinds 0, 4 and 5 render a composable
 * with W.w_2.u(1), ignore the second argument and return K6.r_2.a. Several kinds are accumulator
 * steps taking an accumulator and an O6.f_2 element: they build a comma-separated string, merge
 * elements into an O6.h_2, count calls or select an m0_2 element. Kind 1 checks a list's element
 * before returning it.k().c, and an argument of the wrong type for its kind throws on the cast.
 */
package app.seasons

import app.screens.ScreenComposables
import com.samsung.android.wonderland.wallpaper.settings.about.AboutScreenKt
import q8.m0_2

/**
 * kind is fixed at construction and picks the branch on every invoke.
 */
class SaverFunction(
    @JvmField val kind: Int
) : X6.n_2<Any?, Any?, Any?> {

    // The first argument is ignored
    constructor(ignored: Int, kind: Int) : this(kind)

    override fun invoke(p1: Any?, p2: Any?): Any? {
        when (kind) {
            0 -> {
                val composer = p1 as W.l
                AboutScreenKt.FeedbackItem(composer, W.w_2.u(1))
                return K6.r_2.a
            }
            1 -> {
                val saverScope = p1 as f0.b_2
                val it = p2 as g0.q_2<*>
                // An empty list skips the check. Otherwise the element from L6.r_2.w0 is cast to
                // Boolean, and when the scope's m is non-null and its b returns false, an
                // IllegalStateException naming Boolean is thrown.
                if (it.isNotEmpty()) {
                    val element = L6.r_2.w0(it) as Boolean
                    val saver = saverScope.m
                    if (saver != null && !saver.b(element)) {
                        val s3 = Boolean::class.toString() +
                            " cannot be saved. By default only types which can be stored in the Bundle class can be saved."
                        throw IllegalStateException(s3)
                    }
                }
                // it.k().c is returned whether or not the check ran.
                return it.k().c
            }
            2 -> {
                val acc = p1 as String
                val element = p2 as O6.f_2
                // The first element is written alone and each later one is appended after a comma
                // and space, so A then B gives A, B.
                if (acc.isEmpty()) {
                    return element.toString()
                } else {
                    return "$acc, $element"
                }
            }
            3 -> {
                val acc = p1 as O6.h_2
                val element = p2 as O6.f_2
                var result: O6.h_2 = element
                // When acc.e with the element's key yields O6.i_2.l_2, the element alone is the
                // result.
                val minusKey = acc.e(element.key)
                if (minusKey === O6.i_2.l_2) {
                    return result
                }
                // Keeps the interceptor outermost in the combined context
                val interceptor = minusKey.j(O6.d_2.l) as O6.e_2?
                if (interceptor == null) {
                    result = O6.b_2(element, minusKey)
                } else {
                    // Example: if minusKey holds only the interceptor, left is O6.i_2.l_2 and the
                    // result is (interceptor, element); with one more entry X it is (interceptor,
                    // (element, X)).
                    val left = minusKey.e(O6.d_2.l)
                    if (left === O6.i_2.l_2) {
                        result = O6.b_2(interceptor, element)
                    } else {
                        val combined = O6.b_2(element, left)
                        result = O6.b_2(interceptor, combined)
                    }
                }
                return result
            }
            4 -> {
                val composer = p1 as W.l
                ScreenComposables.ScreenContent(composer, W.w_2.u(1))
                return K6.r_2.a
            }
            5 -> {
                val composer = p1 as W.l
                ScreenComposables.ScreenPicker(composer, W.w_2.u(1))
                return K6.r_2.a
            }
            6 -> {
                // Returns the first argument as a Boolean; the second is ignored.
                val result = p1 as Boolean
                return result
            }
            7 -> {
                // Kinds 7 and 8 are identical: both return p1.E(p2).
                return (p1 as O6.h_2).E(p2 as O6.f_2)
            }
            8 -> {
                return (p1 as O6.h_2).E(p2 as O6.f_2)
            }
            9 -> {
                val count = p1 as Int
                // Each call adds one to the Int accumulator, so starting at 0 over three elements
                // gives 3.
                return count + 1
            }
            10 -> {
                val acc = p1
                val element = p2 as O6.f_2
                // Only m0_2 elements change the result. A non-Int accumulator counts as 1, an
                // accumulator of 0 is replaced by the element itself, and any other Int grows by
                // one. Example: from 0 the first m0_2 becomes the result, and the next m0_2 then
                // sees a non-Int and returns 2.
                if (element is m0_2) {
                    val previous = acc as? Int ?: 1
                    if (previous == 0) {
                        return element
                    } else {
                        return previous + 1
                    }
                } else {
                    return acc
                }
            }
            11 -> {
                val current = p1 as m0_2?
                val element = p2 as O6.f_2
                var target: m0_2? = null
                // Keeps the first match: once current holds an m0_2, later elements are ignored.
                // Before that, an m0_2 element is taken and anything else leaves null.
                if (current != null) {
                    target = current
                } else {
                    target = if (element is m0_2) element else null
                }
                return target
            }
            else -> {
                // Every kind above 11 returns p1 cast to v8.u_2 and ignores p2.
                val scope = p1 as v8.u_2
                return scope
            }
        }
    }
}
