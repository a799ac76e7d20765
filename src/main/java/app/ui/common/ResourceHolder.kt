/*
 * Plays several roles: each constructor fills state and data for one use, and each method casts
 * data to the type its role needs. As a long set, data is a LongArray and state is the count of
 * used slots. As a bitmap cache, data maps keys to lists of weak entries and state counts puts
 * since the last trim. Other roles: dialog builder (Params plus theme id), bottom-sheet click
 * action, list cursor, pane-state tracker, and a SparseArray of states parsed from XML with state
 * as a default resource id. Calling a method on an instance built for another role throws
 * ClassCastException.
 */
package app.ui.common

import app.io.ViewAction
import app.log.DebugLog
import app.ui.dialog.ColorDialogBase
import app.ui.dialog.DefaultAdapter
import app.ui.dialog.ItemClick
import app.ui.dialog.Params
import android.content.Context
import android.content.res.XmlResourceParser
import android.graphics.Bitmap
import android.util.Log
import android.util.SparseArray
import android.util.Xml
import android.view.ContextThemeWrapper
import android.view.View
import androidx.appcompat.app.AlertController.RecycleListView
import com.google.android.material.bottomsheet.BottomSheetBehavior
import pelvero.PaneLayoutCallback
import pelvero.PaneState
import java.io.IOException
import java.lang.ref.WeakReference
import java.util.ArrayList
import java.util.Arrays
import java.util.Collections
import java.util.LinkedHashMap
import kotlin.math.max
import org.xmlpull.v1.XmlPullParserException
import app.bridge.ItemKind
import app.bridge.ParticleSettingsPanel
import app.bridge.R_styleable
import app.imagecache.CacheKey
import app.imagecache.WeakBitmapEntry
import app.haptic.PaneStateListener

/**
 * Holds an int and an object whose meaning depends on the constructor used.
 */
class ResourceHolder : ViewAction, PaneLayoutCallback {

    /**
     * Its meaning follows the role: element count, puts since trim, theme id, list position, last
     * reported pane state or default state id.
     */
    @JvmField
    var state: Int = 0

    @JvmField
    var data: Any? = null

    /**
     * Stores both values unchanged; the caller picks the role by what it passes as o.
     */
    constructor(i: Int, o: Any?) {
        data = o
        state = i
    }

    /**
     * Both branches end with state 0 and data set to the list; the branch on 3 only makes the
     * reset explicit.
     */
    constructor(i: Int, list: ArrayList<*>) {
        when (i) {
            3 -> {
                state = 0
                data = list
            }
            else -> data = list
        }
    }

    /**
     * Resolves the theme from 0, and the two-argument constructor then resolves that already
     * resolved id again.
     */
    constructor(ctx: Context) : this(ctx, ColorDialogBase.resolveTheme(ctx, 0))
    constructor(ctx: Context, l: Int) {
        state = l
        // The Params context is wrapped in the resolved theme; state keeps l, and build later
        // passes it to ColorDialogBase.
        data = Params(ContextThemeWrapper(ctx, ColorDialogBase.resolveTheme(ctx, l)))
    }

    /**
     * Value 5 gives an empty cache map with state 0; any other value gives a one-element list
     * holding null with state 1, so hasMore is false from the start (1 < 1 fails).
     */
    constructor(i: Int) {
        when (i) {
            5 -> data = LinkedHashMap<Any, Any>()
            else -> {
                state = 1
                data = Collections.singletonList<Any?>(null)
            }
        }
    }

    constructor()

    /**
     * Appends j only if it is absent; a full array grows to max(count + 1, twice its length), so
     * length 4 becomes 8 and length 0 becomes 1.
     */
    fun addValue(j: Long) {
        if (!containsValue(j)) {
            if (state >= (data as LongArray).size) {
                val href = (data as LongArray)
                val newLinks = Arrays.copyOf(href, max(state + 1, href.size * 2))
                data = newLinks
            }
            val i = state
            (data as LongArray)[i] = j
            // i was just read from state, so this check always passes and the count becomes i + 1.
            if (i >= state) {
                state = i + 1
            }
        }
    }

    /**
     * Resets the put counter, then drops entries whose bitmaps were collected and removes any
     * bucket left empty.
     */
    fun trimCache() {
        state = 0
        val iter = (data as LinkedHashMap<*, *>).values.iterator()
        while (iter.hasNext()) {
            val entryList = iter.next()
            val list = entryList as ArrayList<*>
            // A bucket with zero or one entry is removed whole when it is empty or its only bitmap
            // is gone.
            if (list.size <= 1) {
                val last = list.lastOrNull()
                val entry = (last as WeakBitmapEntry?)
                val referent = entry?.bitmap?.get()
                val bitmap = (referent as Bitmap?)
                if (bitmap == null) {
                    iter.remove()
                }
            } else {
                var removed = 0
                val size = list.size
                for (k in 0 until size) {
                    // The index is shifted by the removals so far: after removing index 1 from [a,
                    // b, c], c sits at 1, so k = 2 reads list[1].
                    val i = k - removed
                    if ((list[i] as WeakBitmapEntry).bitmap.get() == null) {
                        list.removeAt(i)
                        removed++
                    }
                }
                if (list.isEmpty()) {
                    iter.remove()
                }
            }
        }
    }

