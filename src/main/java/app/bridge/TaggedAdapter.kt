package app.bridge

import android.content.Context
import android.graphics.Rect
import android.util.LruCache
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.view.ViewOverlay
import android.view.autofill.AutofillManager
import android.widget.SeekBar
import android.widget.TextView
import android.widget.Toast

import androidx.collection.MutableLongList

import java.io.ByteArrayInputStream
import java.io.File
import java.io.UnsupportedEncodingException
import java.security.MessageDigest
import java.security.NoSuchAlgorithmException
import java.util.ArrayDeque
import java.util.concurrent.locks.ReentrantLock

/**
 * Behaviour depends on kind, and target holds the object each method casts to. Calling a method
 * whose cast does not match the current target throws ClassCastException.
 *
 * The decompiled class also carried roles of library internals (an image-loader disk cache and key
 * cache, menu presenter callbacks, window-insets listeners of navigation views, a reflection
 * descriptor visitor and copy builder) under minified interface names that no served library
 * provides. Those members stay as plain functions over the types they handled; the app's own roles
 * are the toast (kind 15), the edit-entry snapshot map (kind 13), the seek-bar listener (kind 14),
 * the overlay of a view group (kind 10) and the view holder read by AnimationUpdateHandler.
 */
class TaggedAdapter(@JvmField val kind: Int, @JvmField var target: Any?) : SeekBar.OnSeekBarChangeListener {
    companion object {
        @JvmField
        var lastToast: Toast? = null

        /** The one disk-cache directory shared by every adapter (the first one created wins). */
        @JvmField
        var diskCacheDir: File? = null
    }

    constructor(context: Context) : this(24, context)

    /**
     * Only kinds 13, 25, 28 and 29 get a target here; any other kind leaves it null until it is
     * assigned.
     */
    constructor(kind: Int) : this(kind, null) {
        when (kind) {
            13 -> target = HashMap<Any, Any>()
            25 -> target = LruCache<Any, String>(1000)
            28 -> target = HashSet<Any>()
            29 -> target = ArrayDeque<Any>(500)
        }
    }

    constructor(group: ViewGroup) : this(10, group.overlay)

    constructor(view: TextView) : this(0, view)

    constructor(ls: LongArray?) : this(12, null) {
        target = if (ls == null) {
            MutableLongList(16)
        } else {
            // The input is copied, so later writes to the caller's array do not reach the list.
            MutableLongList(ls.size).apply { addAll(ls) }
        }
    }

    /** Kind 13: the values recorded on entering edit mode, keyed by their restore setter. */
    @Suppress("UNCHECKED_CAST")
    val values: HashMap<Any, Any?>
        get() = target as HashMap<Any, Any?>

    /** Kind 10: the overlay of the view group this adapter was built for. */
    val overlay: ViewOverlay
        get() = target as ViewOverlay

    /** The held view holder (AnimationUpdateHandler kind 3 invalidates its view's parent). */
    val holder: Any?
        get() = target

    // Kind 14: forwards the progress (0..100) to the bound setting.
    @Suppress("UNCHECKED_CAST")
    override fun onProgressChanged(seekBar: SeekBar?, progress: Int, fromUser: Boolean) {
        if (kind == 14) {
            (target as (Int) -> Unit).invoke(progress)
        }
    }

    override fun onStartTrackingTouch(seekBar: SeekBar?) {}

    override fun onStopTrackingTouch(seekBar: SeekBar?) {}

    // Descriptor-visitor role: every visit returns null except functions and accessors, which
    // create a callable for the container held in target.
    fun A(p: Any?, d: Any?): Any? {
        return null
    }

    fun B(p: Any?, d: Any?): Any? {
        return null
    }

    // Menu-presenter role: a sub-menu opens through the presenter's callback, if any.
    fun C(menu: Any?): Boolean {
        if (menu == null) return false
        return false
    }

    fun D(p: Any?, d: Any?): Any? {
        return z(p, d)
    }

    fun E() {}

    fun F(p: Any?, d: Any?): Any? {
        return null
    }

    // Copy-builder role: every setter returns the builder itself.
    fun G(): TaggedAdapter {
        return this
    }

    fun H(): TaggedAdapter {
        return this
    }

    fun I(owner: Any?): TaggedAdapter {
        return this
    }

    fun J(): TaggedAdapter {
        return this
    }

    fun K(p: Any?, d: Any?): Any? {
        return null
    }

    fun c(menu: Any?, item: MenuItem?) = false

    fun cancel() {}

    fun d(): TaggedAdapter {
        return this
    }

    fun e(z: Any?): TaggedAdapter {
        return this
    }

