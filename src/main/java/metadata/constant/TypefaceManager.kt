/*
 * Holds one of several unrelated roles at once, chosen by the constructor, which sets `kind` and
 * fills five untyped slots with role-specific objects. Each method casts those slots back to the
 * types its role expects, so a method only works on an instance built by the matching constructor.
 * The roles are: a font registry that loads typefaces from assets, files or content uris and
 * records uris in the "fontList" preference; bidi-aware cursor positioning over an Android
 * `Layout`; splitting styled text into paragraphs with merged paragraph styles; view tint state; a
 * reveal-circle overlay drawn over a view group; a fade animator pair; a request with a readable
 * `toString`; a gts item supplier; and delegation to an `e_2` owner.
 */
package metadata.constant

import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.content.Context
import android.content.res.ColorStateList
import android.content.res.TypedArray
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Path
import android.graphics.PorterDuff
import android.graphics.Typeface
import android.graphics.drawable.Drawable
import android.net.Uri
import android.text.Layout
import android.text.TextUtils
import android.util.AttributeSet
import android.util.Log
import android.view.View
import android.view.ViewGroup
import android.view.animation.AnimationUtils
import android.widget.FrameLayout

import com.samsung.android.gtscell.data.GtsEmbeddedItemBuilder
import com.samsung.android.gtscell.data.GtsItem
import com.samsung.android.gtscell.data.GtsItemBuilder
import com.samsung.android.gtscell.data.GtsSupplier

import E7.e_2
import E7.o_2
import E7.p_2
import M1.a0_2
import Q0.F_2
import app.util2.ApplyFlag
import common.PreferenceScheme
import app.util2.PreferencesHelper
import common.ServiceType
import app.util2.WallpaperUtils
import app.fonts.FontItem
import font.FontType
import app.model.thumbnail.ListItem
import wallpaper2.PreferenceListener
import toggle.ToggleController
import java.io.File
import java.text.Bidi

import v.W_2
import v.e1_2

class TypefaceManager : o_2, Q0.p_2, GtsSupplier<GtsItemBuilder, GtsItem> {
    // Which role this instance plays; the slots below hold different objects per role.
    val kind: Int
    /**
     * First slot, set by every constructor; its type depends on `kind`, for example a `Layout`, a
     * `Context`, a font map or a view.
     */
    val primary: Any?
    var quinary: Any? = null
    /**
     * Second slot; depending on role, it holds a scheme, a font list, a placeholder list, a bidi
     * cache or the view group to invalidate.
     */
    var secondary: Any? = null
    /**
     * Third slot; depending on role, it holds a list item, the custom font list, headers, tint
     * info or the overlay paint.
     */
    var tertiary: Any? = null
    /**
     * Fourth slot; depending on role, it holds store contents, tags, the reveal circle, the image
     * tint or a reusable char buffer.
     */
    var quaternary: Any? = null

    /**
     * Gts supplier role (kind 8): keeps exactly the values that `get` reads back when it builds
     * the item.
     */
    constructor(flag: ApplyFlag, scheme: PreferenceScheme, item: ListItem, storeContents: String?, uri: Uri?) {
        kind = 8
        primary = flag
        secondary = scheme
        tertiary = item
        quaternary = storeContents
        quinary = uri
    }

    /**
     * Feature role (kind 3). The context must be stored before `createBreatheAnimator` runs,
     * because that method reads it from `primary`. The registered listener is kept in `tertiary`.
     */
    constructor(context: Context) {
        kind = 3
        primary = context
        secondary = createBreatheAnimator()
        val listener = PreferenceListener(1, this)
        PreferencesHelper.registerListener(context, PreferenceScheme.FEATURE, listener)
        tertiary = listener
    }

    /**
     * Font registry role (kind 7). `primary` maps a font path to its loaded `FontItem` and acts as
     * the load cache. The three lists are concatenated by `getTypefaceDataList` in the order
     * quinary, secondary, tertiary, and `addTypefaceUri` adds custom uri fonts to `tertiary`.
     */
    constructor() {
        kind = 7
        primary = HashMap<String, FontItem>()
        quinary = ArrayList<FontItem>()
        secondary = ArrayList<FontItem>()
        tertiary = ArrayList<FontItem>()
    }

    /**
     * Request role (kind 10). It stores url, method, headers and tags, which `buildRequest` and
     * `toString` read; `buildResponse` later caches its result in `quinary`.
     */
    constructor(url: z8.l, method: String, headers: z8.k_2?, body: g1.o_2?, tags: Map<*, *>?) {
        kind = 10
        primary = url
        secondary = method
        tertiary = headers
        quaternary = tags
    }

    /**
     * Fade role (kind 1). Both alpha animators are created with no target. Fade-out runs 100 ms,
     * and fade-in runs 200 ms after a 100 ms delay. Because the set plays them together, fade-in
     * starts as fade-out ends: 0–100 ms out, then 100–300 ms in.
     */
    constructor(layout: FrameLayout) {
        kind = 1
        primary = layout
        secondary = K3.u_2()
        val interpolator = AnimationUtils.loadInterpolator(layout.context, 2131427350)
        val property = View.ALPHA
        val fadeIn = ObjectAnimator.ofFloat(null, property, 0.0f, 1.0f)
        fadeIn.interpolator = interpolator
        fadeIn.duration = 200L
        fadeIn.startDelay = 100L
        fadeIn.addListener(K3.w_2(0, fadeIn))
        tertiary = fadeIn
        val fadeOut = ObjectAnimator.ofFloat(null, property, 1.0f, 0.0f)
        fadeOut.interpolator = interpolator
        fadeOut.duration = 100L
        fadeOut.addListener(K3.v_2(0, fadeOut, this))
        quaternary = fadeOut
        val set = AnimatorSet()
        set.playTogether(fadeOut, fadeIn)
        quinary = set
    }

