/*
 * Gives one class three untyped slots, first, second and third, whose meaning is set by whichever
 * constructor built the instance. Alongside them are unrelated methods, and each one casts the
 * slots back to the types that one constructor stored. The byte-array constructor parses a
 * little-endian metadata block into a list of items in third and a field object in second, and
 * readMetaInt serves that parse. Other slot layouts back view-model lookup, network-state checks,
 * menu providers, emoji segmentation, a node stack driven by d, q and resetToRoot, pointer
 * hit-path trees and Java-to-type conversion. A method called on an instance whose slots hold
 * other types fails at its first cast, so each method must be paired with the constructor that
 * fills its slots.
 */
package app.input

import A0.D_2
import A0.F_2
import A0.b_2
import A0.d_2
import A0.f_2
import A0.g_2
import A0.h_2
import A0.m_2
import A0.o_2
import A0.t_2
import A0.u_2
import A0.v_2
import A0.w_2
import B.K_2
import G0.I_2
import W.P0_2
import W.a0_2
import android.animation.ValueAnimator
import android.content.Context
import android.net.ConnectivityManager
import android.net.Network
import android.net.NetworkCapabilities
import android.os.Build
import android.text.Editable
import android.text.Selection
import android.util.Log
import android.util.SparseArray
import android.view.Choreographer
import android.view.KeyEvent
import android.view.Menu
import android.view.MenuItem
import android.view.ViewGroup
import android.view.Window
import android.view.WindowInsetsController
import android.widget.FrameLayout
import androidx.fragment.app.b0_2
import androidx.lifecycle.P_2
import androidx.lifecycle.Z_2
import c8.N_2
import c8.T_2
import c8.X_2
import c8.Y_2
import com.google.android.material.floatingactionbutton.ExtendedFloatingActionButton
import app.util2.V_2
import java.io.File
import java.lang.reflect.Method
import java.nio.ByteBuffer
import java.nio.ByteOrder
import java.nio.charset.Charset
import java.util.WeakHashMap
import java.util.concurrent.CopyOnWriteArrayList
import java.util.concurrent.atomic.AtomicReference

class MediaHolder : A3.c_2, W.c_2, W2.e_2, c4.h_2, f0.i_2, r4.a_2 {
    @JvmField
    var first: Any? = null

    @JvmField
    var second: Any? = null

    @JvmField
    var third: Any? = null