    /**
     * Scans only the first state slots; stale values past the count are never matched.
     */
    fun containsValue(j: Long): Boolean {
        val n = state
        for (i in 0 until n) {
            if ((data as LongArray)[i] == j) {
                return true
            }
        }
        return false
    }

    /**
     * A custom view in Params replaces the title and icon setup; the list view is built only when
     * Params has an adapter.
     */
    fun build(): ColorDialogBase {
        val m = data as Params
        val h = ColorDialogBase(m.context, state)
        val q = h.controller

        val ctx = m.customView
        if (ctx != null) {
            q.customView = ctx
        } else {
            val d = m.title
            if (d != null) {
                q.title = d
                q.titleView?.text = d
                q.dialog.setTitle(d)
            }
            val c = m.icon
            if (c != null) {
                q.icon = c
                q.iconView?.let {
                    // 0 is View.VISIBLE.
                    it.visibility = 0
                    q.iconView!!.setImageDrawable(c)
                }
            }
        }
        if (m.adapter != null) {
            val lv = m.inflater.inflate(
                q.listLayout,
                null
            ) as RecycleListView
            val b = (
                    if (m.isMultiChoice) q.multiChoiceItemLayout
                    else q.singleChoiceItemLayout)
            val g1 = m.adapter
            q.adapter = g1 ?: DefaultAdapter(
                m.context, b, android.R.id.text1, null
            )
            q.checkedItem = m.checkedItem
            if (m.onClickListener != null) {
                lv.setOnItemClickListener(ItemClick(m, q))
            }
            if (m.isMultiChoice) {
                // 2 is ListView.CHOICE_MODE_MULTIPLE.
                lv.choiceMode = 2
            }
            q.listView = lv
        }
        // The dialog is always cancelable, including by a touch outside it, and its cancel and
        // dismiss listeners are cleared; only a key listener from Params is applied.
        h.setCancelable(true)
        h.setCanceledOnTouchOutside(true)
        h.setOnCancelListener(null)
        h.setOnDismissListener(null)
        val k = m.onKeyListener
        if (k != null) {
            h.setOnKeyListener(k)
        }
        return h
    }

    /**
     * Always reports the click as handled after calling G on the behaviour with state.
     */
    override fun onClick(view: View?): Boolean {
        (data as BottomSheetBehavior<*>).G(state)
        return true
    }

    fun hasMore(): Boolean = state < (data as List<*>).size

    /**
     * Removes the first match by shifting later elements left and dropping the count: [5, 7, 9]
     * with count 3, removing 7, becomes [5, 9, 9] with count 2, and the stale last slot lies
     * beyond the count.
     */
    fun removeValue(j: Long) {
        val n = state
        for (i in 0 until n) {
            if (j == (data as LongArray)[i]) {
                val i1 = state - 1
                for (j1 in i until i1) {
                    val jHref = (data as LongArray)
                    jHref[j1] = jHref[j1 + 1]
                }
                state--;return
            }
        }
    }

    override val logTag: String get() = "PelveRoViewModel"

    /**
     * Synchronized on this instance; each bucket is kept ordered by atlas size, from largest to
     * smallest.
     */
    @Synchronized
    fun putBitmap(key: CacheKey, value: Bitmap, extras: Map<*, *>?, atlasSize: Int) {
        @Suppress("UNCHECKED_CAST")
        val m: MutableMap<Any, ArrayList<Any>> = (data as LinkedHashMap<*, *>) as MutableMap<Any, ArrayList<Any>>

        // Pick out the bucket for the key
        var list = m[(key)]
        if (list == null) {
            list = ArrayList()
            m[(key)] = list
        }

        // An existing entry counts as the same bitmap only by identity hash and by reference,
        // never by equals.
        val identity = System.identityHashCode(value)
        val fwos: Any = WeakBitmapEntry(identity, WeakReference(value), extras, atlasSize)
        // The scan stops at the first entry no larger than atlasSize: with sizes [512, 256],
        // inserting 300 goes to index 1, and inserting 100 is appended.
        val N = list.size
        var index = -1
        var replaced = false

        // walk through the array until we find a nearest match to our new atlas size
        for (i in 0 until N) {
            val fwo = list[i] as WeakBitmapEntry

            if (atlasSize < fwo.size) { // we have found an entry at a larger atlasSize
                continue
            } else if (fwo.identityHashCode == identity && fwo.bitmap.get() === value) { // same bitmap: replace the old entry with the new one
                list[i] = fwos
                replaced = true
            } else { // fwo is not larger, so insert before it
                index = i
            }
            break
        }
        if (!replaced) {
            if (index < 0) { // if no nearest size is found then append our new object to the end of the list
                index = list.size
            }
            list.add(index, fwos)
        }

        // check if we need to clean out our cache size
        if (state++ >= 10) {
            // The post-increment compares the old count, so a trim runs on the 11th put after the
            // last trim, and that trim resets the count to 0.
            trimCache()
        }
    }