    /**
     * Bidi cursor role (kind 5). `quinary` gets each paragraph's exclusive end offset, counting
     * its newline. For "ab\ncd" (length 5), the first search finds 2, giving end 3; the next finds
     * nothing, giving end 5, which stops the loop, so the result is [3, 5]. Empty text yields [0],
     * one empty paragraph. `secondary` is a per-paragraph `Bidi` cache, and `tertiary` marks which
     * entries are computed.
     */
    constructor(layout: Layout) {
        kind = 5
        primary = layout
        val paragraphEnds = ArrayList<Int>()
        var end = 0
        do {
            end = (primary as Layout).text.indexOf('\n', end)
            if (end < 0) {
                end = (primary as Layout).text.length
            } else {
                end++
            }
            paragraphEnds.add(end)
        } while (end < (primary as Layout).text.length)
        quinary = paragraphEnds
        val size = paragraphEnds.size
        val bidis = ArrayList<Bidi?>(size)
        for (index in 0 until size) {
            bidis.add(null)
        }
        secondary = bidis
        tertiary = BooleanArray((quinary as ArrayList<*>).size)
        (quinary as ArrayList<*>).size
    }

    /**
     * View tint role (kind 9). `secondary` holds the object from `v.w_2.a()`, which
     * `loadAttributes` and `onThemeChanged` synchronize on.
     */
    constructor(view: View) {
        kind = 9
        primary = view
        secondary = v.w_2.a()
    }

    /**
     * Multi-paragraph text role (kind 4). After the constructor, `quinary` holds one `Q0.o_2` per
     * style range, each carrying its `X0.c_2` and its absolute start and end.
     */
    constructor(text: Q0.d_2, style: F_2, placeholders: List<Q0.c_2>, density: g1.d_2, fontFamilyResolver: T0.j_2) {
        kind = 4
        primary = text
        secondary = placeholders
        // These two lazies are unsynchronized, so they are computed once on first read; `b()`
        // forces the second one.
        tertiary = lazy(LazyThreadSafetyMode.NONE, Q0.l(this, 1))
        quaternary = lazy(LazyThreadSafetyMode.NONE, Q0.l(this, 0))
        val defaultParagraphStyle = style.b
        val paragraphStyles = text.o
        val fullText = text.m
        // Ranges are ordered with the `J2.e_2(6)` comparator before the sweep below; with no
        // paragraph styles, the sweep sees nothing and the whole text later gets the default
        // style.
        val sortedStyles: List<Q0.c_2> = if (paragraphStyles != null) {
            paragraphStyles.sortedWith(J2.e_2(6))
        } else {
            emptyList()
        }
        // Split the text into non-overlapping ranges, each with its merged paragraph style.
        val ranges = ArrayList<Q0.c_2>()
        // `stack` holds open ranges whose style is already merged with the ranges enclosing them.
        // `lastIndex` is the end of the text already emitted into `ranges`.
        val stack = ArrayDeque<Q0.c_2>()
        var lastIndex = 0
        val size = sortedStyles.size
        for (index in 0 until size) {
            val range = sortedStyles[index]
            // Each range's own style is laid over the default paragraph style before being nested
            // further.
            val current = defaultParagraphStyle.a(range.a as Q0.q_2)
            val start = range.b
            val end = range.c
            if (start > end) {
                V0.a_2.a("Reversed range is not supported")
            }
            // Before a range opening at `start`, this loop emits the text up to `start` from the
            // open ranges. If the top range reaches past `start`, it emits lastIndex..start in
            // that range's style. Otherwise it emits up to the range's end and pops it. For
            // example, with [0,10) and [2,5) open and a new range at 7, it emits ..5 in the inner
            // style, pops [2,5), then emits 5..7 in the outer style.
            while (lastIndex < start && !stack.isEmpty()) {
                val pending = stack.last()
                val pendingEnd = pending.c
                if (start < pendingEnd) {
                    ranges.add(Q0.c_2(lastIndex, start, pending.a))
                    lastIndex = start
                    continue
                }
                ranges.add(Q0.c_2(lastIndex, pendingEnd, pending.a))
                lastIndex = pending.c
                // Pops every open range ending exactly at `lastIndex`, so nested ranges sharing
                // one end close together.
                while (!stack.isEmpty() && lastIndex == stack.last().c) {
                    stack.removeLast()
                }
            }
            // Text not covered by any open range gets the default style.
            if (lastIndex < start) {
                ranges.add(Q0.c_2(lastIndex, start, defaultParagraphStyle))
                lastIndex = start
            }
            val top = stack.lastOrNull()
            if (top != null) {
                val topEnd = top.c
                val topStart = top.b
                // A range with the same bounds as the top replaces it, with both styles merged, so
                // one output range carries both.
                if (topStart == start && topEnd == end) {
                    stack.removeLast()
                    stack.addLast(Q0.c_2(start, end, (top.a as Q0.q_2).a(current)))
                } else if (topStart == topEnd) {
                    ranges.add(Q0.c_2(topStart, topEnd, top.a))
                    stack.removeLast()
                    stack.addLast(Q0.c_2(start, end, current))
                } else {
                    // Otherwise, the new range must nest inside the top. Ending past the top's end
                    // is a partial overlap, and it throws.
                    if (topEnd < end) {
                        throw IllegalArgumentException()
                    }
                    stack.addLast(Q0.c_2(start, end, (top.a as Q0.q_2).a(current)))
                }
            } else {
                stack.addLast(Q0.c_2(start, end, current))
            }
        }
        // Drains the ranges still open after the last style, emitting each up to its end.
        while (lastIndex <= fullText.length && !stack.isEmpty()) {
            val pending = stack.last()
            val pendingEnd = pending.c
            ranges.add(Q0.c_2(lastIndex, pendingEnd, pending.a))
            while (!stack.isEmpty() && pendingEnd == stack.last().c) {
                stack.removeLast()
            }
            lastIndex = pendingEnd
        }
        // With text "0123456789" and a single range [2,5), the output is [0,2) default, [2,5)
        // styled and [5,10) default, after this tail step.
        if (lastIndex < fullText.length) {
            ranges.add(Q0.c_2(lastIndex, fullText.length, defaultParagraphStyle))
        }
        // Guarantees at least one paragraph, so empty text still produces one empty range.
        if (ranges.isEmpty()) {
            ranges.add(Q0.c_2(0, 0, defaultParagraphStyle))
        }
        val paragraphs = ArrayList<Q0.o_2>(ranges.size)
        for (index in 0 until ranges.size) {
            val range = ranges[index]
            val start = range.b
            val end = range.c
            val substring = if (start != end) fullText.substring(start, end) else ""
            val annotations = text.l_2
            // A range covering the whole text keeps all non-paragraph annotations unchanged.
            // Otherwise, only annotations intersecting the range are kept, clipped and shifted to
            // paragraph-relative offsets: range [5,10) with span [3,8) gives [0,3).
            val spanStyles: List<Q0.c_2>? = if (start != end && annotations != null) {
                if (start == 0 && end >= fullText.length) {
                    val filtered = ArrayList<Q0.c_2>(annotations.size)
                    for (spanIndex in 0 until annotations.size) {
                        val span = annotations[spanIndex]
                        if (span.a !is Q0.q_2) {
                            filtered.add(span)
                        }
                    }
                    filtered
                } else {
                    val clipped = ArrayList<Q0.c_2>(annotations.size)
                    for (spanIndex in 0 until annotations.size) {
                        val span = annotations[spanIndex]
                        val spanEnd = span.c
                        val spanStart = span.b
                        if (span.a !is Q0.q_2 && Q0.e_2.a(start, end, spanStart, spanEnd)) {
                            clipped.add(
                                Q0.c_2(
                                    span.a as Q0.b_2,
                                    spanStart.coerceIn(start, end) - start,
                                    spanEnd.coerceIn(start, end) - start,
                                    span.d
                                )
                            )
                        }
                    }
                    clipped
                }
            } else {
                null
            }
            val paragraphText = Q0.d_2(substring, spanStyles ?: emptyList())
            var paragraphStyle = range.a as Q0.q_2
            // `Int.MIN_VALUE` in field `b` is treated as unset and replaced with the default
            // style's `b`.
            if (paragraphStyle.b == Int.MIN_VALUE) {
                paragraphStyle = Q0.q_2(
                    paragraphStyle.a,
                    defaultParagraphStyle.b,
                    paragraphStyle.c,
                    paragraphStyle.d,
                    paragraphStyle.e,
                    paragraphStyle.f,
                    paragraphStyle.g,
                    paragraphStyle.h,
                    paragraphStyle.i
                )
            }
            // The paragraph's text style combines `style.a` with the default paragraph style
            // merged with this range's style.
            val paragraphTextStyle = F_2(style.a, defaultParagraphStyle.a(paragraphStyle))
            val spans = paragraphText.l_2 ?: emptyList()
            val allPlaceholders = secondary as List<Q0.c_2>
            val paragraphPlaceholders = ArrayList<Q0.c_2>(allPlaceholders.size)
            for (placeholderIndex in 0 until allPlaceholders.size) {
                val placeholder = allPlaceholders[placeholderIndex]
                val placeholderStart = placeholder.b
                val placeholderEnd = placeholder.c
                // Placeholders intersecting the paragraph are shifted to paragraph offsets:
                // paragraph [5,10) with placeholder [6,7) gives [1,2). One crossing the paragraph
                // boundary is reported through `V0.a_2.a`.
                if (Q0.e_2.a(start, end, placeholderStart, placeholderEnd)) {
                    if (start > placeholderStart || placeholderEnd > end) {
                        V0.a_2.a("placeholder can not overlap with paragraph.")
                    }
                    paragraphPlaceholders.add(Q0.c_2(placeholderStart - start, placeholderEnd - start, placeholder.a))
                }
            }
            val intrinsics = X0.c_2(substring, paragraphTextStyle, spans, paragraphPlaceholders, fontFamilyResolver, density)
            paragraphs.add(Q0.o_2(intrinsics, start, end))
        }
        quinary = paragraphs
    }