    fun f(i: Int): Any? {
        // Each call returns a fresh stream over the same array; i is not used.
        return ByteArrayInputStream(target as ByteArray)
    }

    fun g(visibility: Any?): TaggedAdapter {
        return this
    }

    fun getId(): String? {
        return ""
    }

    fun h(list: List<*>): TaggedAdapter {
        return this
    }

    fun i(p0: Any?, p1: Any?): Any? {
        return null
    }

    fun j(p0: Any?, p1: Any?): Any? {
        return null
    }

    // Properties get one of six callable kinds (read-only or mutable, with 0, 1 or 2 receivers),
    // all internal to the reflection library; no served API creates them.
    fun l(p: Any?, u: Any?): Any? {
        throw UnsupportedOperationException("Unsupported property: $p")
    }

    fun u(menu: Any?) {}

    fun m(i: Any?, d: Any?): Any? {
        return z(i, d)
    }

    fun n(p0: Any?, p1: Any?): Any? {
        return null
    }

    // Window-insets role: the scrim layout keeps the system insets as its inset rect.
    fun onApplyWindowInsets(view: View?, insets: Rect): Rect {
        return Rect(insets)
    }

    fun p(name: Any?): TaggedAdapter {
        return this
    }

    fun q(p: Any?, d: Any?): Any? {
        return z(p, d)
    }

    fun r(): TaggedAdapter {
        return this
    }

    fun s(p: Any?, p_: Any?): Any? {
        return null
    }

    fun t(): TaggedAdapter? {
        return this
    }

    /**
     * Every lock must be matched by unlock on the same thread, because the lock is reentrant.
     */
    fun lock() {
        (target as ReentrantLock).lock()
    }

    fun unlock() {
        (target as ReentrantLock).unlock()
    }

    fun v(kind: Int): TaggedAdapter {
        return this
    }

    fun w(additionalAnnotations: Any?): TaggedAdapter {
        return this
    }

    fun x(type: Any?): TaggedAdapter {
        return this
    }

    fun y(): TaggedAdapter? {
        return this
    }

    // A function callable for the container held in target; internal to the reflection library.
    fun z(p0: Any?, p1: Any?): Any? {
        throw UnsupportedOperationException("Unsupported function: $p0")
    }

    fun a(menu: Any?, z: Boolean) {}

    fun b(p: Any?): TaggedAdapter {
        return this
    }

    fun build() = target

    /** Kind 24: the image disk-cache directory under the context's cache dir, shared by all. */
    fun createDiskCache(): File? {
        val file = (target as Context).cacheDir?.let { File(it, "image_manager_disk_cache") }
        // mkdirs returns false for an existing directory, so null is returned only when the path
        // cannot be created and is not already a directory.
        if (file == null || !file.mkdirs() && (!file.exists() || !file.isDirectory)) return null
        synchronized(TaggedAdapter::class.java) {
            // One instance is shared by every adapter. The first directory wins, and later calls
            // get that instance even if their cache directory differs.
            if (diskCacheDir == null) diskCacheDir = file
            return diskCacheDir
        }
    }

    /** Kind 25: the SHA-256 hex name of a cache key, remembered for the last 1000 keys. */
    @Suppress("UNCHECKED_CAST")
    fun cacheKeyFor(key: Any): String? {
        val cache = target as LruCache<Any, String>
        // The digest is computed outside the lock, so two threads missing the same key may both
        // hash it; the later write stores the same value.
        var s: String? = synchronized(cache) {
            cache.get(key)
        }
        if (s == null) {
            try {
                val instance = MessageDigest.getInstance("SHA-256")
                instance.update(key.toString().toByteArray(Charsets.UTF_8))
                s = instance.digest().joinToString("") { "%02x".format(it) }
            } catch (unsupportedEncodingException: UnsupportedEncodingException) {
                unsupportedEncodingException.printStackTrace()
            } catch (noSuchAlgorithmException: NoSuchAlgorithmException) {
                noSuchAlgorithmException.printStackTrace()
            }
            synchronized(cache) {
                if (s != null) cache.put(key, s)
            }
            return s
        }
        return s
    }

    fun notifyAutofillVisibility(view: View, i: Int, z: Boolean) {
        (target as AutofillManager).notifyViewVisibilityChanged(view, i, z)
    }

    /** Kind 15: shows the string as a long toast, replacing the previous one. */
    fun showToast(i: Int) {
        (target as Context).getString(i).also { s ->
            lastToast?.cancel()
            Toast.makeText(target as Context, s, Toast.LENGTH_LONG).also { lastToast = it }.show()
        }
    }
}
