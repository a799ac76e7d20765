/*
 * A one-argument function whose behavior is picked by kind from seventeen numbered cases plus a
 * fallback. Some cases are pass-throughs or constants, two test a ChoiceMode against DISABLED, and
 * kinds 8 and 9 build a q6.d_2 from a context forced to a fixed uiMode. That q6.d_2 is cached as a
 * view tag so later calls reuse it. Kinds 8, 9, 15 and 16 read their inputs from a W.l0_2 through
 * W.w_2.p, and an argument of the wrong type for its kind throws on the cast.
 */
package app.seasons

import android.content.Context
import android.content.res.Configuration
import android.view.View
import app.model.thumbnail.ChoiceMode
import app.modes.ChoiceModes
import app.screens.ScreenComposables

class ConfigurationLocalProvider(
    @JvmField val kind: Int
) : X6.k_2<Any?, Any?> {

    override fun invoke(value: Any?): Any? {
        when (kind) {
            0 -> {
                // Returns the Int unchanged; a null or non-Int argument throws.
                val toPx: Int = value as Int
                return toPx
            }

            1 -> {
                @Suppress("UNCHECKED_CAST")
                val toMutableList = value as List<Any?>
                // Returns a new g0.q_2 filled with the list's elements rather than the list
                // itself.
                val destination = g0.q_2<Any?>()
                destination.addAll(toMutableList)
                return destination
            }

            // Returns K6.r_2.a regardless of input, as kinds 6, 7 and 14 also do.
            2 -> return K6.r_2.a
            3 -> {
                // True for every ChoiceMode except DISABLED; kind 5 repeats this test.
                val fillAlpha: ChoiceMode = value as ChoiceMode
                return fillAlpha != ChoiceModes.DISABLED
            }

            // Returns true whatever the argument.
            4 -> return true
            5 -> {
                val fillAlpha: ChoiceMode = value as ChoiceMode
                return fillAlpha != ChoiceModes.DISABLED
            }

            6 -> {
                val enabled = ScreenComposables.enabled
                return K6.r_2.a
            }
            7 -> return K6.r_2.a
            8 -> {
                val isTablet = value as W.l0_2
                // When the lookup with H0.v0_2.a gives true, q6.g_2.a is returned directly and
                // nothing is created or cached.
                val required: q6.e_2 = q6.g_2.a
                val key = W.w_2.p(isTablet, H0.v0_2.a) as Boolean
                if (key) {
                    return required
                }
                val isInTablet = W.w_2.p(isTablet, H0.Y_2.f) as View
                // The result is cached on the view under a fixed tag key, so the configuration
                // context and q6.d_2 are built once per view. Kind 9 uses a different key, so the
                // two cached values never mix.
                val target = isInTablet.getTag(2131297083) as q6.e_2?
                if (target == null) {
                    val isTabletDevice = W.w_2.p(isTablet, H0.Y_2.b) as Context

                    // Night mode off
                    val array = Configuration()
                    array.uiMode = 16
                    // Only uiMode is set in the override, so the new context keeps the rest of the
                    // base configuration.
                    val device = isTabletDevice.createConfigurationContext(array)
                    val themeComponents = t.c_2(device, 2131952409)
                    val dexFile = k6.c_2(themeComponents)
                    val created = q6.d_2(dexFile, required)
                    isInTablet.setTag(2131297083, created)
                    return created
                } else {
                    return target
                }
            }

            9 -> {
                val isTablet = value as W.l0_2
                // Falls back to q6.g_2.a when q6.g_2.b is null. This value is both the early
                // return and the second argument to q6.d_2.
                val required: q6.e_2 = q6.g_2.b ?: q6.g_2.a
                val boolean = W.w_2.p(isTablet, H0.v0_2.a) as Boolean
                if (boolean) {
                    return required
                }
                val isInTablet = W.w_2.p(isTablet, H0.Y_2.f) as View
                val target = isInTablet.getTag(2131297082) as q6.e_2?
                if (target == null) {
                    val isTabletDevice = W.w_2.p(isTablet, H0.Y_2.b) as Context
                    // Night mode on
                    val array = Configuration()
                    array.uiMode = 32
                    val device = isTabletDevice.createConfigurationContext(array)
                    val themeComponents = t.c_2(device, 2131952395)
                    val dexFile = k6.c_2(themeComponents)

                    val created = q6.d_2(dexFile, required)
                    isInTablet.setTag(2131297082, created)
                    return created
                } else {
                    return target
                }
            }

            10 -> {
                (value as Boolean).javaClass
                return K6.r_2.a
            }

            11 -> {
                val dexElements = value as n8.h_2<*>
                // Returns an iterator over the n8.h_2 argument.
                return dexElements.iterator()
            }

            12 -> {
                // Returns the argument as it came in.
                return value
            }

            13 -> {
                // True only for a null argument.
                return if (value != null) {
                    false
                } else {
                    true
                }
            }

            14 -> return K6.r_2.a
            15 -> {
                val isTablet = value as W.l0_2
                val isTabletX = W.w_2.p(isTablet, H0.Y_2.b) as Context
                // Reads a Context from the W.l0_2 and returns Z6.a_2.E of it.
                return Z6.a_2.E(isTabletX)
            }

            16 -> {
                val isTablet = value as W.l0_2
                var otherTheme: q6.f_2? = null
                var key = W.w_2.p(isTablet, H0.v0_2.a) as Boolean
                // The H0.v0_2.a lookup must be true; otherwise the message naming SeslTheme goes
                // to y6.a_2.a.
                if (!key) {
                    y6.a_2.a("SeslTokenScheme, it must be wrapped with SeslTheme")
                    // The call above never returns
                    throw NullPointerException()
                }
                val other = q6.g_2.b
                // q6.g_2.b is chosen only when the q6.b_2.a lookup is true and it is non-null;
                // otherwise q6.g_2.a is returned.
                key = W.w_2.p(isTablet, q6.b_2.a) as Boolean
                if (key) {
                    otherTheme = other
                }
                return otherTheme ?: q6.g_2.a
            }

            else -> {
                // Every kind above 16 returns the argument if it is a q8.p_2 and null otherwise,
                // without throwing.
                return value as? q8.p_2
            }
        }
    }
}