    /**
     * Registry role (kind 2): copies all five lists into mutable lists. `addDeserializer` appends
     * to the copy of `b`, and `addSerializer` appends to the copy of `d`.
     */
    constructor(registry: M2.a_2) {
        kind = 2
        quinary = registry.a.toMutableList()
        primary = registry.b.toMutableList()
        secondary = registry.c.toMutableList()
        tertiary = registry.d.toMutableList()
        quaternary = registry.e.toMutableList()
    }

    /**
     * Reveal overlay role (kind 6). `setWillNotDraw(false)` makes the view group run its own
     * drawing. The paint starts fully transparent, so `drawContent` skips the overlay rectangle
     * until `setOverlayColor` gives it alpha.
     */
    constructor(widget: W3.e_2) {
        kind = 6
        primary = widget as ViewGroup
        val view = widget as View
        secondary = view as ViewGroup
        view.setWillNotDraw(false)
        Path()
        Paint(7)
        val paint = Paint(1)
        tertiary = paint
        paint.setColor(0)
    }

    /**
     * Delegation role (kind 0): interface calls go to `owner`, and `i()` records `elements` on
     * `target` under `name`.
     */
    constructor(owner: e_2, target: e_2, name: L7.e_2, elements: ArrayList<*>) {
        kind = 0
        secondary = owner
        tertiary = target
        quaternary = name
        quinary = elements
        primary = owner
    }

    /**
     * Kind 4 only. The first call evaluates the lazy built from `Q0.l(this, 0)`, and later calls
     * reuse that value.
     */
    override fun b(): Float {
        return ((quaternary as Lazy<*>).value as Number).toFloat()
    }