    // region Static
    companion object {
        @JvmField
        var instance: MediaHolder? = null

        /**
         * Returns true after deleting the text covered by one Z1.w_2 span next to or around a
         * collapsed cursor, and false otherwise. For example, with a span over 3..7 and the cursor
         * at 7, backspace deletes 3..7 and returns true. Forward delete at 7 finds no span
         * starting there and returns false unless another span qualifies.
         */
        @JvmStatic
        fun deleteSpanAtCursor(editable: Editable, keyEvent: KeyEvent, isBackspace: Boolean): Boolean {
            // Keys pressed with any modifier are never treated as span deletion.
            if (!KeyEvent.metaStateHasNoModifiers(keyEvent.metaState)) {
                return false
            }

            val selectionStart = Selection.getSelectionStart(editable)
            val selectionEnd = Selection.getSelectionEnd(editable)

            // -1 means the editable has no selection. Unequal ends mean a range is selected, which
            // ordinary deletion already removes as a whole.
            if (selectionStart == -1 || selectionEnd == -1 || selectionStart != selectionEnd) {
                return false
            }

            // With a zero-length query range, spans that end or start exactly at the cursor are
            // returned as well as those around it. The loop below keeps only the ones the key
            // direction allows.
            val spans = editable.getSpans(selectionStart, selectionEnd, Z1.w_2::class.java)
            if (spans.isNullOrEmpty()) {
                return false
            }

            for (span in spans) {
                val spanStart = editable.getSpanStart(span)
                val spanEnd = editable.getSpanEnd(span)
                // Backspace removes a span that ends at the cursor, and forward delete removes
                // one that starts there. A cursor strictly inside a span removes it with either key.
                // Only the first matching span is deleted.
                val cursorAtStart = !isBackspace && spanStart == selectionStart
                val cursorAtEnd = isBackspace && spanEnd == selectionStart
                val cursorInside = selectionStart > spanStart && selectionStart < spanEnd

                if (cursorAtStart || cursorAtEnd || cursorInside) {
                    // The whole span range is deleted in one edit, so a true result tells the
                    // caller the key was consumed.
                    editable.delete(spanStart, spanEnd)
                    return true
                }
            }

            return false
        }

        @JvmStatic
        fun updateNetworkState(holder: MediaHolder, network: Network?, isAvailable: Boolean) {
            var shouldUpdateStatus = false
            val networks = (holder.first as ConnectivityManager).allNetworks
            for (candidate in networks) {
                // The state of the changed network comes from the caller instead of being queried.
                val caps = if (candidate.equals(network)) {
                    isAvailable
                } else {
                    val networkCapabilities = (holder.first as ConnectivityManager).getNetworkCapabilities(candidate)
                    // Null capabilities count as no internet for that network.
                    networkCapabilities?.hasCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET) ?: false
                }
                if (caps) {
                    shouldUpdateStatus = true
                    break
                }
            }

            val callbacks = holder.second as b3.h_2
            // The value read from callbacks.m decides the branch: non-null stores the result in
            // callbacks.o, and null skips that store.
            val loader = callbacks.m.get() as M2.g_2?
            val result = loader?.let {
                callbacks.o = shouldUpdateStatus
                K6.r_2.a
            }

            // Only when callbacks.m yields null does callbacks.a() run, and then callbacks.o keeps
            // its old value.
            if (result == null) {
                callbacks.a()
            }
        }
    }
    // endregion Static

    constructor(first: Any?, second: Any?, third: Any?) {
        // Values are stored as given, and their types are only checked by the casts in whichever
        // methods are later called.
        this.first = first
        this.second = second
        this.third = third
    }

    // region SIOFSMetaBlock
    constructor(buffer: ByteArray) {
        // Parsing block header
        // 1) Block signature (DOFS) 4bytes, 1 byte for each of the 4 characters
        // 2) Version (major int32 + minor int32, 8bytes)
        // 3) Total Length (int32, 4bytes)
        // 4) Items (int16, 2bytes)
        // xN. Block Items - (Value type index (int8), Metadata Key Length (int8), Metadata Key String, Metadata Value Length (int16), Metadata Value)

        third = ArrayList<Any>()

        // third already holds an empty list here, so after any early return below readMetaInt
        // finds no items and throws for every name.
        val bufferSize = buffer.size

        // All reads below use this copy in first, so later changes to the caller's array affect
        // neither the stored bytes nor the parse.
        first = ByteArray(bufferSize)
        // second receives the named integer values at the end of the parse. Every early return
        // leaves it with the values b.c_2() starts with.
        second = b.c_2()

        // Copy buffer content into local byte array
        System.arraycopy(buffer, 0, first as ByteArray, 0, bufferSize)

        // Minimum size check: signature(4) + version(8) + total_length(4) + num_items(2) = 18 bytes
        if (bufferSize < 18) {
            // This check also keeps the fixed header reads below in bounds, since they touch
            // offsets up to byte 17.
            Log.e("SIOFSMetaBlock", "Parse error: buffer block size is too small")
            return
        }

        // set offset to signature offset 0
        var offset = 0

        // read signature (DOFS)
        if (!(
                (first as ByteArray)[offset++] == 'D'.code.toByte() &&
                (first as ByteArray)[offset++] == 'O'.code.toByte() &&
                (first as ByteArray)[offset++] == 'F'.code.toByte() &&
                (first as ByteArray)[offset++] == 'S'.code.toByte()
            )
        )
        {
            // Because && stops at the first mismatch, offset may have advanced by fewer than 4,
            // but parsing ends here anyway.
            Log.e("SIOFSMetaBlock", "Parse error: signature not exists")
            return
        }

        // read version
        val tempSize = 4
        // The major version is the little-endian int32 at bytes 4..7. For example, the bytes 03 00
        // 00 00 read as 3.
        var tempByteBuffer = ByteArray(tempSize)
        System.arraycopy(first as ByteArray, offset, tempByteBuffer, 0, tempSize)
        var buf = ByteBuffer.wrap(tempByteBuffer)
        buf.order(ByteOrder.LITTLE_ENDIAN) // Apply little-endian byte order
        val majorVersion = buf.int
        offset += 4

        tempByteBuffer = ByteArray(4)
        System.arraycopy(first as ByteArray, offset, tempByteBuffer, 0, 4)
        buf = ByteBuffer.wrap(tempByteBuffer)
        buf.order(ByteOrder.LITTLE_ENDIAN) // Apply little-endian byte order
        val minorVersion = buf.int
        offset += 4

        // Currently supported meta version is 3.0
        if (majorVersion != 3 || minorVersion != 0) {
            Log.e("SIOFSMetaBlock", "Parse error: Unsupported meta version $majorVersion.$minorVersion")
            return
        }

        // read total_length
        tempByteBuffer = ByteArray(4)
        System.arraycopy(first as ByteArray, offset, tempByteBuffer, 0, 4)
        buf = ByteBuffer.wrap(tempByteBuffer)
        buf.order(ByteOrder.LITTLE_ENDIAN) // Apply little-endian byte order
        val totalLength = buf.int
        offset += 4
        
        // The block's own length field must match the whole buffer, so a truncated buffer or one
        // with trailing bytes is rejected. A block with no items is 18 bytes and must carry 18
        // here.
        if (totalLength != bufferSize) {
            Log.e("SIOFSMetaBlock", "Parse error: total_length different from real buffer size $totalLength/$bufferSize")
            return
        }

        // read num_items
        tempByteBuffer = ByteArray(2)
        System.arraycopy(first as ByteArray, offset, tempByteBuffer, 0, 2)
        buf = ByteBuffer.wrap(tempByteBuffer)
        buf.order(ByteOrder.LITTLE_ENDIAN) // Apply little-endian byte order
        // The item count is built by hand as an unsigned 16-bit value, low byte first, so it
        // ranges over 0..65535. For example, bytes 05 01 give 0x0105, which is 261.
        val num_items: Int = (
            (tempByteBuffer[1].toInt() and 0x00FF shl 8) or
            (tempByteBuffer[0].toInt() and 0x00FF)
        )
        offset += 2

        // Items are read back to back starting at byte 18. An IndexOutOfBoundsException inside one
        // item, from a truncated item or a type byte outside the table, is logged, and that item
        // is not added. The loop then moves to the next item number with offset where the failure
        // left it.
        for (i in 0 until num_items) {
            try {
                val metaItem = b.b_2()

                // read value type index (int8) and map it to the value type
                val valueTypes = IntArray(12)
                // The raw type byte indexes a local copy of the first 12 entries of b.a_2.a. Byte
                // is signed, so raw values of 128 and above become negative indexes; like raw
                // values 12..127, they throw IndexOutOfBoundsException.
                System.arraycopy(b.a_2.a, 0, valueTypes, 0, 12)
                val valueType = valueTypes[(
                    (first as ByteArray)[offset].toInt()
                )]

                // The mapped type, not the raw byte, is what readMetaInt later compares.
                metaItem.a = valueType

                // read metaItem.metaKeySize (int8)
                val metaKeySize = (
                    (first as ByteArray)[offset + 1].toInt() and 0x00FF // convert signed 8bit byte to unsigned 8bit byte
                )
                // The key length is read unsigned, so it ranges over 0..255, and a length of 0
                // yields an empty key string.
                metaItem.b = metaKeySize

                // read key string
                metaItem.c = String(
                    first as ByteArray,
                    offset + 2,
                    metaKeySize,
                    Charset.forName("US-ASCII")
                )
                // For example, an item at offset 18 with a 10-byte key has its key at 20..29, and
                // offset moves to 30, where the value size starts.
                offset += 2 + metaKeySize

                // read valueSize (int16)
                tempByteBuffer = ByteArray(2)
                System.arraycopy(first as ByteArray, offset, tempByteBuffer, 0, 2)
                buf = ByteBuffer.wrap(tempByteBuffer)
                buf.order(ByteOrder.LITTLE_ENDIAN) // Apply little-endian byte order
                // The value size is another unsigned little-endian 16-bit field, so a value may be
                // 0..65535 bytes long.
                val valueSize: Int = (
                    (tempByteBuffer[1].toInt() and 0x00FF shl 8) or
                    (tempByteBuffer[0].toInt() and 0x00FF)
                )
                metaItem.d = valueSize

                // copy the raw bytes of the meta value
                val value = ByteArray(valueSize)
                metaItem.e = value
                // The value starts just after its two size bytes. Continuing the example, a 4-byte
                // value with its size at offset 30 occupies 32..35, and offset becomes 36.
                System.arraycopy(first as ByteArray, offset + 2, value, 0, valueSize)
                offset += 2 + valueSize

                // Add the parsed meta item
                (third as ArrayList<b.b_2>).add(metaItem)
            } catch (e : IndexOutOfBoundsException) {
                Log.e("SIOFSMetaBlock", e.message, e)
            }
        }

        val meta = second as b.c_2
        // Each name is looked up with readMetaInt, and its value is copied into the matching field
        // of second. A missing name, or one without a value of mapped type 6, throws; the failure
        // is logged and that field keeps its earlier value.
        val metaValueNames = listOf(
            "inputWidth", "inputHeight",
            "outputWidth", "outputHeight",
            "segWidth", "segHeight",
            "depthSWWidth", "depthSWHeight",
            "depthHWWidth", "depthHWHeight",
            "mattingWidth", "mattingHeight",
            "deviceOrientation", "objectOrientation",
            "effectType", "effectStrength",
            "blurStrength", "spinStrength",
            "zoomStrength", "colorpopStrength",
            "monoStrength", "sidelightStrength",
            "vintageStrength",
            "isArtBokeh", "bokehShape"
        )

        // Because readMetaInt returns the first match, duplicate keys in the block resolve to the
        // earliest item.
        for (valueName in metaValueNames) {
            try {
                val value = readMetaInt(valueName)
                when (valueName) {
                    "inputWidth" -> meta.a = value
                    "inputHeight" -> meta.b = value
                    "outputWidth" -> meta.c = value
                    "outputHeight" -> meta.d = value
                    "segWidth" -> meta.e = value
                    "segHeight" -> meta.f = value
                    "depthSWWidth" -> meta.g = value
                    "depthSWHeight" -> meta.h = value
                    "depthHWWidth" -> meta.i = value
                    "depthHWHeight" -> meta.j = value
                    "mattingWidth" -> meta.k = value
                    "mattingHeight" -> meta.l = value
                    "deviceOrientation" -> meta.m = value
                    "objectOrientation" -> meta.n = value
                    "effectType" -> meta.p = value
                    "effectStrength" -> meta.q = value
                    "blurStrength" -> meta.r = value
                    "spinStrength" -> meta.t = value
                    "zoomStrength" -> meta.u = value
                    "colorpopStrength" -> meta.v = value
                    "monoStrength" -> meta.w = value
                    "sidelightStrength" -> meta.x = value
                    "vintageStrength" -> meta.y = value
                    "isArtBokeh" -> meta.o = value
                    "bokehShape" -> meta.s = value
                }
                Log.d("SIOFSMetaBlock", "$valueName : $value")
            } catch (e: Exception) {
                // effectStrength alone is set to -1 when it cannot be read; every other field is
                // left as it was.
                if (valueName == "effectStrength") {
                    meta.q = -1
                    Log.d("SIOFSMetaBlock", "effectStrength : ${meta.q}")
                }
                Log.e("SIOFSMetaBlock", e.message)
            }
        }
    }
    // endregion SIOFSMetaBlock

    constructor(context: Context, path: String) {
        // Pairs a context and a path with a V5.j_2 built from that context, whose o is set to the
        // same path. loadWrfFile reads all three slots in this layout.
        first = context
        second = path
        val j = V5.j_2(context)
        j.o = path
        third = j
    }

    /**
     * kind picks the slot layout: 10, 12, 15, 20 and 21 each fill specific slots. Any other value
     * stores an A.a_2 wrapping an A3.a_2 in first, which is the layout I() reads. Slots a branch
     * does not assign stay null.
     */
    constructor(kind: Int, flag: Boolean) {
        when (kind) {
            10 -> {
                first = B.s_2(16)
                B.S_2.a
                second = K_2()
                third = U7.a_2()
            }

            12 -> third = U7.a_2()

            15 -> {
                // These are three separate WeakHashMap instances, so entries in each are dropped
                // once their keys are no longer strongly reachable elsewhere.
                first = WeakHashMap<Any?, Any?>()
                second = WeakHashMap<Any?, Any?>()
                third = WeakHashMap<Any?, Any?>()
            }

            20 -> {
                // Kind 20 backs getLocalValue and setLocalValue. first holds the map reference,
                // and second, a fresh object, is the monitor that setLocalValue locks.
                first = AtomicReference(e0.h_2.a)
                second = Any()
            }

            21 -> {
                // Kind 21 backs addMotionEndListener, which appends to this list and registers the
                // B4.d_2 in third, created with this instance.
                first = ArrayList<Any?>()
                second = null
                third = B4.d_2(12, this)
            }

            else -> {
                first = A.a_2(A3.a_2())
            }
        }
    }

    /**
     * This is the slot layout for getOrCreateViewModel: first is the store, second the factory,
     * and third the extras copied into each creation request.
     */
    constructor(store: Z_2, factory: androidx.lifecycle.X_2, extras: h2.b_2) {
        first = store
        second = factory
        third = extras
    }

    constructor(view: FrameLayout) {
        // The same view ends up in both second and third, once through the g4.b_2 cast, so the
        // view must implement g4.b_2 or this constructor throws ClassCastException. first is a
        // g4.e_2 on SDK 34 and later, a g4.c_2 on SDK 33, and null below 33.
        val backHost = view as g4.b_2
        val sdk = Build.VERSION.SDK_INT
        first = if (sdk >= 34) g4.e_2() else if (sdk >= 33) g4.c_2() else null
        second = backHost as FrameLayout
        third = view
    }

    /**
     * This is the slot layout for the menu methods and removeListener. second lists the providers
     * in order, third maps each provider to its entry, and first is the callback run after each
     * removal.
     */
    constructor(callback: Runnable) {
        second = CopyOnWriteArrayList<Any?>()
        third = HashMap<Any?, Any?>()
        first = callback
    }

    constructor(argumentRange: c7.e_2, unboxParameters: Array<List<*>>?, method: Method?) {
        first = argumentRange
        second = unboxParameters
        third = method
    }

    constructor(owner: F_2?, action: X6.k_2?, scope: e0.b_2?) {
        first = owner
        second = action as kotlin.jvm.internal.m_2?
        third = scope
    }

    /**
     * third records state.value at construction, and hasChanged compares it by identity with the
     * value first holds when it is called.
     */
    constructor(state: T0.E_2, parent: MediaHolder?) {
        first = state
        second = parent
        third = state.value
    }

    /**
     * first keeps the root and third the current node, starting at the root. second is the stack
     * of earlier current nodes that d pushes, q pops and resetToRoot clears.
     */
    constructor(root: I_2) {
        first = root
        second = ArrayList<I_2>()
        third = root
    }

    constructor(frameSource: M4.f_2) {
        first = frameSource
        // Choreographer.getInstance returns the instance of the calling thread and needs a Looper
        // there, so this constructor must run on such a thread.
        second = Choreographer.getInstance()
        third = T4.a_2(2, this)
    }

    constructor(controller: WindowInsetsController, listener: o_2) {
        first = controller
        second = listener
    }

    /**
     * Delegates with the window's insets controller, so first and second are set before third
     * takes the window.
     */
    constructor(window: Window, listener: o_2) : this(window.insetsController, listener) {
        third = window
    }

    /**
     * Builds three parallel arrays of length size, with all entries null. setTableArrays fills
     * only index 0, so size must be at least 1 for that call.
     */
    constructor(size: Int) {
        first = arrayOfNulls<Array<String>>(size)
        second = arrayOfNulls<IntArray>(size)
        third = arrayOfNulls<IntArray>(size)
    }

    /**
     * All three slots start null.
     */
    constructor()

    /**
     * Hover always returns A3.d_2.l and caches nothing. The pressed and idle specs are computed
     * once from the A.a_2 in first, wrapped in o_2(1, ...), cached in second and third, and then
     * served from the cache on later calls. Both caches start null in the default kind layout, so
     * the first pressed call fills second and the first idle call fills third.
     */
    override fun I(isHovered: Boolean, isPressed: Boolean): A3.b_2 {
        val base = first as A.a_2
        if (isHovered) {
            return A3.d_2.l
        }
        return if (isPressed) {
            val postPressSpec = second as o_2?
            when (postPressSpec) {
                null -> {
                    val newSpec = base.I(false, true)
                    o_2(1, newSpec).also { second = it }
                }

                else -> {
                    postPressSpec
                }
            }
        } else {
            val idleSpec = third as o_2?
            when (idleSpec) {
                null -> {
                    val newSpec = base.I(false, false)
                    o_2(1, newSpec).also { third = it }
                }

                else -> {
                    idleSpec
                }
            }
        }
    }

    /**
     * Reads the list stored under the key in second and removes the value in third from it. The
     * list is written back with l only while it still has entries, so an emptied list or a missing
     * key leads to no l call.
     */
    fun removeFromRegistry() {
        val registry = first as K_2
        val key = second as String
        val providers = registry.j(key) as MutableList<Any?>?
        providers?.remove(third as kotlin.jvm.internal.m_2)
        if (providers != null && providers.isNotEmpty()) {
            registry.l(key, providers)
        }
    }

    /**
     * Does nothing when the root's y_2 is null.
     */
    fun endApplyChanges() {
        (first as I_2)
            .y_2?.onEndApplyChanges()
    }

    /**
     * Returns true when the value first now holds is not the same object as the snapshot in third.
     * When it is the same, the parent chain decides, and a null parent ends the chain with false.
     * For example, in a chain of three where only the outermost state changed, the innermost call
     * recurses twice and returns true.
     */
    fun hasChanged(): Boolean {
        if ((first as P0_2).value === third) {
            val parent = second as MediaHolder?
            if (parent == null || !parent.hasChanged()) {
                return false
            }
        }
        return true
    }

    /**
     * Caches its answer in the low two bits of metadata.c: 0 means not yet checked, 1 means no
     * glyph, and 2 means the glyph exists, while bit 4 is kept. Only when both low bits are 0 is
     * text[start, end) copied into the shared builder and checked with hasGlyph on
     * defaultChecker.a. For example, c = 4 with a glyph present becomes 6 and the call returns
     * true; later calls see 2 in the low bits and skip the check.
     */
    fun hasGlyphFor(text: CharSequence, start: Int, end: Int, metadata: Z1.v_2): Boolean {
        if ((metadata.c and 3) == 0) {
            val glyphChecker = third as Z1.g_2
            val metadataItem = metadata.b()
            val idOffset = metadataItem.a(8)
            if (idOffset != 0) {
                (metadataItem.o as ByteBuffer).getShort(idOffset + metadataItem.l_2)
            }
            val defaultChecker = glyphChecker as Z1.c_2
            val builderHolder = Z1.c_2.b
            // The builder is created on first use and then reused, which is why it is cleared with
            // setLength(0) before each copy.
            if (builderHolder.get() == null) {
                builderHolder.set(StringBuilder())
            }
            val builder = builderHolder.get() as StringBuilder
            builder.setLength(0)
            var index = start
            while (index < end) {
                builder.append(text[index])
                index++
            }
            val paint = defaultChecker.a
            val string = builder.toString()
            B1.c_2.a
            val hasGlyph = paint.hasGlyph(string)
            val exclusion = metadata.c and 4
            // Sets 2 or 1 in the low bits while keeping only bit 4 of the old value.
            metadata.c = if (hasGlyph) exclusion or 2 else exclusion or 1
        }
        return (metadata.c and 3) == 2
    }

    /**
     * The height comes from the button's T. A value of -1, which equals MATCH_PARENT, defers to
     * the a0_2 in first. A value of 0 or -2, which equals WRAP_CONTENT, uses the measured height
     * of the m of the c4.c_2 in second. Any other value is returned as the explicit size.
     */
    override fun a(): Int {
        val height = (third as ExtendedFloatingActionButton).T
        if (height == -1) return (first as a0_2).a()
        if (height == 0 || height == -2) {
            return (second as c4.c_2).m.measuredHeight
        }
        return height
    }

    /**
     * The width follows the same rule as a(), using the button's S, with 0 or -2 answered by b()
     * of the c4.c_2 in second.
     */
    override fun b(): Int {
        val width = (third as ExtendedFloatingActionButton).S
        if (width == -1) return (first as a0_2).b()
        if (width == 0 || width == -2) {
            return (second as c4.c_2).b()
        }
        return width
    }

    /**
     * Maps 0 to -2 (WRAP_CONTENT) for each dimension and passes other values through. For example,
     * S = 0 and T = 120 give LayoutParams(-2, 120).
     */
    override fun t(): ViewGroup.LayoutParams {
        val button = third as ExtendedFloatingActionButton
        val width = button.S.let { if (it == 0) -2 else it }
        val height = button.T.let { if (it == 0) -2 else it }
        return ViewGroup.LayoutParams(width, height)
    }

    override fun i(): Any? {
        return third
    }

    /**
     * Reports true as soon as any network lists NET_CAPABILITY_INTERNET. Networks with null
     * capabilities are skipped, and having no networks at all gives false.
     */
    override fun l(): Boolean {
        val cm = first as ConnectivityManager
        for (network in cm.allNetworks) {
            val networkCapabilities = cm.getNetworkCapabilities(network)
            if (networkCapabilities != null && networkCapabilities.hasCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)) {
                return true
            }
        }
        return false
    }

    /**
     * This call and those in h, e and k act on the current node in third, so they depend on the d
     * and q calls made before them.
     */
    override fun c(index: Int, instance: Any?) {
        (third as I_2).u(instance as I_2, index)
    }

    override fun g(): Int {
        return (third as ExtendedFloatingActionButton).M
    }

    override fun getLogTag(): String {
        return "ScaleSpringAnimation"
    }

    override fun j(): Int {
        return (third as ExtendedFloatingActionButton).L
    }

    override fun h(from: Int, to: Int, count: Int) {
        (third as I_2).E(from, to, count)
    }

    override fun e() {
        (third as I_2).onReuse()
    }

    /**
     * Pushes the current node before replacing it, so each d must be matched by one q to restore
     * the previous node.
     */
    override fun d(node: Any?) {
        (second as ArrayList<Any?>).add(third)
        third = node
    }

    /**
     * Calling q with an empty stack makes removeAt(-1) throw IndexOutOfBoundsException.
     */
    override fun q() {
        val stack = second as ArrayList<Any?>
        third = stack.removeAt(stack.size - 1)
    }

    override fun f(index: Int, instance: Any?) {
        // Do nothing.
    }

    override fun k(index: Int, count: Int) {
        (third as I_2).I(index, count)
    }

    /**
     * Empties the stack first so that no earlier node remains to be popped, then makes the root
     * current again and calls H on it.
     */
    fun resetToRoot() {
        (second as ArrayList<*>).clear()
        third = first
        (first as I_2).H()
    }

    /**
     * Unregisters the W2.f_2 stored in third. ConnectivityManager throws IllegalArgumentException
     * if that callback is not currently registered.
     */
    override fun shutdown() {
        (first as ConnectivityManager).unregisterNetworkCallback(third as W2.f_2)
    }

    /**
     * Asks providers in list order and stops at the first that handles the item. Iterating a
     * CopyOnWriteArrayList walks a snapshot, so removeListener calls during the loop do not change
     * which providers this call visits.
     */
    fun onMenuItemSelected(item: MenuItem): Boolean {
        for (menuProvider in second as CopyOnWriteArrayList<M1.o_2>) {
            if ((menuProvider as b0_2).a.p(item)) {
                return true
            }
        }
        return false
    }

    fun onPrepareMenu(menu: Menu) {
        // Every provider gets t(menu), in list order, with no early exit.
        for (menuProvider in second as CopyOnWriteArrayList<M1.o_2>) {
            (menuProvider as b0_2).a.t(menu)
        }
    }

    /**
     * When modelClass.o accepts the model stored in store.a under key, that model is returned. If
     * the factory is a T_2 with non-null d, P_2.a is called first with the factory's e and d, and
     * e must then be non-null or !! throws. Otherwise extras are built from third with the key
     * added under i2.b_2.a. The model is then created and stored under key, and a() is called on
     * any model it replaced.
     */
    fun getOrCreateViewModel(modelClass: d7.d_2, key: String): androidx.lifecycle.V_2 {
        val factory = second as androidx.lifecycle.X_2
        val store = first as Z_2
        val mViewModels = store.a
        var viewModel = mViewModels[key] as androidx.lifecycle.V_2?
        if (modelClass.o(viewModel)) {
            if (factory is androidx.lifecycle.T_2) {
                val vm = viewModel!!
                val lifecycle = factory.d
                if (lifecycle != null) {
                    val registry = factory.e
                    P_2.a(vm, registry!!, lifecycle)
                }
            }
            return viewModel as androidx.lifecycle.V_2
        } else {
            val extras = h2.c_2(third as h2.b_2)
            extras.a[i2.b_2.a] = key
            // Creation tries the factory's c with the class, then b with the Java class, then a
            // with the Java class alone. Each fallback is taken only when the previous call throws
            // AbstractMethodError, and any other exception reaches the caller.
            viewModel = try {
                factory.c(modelClass, extras)
            } catch (error: AbstractMethodError) {
                try {
                    val jClass = H8.c_2.D(modelClass)
                    factory.b(jClass, extras)
                } catch (error: AbstractMethodError) {
                    val jClass = H8.c_2.D(modelClass)
                    factory.a(jClass)
                }
            }
            (mViewModels.put(key, viewModel!!) as androidx.lifecycle.V_2?)?.a()
            return viewModel
        }
    }

    /**
     * Scans text from start toward end one code point at a time through a Z1.p_2 built from the
     * Z1.s_2 in the o of second. Each complete emoji sequence [emojiStart, index) is reported to
     * gsubGlyphSegmenter.l. Each inner step yields transition 1 (no match: restart one code point
     * after emojiStart), 2 (advance within the sequence) or 3 (a sequence ended before the current
     * code point). Scanning stops at end, after maxGlyphs reports, or when l returns false, and
     * the result is gsubGlyphSegmenter.d().
     */
    fun segmentEmoji(
        text: CharSequence,
        start: Int,
        end: Int,
        maxGlyphs: Int,
        isEmojiTextVisible: Boolean,
        gsubGlyphSegmenter: Z1.o_2
    ): Any? {
        val segmenter = Z1.p_2((second as D4.w_2).o as Z1.s_2)
        var index = start
        // start must be a valid index of text, because this read happens even when start equals
        // end.
        var codePoint = Character.codePointAt(text, index)
        var glyphCount = 0
        var keepGoing = true

        outer@ while (true) {
            val emojiStart = index
            while (index < end && glyphCount < maxGlyphs && keepGoing) {
                val children: SparseArray<*>? = segmenter.c.a
                val emojiInfo: Z1.s_2? = if (children == null) null else children.get(codePoint) as Z1.s_2?
                val transition: Int
                // Outside state 2, a code point with a child entry starts a sequence with f set to
                // 1, and one without restarts the search.
                if (segmenter.a != 2) {
                    if (emojiInfo == null) {
                        segmenter.a()
                        transition = 1
                    } else {
                        segmenter.a = 2
                        segmenter.c = emojiInfo
                        segmenter.f = 1
                        transition = 2
                    }
                } else if (emojiInfo != null) {
                    segmenter.c = emojiInfo
                    segmenter.f++
                    transition = 2
                } else if (codePoint == 0xFE0E) { // variation selector-15
                    segmenter.a()
                    transition = 1
                } else if (codePoint != 0xFE0F) { // not variation selector-16
                    val information = segmenter.c
                    if (information.b != null) {
                        if (segmenter.f == 1) {
                            if (!segmenter.b()) {
                                segmenter.a()
                                transition = 1
                            } else {
                                segmenter.d = segmenter.c
                                segmenter.a()
                                transition = 3
                            }
                        } else {
                            segmenter.d = information
                            segmenter.a()
                            transition = 3
                        }
                    } else {
                        segmenter.a()
                        transition = 1
                    }
                } else {
                    transition = 2
                }
                segmenter.e = codePoint
                if (transition != 1) {
                    if (transition != 2) {
                        if (transition != 3) {
                            continue
                        }
                        // On transition 3, index still points at the code point that ended the
                        // sequence. continue@outer restarts with emojiStart equal to index, so
                        // that code point is examined again as a possible new start. When
                        // isEmojiTextVisible is false and hasGlyphFor reports a glyph, the
                        // sequence is skipped without a report and without counting toward
                        // maxGlyphs.
                        if (!isEmojiTextVisible && hasGlyphFor(text, emojiStart, index, segmenter.d.b)) {
                            continue@outer
                        }
                        // The result of l decides whether scanning continues, and every report
                        // counts one toward maxGlyphs.
                        keepGoing = gsubGlyphSegmenter.l(text, emojiStart, index, segmenter.d.b)
                        glyphCount++
                        continue@outer
                    }
                    // Advances by one or two chars, depending on whether the code point is a
                    // surrogate pair.
                    index = Character.charCount(codePoint) + index
                    if (index < end) {
                        codePoint = Character.codePointAt(text, index)
                    }
                    continue
                }
                // Transition 1 restarts just after the first code point of the failed attempt, so
                // no character is skipped. For example, an attempt starting at 5 with a surrogate
                // pair that fails at 9 resumes at 7.
                index = Character.charCount(Character.codePointAt(text, emojiStart)) + emojiStart
                if (index < end) {
                    codePoint = Character.codePointAt(text, index)
                }
                continue@outer
            }
            // A sequence still open when the inner loop ends is reported under the same
            // completeness and glyph rules as transition 3, as long as the limits still allow.
            // This last report updates neither keepGoing nor glyphCount.
            if (segmenter.a == 2 && segmenter.c.b != null && (segmenter.f > 1 || segmenter.b()) &&
                glyphCount < maxGlyphs && keepGoing &&
                (isEmojiTextVisible || !hasGlyphFor(text, emojiStart, index, segmenter.c.b))
            ) {
                gsubGlyphSegmenter.l(text, emojiStart, index, segmenter.c.b)
            }
            return gsubGlyphSegmenter.d()
        }
    }

    /**
     * Removes provider from the list and its entry from the map. A found entry gets
     * entry.a.c(entry.b), and then its b is cleared. The callback in first runs in every case,
     * even when provider was not registered.
     */
    fun removeListener(provider: M1.o_2) {
        (second as CopyOnWriteArrayList<M1.o_2>).remove(provider)

        val entry = (third as HashMap<M1.o_2, M1.n_2>).remove(provider)

        if (entry != null) {
            entry.a.c(entry.b)
            entry.b = null
        }

        (first as Runnable).run()
    }

    /**
     * When e0.h_2.b() returns e0.j_2.a, the value lives directly in third. For any other key it is
     * looked up in the map held by first, and a key the map does not contain gives null. This read
     * takes no lock.
     */
    fun getLocalValue(): Any? {
        val s2 = e0.h_2.b()
        return when (s2) {
            e0.j_2.a -> third

            else -> {
                val map = (first as AtomicReference<e0.i_2>).get()
                val index = map.a(s2)
                if (index >= 0) (map.c[index]) else null
            }
        }
    }

    /**
     * Writes for e0.j_2.a go straight to third without a lock. Other keys are written while
     * holding the monitor in second. An existing key is updated in place in the current map's c
     * array, and a new key makes map.b build a map that replaces the reference in first.
     */
    fun setLocalValue(storedValue: Any?) {
        val context = e0.h_2.b()
        when (context) {
            e0.j_2.a -> {
                third = storedValue
            }

            else -> synchronized(second!!) {
                val map = (first as AtomicReference<e0.i_2>).get()
                val index = map.a(context)
                if (index >= 0) {
                    map.c[index] = storedValue
                } else {
                    (first as AtomicReference<e0.i_2>).set(map.b(context, storedValue))
                }
            }
        }
    }

    /**
     * Only index 0 of each array is written, and other indexes stay as they were. An array of
     * length 0 makes this throw.
     */
    fun setTableArrays(
        stringTable: Array<String>,
        intTable: IntArray,
        imageTable: IntArray
    ) {
        (first as Array<Array<String>>)[0] = stringTable
        (second as Array<IntArray>)[0] = intTable
        (third as Array<IntArray>)[0] = imageTable
    }

    /**
     * Builds the type for an array whose component is arrayType.b. A non-void s7.z_2 component
     * that T7.c_2 maps to a primitive gives components.o.m().r(primitive) with the array's
     * annotations added. Outside annotation parameters it is paired with its F0_3(true) form.
     * Other components go through transformJavaType and i. An annotation parameter gets one type,
     * with OUT_VARIANCE for a vararg; otherwise c8.c_2.e pairs an INVARIANT form with an
     * OUT_VARIANCE form marked by F0_3(true).
     */
    fun resolveArrayType(arrayType: s7.i_2, attributes: A7.a_2, isVararg: Boolean): X_2 {
        val context = first as D4.w_2
        val components = context.n as y7.a_2
        val isForAnnotationParameter = attributes.d
        val componentType = arrayType.b
        val primitiveType = if (componentType is s7.z_2) componentType else null
        val primitive: j7.k_2? = if (primitiveType != null && primitiveType.a != Void.TYPE) {
            T7.c_2.b(primitiveType.a.name).d()
        } else {
            null
        }
        val annotations = y7.c_2(context, arrayType, true)
        if (primitive != null) {
            val jetType = components.o.m().r(primitive)
            val annotationsArray = arrayOf<n7.h_2>(jetType.getAnnotations(), annotations)
            val simpleType = g4.j_2.F(jetType, n7.i_2(annotationsArray)) as c8.z_2
            if (isForAnnotationParameter) {
                return simpleType
            }
            return c8.c_2.e(simpleType, simpleType.F0_3(true))
        }
        val elementType = transformJavaType(componentType, a.a_2.M(T_2.COMMON, isForAnnotationParameter, null, 6))
        if (isForAnnotationParameter) {
            val variance = if (isVararg) Y_2.OUT_VARIANCE else Y_2.INVARIANT
            return components.o.m().i(variance, elementType, annotations)
        }
        return c8.c_2.e(
            components.o.m().i(Y_2.INVARIANT, elementType, annotations),
            components.o.m().i(Y_2.OUT_VARIANCE, elementType, annotations).F0_3(true)
        )
    }

    /**
     * Dispatches on the kind of javaType. s7.z_2 maps to t(primitive), or to x() for void and for
     * names T7.c_2 does not map. s7.q_2 goes through transformJavaClassifierType, and s7.i_2 goes
     * to resolveArrayType as a non-vararg. s7.E_2 recurses into its bound, or gives n() when
     * unbounded. null gives n(), and any other kind throws UnsupportedOperationException.
     */
    fun transformJavaType(javaType: C7.d_2?, attributes: A7.a_2): c8.v_2 {
        val components = (first as D4.w_2).n as y7.a_2
        var primitive: j7.k_2? = null
        if (javaType is s7.z_2) {
            val type = javaType.a
            if (type != Void.TYPE) {
                primitive = T7.c_2.b(type.name).d()
            }
            if (primitive != null) {
                return components.o.m().t(primitive)
            }
            return components.o.m().x()
        }
        if (javaType is s7.q_2) {
            // Flexible bounds are skipped for annotation parameters (attributes.d) and for
            // supertype usage.
            val allowFlexible = !attributes.d && attributes.a != T_2.SUPERTYPE
            val type = javaType.a
            val isRaw = javaType.d()
            // A raw type always gets both bounds, even where flexible bounds are otherwise
            // skipped.
            if (!isRaw && !allowFlexible) {
                val result = transformJavaClassifierType(javaType, attributes, null)
                if (result != null) {
                    return result
                }
                return e8.l.c(e8.k_2.UNRESOLVED_JAVA_CLASS, type.toString())
            }
            val lower = transformJavaClassifierType(
                javaType,
                A7.a_2.a(attributes, A7.b_2.FLEXIBLE_LOWER_BOUND, false, null, null, 61),
                null
            ) ?: return e8.l.c(e8.k_2.UNRESOLVED_JAVA_CLASS, type.toString())
            // The upper bound is built after the lower one and receives it, so
            // transformJavaClassifierType can reuse the lower result and its attributes. Either
            // bound failing to resolve gives an UNRESOLVED_JAVA_CLASS error type named by the Java
            // type.
            val upper = transformJavaClassifierType(
                javaType,
                A7.a_2.a(attributes, A7.b_2.FLEXIBLE_UPPER_BOUND, false, null, null, 61),
                lower
            ) ?: return e8.l.c(e8.k_2.UNRESOLVED_JAVA_CLASS, type.toString())
            if (isRaw) {
                return A7.h_2(lower, upper)
            }
            return c8.c_2.e(lower, upper)
        }
        if (javaType is s7.i_2) {
            return resolveArrayType(javaType, attributes, false)
        }
        if (javaType is s7.E_2) {
            val bound = javaType.c()
            if (bound != null) {
                return transformJavaType(bound, attributes)
            }
            return components.o.m().n()
        }
        if (javaType != null) {
            throw UnsupportedOperationException("Unsupported type: $javaType")
        }
        return components.o.m().n()
    }

    /**
     * Resolves the classifier of javaType to a type constructor, builds the arguments, and returns
     * c8.c_2.t with the attributes, constructor, arguments and nullability. It returns null only
     * when an s7.C_2 classifier is not found through the y7.e_2 in second. A null classifier, an
     * unfound class or an unknown classifier kind throws.
     */
    fun transformJavaClassifierType(javaType: s7.q_2, attributes: A7.a_2, lowerResult: c8.z_2?): c8.z_2? {
        val usage = attributes.a
        val flexibility = attributes.b
        val isForAnnotationParameter = attributes.d
        val context = first as D4.w_2
        val components = context.n as y7.a_2
        // When lowerResult is given, its attributes are reused, so both flexible bounds carry the
        // same ones; otherwise they come from the annotations of javaType.
        val typeAttributes = lowerResult?.x0() ?: c8.c_2.B(y7.c_2(context, javaType, false))
        val classifier = javaType.b
        if (classifier == null) {
            L7.c_2.c
            throw UnsupportedOperationException("Type not found: " + javaType.a)
        }
        val typeConstructor: c8.K_2?
        if (classifier is s7.o_2) {
            val fqName = classifier.c() ?: throw AssertionError("Class type should have a FQ name: $classifier")
            var classDescriptor: m7.e_2?
            if (isForAnnotationParameter && fqName == A7.d_2.a) {
                val reflectionTypes = components.p
                val property = j7.n_2.e[0]
                val className = L7.e_2.e(g1.f_2.d(property.name))
                val found = ((reflectionTypes.b as K6.g_2).value as V7.o_2).g(className, u7.c_2.FROM_REFLECTION)
                classDescriptor = if (found is m7.e_2) found else null
                if (classDescriptor == null) {
                    classDescriptor = reflectionTypes.a.B(L7.b_2(j7.p_2.i, className), Z6.a_2.H(1))
                }
            } else {
                // Otherwise l7.e_2.b maps fqName. If the descriptor's name is a key of l7.d_2.k, a
                // lower bound or supertype usage always replaces it with l7.e_2.a(descriptor).
                // Other uses replace it only when two things hold. First, the first type argument
                // must be a bounded wildcard whose first upper bound is Object, as
                // java.lang.reflect reports for ? super X. Second, the first type parameter of the
                // class found by the mapped name must have a variance other than OUT_VARIANCE.
                classDescriptor = l7.e_2.b(fqName, components.o.m())
                if (classDescriptor != null) {
                    l7.d_2.a
                    val unsafeName = O7.d_2.g(classDescriptor)
                    val mutableToReadOnly = l7.d_2.k
                    if (mutableToReadOnly.containsKey(unsafeName)) {
                        if (flexibility != A7.b_2.FLEXIBLE_LOWER_BOUND && usage != T_2.SUPERTYPE) {
                            val firstArgument = L6.r_2.F0(javaType.c()) as C7.d_2?
                            val wildcard = if (firstArgument is s7.E_2) firstArgument else null
                            if (wildcard != null && wildcard.c() != null) {
                                val upperBounds = wildcard.a.upperBounds
                                if (L6.m_2.H0(upperBounds) == Any::class.java) {
                                    val readOnlyName = O7.d_2.g(classDescriptor)
                                    l7.d_2.a
                                    val readOnlyFqName = mutableToReadOnly[readOnlyName] as L7.c_2?
                                        ?: throw IllegalArgumentException("Given class $classDescriptor is not a read-only collection")
                                    val parameters = S7.e_2.e(classDescriptor).j(readOnlyFqName).z().getParameters()
                                    val firstParameter = L6.r_2.F0(parameters) as m7.T_2?
                                    if (firstParameter != null) {
                                        val variance = firstParameter.W()
                                        if (variance != null && variance != Y_2.OUT_VARIANCE) {
                                            classDescriptor = l7.e_2.a(classDescriptor)
                                        }
                                    }
                                }
                            }
                        } else {
                            classDescriptor = l7.e_2.a(classDescriptor)
                        }
                    }
                }
            }
            // A class not found so far is resolved through the resolver in components.k.m, which
            // must already be set.
            if (classDescriptor == null) {
                val javaResolver = components.k
                val resolver = javaResolver.m as M4.f_2?
                    ?: throw UninitializedPropertyAccessException("lateinit property resolver has not been initialized")
                classDescriptor = resolver.b0(classifier)
            }
            typeConstructor = classDescriptor?.z()
            if (typeConstructor == null) {
                L7.c_2.c
                throw UnsupportedOperationException("Type not found: " + javaType.a)
            }
        } else {
            if (classifier !is s7.C_2) {
                throw IllegalStateException("Unknown classifier kind: $classifier")
            }
            val descriptor = (second as y7.e_2).a(classifier)
            typeConstructor = descriptor?.z()
        }
        if (typeConstructor == null) {
            return null
        }
        // Only ordinary usage gives a nullable type. A lower bound, an annotation parameter or
        // supertype usage gives false.
        val isNullable = !(flexibility == A7.b_2.FLEXIBLE_LOWER_BOUND || isForAnnotationParameter || usage == T_2.SUPERTYPE)
        // When the upper bound has the same constructor as the lower one and the type is not raw,
        // the lower result marked with F0_3(true) is returned, and no arguments are rebuilt.
        if (lowerResult != null && lowerResult.y0() == typeConstructor && !javaType.d() && isNullable) {
            return lowerResult.F0_3(true)
        }
        // Type parameters get default arguments for raw types and for missing arguments.
        var useDefaultArguments = true
        // A non-raw type with no arguments whose constructor has no parameters takes the
        // matching-count branch below with two empty lists, giving no arguments.
        if (!javaType.d()) {
            if (javaType.c().isEmpty()) {
                val parameters = typeConstructor.getParameters()
                if (parameters.isEmpty()) {
                    useDefaultArguments = false
                }
            } else {
                useDefaultArguments = false
            }
        }
        val parameters = typeConstructor.getParameters()
        val arguments: List<N_2>
        if (useDefaultArguments) {
            val list = ArrayList<N_2>(L6.s_2.h0(parameters, 10))
            arguments = list
            for (parameter in parameters) {
                val typeParameter = parameter as m7.T_2
                val projection: N_2
                // g4.j_2.w decides, for each parameter, between c8.V_2.k and an A7.e_2 projection
                // over a c8.x_2 that holds the A7.c_2 for this parameter. The attributes copy
                // passes javaType.d() as the raw flag.
                if (g4.j_2.w(typeParameter, null, attributes.e)) {
                    projection = c8.V_2.k(typeParameter, attributes)
                } else {
                    val storageManager = components.a
                    val erasedBound = A7.c_2(this, typeParameter, attributes, typeConstructor, javaType)
                    val lazyType = c8.x_2(storageManager, erasedBound)
                    projection = A7.e_2.a(
                        typeParameter,
                        A7.a_2.a(attributes, null, javaType.d(), null, null, 59),
                        third as a0_2,
                        lazyType
                    )
                }
                list.add(projection)
            }
        } else if (parameters.size == javaType.c().size) {
            val indexed = L6.r_2.d1(javaType.c())
            val list = ArrayList<N_2>(L6.s_2.h0(indexed, 10))
            val iterator = indexed.iterator()
            while (true) {
                val indexing = iterator as L6.C_2
                if (!indexing.m.hasNext()) {
                    break
                }
                val indexedValue = indexing.next() as L6.B_2
                val argumentIndex = indexedValue.a
                val argument = indexedValue.b as C7.d_2
                parameters.size
                val parameter = parameters.get(argumentIndex) as m7.T_2
                val argumentAttributes = a.a_2.M(T_2.COMMON, false, null, 7)
                val projection: N_2
                // A wildcard whose first upper bound is Object, as for ? super X or ?, gets
                // IN_VARIANCE, and any other gets OUT_VARIANCE. Its bound is used only when the
                // parameter is INVARIANT or already has that variance; otherwise the projection
                // comes from c8.V_2.k.
                if (argument is s7.E_2) {
                    val bound = argument.c()
                    val upperBounds = argument.a.upperBounds
                    val variance = if (L6.m_2.H0(upperBounds) != Any::class.java) {
                        Y_2.OUT_VARIANCE
                    } else {
                        Y_2.IN_VARIANCE
                    }
                    if (bound != null && (parameter.W() == Y_2.INVARIANT || variance == parameter.W())) {
                        if (argument.c() == null) {
                            throw IllegalArgumentException("Nullability annotations on unbounded wildcards aren't supported")
                        }
                        // Find the first annotation whose name is one of the known nullability annotations.
                        val annotationIterator = y7.c_2(context, argument, false).iterator()
                        var nullabilityAnnotation: Any? = null
                        search@ while (true) {
                            val sequenceIterator = annotationIterator as n8.e_2
                            if (!sequenceIterator.hasNext()) {
                                nullabilityAnnotation = null
                                break
                            }
                            val candidate = sequenceIterator.next()
                            nullabilityAnnotation = candidate
                            val annotation = candidate as n7.b_2
                            for (name in v7.q_2.b) {
                                if (annotation.a() == name) {
                                    break@search
                                }
                            }
                        }
                        // The first annotation whose name appears in v7.q_2.b, if any, is added to
                        // the annotations of the bound type.
                        val found = nullabilityAnnotation as n7.b_2?
                        var boundType = transformJavaType(bound, a.a_2.M(T_2.COMMON, false, null, 7))
                        if (found != null) {
                            val annotations = L6.r_2.J0(boundType.getAnnotations(), found)
                            boundType = g4.j_2.F(boundType, if (annotations.isEmpty()) n7.g_2.a else n7.i_2(annotations, 0))
                        }
                        projection = g4.j_2.i(boundType, variance, parameter)
                    } else {
                        projection = c8.V_2.k(parameter, argumentAttributes)
                    }
                } else {
                    val variance = Y_2.INVARIANT
                    val type = transformJavaType(argument, argumentAttributes)
                    projection = c8.E_2(type, variance)
                }
                list.add(projection)
            }
            arguments = L6.r_2.Y0(list)
        } else {
            // Counts differ, so every parameter gets a MISSED_TYPE_ARGUMENT_FOR_TYPE_PARAMETER
            // error type named after it. For example, a two-parameter class written with one
            // argument yields two error arguments.
            val list = ArrayList<N_2>(L6.s_2.h0(parameters, 10))
            val iterator = parameters.iterator()
            while (iterator.hasNext()) {
                val parameter = iterator.next() as m7.T_2
                val formatArguments = arrayOf(parameter.getName().b())
                val errorType = e8.l.c(e8.k_2.MISSED_TYPE_ARGUMENT_FOR_TYPE_PARAMETER, *formatArguments)
                list.add(c8.E_2(errorType))
            }
            arguments = L6.r_2.Y0(list)
        }
        return c8.c_2.t(typeAttributes, typeConstructor, arguments, isNullable)
    }

    /**
     * Merges one hit path into the tree rooted at the g_2 in second and records every node it
     * touches under pointerId in the map in third. Only nodes with y_2 set take part, and each
     * gets a fresh b_2 in x. While merging, each node is looked for among the current parent's
     * children, and the first miss ends merging, so the rest of the path is added as new children.
     * For example, with path [A, B, C] and A present without B below it, A is reused and B and C
     * are created under it.
     */
    fun addHitPath(pointerId: Long, nodes: List<*>, prunePointers: Boolean) {
        val root = second as g_2
        val hitNodes = third as B.A_2
        hitNodes.a()
        val size = nodes.size
        var parent: g_2 = root
        var merging = true
        for (i in 0 until size) {
            val node = nodes[i] as i0.l
            if (node.y_2) {
                node.x = b_2(0, this, node)
                var existing: f_2? = null
                if (merging) {
                    val children = parent.a
                    val items = children.l_2
                    val count = children.n
                    var j = 0
                    while (j < count) {
                        val candidate = items[j] as f_2
                        if (candidate.c == node) {
                            existing = candidate
                            break
                        }
                        j++
                    }
                    if (existing != null) {
                        existing.i = true
                        existing.d.a(pointerId)
                        var pointerNodes = hitNodes.d(pointerId)
                        if (pointerNodes == null) {
                            pointerNodes = B.F_2()
                            hitNodes.f(pointerId, pointerNodes)
                        }
                        (pointerNodes as B.F_2).a(existing)
                    } else {
                        merging = false
                    }
                }
                val child: f_2
                if (existing != null) {
                    child = existing
                } else {
                    child = f_2(node)
                    child.d.a(pointerId)
                    var pointerNodes = hitNodes.d(pointerId)
                    if (pointerNodes == null) {
                        pointerNodes = B.F_2()
                        hitNodes.f(pointerId, pointerNodes)
                    }
                    (pointerNodes as B.F_2).a(child)
                    parent.a.b(child)
                }
                parent = child
            }
        }
        // When prunePointers is set, every recorded pointer key and its node list is passed to f
        // on each direct child of the root.
        if (prunePointers) {
            val keys = hitNodes.b
            val values = hitNodes.c
            val metadata = hitNodes.a
            val lastIndex = metadata.size - 2
            if (lastIndex >= 0) {
                var i = 0
                // Scan the map's control bytes group by group for occupied slots.
                while (true) {
                    var slot = metadata[i]
                    if (((slot.inv() shl 7) and slot and -0x7f7f7f7f7f7f7f80L) != -9187201950435737472L) {
                        // groupSize is 8 for each group before lastIndex and 7 for the group at
                        // lastIndex, after which the method returns. A byte below 128 marks an
                        // occupied slot, whose entry is at index i * 8 + j.
                        val groupSize = 8 - ((i - lastIndex).inv() ushr 31)
                        for (j in 0 until groupSize) {
                            if ((0xffL and slot) < 128L) {
                                val index = (i shl 3) + j
                                val key = keys[index]
                                val value = values[index] as B.F_2
                                val children = root.a
                                val items = children.l_2
                                val count = children.n
                                for (k in 0 until count) {
                                    (items[k] as f_2).f(key, value)
                                }
                            }
                            slot = slot shr 8
                        }
                        if (groupSize != 8) {
                            return
                        }
                    }
                    if (i == lastIndex) {
                        return
                    }
                    i++
                }
            }
        }
    }

    /**
     * Runs root.a with the event's c, the coordinates in first and the bounds flag, and dispatches
     * only when it returns true. Every root child gets e, then every child gets d, and then root.b
     * runs. Each call sits before ||, so every child is reached even after one returns true. The
     * result is true if any e or d call returned true.
     */
    fun dispatchChanges(event: d_2, isInBounds: Boolean): Boolean {
        val root = second as g_2
        val changed = root.a(event.c as B.q_2, first as E0.k_2, event, isInBounds)
        val children = root.a
        if (changed) {
            val items = children.l_2
            val count = children.n
            var dispatchedHit = false
            for (i in 0 until count) {
                dispatchedHit = (items[i] as f_2).e(event, isInBounds) || dispatchedHit
            }
            val finalItems = children.l_2
            val finalCount = children.n
            var dispatchedFinal = false
            for (i in 0 until finalCount) {
                dispatchedFinal = (finalItems[i] as f_2).d(event) || dispatchedFinal
            }
            root.b(event)
            if (dispatchedFinal || dispatchedHit) {
                return true
            }
        }
        return false
    }

    /**
     * If any change in event.a answers true to b(), the event is dispatched once more with a u_2
     * and the true flag, but only while second is Dispatching; the state then becomes
     * NotDispatching. Otherwise the event is dispatched with a v_2 built on this instance. If
     * second is still Dispatching afterward, every change gets a(), and event.b, when present,
     * gets the negation of filter.c. Both paths need layout coordinates in first.
     */
    fun dispatchToView(event: h_2) {
        val filter = third as w_2
        val changes = event.a
        val size = (changes as Collection<*>).size
        for (i in 0 until size) {
            if (((changes as List<*>)[i] as m_2).b()) {
                if (second as t_2? == t_2.Dispatching) {
                    val coordinates = first as E0.k_2?
                        ?: throw IllegalStateException("layoutCoordinates not set")
                    D_2.e(event, coordinates.F(0L), u_2(filter, 0), true)
                }
                second = t_2.NotDispatching
                return
            }
        }
        val coordinates = first as E0.k_2?
            ?: throw IllegalStateException("layoutCoordinates not set")
        D_2.e(event, coordinates.F(0L), v_2(0, this, filter), false)
        if (second as t_2? == t_2.Dispatching) {
            val count = (changes as Collection<*>).size
            for (i in 0 until count) {
                ((changes as List<*>)[i] as m_2).a()
            }
            val pointerEvent = event.b
            if (pointerEvent != null) {
                pointerEvent.b = !filter.c
            }
        }
    }

    /**
     * Each call registers the same B4.d_2 from third on the given animator and appends one new
     * U7.a_2 to the list in first.
     */
    fun addMotionEndListener(specs: IntArray, animator: ValueAnimator) {
        val a = U7.a_2()
        animator.addListener(third as B4.d_2)
        (first as ArrayList<U7.a_2>).add(a)
    }

    /**
     * Targets are multiplied by 1000 before being passed to c. For example, a scale of 1.2 becomes
     * 1200.
     */
    fun animateToFinalPosition(scaleX: Float, scaleY: Float) {
        G1.a_2.a(this, "animateToFinalPosition scaleX=$scaleX, scaleY=$scaleY")
        (first as Y1.e_2).c(scaleX * 1000f)
        (second as Y1.e_2).c(scaleY * 1000f)
    }

    /**
     * Returns the first item whose key equals s1 and whose mapped type is 6, read as a
     * little-endian int32 from its first 4 value bytes. For example, value bytes 40 01 00 00 give
     * 320. A matching item with fewer than 4 value bytes makes the copy throw, and no match throws
     * an Exception naming the key; the constructor catches both.
     */
    @Throws(Exception::class)
    fun readMetaInt(s1: String): Int {
        for (i1 in 0 until (third as ArrayList<b.b_2>).size) {
            val metaData = (third as ArrayList<b.b_2>)[i1]
            if (metaData.c == s1 && metaData.a == 6) { // int32 value type
                val tempBytes = ByteArray(4)
                System.arraycopy(metaData.e, 0, tempBytes, 0, 4)
                val buf = ByteBuffer.wrap(tempBytes)
                buf.order(ByteOrder.LITTLE_ENDIAN) // Apply little-endian byte order
                return buf.int
            }
        }
        throw Exception("$s1 does not exists")
    }

    /**
     * The H5.d_2 loader starts only when o8.n_2.I accepts the path in second with ".wrf" and the
     * file exists. In that case runnable is handed to an E5.a_2 callback instead of being run
     * here. On any other path the failure is logged, and runnable runs at once on the calling
     * thread.
     */
    fun loadWrfFile(target: A1.k_2, runnable: Runnable) {
        val text = second as String

        if (o8.n_2.I(text, ".wrf", false)) {
            val file = File(text)
            if (file.exists()) {
                val wrfLoader = H5.d_2(first as Context, third as V5.j_2)
                val callback = E5.a_2(this, target, runnable)
                wrfLoader.e(false, callback)
                return
            }
        }

        V_2.h("WRFLoader", "Loading $text failed. (invalid file path)")
        runnable.run()
    }
}
