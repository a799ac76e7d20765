/*
 * Wraps one untyped target object and, on each interface call, casts that target to the type the
 * call needs: a lock for lock/unlock, navigation views for menu and inset callbacks, a byte array
 * for streams, a synchronized map for cache keys, and a context-like object for toasts and the
 * disk cache. Each constructor sets kind and picks the initial target. Callers must pair each
 * method with a target of the matching type, otherwise the cast throws ClassCastException. Many
 * builder-style methods just return this and many two-argument visitor-style methods return null.
 */
package app.bridge

import K6.r_2

import M1.u_2
import M1.z0_2

import android.content.Context
import android.graphics.Rect
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.view.autofill.AutofillManager
import android.widget.TextView
import android.widget.Toast

import b8.n_2

import c8.v_2

import com.google.android.material.internal.ScrimInsetsFrameLayout
import com.google.android.material.navigation.NavigationBarView
import com.google.android.material.navigation.NavigationView
import com.google.android.material.navigationrail.NavigationRailView

import e4.J_2
import e4.K_2

import g7.F_2
import g7.L_2
import g7.N_2
import g7.a0_2
import g7.d0_2
import g7.g0_2

import java.io.ByteArrayInputStream
import java.io.File
import java.io.UnsupportedEncodingException
import java.security.MessageDigest
import java.security.NoSuchAlgorithmException
import java.util.Arrays
import java.util.concurrent.locks.ReentrantLock

import m7.m_2
import m7.o_2
import m7.t_2
import m7.z_2

import p7.B_2
import p7.H_2
import p7.I_2
import p7.Q_2
import p7.w_2
import p7.y

import u.A_2

import v.Q0_2

/**
 * Both fields are public, and target is a var, so the object a method casts may be replaced after
 * construction.
 */
class TaggedAdapter(@JvmField val kind: Int, @JvmField var target: Any?) : n_2, e4.i_2, u_2, t_2, Q0_2, m_2, h3.a_2, u.t_2, u.h_2, J_2, l8.a_2 {
    companion object {
        /**
         * Holds the last toast shown by showToast so the next call can cancel it first, leaving at
         * most one toast from this path on screen.
         */
        @JvmField
        var lastToast: Toast? = null
    }

    /**
     * Pairs with createDiskCache, which casts target back to T0.a_2 to reach its context.
     */
    constructor(context: Context) : this(24, T0.a_2(context, false, false))

    /**
     * Only kinds 13, 25, 28 and 29 get a fresh container; any other kind leaves target null until
     * it is assigned.
     */
    constructor(kind: Int) : this(kind, null) {
        when (kind) {
            13 -> target = HashMap<Any, Any>()
            // This map is what cacheKeyFor locks on and reads, so cache-key lookups need an
            // instance built with kind 25.
            25 -> target = D3.e_2(1000)
            28 -> target = HashSet<Any>()
            29 -> target = m3.k_2(500)
        }
    }

    constructor(group: ViewGroup) : this(10, group.overlay)

    constructor(view: TextView) : this(0, g_2(view))

    /**
     * A null array gives an empty list; otherwise the input is copied first, so later writes to
     * the caller's array do not reach the list.
     */
    constructor(ls: LongArray?) : this(12, null) {
        target = if (ls == null) {
            B.z_2(16)
        } else {
            val elements = Arrays.copyOf(ls, ls.size)
            val list = B.z_2(elements.size)
            val index = list.b
            // A negative insertion index is rejected before any copying starts.
            if (index < 0) {
                C.a_2.d("")
                throw NullPointerException()
            }
            // Appends the elements at the end, growing the backing array when it is too small
            if (elements.size != 0) {
                val required = elements.size + index
                val content = list.a
                if (content.size < required) {
                    // Growth takes the larger of the exact need and 1.5 times the current length,
                    // e.g. length 4 needing 5 grows to max(5, 6) = 6, which keeps repeated appends
                    // from reallocating every time.
                    list.a = Arrays.copyOf(content, Math.max(required, content.size * 3 / 2))
                }
                val grown = list.a
                val size = list.b
                if (index != size) {
                    L6.m_2.w0(grown, grown, elements.size + index, index, size)
                }
                L6.m_2.w0(elements, grown, index, 0, elements.size)
                // Advancing the size only after both copies keeps the new slots out of the list
                // until they hold the new values.
                list.b += elements.size
            }
            list
        }
    }