    /**
     * View tint role. It reads the `i.a_2.G` attributes through the `m1.c_2` wrapper and hands the
     * same array to `a0_2.b`. Index 1 goes to `M1.V_2.h`, and index 2's int, converted by `W_2.c`,
     * goes to `M1.V_2.i`. `j()` runs in `finally`, so the wrapper is released even if a setter
     * throws.
     */
    fun loadAttributes(set: AttributeSet?, defStyleAttr: Int) {
        val view = primary as View
        val context = view.context
        val iArr = i.a_2.G
        val tintArray = m1.c_2.i(context, set, iArr, defStyleAttr)
        val typedArray = tintArray.m as TypedArray
        val view2 = primary as View
        a0_2.b(view2, view2.context, iArr, set, tintArray.m as TypedArray, defStyleAttr, 0)
        try {
            if (typedArray.hasValue(0)) {
                typedArray.getResourceId(0, -1)
                val drawableManager = secondary as v.w_2
                view.context
                synchronized(drawableManager) {
                    synchronized(drawableManager.a) {
                    }
                }
            }
            if (typedArray.hasValue(1)) {
                M1.V_2.h(view, tintArray.b(1))
            }
            if (typedArray.hasValue(2)) {
                M1.V_2.i(view, W_2.c(typedArray.getInt(2, -1), null))
            }
        } finally {
            tintArray.j()
        }
    }

    /**
     * Font registry role. A cached path only adds its existing item to `fonts` if missing, then
     * returns false. Otherwise, true means the load ran without an exception, even when the
     * typeface came back null and nothing was added.
     */
    fun loadTypeface(context: Context, name: String, path: String, fonts: ArrayList<FontItem>, custom: Boolean): Boolean {
        val typefaces = primary as HashMap<String, FontItem>
        val cached = typefaces[path]
        if (cached != null) {
            if (!fonts.contains(cached)) {
                fonts.add(cached)
            }
            return false
        }
        try {
            val typeface: Typeface?
            val displayName: String
            // Paths not starting with "content" are file paths when `custom` is true and asset
            // paths otherwise.
            if (!path.startsWith("content", false)) {
                typeface = if (custom) Typeface.createFromFile(path) else Typeface.createFromAsset(context.assets, path)
                displayName = name
            } else {
                // Content uris take a persistable permission and open the file read-only. `use`
                // closes the descriptor after `Typeface.Builder` has read it. The display name
                // comes from the first row's "_display_name" column, falling back to `name`.
                val uri = Uri.parse(path)
                val contentResolver = context.contentResolver
                contentResolver.takePersistableUriPermission(uri, 1)
                val descriptor = contentResolver.openFileDescriptor(uri, "r")
                typeface = descriptor?.use {
                    val fileDescriptor = it.fileDescriptor
                    if (fileDescriptor != null) Typeface.Builder(fileDescriptor).build() else null
                }
                val cursor = contentResolver.query(uri, null, null, null, null, null)
                displayName = if (cursor == null) {
                    name
                } else {
                    cursor.use {
                        if (it.moveToFirst()) it.getString(it.getColumnIndex("_display_name")) else name
                    }
                }
            }
            if (typeface != null) {
                val type = if (custom) FontType.CUSTOM else FontType.ASSET
                // Strips the folder and the last extension: "fonts/My.Font.ttf" becomes
                // "My.Font.ttf", then "My.Font".
                val font = FontItem(displayName.substringAfterLast("/").substringBeforeLast("."), path, typeface, type)
                typefaces.put(path, font)
                fonts.add(font)
            }
            WallpaperUtils.logInfo("TypefaceManager", "loadTypeface : " + custom + " / " + displayName + " / " + typeface + " " + typeface?.style)
            return true
        } catch (e: Exception) {
            Log.w("Wonderland [TypefaceManager]", "loadTypeface: failed " + custom + " / " + path, e)
            return false
        }
    }

    /**
     * Registry role only; the pair is appended, so adding the same class twice keeps both entries.
     */
    fun addDeserializer(factory: U2.a_2, cls: Class<*>) {
        (primary as ArrayList<Any?>).add(Pair(factory, cls))
    }

    fun addSerializer(factory: R2.f_2, cls: Class<*>) {
        (tertiary as ArrayList<Any?>).add(Pair(factory, cls))
    }

    /**
     * Font registry role. A uri counts as present only if the query returns a cursor, and a
     * throwing query counts as absent. The name starts as the file name from the uri path and is
     * replaced by "_display_name" when that column has a first row.
     */
    fun addTypefaceUri(context: Context, uri: Uri) {
        var fileExists = false
        try {
            val cursorQuery = context.contentResolver.query(uri, null, null, null, null, null)
            if (cursorQuery != null) {
                fileExists = true
                cursorQuery.close()
            }
        } catch (e: Exception) {
            WallpaperUtils.logErrorWithThrowable("FileUtils", "isFileExists: $uri", e)
        }
        if (!fileExists) {
            WallpaperUtils.logWarning("TypefaceManager", "addTypefaceUri: file not exists $uri")
            return
        }
        // `uri.path!!` throws for a uri without a path.
        val file = File(uri.path!!)
        var displayName: String? = file.name
        val name = file.name
        val absolutePath = file.absolutePath
        WallpaperUtils.logInfo("TypefaceManager", "addTypefaceUri: $uri $name $absolutePath")
        val contentResolver = context.contentResolver
        contentResolver.query(uri, null, null, null, null, null)?.use { cursorQuery2 ->
            if (cursorQuery2.moveToFirst()) {
                displayName = cursorQuery2.getString(cursorQuery2.getColumnIndex("_display_name"))
            }
        }
        contentResolver.takePersistableUriPermission(uri, 1)
        // The last added uri is kept in `quaternary`; the font itself goes into the custom list in
        // `tertiary`.
        quaternary = uri
        if (loadTypeface(context, displayName!!, uri.toString(), tertiary as ArrayList<FontItem>, true)) {
            var string2 = uri.toString()
            var str = ""
            var stored = PreferencesHelper.getString(context, "fontList", "")
            // A missing or empty preference is treated as no entries, so the first uri is stored
            // without a separator.
            if (stored == null || stored.length == 0) {
                stored = null
            }
            if (stored != null) {
                str = stored
            }
            // fontList holds uris joined by "||". "u1" plus a new "u2" gives "u1||u2". The pref is
            // written only when the new uri is not already one of its entries.
            if (!str.split("||").contains(string2)) {
                if (str.length != 0) {
                    string2 = "$str||$string2"
                }
                WallpaperUtils.logInfo("TypefaceManager", "addTypefaceUriPreference: $string2")
                WallpaperUtils.logInfo("TypefaceManager", "setTypefaceUriListRaw: $string2")
                PreferencesHelper.putString(context, "fontList", string2)
            }
        }
    }