    /**
     * Ignores repeats; the listener runs before the field is updated, so state still holds the old
     * value during the callback.
     */
    fun setState(newState: Int) {
        if (state == newState) {
            return
        }
        DebugLog.verbose(this, "callback onStateChanged=${PaneState.name(newState)}")
        (data as PaneStateListener).onStateChanged(newState)
        state = newState
    }

    /**
     * The percent argument is used as the state id. For -1, the first state in the array is used,
     * and the result is the target of its first variant matching (-1, -1) or else -1. For any
     * other id, the result is the matching variant's target, else the state's targetId, else -1
     * when no state has that id.
     */
    fun findState(percent: Int): Int {
        val f = -1f
        @Suppress("UNCHECKED_CAST")
        val constraintSetArray = data as SparseArray<ItemKind>
        val constraintSet: ItemKind?
        var i = 0
        var s: Int
        if (-1 == percent) {
            s = percent
            constraintSet = if (percent == -1) {
                constraintSetArray.valueAt(0)
            } else {
                constraintSetArray[-1]
            }
            if (constraintSet != null) {
                val constraintVariants = constraintSet.variants
                var match = -1
                while (i < constraintVariants.size) {
                    if ((constraintVariants[i] as ParticleSettingsPanel).matches(f, f)) {
                        match = i
                        break
                    }
                    i++
                }
                if (-1 == match) {
                    s = -1
                } else if (match == -1) {
                    s = constraintSet.targetId
                } else {
                    s = (constraintVariants[match] as ParticleSettingsPanel).targetId
                }
            }
        } else {
            constraintSet = constraintSetArray[percent]
            if (constraintSet != null) {
                val constraintVariants = constraintSet.variants
                var match = -1
                while (i < constraintVariants.size) {
                    if ((constraintVariants[i] as ParticleSettingsPanel).matches(f, f)) {
                        match = i
                        break
                    }
                    i++
                }
                if (match == -1) {
                    s = constraintSet.targetId
                } else {
                    s = (constraintVariants[match] as ParticleSettingsPanel).targetId
                }
            } else {
                s = -1
            }
        }
        return s
    }

    /**
     * State defaults to -1 unless styleable index 0 gives a resource id. Parsing then walks the
     * events: a State start tag (2) adds an ItemKind under its id, and a Variant joins the most
     * recent State or is dropped if none exists yet. An end tag (3) for StateSet returns, and
     * END_DOCUMENT (1) stops the loop. Parse errors are logged, and whatever was read so far is
     * kept.
     */
    constructor(context: Context, parser: XmlResourceParser) {
        state = -1
        data = SparseArray<ItemKind>()
        val attrs = context.obtainStyledAttributes(
            Xml.asAttributeSet(parser),
            R_styleable.ConstraintLayoutStates
        )
        val indexCount = attrs.indexCount
        var i = 0
        while (i < indexCount) {
            val attr = attrs.getIndex(i)
            if (attr == 0) {
                this.state = attrs.getResourceId(attr, this.state)
            }
            i++
        }
        // The typed attributes are recycled before parsing because nothing below reads them.
        attrs.recycle()
        try {
            var eventType = parser.eventType
            var constraintSet: ItemKind? = null
            while (eventType != 1) {
                when (eventType) {
                    2 -> {
                        when (parser.name) {
                            "State" -> {
                                constraintSet = ItemKind(context, parser)
                                @Suppress("UNCHECKED_CAST")
                                (this.data as SparseArray<ItemKind>).put(constraintSet.id, constraintSet)
                            }

                            "Variant" -> {
                                val constraintVariant = ParticleSettingsPanel(context, parser)
                                constraintSet?.variants?.add(constraintVariant)
                            }
                        }
                    }

                    3 -> {
                        if ("StateSet" == parser.name) {
                            return
                        }
                    }
                }
                eventType = parser.next()
            }
        } catch (e: XmlPullParserException) {
            Log.e("ConstraintLayoutStates", "Error parsing XML resource", e)
        } catch (e: IOException) {
            Log.e("ConstraintLayoutStates", "Error parsing XML resource", e)
        }
    }
}