    private fun ignoreMenu(menu: u.j_2?) {}

    private fun skipMenu(menu: u.j_2?) {}

    override fun A(p: B_2, d: Any?): Any? {
        return null
    }

    override fun B(p: y, d: Any?): Any? {
        return null
    }

    /**
     * A null menu, or a target whose p is null, both yield false.
     */
    override fun C(menu: u.j_2?): Boolean {
        if (menu == null) return false
        return (target as h4.h_2).p?.C(menu) == true
    }

    /**
     * D, m and q all route to z, so they build the same wrapper over the container target.
     */
    override fun D(p: p7.J_2, d: Any?): Any? {
        return z(p, d)
    }

    override fun E() {}

    override fun F(p: w_2, d: Any?): Any? {
        return null
    }

    override fun G(): t_2 {
        return this
    }

    override fun H(): t_2 {
        return this
    }

    override fun I(owner: m7.k_2): t_2 {
        return this
    }

    override fun J(): t_2 {
        return this
    }

    override fun K(p: Q_2, d: Any?): Any? {
        return null
    }

    /**
     * Both branches return false; the cast only checks that the target is the view type expected
     * for this kind, and throws on a mismatch.
     */
    override fun c(menu: u.j_2?, item: MenuItem?) = when (kind) {
        19 -> (target as NavigationBarView).let { false }
        else -> (target as NavigationView).let { false }
    }

    override fun cancel() {}

    override fun d(): t_2 {
        return this
    }

    override fun e(z: z_2): t_2 {
        return this
    }

    /**
     * The index is ignored, and each call opens a new stream that starts at the first byte of the
     * same array.
     */
    override fun f(i: Int): Any? {
        return ByteArrayInputStream(target as ByteArray)
    }

    override fun g(visibility: o_2): t_2 {
        return this
    }

    override fun getId(): String? {
        return ""
    }

    override fun h(list: List<*>): t_2 {
        return this
    }

    override fun i(p0: p7.h_2?, p1: Any?): Any? {
        return null
    }

    override fun j(p0: Any?, p1: p7.z_2?): Any? {
        return null
    }

    /**
     * Entries whose resolved value is not an m7.e_2 are dropped, and mapper.f falls back to the
     * original value when it returns null.
     */
    override fun k(data: Any?): Iterable<m7.e_2?> {
        val mapper = target as l7.n_2
        return (data as m7.e_2).z().n().map { type -> (type as v_2).y0().p()?.a().let { it as? m7.e_2 }?.let { mapper.f(it) ?: it } }.filterNotNull().toList()
    }

    override fun l(p: H_2, u: Any?): Any? {
        u as r_2?
        val container = target as F_2
        val l = p.E
        // num counts how many of p.E and p.F are set, and p.q picks between two families of three
        // wrappers, e.g. E set, F null and q true gives L_2.
        val num = (if (l != null) 1 else 0) + if (p.F != null) 1 else 0
        return if (p.q) {
            when (num) {
                0 -> g7.J_2(container, p)
                1 -> L_2(container, p)
                2 -> N_2(container, p)
                else -> throw K6.i_2("Unsupported property: $p", 1)
            }
        } else {
            when (num) {
                0 -> a0_2(container, p)
                1 -> d0_2(container, p)
                2 -> g0_2(container, p)
                else -> throw K6.i_2("Unsupported property: $p", 1)
            }
        }
    }

    override fun u(menu: u.j_2?) {}

    override fun m(i: I_2, d: Any?): Any? {
        return z(i, d)
    }

    override fun n(p0: p7.u_2?, p1: Any?): Any? {
        return null
    }

    override fun onApplyWindowInsets(view: View?, insets: z0_2): z0_2 {
        (target as ScrimInsetsFrameLayout).let { w ->
            if (w.m == null) w.m = Rect()
            // The inset rectangle is stored on the layout before w.a(insets) is called, and
            // drawing is switched off when there is nothing to draw.
            w.m.set(insets.b(), insets.d(), insets.c(), insets.a())
            w.a(insets)
            w.setWillNotDraw(insets.a.l().equals(B1.b_2.e) || w.l == null)
            w.postInvalidateOnAnimation()
            return insets.a.c()
        }
    }

    override fun p(name: L7.e_2): t_2 {
        return this
    }

    override fun q(p: p7.i_2, d: Any?): Any? {
        return z(p, d)
    }

    override fun r(): t_2 {
        return this
    }