    /**
     * Bidi cursor role. It returns the x position of a cursor at `offset`. Without `upstream`, it
     * just uses the primary or secondary horizontal. With `upstream`, an offset at a line start is
     * placed on the previous line. At a line edge inside bidi text, it picks the visual edge of
     * the adjacent run instead.
     */
    fun getCursorOffset(offset: Int, usePrimaryDirection: Boolean, upstream: Boolean): Float {
        val paragraphEnds = quinary as ArrayList<Int>
        val layout = primary as Layout
        if (!upstream) {
            return getHorizontalWithinLine(offset, usePrimaryDirection)
        }
        var lineNo: Int
        if (offset <= 0) {
            lineNo = 0
        } else if (offset >= layout.text.length) {
            lineNo = layout.lineCount
            lineNo--
        } else {
            lineNo = layout.getLineForOffset(offset)
            val start = layout.getLineStart(lineNo)
            val end = layout.getLineEnd(lineNo)
            // An upstream cursor at a line start belongs to the end of the previous line. Since
            // `offset` > 0 here, that line is at least 0.
            if (start == offset || end == offset) {
                if (start != offset) {
                    if (!upstream) {
                        lineNo++
                    }
                } else if (upstream) {
                    lineNo--
                }
            }
        }
        val start2 = layout.getLineStart(lineNo)
        val end2 = layout.getLineEnd(lineNo)
        // Offsets strictly inside the line need no edge handling.
        if (offset != start2 && offset != end2) {
            return getHorizontalWithinLine(offset, usePrimaryDirection)
        }
        if (offset != 0 && offset != layout.text.length) {
            // A miss gives the insertion point, which is the paragraph containing `offset`; an
            // exact hit means a new paragraph starts there. With ends [3,5], offset 4 gives
            // paragraph 1, and offset 3 gives 1, then 0 after the upstream check below.
            val found = paragraphEnds.binarySearch(offset)
            var paragraph = if (found < 0) -(found + 1) else found + 1
            if (upstream && paragraph > 0) {
                val previous = paragraph - 1
                if (offset == paragraphEnds[previous]) {
                    paragraph = previous
                }
            }
            // -1 is `Layout.DIR_RIGHT_TO_LEFT`; the direction is taken from the line where the
            // paragraph starts.
            var isRtl = layout.getParagraphDirection(layout.getLineForOffset(if (paragraph == 0) 0 else paragraphEnds[paragraph - 1])) == -1
            // Trailing whitespace is excluded from the line, and the bounds are made
            // paragraph-relative for `createLineBidi`.
            val visibleEnd = visibleLineEnd(end2, start2)
            val paragraphStart = if (paragraph == 0) 0 else paragraphEnds[paragraph - 1]
            val lineStartInParagraph = start2 - paragraphStart
            val lineEndInParagraph = visibleEnd - paragraphStart
            val bidis = secondary as ArrayList<Bidi?>
            val bidiProcessed = tertiary as BooleanArray
            val paragraphBidi: Bidi?
            if (bidiProcessed[paragraph]) {
                paragraphBidi = bidis[paragraph]
            } else {
                val textStart = if (paragraph == 0) 0 else paragraphEnds[paragraph - 1]
                val textEnd = paragraphEnds[paragraph]
                val length = textEnd - textStart
                // `quaternary` keeps a char buffer reused across paragraphs, replaced when it is
                // shorter than the paragraph.
                var charArray = quaternary as CharArray?
                if (charArray == null || charArray.size < length) {
                    charArray = CharArray(length)
                }
                TextUtils.getChars(layout.text, textStart, textEnd, charArray, 0)
                var bidi: Bidi? = null
                if (Bidi.requiresBidi(charArray, 0, length)) {
                    // Flag 1 is `Bidi.DIRECTION_RIGHT_TO_LEFT` and 0 is `DIRECTION_LEFT_TO_RIGHT`,
                    // matching the paragraph direction.
                    val flags = if (layout.getParagraphDirection(layout.getLineForOffset(if (paragraph == 0) 0 else paragraphEnds[paragraph - 1])) == -1) 1 else 0
                    bidi = Bidi(charArray, 0, null, 0, length, flags)
                    if (bidi.runCount == 1) {
                        bidi = null
                    }
                }
                bidis.set(paragraph, bidi)
                bidiProcessed[paragraph] = true
                if (bidi != null) {
                    // The Bidi keeps a reference to the buffer, so it can't be reused.
                    val stored = quaternary as CharArray?
                    charArray = if (charArray === stored) null else stored
                }
                quaternary = charArray
                paragraphBidi = bidi
            }
            // A single run on this line falls through to the simpler direction check below.
            val lineBidi = paragraphBidi?.createLineBidi(lineStartInParagraph, lineEndInParagraph)
            if (lineBidi != null && lineBidi.runCount != 1) {
                val runCount = lineBidi.runCount
                // Runs get absolute offsets, and an odd level marks right-to-left.
                // `reorderVisually` then sorts them into display order from left to right.
                val directionsRunArr = arrayOfNulls<R0.c_2>(runCount)
                for (i3 in 0 until runCount) {
                    val runStart = lineBidi.getRunStart(i3) + start2
                    val runLimit = lineBidi.getRunLimit(i3) + start2
                    directionsRunArr[i3] = R0.c_2(runStart, runLimit, lineBidi.getRunLevel(i3) % 2 == 1)
                }
                val runCount2 = lineBidi.runCount
                val bArr = ByteArray(runCount2)
                for (i4 in 0 until runCount2) {
                    bArr[i4] = lineBidi.getRunLevel(i4).toByte()
                }
                Bidi.reorderVisually(bArr, 0, directionsRunArr, 0, runCount)
                // At a line start, it finds the run whose logical start is `offset`. The leftmost
                // run in RTL gives the line's left edge, and the rightmost in LTR gives its right
                // edge. Otherwise, it takes the start of the visually neighbouring run: left when
                // RTL, right when LTR.
                if (offset == start2) {
                    var length = 0
                    while (true) {
                        if (length >= runCount) {
                            length = -1
                            break
                        }
                        if (directionsRunArr[length]!!.a == offset) {
                            break
                        }
                        length++
                    }
                    val directionsRun = directionsRunArr[length]!!
                    if (usePrimaryDirection || isRtl == directionsRun.c) {
                        isRtl = !isRtl
                    }
                    if (length == 0 && isRtl) {
                        return layout.getLineLeft(lineNo)
                    }
                    if (length == runCount - 1 && !isRtl) {
                        return layout.getLineRight(lineNo)
                    }
                    if (isRtl) {
                        return layout.getPrimaryHorizontal(directionsRunArr[length - 1]!!.a)
                    }
                    return layout.getPrimaryHorizontal(directionsRunArr[length + 1]!!.a)
                }
                // At a line end, trailing whitespace is trimmed first, then it finds the run whose
                // logical limit matches and picks an edge or neighbour the same way.
                val i5 = if (offset > visibleEnd) visibleLineEnd(offset, start2) else offset
                var length2 = 0
                while (true) {
                    if (length2 >= runCount) {
                        length2 = -1
                        break
                    }
                    if (directionsRunArr[length2]!!.b == i5) {
                        break
                    }
                    length2++
                }
                val directionsRun2 = directionsRunArr[length2]!!
                if (!usePrimaryDirection && isRtl != directionsRun2.c) {
                    isRtl = !isRtl
                }
                if (length2 == 0 && isRtl) {
                    return layout.getLineLeft(lineNo)
                }
                if (length2 == runCount - 1 && !isRtl) {
                    return layout.getLineRight(lineNo)
                }
                if (isRtl) {
                    return layout.getPrimaryHorizontal(directionsRunArr[length2 - 1]!!.b)
                }
                return layout.getPrimaryHorizontal(directionsRunArr[length2 + 1]!!.b)
            }
            // With one run, the character at the line start decides the flip. A line-start offset
            // then takes the left edge when RTL, and a line-end offset the opposite.
            val rtlCharAt = layout.isRtlCharAt(start2)
            if (usePrimaryDirection || isRtl == rtlCharAt) {
                isRtl = !isRtl
            }
            return if (if (offset == start2) isRtl else !isRtl) {
                layout.getLineLeft(lineNo)
            } else {
                layout.getLineRight(lineNo)
            }
        }
        return getHorizontalWithinLine(offset, usePrimaryDirection)
    }

    /**
     * The offset is clamped to its line's end before asking the layout for the primary or
     * secondary horizontal.
     */
    fun getHorizontalWithinLine(offset: Int, usePrimaryDirection: Boolean): Float {
        val layout = primary as Layout
        val iMin = Math.min(offset, layout.getLineEnd(layout.getLineForOffset(offset)))
        return if (usePrimaryDirection) layout.getPrimaryHorizontal(iMin) else layout.getSecondaryHorizontal(iMin)
    }

    /**
     * Reveal role. Opaque only when the widget reports opaque and either no circle is set or the
     * circle carries the full-cover marker `Float.MAX_VALUE`.
     */
    fun isOpaqueRegion(): Boolean {
        if ((primary as W3.e_2).actualIsOpaque()) {
            val data = quaternary as W3.d_2?
            if (data == null || data.c == Float.MAX_VALUE) {
                return true
            }
        }
        return false
    }

    // Moves lineEnd back over trailing whitespace, not past lineStart.
    fun visibleLineEnd(lineEnd: Int, lineStart: Int): Int {
        var end = lineEnd
        while (end > lineStart) {
            val cCharAt = (primary as Layout).text[end - 1]
            if (cCharAt != ' ' && cCharAt != '\n' && cCharAt != '\u1680' &&
                (cCharAt < '\u2000' || cCharAt > '\u200a' || cCharAt == '\u2007') &&
                cCharAt != '\u205f' && cCharAt != '\u3000'
            ) {
                return end
            }
            end--
        }
        return end
    }

    /**
     * Gts role. The project type is the service name of the first `ServiceType` whose scheme
     * matches, or "" if none does. The item carries four embedded entries plus the stored uri.
     */
    override fun get(builder: GtsItemBuilder): GtsItem {
        val listItem = tertiary as ListItem
        val flag = primary as ApplyFlag
        val applyType = flag.applyType
        val scheme = secondary as PreferenceScheme
        var str: String? = null
        for (service in ServiceType.entries) {
            if (service.scheme == scheme) {
                str = service.serviceName
                break
            }
        }
        if (str == null) {
            str = ""
        }
        WallpaperUtils.logInfo("WonderlandGtsCellProvider", "building wallpaper gts item (" + listItem.projectName() + ", service=" + str + ", flag=" + flag + ")")
        return builder.addEmbeddedItem(GtsEmbeddedItemBuilder().setText("project_name", listItem.projectName()).build())
            .addEmbeddedItem(GtsEmbeddedItemBuilder().setInt("apply_type", applyType).build())
            .addEmbeddedItem(GtsEmbeddedItemBuilder().setText("store_contents_json", quaternary as String?).build())
            .addEmbeddedItem(GtsEmbeddedItemBuilder().setText("project_type", str).build())
            .setUri(quinary as Uri?)
            .build()
    }

    /**
     * View tint role: drops the background tint so `applyTint` falls back to the image tint.
     */
    fun reset() {
        setBackgroundTintInternal(null)
        applyTint()
    }