    override fun s(p: p7.f_2?, p_: Any?): Any? {
        return null
    }

    override fun t(): t_2? {
        return this
    }

    /**
     * Standard ReentrantLock rules apply: unlock must come from the thread holding the lock, or it
     * throws IllegalMonitorStateException.
     */
    override fun lock() {
        (target as ReentrantLock).lock()
    }

    override fun unlock() {
        (target as ReentrantLock).unlock()
    }

    override fun v(kind: Int): t_2 {
        return this
    }

    override fun w(additionalAnnotations: n7.h_2): t_2 {
        return this
    }

    override fun x(type: v_2?): t_2 {
        return this
    }

    override fun y(): t_2? {
        return this
    }

    override fun z(p0: m7.u_2?, p1: Any?): Any? {
        // The cast only type-checks p1; null passes.
        p1 as r_2?
        return g7.H_2(target as F_2, p0)
    }

    override fun a(menu: u.j_2?, z: Boolean) {
        // The target's p receives the call only when it is non-null.
        if (menu is A_2) menu.z.l().d(false)
        (target as h4.h_2).p?.a(menu, z)
    }

    override fun b(p: p7.u_2): t_2 {
        return this
    }

    // Adds the system bar insets to the padding on the sides the rail is fitted to
    override fun o(view: View, insets: z0_2, padding: K_2): z0_2 {
        val systemInsets = insets.a.g(519)
        val navigationRailView = target as NavigationRailView
        // An explicit s flag overrides fitsSystemWindows, e.g. with s null and fitsSystemWindows
        // true the top padding grows by the inset's b.
        if (navigationRailView.s ?: navigationRailView.fitsSystemWindows) padding.b += systemInsets.b
        if (navigationRailView.t ?: navigationRailView.fitsSystemWindows) padding.d += systemInsets.d
        // The start side takes c or a depending on e4.H_2.o(view); padding.c is never changed, and
        // the insets are returned unconsumed.
        if (navigationRailView.u ?: navigationRailView.fitsSystemWindows) padding.a += if (e4.H_2.o(view)) systemInsets.c else systemInsets.a
        view.setPaddingRelative(padding.a, padding.b, padding.c, padding.d)
        return insets
    }

    override fun build() = target as e8.c_2

    fun createDiskCache(): k3.c_2? {
        val file = (target as T0.a_2).context.cacheDir?.let { File(it, "image_manager_disk_cache") }
        // mkdirs returns false for a directory that already exists, so the extra checks accept an
        // existing directory and reject a plain file or a missing cache dir.
        if (file == null || !file.mkdirs() && (!file.exists() || !file.isDirectory)) return null
        // The instance is shared through k3.c_2.r, so the first file wins and later calls return
        // that instance whatever file they pass.
        synchronized(k3.c_2::class.java) {
            if (k3.c_2.r == null) k3.c_2.r = k3.c_2(file)
            return k3.c_2.r
        }
    }

    fun cacheKeyFor(key: g3.b_2): String? {
        // The lookup and the store run in separate locked sections, so two threads missing the
        // same key may both compute a digest, and the last store wins.
        var s: String? = synchronized(target as D3.e_2) {
            ((target as D3.e_2).n as LinkedHashMap<*, *>)[key] as String?
        }
        if (s == null) {
            try {
                val instance = MessageDigest.getInstance("SHA-256")
                key.a(instance)
                // If either exception is caught, s stays null, and that null is stored and
                // returned.
                s = D3.i_2.f(instance.digest())
            } catch (unsupportedEncodingException: UnsupportedEncodingException) {
                unsupportedEncodingException.printStackTrace()
            } catch (noSuchAlgorithmException: NoSuchAlgorithmException) {
                noSuchAlgorithmException.printStackTrace()
            }
            synchronized(target as D3.e_2) {
                (target as D3.e_2).j(key, s)
            }
            return s
        }
        return s
    }

    fun notifyAutofillVisibility(view: View, i: Int, z: Boolean) {
        (target as AutofillManager).notifyViewVisibilityChanged(view, i, z)
    }

    fun showToast(i: Int) {
        (target as k.j_2).getString(i).also { s ->
            lastToast?.cancel()
            // The previous toast is cancelled before the new one is created and recorded.
            Toast.makeText(target as k.j_2, s, Toast.LENGTH_LONG).also { lastToast = it }.show()
        }
    }
}