    /**
     * View tint role. With a background tint set, it first reloads the view's own tint list and
     * mode into the `quinary` scratch object and applies them if either exists. Otherwise, it
     * applies the image tint in `quaternary`, then the background tint in `tertiary`. Without a
     * background, nothing happens.
     */
    fun applyTint() {
        val view = primary as View
        val background = view.background
        if (background != null) {
            if (tertiary != null) {
                if (quinary == null) {
                    quinary = e1_2(0)
                }
                val e1_2Var = quinary as e1_2
                e1_2Var.c = null
                e1_2Var.b = false
                e1_2Var.d = null
                e1_2Var.a = false
                val colorStateListB = M1.V_2.b(view)
                if (colorStateListB != null) {
                    e1_2Var.b = true
                    e1_2Var.c = colorStateListB
                }
                val androidGraphicsPorterDuffMode = M1.V_2.c(view)
                if (androidGraphicsPorterDuffMode != null) {
                    e1_2Var.a = true
                    e1_2Var.d = androidGraphicsPorterDuffMode
                }
                if (e1_2Var.b || e1_2Var.a) {
                    v.w_2.d(background, e1_2Var, view.drawableState)
                    return
                }
            }
            val e1_2Var2 = quaternary as e1_2?
            if (e1_2Var2 != null) {
                v.w_2.d(background, e1_2Var2, view.drawableState)
                return
            }
            val tintInfo = tertiary as e1_2?
            if (tintInfo != null) {
                v.w_2.d(background, tintInfo, view.drawableState)
            }
        }
    }

    /**
     * Chooses between two `ToggleController` setups by the FEATURE boolean
     * "icc_feature_breathe_animation_zoom_out", which defaults to false.
     */
    fun createBreatheAnimator(): ToggleController {
        val context = primary as Context
        T0.a_2(context, 7)
        return if (PreferencesHelper.getBoolean(context, PreferenceScheme.FEATURE, "icc_feature_breathe_animation_zoom_out", false)) {
            ToggleController(context, 24)
        } else {
            ToggleController(context, 30)
        }
    }

    /**
     * Request role. It copies url, method and headers into a new builder. Tags become a fresh
     * empty map or a mutable copy, so edits on the builder leave this instance's map alone.
     */
    fun buildRequest(): D4.w_2 {
        val builder = D4.w_2(false)
        builder.p = LinkedHashMap<Any?, Any?>()
        builder.m = primary as z8.l
        builder.n = secondary as String
        val tags = quaternary as Map<Any?, Any?>
        builder.p = if (tags.isEmpty()) LinkedHashMap<Any?, Any?>() else tags.toMutableMap()
        builder.o = (tertiary as z8.k_2).g()
        return builder
    }

    /**
     * A non-null list creates or reuses the tint info in `tertiary` and marks it set. Null removes
     * it entirely, so `applyTint` uses only the image tint.
     */
    fun setBackgroundTintInternal(colorStateList: ColorStateList?) {
        if (colorStateList != null) {
            if (tertiary == null) {
                tertiary = e1_2(0)
            }
            val e1_2Var = tertiary as e1_2
            e1_2Var.c = colorStateList
            e1_2Var.b = true
        } else {
            tertiary = null
        }
        applyTint()
    }

    /**
     * Reveal role. Null removes the circle. Otherwise, the first call stores `W3.d_2(data)` and
     * later calls update its fields in place. A radius within 1e-4 of the value `d7.H_2.w` returns
     * for the center and view size is stored as `Float.MAX_VALUE`, marking full cover. The view is
     * then invalidated to redraw.
     */
    fun setRevealCircle(data: W3.d_2?) {
        val view = secondary as ViewGroup
        if (data == null) {
            quaternary = null
        } else {
            val current = quaternary as W3.d_2?
            if (current == null) {
                quaternary = W3.d_2(data)
            } else {
                val centerX = data.a
                val centerY = data.b
                val radius = data.c
                current.a = centerX
                current.b = centerY
                current.c = radius
            }
            if (data.c + 1.0E-4f >= d7.H_2.w(data.a, data.b, view.width.toFloat(), view.height.toFloat())) {
                (quaternary as W3.d_2).c = Float.MAX_VALUE
            }
        }
        view.invalidate()
    }

    /**
     * Image tint lives in `quaternary`, which is created on first use. The set flag makes
     * `applyTint` pick it over the background tint.
     */
    fun setImageTintList(colorStateList: ColorStateList?) {
        if (quaternary == null) {
            quaternary = e1_2(0)
        }
        val e1_2Var = quaternary as e1_2
        e1_2Var.c = colorStateList
        e1_2Var.b = true
        applyTint()
    }

    /**
     * Same storage as `setImageTintList`; only the mode and its flag change.
     */
    fun setImageTintMode(mode: PorterDuff.Mode?) {
        if (quaternary == null) {
            quaternary = e1_2(0)
        }
        val e1_2Var = quaternary as e1_2
        e1_2Var.d = mode
        e1_2Var.a = true
        applyTint()
    }

    /**
     * Null until an image tint list or mode has been set.
     */
    fun getTintMode(): PorterDuff.Mode? {
        val e1_2Var = quaternary as e1_2?
        if (e1_2Var != null) {
            return e1_2Var.d as PorterDuff.Mode?
        }
        return null
    }

    /**
     * Delegation role: forwards to the owner stored in `primary`, as `r`, `q`, `k` and `l` do
     * below.
     */
    override fun j(e_Var: L7.e_2?): p_2? {
        return (primary as e_2).j(e_Var)
    }

    override fun r(e_Var: L7.e_2?, obj: Any?) {
        (primary as e_2).r(e_Var, obj)
    }

    /**
     * Kind 4: true as soon as any paragraph's intrinsics report true.
     */
    override fun a(): Boolean {
        val paragraphs = quinary as ArrayList<Q0.o_2>
        val size = paragraphs.size
        for (index in 0 until size) {
            if (paragraphs[index].a.a()) {
                return true
            }
        }
        return false
    }

    override fun q(e_Var: L7.e_2?, b_Var: L7.b_2?, e_Var2: L7.e_2?) {
        (primary as e_2).q(e_Var, b_Var, e_Var2)
    }

    /**
     * Null until an image tint list or mode has been set.
     */
    fun getTintList(): ColorStateList? {
        val e1_2Var = quaternary as e1_2?
        if (e1_2Var != null) {
            return e1_2Var.c as ColorStateList?
        }
        return null
    }

    /**
     * Delegation role. It runs the owner's `i()` first, then stores a value built from `elements`
     * in the target's `o` map under `name`, replacing any earlier entry for that name.
     */
    override fun i() {
        (secondary as e_2).i()
        val eVar = tertiary as e_2
        val e_Var = quaternary as L7.e_2
        val arrayValue = Q7.a_2(L6.r_2.O0(quinary as ArrayList<*>) as n7.b_2)
        (eVar.o as HashMap<Any?, Any?>).put(e_Var, arrayValue)
    }

    /**
     * Any color with zero alpha hides the overlay rectangle in `drawContent`.
     */
    fun setOverlayColor(color: Int) {
        (tertiary as Paint).setColor(color)
        (secondary as ViewGroup).invalidate()
    }

    /**
     * View tint role: locks the drawable manager, then clears the background tint as `reset` does.
     */
    fun onThemeChanged(resId: Int) {
        val w_Var = secondary as v.w_2?
        if (w_Var != null) {
            (primary as View).context
            synchronized(w_Var) {
                synchronized(w_Var.a) {
                }
            }
        }
        setBackgroundTintInternal(null)
        applyTint()
    }

    /**
     * Returns a copy, or null with no circle. The full-cover marker is replaced by `d7.H_2.w` for
     * the current view size, so callers get a real radius.
     */
    fun copyRevealCircle(): W3.d_2? {
        val current = quaternary as W3.d_2? ?: return null
        val data = W3.d_2(current)
        if (data.c == Float.MAX_VALUE) {
            val float = data.a
            val float2 = data.b
            val viewGroup = secondary as ViewGroup
            data.c = d7.H_2.w(float, float2, viewGroup.width.toFloat(), viewGroup.height.toFloat())
        }
        return data
    }

    /**
     * Reveal role. It draws the widget's content, then the overlay rectangle when the paint has
     * alpha. A drawable set while a circle exists is centered on the circle's center: bounds 40×20
     * at center (100,50) translate by (80,40). The translation is undone so later drawing is
     * unaffected.
     */
    fun drawContent(canvas: Canvas) {
        val paint = tertiary as Paint
        val revealView = primary as ViewGroup
        val viewGroup = secondary as ViewGroup
        val data = quaternary as W3.d_2?
        if (data != null && data.c != Float.MAX_VALUE) {
            (revealView as W3.e_2).actualDraw(canvas)
            if (Color.alpha(paint.color) != 0) {
                canvas.drawRect(0f, 0f, viewGroup.width.toFloat(), viewGroup.height.toFloat(), paint)
            }
        } else {
            (revealView as W3.e_2).actualDraw(canvas)
            if (Color.alpha(paint.color) != 0) {
                canvas.drawRect(0f, 0f, viewGroup.width.toFloat(), viewGroup.height.toFloat(), paint)
            }
        }
        val drawable = quinary as Drawable?
        if (drawable != null && quaternary != null) {
            val bounds = drawable.bounds
            val float = (quaternary as W3.d_2).a - bounds.width() / 2.0f
            val float2 = (quaternary as W3.d_2).b - bounds.height() / 2.0f
            canvas.translate(float, float2)
            (quinary as Drawable).draw(canvas)
            canvas.translate(-float, -float2)
        }
    }

    /**
     * Font registry role: returns the typeface loaded for that path key, or null for a null or
     * unknown key.
     */
    fun getTypeface(str: String?): Typeface? {
        val hashMap = primary as HashMap<String, FontItem>
        if (str != null && hashMap.containsKey(str)) {
            val font = hashMap.get(str)
            if (font != null) {
                return font.typeface
            }
        }
        return null
    }

    override fun k(b_Var: L7.b_2?, e_Var: L7.e_2?): o_2? {
        return (primary as e_2).k(b_Var, e_Var)
    }

    /**
     * Returns a new list, so callers can change it without touching the registry's lists. It logs
     * each entry with its index.
     */
    fun getTypefaceDataList(): ArrayList<FontItem> {
        val arrayList = ArrayList<FontItem>()
        arrayList.addAll(quinary as ArrayList<FontItem>)
        arrayList.addAll(secondary as ArrayList<FontItem>)
        arrayList.addAll(tertiary as ArrayList<FontItem>)
        arrayList.forEachIndexed { index, font ->
            WallpaperUtils.logInfo("TypefaceManager", "getTypefaceDataList: " + index + " " + font)
        }
        return arrayList
    }

    override fun l(e_Var: L7.e_2?, f_Var: Q7.f_2?) {
        (primary as e_2).l(e_Var, f_Var)
    }

    /**
     * The drawable is drawn only while a reveal circle is set; the invalidate schedules the
     * redraw.
     */
    fun setOverlayDrawable(drawable: Drawable?) {
        quinary = drawable
        (secondary as ViewGroup).invalidate()
    }

    /**
     * Request role. It is computed from the headers on first call and cached in `quinary`, so
     * later calls return the same object.
     */
    fun buildResponse(): z8.c_2 {
        var cacheControl = quinary as z8.c_2?
        if (cacheControl == null) {
            cacheControl = g1.o_2.w(tertiary as z8.k_2)
            quinary = cacheControl
        }
        return cacheControl
    }

    /**
     * Kind 10 prints, for example, "Request{method=GET, url=…, headers=[a:b, c:d], tags={…}}". The
     * headers and tags parts are omitted when empty, and every other kind uses the default
     * `toString`.
     */
    override fun toString(): String {
        when (kind) {
            10 -> {
                val tags = quaternary as Map<*, *>
                return buildString {
                    append("Request{method=")
                    append(secondary as String)
                    append(", url=")
                    append(primary as z8.l)
                    val headers = tertiary as z8.k_2
                    if (headers.size() != 0) {
                        append(", headers=[")
                        (headers as Iterable<Pair<String, String>>).forEachIndexed { index, (name, value) ->
                            if (index > 0) {
                                append(", ")
                            }
                            append(name)
                            append(':')
                            append(value)
                        }
                        append(']')
                    }
                    if (!tags.isEmpty()) {
                        append(", tags=")
                        append(tags)
                    }
                    append('}')
                }
            }
            else -> return super.toString()
        }
    }

}
