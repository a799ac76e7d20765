/*
 * Gathers unrelated static helpers on the companion of an abstract converter type. The helpers
 * cover HTTP header merging, stream and document-tree copying, lock and home screen preview
 * bitmaps with screen-capture fallbacks, and reflective blur setup gated by system settings. They
 * also cover a least-squares polynomial fit, small array, map and coroutine-context utilities, and
 * layout, pointer and accessibility glue. The helpers keep no shared state, and each is @JvmStatic
 * so Java callers can reach it without going through Companion. Several build on each other:
 * combineHeaders uses isHopByHopHeader, copyToDocumentUri uses createDocumentUri, both blur
 * appliers use isBlurUnavailable, getHomePreviewBitmap uses getHomePreviewUri and isFoldDevice,
 * and solveLeastSquares uses dotProduct.
 */
package app.wallpaper.util

import android.animation.ValueAnimator
import android.content.ContentResolver
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.ImageDecoder
import android.net.Uri
import android.os.Build
import android.provider.DocumentsContract
import android.provider.Settings
import android.text.TextUtils
import android.util.Log
import android.view.View
import app.animation.TransitionAnimation
import app.blur.AnimatorFactory
import app.blur.BlurHelper
import app.blur.ReflectionHelper
import app.bridge.CurveParameters
import app.common.LogTag
import app.feature.FeatureFlags
import app.layer2.TransitionPreviewPanel
import app.transition.TransitionEndListener
import app.transition.TransitionType
import app.transition.TransitionUpdateListener
import app.util2.DeviceUtil
import app.util2.DisplayUtils
import app.util2.FoldType
import app.util2.WallpaperUtils as WallpaperUtilsV
import lockscreen.HomePreviewHeaderListener
import lockscreen.LockscreenSettings
import lockscreen.PreviewHeaderListener
import lockscreen.ScreenCaptureHelper
import lockscreen.WallpaperUtils as LockWallpaperUtils
import java.io.BufferedOutputStream
import java.io.File
import java.io.FileInputStream
import java.io.FileNotFoundException
import java.io.IOException
import java.io.OutputStream
import java.io.Serializable
import java.lang.reflect.Method
import java.util.Collections
import java.util.Locale
import java.util.regex.Pattern
import kotlin.coroutines.CoroutineContext
import kotlin.coroutines.EmptyCoroutineContext
import kotlin.coroutines.intrinsics.COROUTINE_SUSPENDED
import kotlin.math.abs
import kotlin.math.sqrt
import org.json.JSONArray
import org.json.JSONObject

/**
 * Subclasses supply a conversion from F0.g_2 plus a matching capability test; the companion below
 * does not depend on either abstract member.
 */
abstract class WallpaperUtils {
    abstract fun convert(input: F0.g_2): Any?

    abstract fun canConvert(input: F0.g_2): Boolean

    /**
     * Every member here is stateless, so calls may happen in any order and from any caller that
     * meets each method's own preconditions.
     */
    companion object {
        @JvmStatic
        fun isHopByHopHeader(str: String?): Boolean {
            // Returns false for the eight listed connection-level names, compared
            // case-insensitively, and true for every other name, including null. For example,
            // "keep-alive" gives false and "ETag" gives true. combineHeaders relies on exactly
            // this polarity.
            return !"Connection".equals(str, ignoreCase = true) && !"Keep-Alive".equals(str, ignoreCase = true) && !"Proxy-Authenticate".equals(str, ignoreCase = true) && !"Proxy-Authorization".equals(str, ignoreCase = true) && !"TE".equals(str, ignoreCase = true) && !"Trailers".equals(str, ignoreCase = true) && !"Transfer-Encoding".equals(str, ignoreCase = true) && !"Upgrade".equals(str, ignoreCase = true)
        }

        @JvmStatic
        fun requiresBody(method: String): Boolean {
            // The comparison is case-sensitive and exact: "get" or "Get" count as needing a body,
            // and so does any method other than GET or HEAD.
            return method != "GET" && method != "HEAD"
        }

        @JvmStatic
        fun toLongArray(serializable: Serializable?): LongArray? {
            val value: Any? = serializable
            // An IntArray is widened element by element into a new LongArray, so [1, -2] becomes
            // [1L, -2L]. A LongArray is handed back as the same instance. Null or any other
            // Serializable yields null.
            return if (value is IntArray) {
                val length = value.size
                val result = LongArray(length)
                for (i in 0 until length) {
                    result[i] = value[i].toLong()
                }
                result
            } else if (value is LongArray) {
                value
            } else {
                null
            }
        }

        @JvmStatic
        @Throws(IOException::class)
        fun copyStream(fileInputStream: FileInputStream, fileOutputStream: OutputStream, bufferSize: Int): Long {
            // The caller keeps ownership of both streams; neither is closed here. bufferSize must
            // be positive, because a zero-length buffer makes read return 0 and the loop would
            // never reach the negative end-of-stream result.
            val buffer = ByteArray(bufferSize)
            var read = fileInputStream.read(buffer)
            var total: Long = 0
            // Only a negative read ends the loop, so the returned total is the exact number of
            // bytes written. For example, 10,000 bytes with a 4,096-byte buffer are written as
            // 4096 + 4096 + 1808.
            while (read >= 0) {
                fileOutputStream.write(buffer, 0, read)
                total += read.toLong()
                read = fileInputStream.read(buffer)
            }
            return total
        }

        @JvmStatic
        fun createDocumentUri(context: Context, uri: Uri, displayName: String, mimeType: String): Uri? {
            var createDocument: Uri? = null
            val contentResolver: ContentResolver = context.contentResolver
            // A FileNotFoundException is logged and turned into a null result. Any other exception
            // from the provider propagates to the caller. copyToDocumentUri passes the parent
            // document URI here.
            try {
                createDocument = DocumentsContract.createDocument(contentResolver, uri, mimeType, displayName)
            } catch (e: FileNotFoundException) {
                WallpaperUtilsV.error("BnRDocumentStorageAccessHelper", "createFile() Exception + " + e.message)
            }
            return createDocument
        }

        @JvmStatic
        fun getPathUris(context: Context, intent: Intent): ArrayList<Uri> {
            // The list extra takes priority. The JSON file named by SAVE_URIS_FILE is read only
            // when that extra is missing or empty.
            var stringArrayListExtra = intent.getStringArrayListExtra("SAVE_PATH_URIS")
            if (stringArrayListExtra == null || stringArrayListExtra.isEmpty()) {
                val stringExtra = intent.getStringExtra("SAVE_URIS_FILE")
                if (stringExtra != null) {
                    stringArrayListExtra = ArrayList()
                    // The file must hold an object whose "dataList" array contains objects with a
                    // "docUri" string. If parsing fails midway, the entries added before the
                    // failure are kept and the exception is only logged.
                    try {
                        val jsonString: String? = LogTag.readText(context, Uri.parse(stringExtra))
                        if (jsonString != null) {
                            val jsonArray: JSONArray = JSONObject(jsonString).getJSONArray("dataList")
                            val length: Int = jsonArray.length()
                            for (i in 0 until length) {
                                stringArrayListExtra.add(jsonArray.getJSONObject(i).getString("docUri"))
                            }
                        }
                    } catch (e: Exception) {
                        WallpaperUtilsV.exception("BnRDocumentStorageAccessHelper", "getPathUris", e)
                    }
                }
            }
            // The result is never null. It is empty when neither extra yields entries, and each
            // string is parsed as a Uri without further checks.
            val arrayList = ArrayList<Uri>()
            if (stringArrayListExtra != null) {
                val it: Iterator<String> = stringArrayListExtra.iterator()
                while (it.hasNext()) {
                    arrayList.add(Uri.parse(it.next()))
                }
            }
            WallpaperUtilsV.info("BnRDocumentStorageAccessHelper", "getPathUris [" + arrayList.size + "]")
            return arrayList
        }

        @JvmStatic
        fun getLockPreviewBitmap(context: Context, width: Int, height: Int): Bitmap? {
            val contentResolver: ContentResolver = context.contentResolver
            // The query always carries the requested width and height and ends with '&'. Color
            // parameters follow only in adaptive color mode.
            val sb = StringBuilder("content://com.android.systemui.keyguard.image")
            val locale = Locale.ENGLISH
            sb.append("/custom?width=$width&height=$height&")
            try {
                if (LockWallpaperUtils.isAdaptiveColorMode(context)) {
                    val str = LockscreenSettings.lockClockAdaptiveColors.getValue(context) as String?
                    if (!TextUtils.isEmpty(str)) {
                        // The setting must hold exactly four semicolon-separated values, used in
                        // order as main, second, background main and background second colors. For
                        // example, "a;b;c;d" appends all four, while three or five parts are
                        // logged and the URI is used without colors.
                        val split: Array<String> = Pattern.compile(";").split(str)
                        if (split.size != 4) {
                            LogTag.info("ImageLoadTask", "getLockPreviewUri: The length of adaptive colors is not 4!")
                        } else {
                            sb.append("color_main=" + split[0] + "&color_second=" + split[1] + "&color_bg_main=" + split[2] + "&color_bg_second=" + split[3])
                        }
                    }
                }
            } catch (e: Exception) {
                LogTag.info("ImageLoadTask", "getLockPreviewUri: " + e.message)
            }
            LogTag.info("ImageLoadTask", "getLockPreviewUri: " + sb.toString())
            val source = ImageDecoder.createSource(contentResolver, Uri.parse(sb.toString()))
            try {
                // Any decode failure, including a missing provider, falls back to
                // ScreenCaptureHelper.getPreviewBitmap with argument 2. The home preview path uses
                // argument 1 for the same fallback.
                return ImageDecoder.decodeBitmap(source, PreviewHeaderListener(0))
            } catch (e2: Exception) {
                LogTag.error("ImageLoadTask", "getLockPreviewBitmap: got error. use legacy" + e2)
                return ScreenCaptureHelper.getPreviewBitmap(context, 2)
            }
        }

        @JvmStatic
        fun getElement(element: CoroutineContext.Element, key: CoroutineContext.Key<*>): CoroutineContext.Element? {
            // Follows the single-element CoroutineContext rule: the element itself for its own key
            // and null for any other key.
            return if (element.key == key) element else null
        }

        /**
         * Fits a polynomial of degree at most 2 through the given points by least squares
         * (QR decomposition) and writes the coefficients into [coefficients].
         */
        @JvmStatic
        fun solveLeastSquares(xs: FloatArray, ys: FloatArray, sampleCount: Int, coefficients: FloatArray) {
            if (sampleCount == 0) {
                // A zero sampleCount is passed to D0.a_2.a before any array is built; with zero
                // samples the later steps would work on empty rows.
                D0.a_2.a("At least one point must be provided")
            }
            var degree = 2
            if (2 >= sampleCount) {
                degree = sampleCount - 1
            }
            val size = degree + 1
            // Row i holds x to the power i for every sample, for i from 0 to degree. Row 0 is all
            // ones and row 1 is xs itself.
            val powers = Array(size) { FloatArray(sampleCount) }
            for (h in 0 until sampleCount) {
                powers[0][h] = 1.0f
                for (i in 1 until size) {
                    powers[i][h] = powers[i - 1][h] * xs[h]
                }
            }
            val orthonormal = Array(size) { FloatArray(sampleCount) }
            val upper = Array(size) { FloatArray(size) }
            for (j in 0 until size) {
                val row = orthonormal[j]
                // Classical Gram-Schmidt: each power row is copied, then its projection on every
                // earlier orthonormal row is subtracted.
                powers[j].copyInto(row, 0, 0, sampleCount)
                for (h in 0 until j) {
                    val previous = orthonormal[h]
                    val dot = dotProduct(row, previous)
                    for (i in 0 until sampleCount) {
                        row[i] -= previous[i] * dot
                    }
                }
                var norm = sqrt(dotProduct(row, row))
                // With duplicate x values the power rows become dependent and the remaining norm
                // is near zero. The clamp keeps the division finite instead of producing infinity
                // or NaN.
                if (norm < 1e-06f) {
                    norm = 1e-06f
                }
                val inverseNorm = 1.0f / norm
                for (h in 0 until sampleCount) {
                    row[h] *= inverseNorm
                }
                val upperRow = upper[j]
                for (h in 0 until size) {
                    // upper[j][h] is the projection of power row h on orthonormal row j. Entries
                    // left of the diagonal are forced to zero, so upper is triangular and powers
                    // equal orthonormal times upper.
                    upperRow[h] = if (h < j) 0.0f else dotProduct(row, powers[h])
                }
            }
            // Back substitution on the upper triangular matrix.
            for (i in degree downTo 0) {
                var value = dotProduct(orthonormal[i], ys)
                val upperRow = upper[i]
                val next = i + 1
                if (next <= degree) {
                    var k = degree
                    while (true) {
                        // Subtracts upper[i][k] · coefficients[k] for k from degree down to i + 1.
                        // The loop is skipped for the top row, where next exceeds degree.
                        value -= upperRow[k] * coefficients[k]
                        if (k == next) {
                            break
                        }
                        k--
                    }
                }
                coefficients[i] = value / upperRow[i]
            }
        }

        @JvmStatic
        fun dotProduct(first: FloatArray, second: FloatArray): Float {
            var f = 0f
            // The length comes from first only; second must be at least as long or indexing
            // throws.
            for (i in first.indices) {
                f += first[i] * second[i]
            }
            return f
        }

        @JvmStatic
        fun formatDuration(nanos: Long): String {
            val str: String
            // Picks the unit by magnitude and rounds half away from zero by adding or subtracting
            // half a unit before integer division. For example, 1,234,567 ns becomes "1 ms", and
            // 999,600 ns becomes "1 ms" rather than "1000 µs". -1,500 ns becomes (-1500 - 500) /
            // 1000 = "-2 µs".
            str = if (nanos <= -999500000) {
                "${(nanos - 500000000) / 1000000000} s "
            } else if (nanos <= -999500) {
                "${(nanos - 500000) / 1000000} ms"
            } else if (nanos <= 0) {
                "${(nanos - 500) / 1000} µs"
            } else if (nanos < 999500) {
                "${(nanos + 500) / 1000} µs"
            } else if (nanos < 999500000) {
                "${(nanos + 500000) / 1000000} ms"
            } else {
                "${(nanos + 500000000) / 1000000000} s "
            }
            // Both seconds forms end in a space, so every unit is two characters wide.
            // Right-padding to six characters aligns the values in columns, for example "  1 ms".
            return String.format("%6s", str)
        }

        @JvmStatic
        fun toVisibility(visibility: G7.h0_2?): m7.o_2 {
            // A null argument maps to -1 and falls into the else branch, so both null and table
            // entry 2 give m7.p_2.a. Entries 1 and 3 to 6 each select one other constant.
            return when (if (visibility == null) -1 else Y7.x_2.`$SwitchMap$G7$h0_2`[visibility.ordinal]) {
                1 -> {
                    m7.p_2.d
                }

                2 -> {
                    m7.p_2.a
                }

                3 -> {
                    m7.p_2.b
                }

                4 -> {
                    m7.p_2.c
                }

                5 -> {
                    m7.p_2.e
                }

                6 -> {
                    m7.p_2.f
                }

                else -> {
                    m7.p_2.a
                }
            }
        }

        @JvmStatic
        fun parseClassId(str: String, isLocal: Boolean): L7.b_2 {
            // Splitting uses only the part before the first backtick. A slash after the backtick
            // therefore stays inside the class name.
            var indexOf: Int = str.indexOf('`', 0)
            if (indexOf == -1) {
                indexOf = str.length
            }
            val lastSlash: Int = str.lastIndexOf("/", indexOf)
            val packageName: String
            val className: String
            // Example: "a/b/C" gives package "a.b" and class "C". "a/b/C`D" gives package "a.b"
            // and class "CD". "C`D/E" has no slash before the backtick, so the package is "" and
            // the class is "CD/E".
            if (lastSlash == -1) {
                packageName = ""
                className = str.replace("`", "")
            } else {
                val substring: String = str.substring(0, lastSlash)
                packageName = substring.replace('/', '.')
                className = str.substring(lastSlash + 1).replace("`", "")
            }
            return L7.b_2(L7.c_2(packageName), L7.c_2(className), isLocal)
        }

        /** Builds the final text layout constraints from the incoming ones and the intrinsic width. */
        @JvmStatic
        fun toBlurRadius(constraints: Long, softWrap: Boolean, overflow: Int, maxIntrinsicWidth: Float): Long {
            var maxWidth: Int
            // Max width becomes Int.MAX_VALUE when soft wrapping is off and overflow is not 2, 4
            // or 5, or when g1.b_2.d(constraints) is false. Otherwise it comes from
            // g1.b_2.h(constraints).
            if ((!softWrap && overflow != 2 && overflow != 4 && overflow != 5) || !g1.b_2.d(constraints)) {
                maxWidth = Int.MAX_VALUE
            } else {
                maxWidth = g1.b_2.h(constraints)
            }
            // The intrinsic width only matters when g1.b_2.j(constraints) differs from the chosen
            // max. In that case the result of H8.c_2.s, called with g1.b_2.j(constraints) and
            // maxWidth, replaces it.
            if (g1.b_2.j(constraints) != maxWidth) {
                maxWidth = H8.c_2.s(H8.c_2.k(maxIntrinsicWidth), g1.b_2.j(constraints), maxWidth)
            }
            // The returned value starts both minimums at zero and keeps the height component from
            // g1.b_2.g of the incoming constraints.
            return g1.a_2.p(0, maxWidth, 0, g1.b_2.g(constraints))
        }

        @JvmStatic
        fun logError(str: String?, str2: String?) {
            // The caller's tag is wrapped in a fixed prefix with brackets, so logInfo and logError
            // entries share one tag format.
            Log.e("Nexus[" + str + "]", str2)
        }

        @JvmStatic
        fun checkArgument(str: String?, z: Boolean) {
            // The message is used as given, including null, and only a false condition throws.
            if (!z) {
                throw IllegalArgumentException(str)
            }
        }

        @JvmStatic
        fun checkNonNegative(i: Int) {
            // Zero passes; only negative values throw, and the exception carries no message.
            if (i < 0) {
                throw IllegalArgumentException()
            }
        }

        @JvmStatic
        fun getHomePreviewUri(context: Context): Uri {
            val sb = StringBuilder("content://com.android.homescreen.home.WallpaperPreview")
            // The extra path segment is added only when fold style is supported and the lid state
            // is 0. Otherwise the plain provider URI is used.
            if (LockWallpaperUtils.isSupportFoldStyle && LockWallpaperUtils.getLidState(context) == 0) {
                sb.append("/front_portrait")
            }
            LogTag.info("ImageLoadTask", "getHomePreviewUri: " + sb.toString())
            return Uri.parse(sb.toString())
        }

        @JvmStatic
        fun logInfo(str: String?, str2: String?) {
            Log.i("Nexus[" + str + "]", str2)
        }

        @JvmStatic
        fun toHexString(bytes: ByteArray): String {
            val sb = StringBuilder(bytes.size * 2)
            for (b in bytes) {
                // Java's formatter prints a negative Byte under %x as its unsigned value, so every
                // byte gives exactly two lowercase digits. For example, [-1, 10] becomes "ff0a".
                sb.append(String.format("%02x", b))
            }
            return sb.toString()
        }

        @JvmStatic
        fun checkNotNull(obj: Any?, str: String?) {
            if (obj == null) {
                throw NullPointerException(str)
            }
        }

        @JvmStatic
        fun isFoldDevice(): Boolean {
            // Both conditions must hold: the device fold type is FOLD and the current display is
            // the sub display.
            return DeviceUtil.foldType === FoldType.FOLD && DisplayUtils.isSubDisplay()
        }

        @JvmStatic
        fun getHomePreviewBitmap(context: Context, width: Int, height: Int): Bitmap? {
            var bitmap: Bitmap? = null
            try {
                // The launcher provider is asked to render a fresh preview before decoding. A
                // missing provider or a failed call is only logged, and decoding still goes ahead.
                if (context.packageManager.resolveContentProvider("com.sec.android.app.launcher.grid_control", 0) == null) {
                    LogTag.info("ImageLoadTask", "there is no provider for home preview")
                } else {
                    val uri = Uri.Builder().scheme("content").authority("com.sec.android.app.launcher.grid_control")
                        .appendPath("preview").build()
                    context.contentResolver.call(uri, "make_preview", null, null)
                }
            } catch (e: Exception) {
                LogTag.warning("ImageLoadTask", "fail to request home preview : " + e.message)
            }
            var decoded: Bitmap? = null
            try {
                try {
                    val preview = ImageDecoder.decodeBitmap(
                        ImageDecoder.createSource(context.contentResolver, getHomePreviewUri(context)),
                        HomePreviewHeaderListener()
                    )
                    decoded = preview
                    LogTag.info(
                        "ImageLoadTask",
                        "getHomePreview isSubDisplay[" + DisplayUtils.isSubDisplay() + "] Size : " + preview.width + " x " + preview.height
                    )
                    // On the folded sub display a preview that is not tall enough is replaced by the legacy capture.
                    if (!isFoldDevice() || !(preview.height / preview.width < 2.0f)) {
                        bitmap = Bitmap.createScaledBitmap(preview, width, height, true)
                    }
                    if (bitmap != null) {
                        return bitmap
                    }
                } catch (e: Exception) {
                    // Only IOException, NullPointerException and SecurityException lead to the
                    // fallback. Any other exception is rethrown.
                    if (e !is IOException && e !is NullPointerException && e !is SecurityException) {
                        throw e
                    }
                    bitmap = decoded
                    LogTag.error("ImageLoadTask", "getHomePreviewBitmap: got error. use legacy " + e)
                    if (bitmap != null) {
                        return bitmap
                    }
                }
            } catch (e: Throwable) {
                if (decoded == null) {
                    ScreenCaptureHelper.getPreviewBitmap(context, 1)
                }
                throw e
            }
            // Reached when decoding failed with one of the handled exceptions, or when the folded
            // sub-display check rejected the preview. The screen capture then supplies the bitmap,
            // with argument 1.
            bitmap = ScreenCaptureHelper.getPreviewBitmap(context, 1)
            return bitmap
        }

        @JvmStatic
        fun getPropertySignature(
            proto: G7.I_2,
            nameResolver: I7.g_2,
            typeTable: I7.h_2,
            field: Boolean,
            syntheticMethod: Boolean,
            requireHasFieldFlag: Boolean
        ): E7.s_2? {
            // Null is returned unless the proto carries a J7.k_2.d extension. When it does,
            // exactly one of the two paths can produce a value.
            val signature = H8.k_2.I(proto, J7.k_2.d) as J7.e_2?
            if (signature != null) {
                // With field set, only the K7.g_2.b lookup is tried, and the synthetic-method path
                // is not used even when it would match.
                if (field) {
                    val fieldSignature = K7.g_2.b(proto, nameResolver, typeTable, requireHasFieldFlag)
                    if (fieldSignature != null) {
                        return H8.k_2.z(fieldSignature)
                    }
                } else if (syntheticMethod && (signature.m and 2) == 2) {
                    val method = signature.o
                    val name = nameResolver.getString(method.n)
                    val desc = nameResolver.getString(method.o)
                    return E7.s_2(name + desc)
                }
            }
            return null
        }

        @JvmStatic
        fun getPropertySignatureWithDefaults(proto: G7.I_2, nameResolver: I7.g_2, typeTable: I7.h_2, mask: Int): E7.s_2? {
            // A clear bit 8 selects the field path, and a clear bit 0x10 allows the
            // synthetic-method path. For example, mask 0 tries the field, while mask 8 skips the
            // field and allows the synthetic method. requireHasFieldFlag is always true here.
            return getPropertySignature(proto, nameResolver, typeTable, (mask and 8) == 0, (mask and 0x10) == 0, true)
        }

        @JvmStatic
        fun indexSegment(index: Int, shift: Int): Int {
            // Extracts a five-bit slice, so the result is always 0 to 31, even for negative input,
            // because of the mask. For example, index 1000 with shift 5 gives 1000 >> 5 = 31.
            return index shr shift and 0x1f
        }

        @JvmStatic
        fun bucketIndex(hash: Int, shift: Int): Int {
            // Same five-bit slice as indexSegment. For example, hash 42 with shift 5 gives 1, and
            // with shift 0 gives 10.
            return hash shr shift and 0x1f
        }

        /** Returns true when blur must not be applied (theme, reduce transparency or settings). */
        @JvmStatic
        fun isBlurUnavailable(context: Context, blurType: Int, mode: Int?): Boolean {
            val property = ReflectionHelper.getProperty("false")
            val featureEnabled = FeatureFlags.isEnabled(3)
            // Any active theme package makes blur unavailable right away, without reading the
            // other settings.
            if (Settings.System.getString(context.contentResolver, "current_sec_active_themepackage") == null) {
                val sdkInt = Build.VERSION.SDK_INT
                var value: Any? = null
                // The reduce-transparency setting name is read by reflection only on API 31 and
                // above. On older versions, or when the lookup gives no String, the name stays
                // "not_supported" and the setting is ignored.
                if (sdkInt >= 31) {
                    val method = ReflectionHelper.getMethod(Settings.System::class.java, "hidden_SEM_ACCESSIBILITY_REDUCE_TRANSPARENCY")
                    if (method != null) {
                        value = ReflectionHelper.invoke(null, method)
                    }
                }
                val reduceTransparencyKey: String
                if (value is String) {
                    reduceTransparencyKey = value
                } else {
                    reduceTransparencyKey = "not_supported"
                }
                // A stored value of 1 for the reduce-transparency setting makes blur unavailable.
                // A missing value counts as 0.
                if (reduceTransparencyKey == "not_supported" || Settings.System.getInt(context.contentResolver, reduceTransparencyKey, 0) != 1) {
                    if (blurType != 2) {
                        // For blur types other than 2, the result is simply the inverse of the
                        // reflected property parsed as a boolean.
                        return !java.lang.Boolean.parseBoolean(property)
                    }
                    // Blur type 2 needs a non-null mode, or !! throws. Blur is allowed when mode
                    // is not 1, or when the property is true and feature flag 3 is on; otherwise
                    // the method falls through to true.
                    if (mode!! != 1 || java.lang.Boolean.parseBoolean(property) && featureEnabled) {
                        return false
                    }
                }
            }
            return true
        }

        @JvmStatic
        fun toCode(value: G7.B_2?): Int {
            // Table entries 2, 3 and 4 return the same number. Entry 1, any other entry and null
            // (mapped to -1) return 1.
            val index = if (value == null) -1 else Y7.x_2.`$SwitchMap$G7$B_2`[value.ordinal]
            return when (index) {
                2 -> 2
                3 -> 3
                4 -> 4
                else -> 1
            }
        }

        @JvmStatic
        fun minusKey(element: CoroutineContext.Element, key: CoroutineContext.Key<*>): CoroutineContext {
            // Follows the single-element rule: removing its own key leaves the empty context, and
            // any other key leaves the element unchanged.
            return if (element.key == key) EmptyCoroutineContext else element
        }

        @JvmStatic
        fun plusContext(element: CoroutineContext.Element, context: CoroutineContext): CoroutineContext {
            // Adding to the empty context returns the element itself. Otherwise the fold starts
            // from the element and merges each entry of context through O5.q_2(3).
            if (context === EmptyCoroutineContext) {
                return element
            }
            return context.fold<CoroutineContext>(element, O5.q_2(3))
        }

        @JvmStatic
        fun applyBlurPreset(view: View, blurType: Int, preset: Int, cornerRadius: Float?, mode: Int?): Boolean {
            val context = view.context
            // The builder is created only when isBlurUnavailable returns false. True means the
            // blur was applied, and false means it was skipped or no builder could be made.
            if (!isBlurUnavailable(context, blurType, mode)) {
                val builder = BlurHelper.createBuilder(blurType)
                if (builder != null) {
                    val method: Method?
                    if (Build.VERSION.SDK_INT >= 31) {
                        method = ReflectionHelper.findMethod("android.view.SemBlurInfo\$Builder", "setColorCurvePreset", Int::class.javaPrimitiveType)
                    } else {
                        method = null
                    }
                    if (method != null) {
                        method.isAccessible = true
                        ReflectionHelper.invoke(builder, method, preset)
                    }
                    if (cornerRadius != null) {
                        BlurHelper.setBackgroundCornerRadius(builder, cornerRadius)
                    }
                    BlurHelper.applyBlur(view, builder)
                    return true
                }
            }
            return false
        }

        @JvmStatic
        fun applyBlurCurve(
            view: View,
            blurType: Int,
            curveParameter: CurveParameters,
            backgroundColor: Int?,
            cornerRadius: Float?,
            mode: Int?
        ): Boolean {
            val context = view.context
            if (!isBlurUnavailable(context, blurType, mode)) {
                val builder = BlurHelper.createBuilder(blurType)
                if (builder != null) {
                    // The radius is fixed at 300 for every curve-based blur, whatever the curve
                    // values are.
                    BlurHelper.setRadius(300, builder)
                    val saturation = curveParameter.saturation
                    val curve = curveParameter.curve
                    val minX = curveParameter.minX
                    val maxX = curveParameter.maxX
                    val minY = curveParameter.minY
                    val maxY = curveParameter.maxY
                    val method: Method?
                    if (Build.VERSION.SDK_INT >= 35) {
                        val floatType = Float::class.javaPrimitiveType
                        val types = arrayOf<Class<*>?>(floatType, floatType, floatType, floatType, floatType, floatType)
                        method = ReflectionHelper.findMethod("android.view.SemBlurInfo\$Builder", "setColorCurve", *types)
                    } else {
                        method = null
                    }
                    if (method != null) {
                        method.isAccessible = true
                        ReflectionHelper.invoke(builder, method, saturation, curve, minX, maxX, minY, maxY)
                    }
                    // Background color and corner radius are optional; each is applied only when
                    // it is not null, and they are applied before the blur is attached to the
                    // view.
                    if (backgroundColor != null) {
                        BlurHelper.setBackgroundColor(backgroundColor, builder)
                    }
                    if (cornerRadius != null) {
                        BlurHelper.setBackgroundCornerRadius(builder, cornerRadius)
                    }
                    BlurHelper.applyBlur(view, builder)
                    return true
                }
            }
            return false
        }

        /** Reports the position of [node] inside its parent collection to accessibility. */
        @JvmStatic
        fun setCollectionItemInfo(node: N0.p_2, info: N1.f_2) {
            // When the node has its own N0.s_2.g value, its field a is reported as the row index
            // with single row and column spans. The selected flag defaults to false when N0.s_2.D
            // is absent.
            val itemInfo = node.i().l_2.g(N0.s_2.g) as N0.c_2?
            if (itemInfo != null) {
                val selected = node.i().l_2.g(N0.s_2.D)
                info.o(N1.e_2.b(itemInfo.a, 1, 1, 1, false, (selected ?: false) as Boolean))
            }
            val parent = node.j()
            if (parent != null) {
                // Position among siblings is reported only when the parent has N0.s_2.e and either
                // has no N0.s_2.f value or one whose a and b are both non-negative.
                if (parent.i().l_2.g(N0.s_2.e) != null) {
                    val collectionInfo = parent.i().l_2.g(N0.s_2.f) as N0.b_2?
                    if (collectionInfo == null || collectionInfo.a >= 0 && collectionInfo.b >= 0) {
                        if (node.i().l_2.c(N0.s_2.D)) {
                            val siblings = ArrayList<N0.p_2>()
                            val children = N0.p_2.h(4, parent)
                            val size = children.size
                            var index = 0
                            for (i in 0 until size) {
                                val child = children[i] as N0.p_2
                                if (child.i().l_2.c(N0.s_2.D)) {
                                    siblings.add(child)
                                    // index counts the qualifying siblings whose c.p() is smaller
                                    // than this node's. For example, siblings with values 10, 20
                                    // and 30 give the node with 30 an index of 2.
                                    if (child.c.p() < node.c.p()) {
                                        index++
                                    }
                                }
                            }
                            if (!siblings.isEmpty()) {
                                // In a horizontal run the index becomes the column and the row is
                                // 0; otherwise it becomes the row and the column is 0. This report
                                // is sent after the item-info report above, when both apply.
                                val horizontal = isHorizontalLayout(siblings)
                                val rowIndex = if (horizontal) 0 else index
                                val columnIndex = if (horizontal) index else 0
                                val selected = node.i().l_2.g(N0.s_2.D)
                                info.o(N1.e_2.b(rowIndex, 1, columnIndex, 1, false, (selected ?: false) as Boolean))
                            }
                        }
                    }
                }
            }
        }

        @JvmStatic
        fun <T> toImmutableList(list: ArrayList<T>): List<T> {
            val size = list.size
            // Two or more elements are copied before wrapping, so later changes to the input list
            // do not show through. One element gives a singleton list, and zero gives the shared
            // empty list.
            if (size != 0) {
                if (size != 1) {
                    return Collections.unmodifiableList(ArrayList(list))
                }
                return Collections.singletonList(list.first())
            }
            return emptyList()
        }

        @JvmStatic
        fun createDensity(context: Context): g1.g_2 {
            val fontScale = context.resources.configuration.fontScale
            // The third argument comes from h1.b_2.a(fontScale), and g1.q_2 is built from the
            // scale only when that returns null.
            return g1.g_2(context.resources.displayMetrics.density, fontScale, h1.b_2.a(fontScale) ?: g1.q_2(fontScale))
        }

        @JvmStatic
        fun <K, V> toImmutableMap(map: Map<K, V>): Map<K, V> {
            val size = map.size
            if (size != 0) {
                if (size != 1) {
                    // Mirrors toImmutableList: a LinkedHashMap copy keeps the input's iteration
                    // order, one entry becomes a singleton map, and an empty input gives the
                    // shared empty map.
                    return Collections.unmodifiableMap(LinkedHashMap(map))
                }
                val entry = map.entries.first()
                return Collections.singletonMap(entry.key, entry.value)
            }
            return emptyMap()
        }

        @JvmStatic
        fun lazyListLayout(
            modifier: i0.m_2,
            state: L.v_2?,
            contentPadding: J.E_2?,
            arrangement: J.f_2?,
            alignment: i0.c_2?,
            flingBehavior: G.l?,
            userScrollEnabled: Boolean,
            overscrollEffect: F.j_2?,
            content: X6.k_2,
            composer: W.l,
            changed: Int
        ) {
            val composerImpl = composer as W.p_2
            composerImpl.T(53695811)
            // The flags mark every defaultable parameter as changed, using a fixed constant. Only
            // modifier and content set their own bits from the g and i checks on the composer.
            val dirty = changed or (if (composerImpl.g(modifier)) 4 else 2) or 0x2cb2d90 or
                (if (composerImpl.i(content)) 536870912 else 268435456)
            var currentState: L.v_2?
            var currentPadding: J.E_2?
            var currentFling: G.l?
            var currentOverscroll: F.j_2?
            var currentAlignment: i0.c_2?
            var currentArrangement: J.f_2?
            var currentUserScroll = userScrollEnabled
            // When this check fails, the else branch at the end uses the arguments exactly as
            // passed.
            if (composerImpl.K(dirty and 1, (0x12492493 and dirty) != 306783378)) {
                composerImpl.P()
                val masked: Int
                // The passed values are kept only when bit 1 of changed is set and
                // composerImpl.w() is false.
                if ((changed and 1) != 0 && !composerImpl.w()) {
                    composerImpl.N()
                    masked = dirty and 0xf1c71f8f.toInt()
                    currentState = state
                    currentPadding = contentPadding
                    currentArrangement = arrangement
                    currentAlignment = alignment
                    currentFling = flingBehavior
                    currentOverscroll = overscrollEffect
                } else {
                    // Remembered defaults for the parameters that were not passed.
                    val inputs = arrayOfNulls<Any>(0)
                    val saver = L.v_2.H
                    val invalid = composerImpl.e(0) or composerImpl.e(0)
                    var stateFactory = composerImpl.H()
                    val empty = W.k_2.a
                    // Each remembered default is rebuilt only when its input check returns true or
                    // the stored slot equals W.k_2.a, and is then handed to c0. Otherwise the
                    // stored value from H() is reused. The same pattern repeats for the decay,
                    // fling and overscroll values.
                    if (invalid || stateFactory === empty) {
                        stateFactory = L.x_2(0)
                        composerImpl.c0(stateFactory)
                    }
                    currentState = a.a_2.G(inputs, saver, stateFactory as X6.a_2, composerImpl, 0) as L.v_2
                    val zero = 0f
                    currentPadding = J.E_2(zero, zero, zero, zero)
                    val defaultArrangement = J.g_2.b
                    currentAlignment = i0.b_2.w
                    // The decay is keyed on the density value read here. A different density
                    // rebuilds the spline, the decay and then the fling, because each step checks
                    // the value built before it.
                    val density = composerImpl.k(H0.m0_2.h) as g1.d_2
                    val densityChanged = composerImpl.d(density.density)
                    var decay = composerImpl.H()
                    if (densityChanged || decay === empty) {
                        val spline = A0.o_2(density)
                        decay = E.v_2(spline)
                        composerImpl.c0(decay)
                    }
                    val decayAnimation = decay as E.v_2
                    val decayChanged = composerImpl.g(decayAnimation)
                    var fling = composerImpl.H()
                    if (decayChanged || fling === empty) {
                        fling = G.l(decayAnimation)
                        composerImpl.c0(fling)
                    }
                    currentFling = fling as G.l
                    composerImpl.S(282942128)
                    val overscrollFactory = composerImpl.k(F.Z_2.a) as F.k_2?
                    if (overscrollFactory == null) {
                        composerImpl.p(false)
                        currentOverscroll = null
                    } else {
                        val factoryChanged = composerImpl.g(overscrollFactory)
                        var overscroll = composerImpl.H()
                        if (factoryChanged || overscroll === empty) {
                            overscroll = F.j_2(overscrollFactory.a, overscrollFactory.b, overscrollFactory.c, overscrollFactory.d)
                            composerImpl.c0(overscroll)
                        }
                        currentOverscroll = overscroll as F.j_2
                        composerImpl.p(false)
                    }
                    masked = dirty and 0xf1c71f8f.toInt()
                    currentUserScroll = true
                    currentArrangement = defaultArrangement
                }
                composerImpl.q()
                // The flags passed on are derived from masked: the low modifier bits plus a fixed
                // constant, and bits shifted down by 18 and masked with 0x1c00.
                LogTag.lazyList(
                    modifier, currentState, currentPadding, currentFling, currentUserScroll, currentOverscroll,
                    currentAlignment, currentArrangement, content, composerImpl,
                    masked and 0xe or 0x30186d80, masked shr 18 and 0x1c00
                )
            } else {
                composerImpl.N()
                currentState = state
                currentPadding = contentPadding
                currentArrangement = arrangement
                currentAlignment = alignment
                currentFling = flingBehavior
                currentOverscroll = overscrollEffect
            }
            // When a scope exists, it receives an L.a_2 holding the resolved values together with
            // the original changed value.
            val scope = composerImpl.r()
            if (scope != null) {
                scope.d = L.a_2(
                    modifier, currentState, currentPadding, currentArrangement, currentAlignment, currentFling,
                    currentUserScroll, currentOverscroll, content, changed
                )
            }
        }

        @JvmStatic
        fun topLevelClassId(topLevelFqName: L7.c_2): L7.b_2 {
            // The class id is built from the value of topLevelFqName.b() and the value of f() on
            // its field a.
            return L7.b_2(topLevelFqName.b(), topLevelFqName.a.f())
        }

        @JvmStatic
        fun emptyLayout(composer: W.l, modifier: i0.m_2) {
            val measurePolicy = J.j_2.c
            val composerImpl = composer as W.p_2
            val hash = composerImpl.P
            val materialized = i0.n_2.c(composer, modifier)
            val locals = composerImpl.m()
            val constructor = G0.i_2.b
            composerImpl.V()
            // The flag O chooses between l(constructor) and f0() before the three W.w_2.s calls
            // that set the measure policy, the locals and the materialized modifier.
            if (composerImpl.O) {
                composerImpl.l(constructor)
            } else {
                composerImpl.f0()
            }
            W.w_2.s(composer, G0.i_2.e, measurePolicy)
            W.w_2.s(composer, G0.i_2.d, locals)
            W.w_2.s(composer, G0.i_2.c, materialized)
            val setHash = G0.i_2.f
            // B.E_2.p runs with the stored hash when O is set or when H() no longer equals that
            // hash.
            if (composerImpl.O || composerImpl.H() != hash) {
                B.E_2.p(hash, composerImpl, hash, setHash)
            }
            composerImpl.p(true)
        }

        @JvmStatic
        fun throwUnsupportedType(type: String?) {
            // Always throws, so a caller can use it as the terminal branch of a type check.
            val hint = "If you wish to display this $type, use androidx.compose.foundation.Image."
            throw IllegalArgumentException("Unsupported type: " + type + ". " + hint)
        }

        @JvmStatic
        fun insertEntryAtIndex(array: Array<Any?>, index: Int, key: Any?, value: Any?): Array<Any?> {
            // The array holds flat key-value pairs, and index must be between 0 and array.size.
            // Example: [a, b] with key k and value v at index 0 gives [k, v, a, b]. At index 2 it
            // gives [a, b, k, v].
            val result = arrayOfNulls<Any>(array.size + 2)
            array.copyInto(result, 0, 0, index)
            array.copyInto(result, index + 2, index, array.size)
            result[index] = key
            result[index + 1] = value
            return result
        }

        @JvmStatic
        fun logTask(task: C8.a_2, queue: C8.c_2, message: String) {
            // The message is left-aligned in 22 characters, so entries for one queue line up. The
            // line is logged at FINE level.
            C8.e_2.i.fine(queue.b + " " + String.format("%-22s", message) + ": " + task.a)
        }

        @JvmStatic
        fun removeEntryAtIndex(index: Int, array: Array<Any?>): Array<Any?> {
            // Removes the pair that starts at index, so index must leave two slots before the end.
            // Example: [k, v, a, b] at index 0 gives [a, b].
            val result = arrayOfNulls<Any>(array.size - 2)
            array.copyInto(result, 0, 0, index)
            array.copyInto(result, index, index + 2, array.size)
            return result
        }

        @JvmStatic
        fun removeCellAtIndex(index: Int, array: Array<Any?>): Array<Any?> {
            // Removes one slot at index. Example: [a, b, c] at index 1 gives [a, c]. Use
            // removeEntryAtIndex when a whole pair must go.
            val result = arrayOfNulls<Any>(array.size - 1)
            array.copyInto(result, 0, 0, index)
            array.copyInto(result, index, index + 1, array.size)
            return result
        }

        /** Feeds a pointer change and its history into the x and y velocity trackers. */
        @JvmStatic
        fun addPointerInputChange(tracker: B0.e_2, event: A0.m_2) {
            val yTracker = tracker.c as B0.d_2
            val xTracker = tracker.b as B0.d_2
            val pressed = A0.D_2.a(event)
            val uptime = event.b
            // When A0.D_2.a(event) is true, both trackers' sample buffers, their counters and the
            // last timestamp are cleared before the event's samples are added.
            if (pressed) {
                xTracker.d.fill(null)
                xTracker.e = 0
                yTracker.d.fill(null)
                yTracker.e = 0
                tracker.a = 0L
            }
            if (!A0.D_2.b(event)) {
                // The historical samples are added first, in order, and the current position last,
                // so each tracker receives times in increasing order. Each packed long holds x as
                // float bits in the high 32 bits and y in the low 32 bits.
                val historical: List<*> = event.k ?: emptyList<Any>()
                val size = historical.size
                for (i in 0 until size) {
                    val sample = historical[i] as A0.a_2
                    val time = sample.a
                    val position = sample.c
                    xTracker.a(time, Float.fromBits((position shr 32).toInt()))
                    yTracker.a(time, Float.fromBits((position and 0xffffffffL).toInt()))
                }
                val position = event.l
                xTracker.a(uptime, Float.fromBits((position shr 32).toInt()))
                yTracker.a(uptime, Float.fromBits((position and 0xffffffffL).toInt()))
            }
            // When A0.D_2.b(event) is true and more than 40 ms passed since the last event, both
            // trackers are cleared. For example, a previous time of 100 and a current time of 150
            // differ by 50, which triggers the reset.
            if (A0.D_2.b(event) && uptime - tracker.a > 40L) {
                xTracker.d.fill(null)
                xTracker.e = 0
                yTracker.d.fill(null)
                yTracker.e = 0
                tracker.a = 0L
            }
            // The stored time is always updated last, so the 40 ms test on the next event measures
            // the gap from this one.
            tracker.a = uptime
        }

        @JvmStatic
        fun rangeEquals(aOffset: Int, bOffset: Int, byteCount: Int, a: ByteArray, b: ByteArray): Boolean {
            // Offsets and byteCount are not checked; both ranges must lie inside their arrays or
            // indexing throws. A byteCount of 0 always returns true.
            for (i in 0 until byteCount) {
                if (a[i + aOffset] != b[i + bOffset]) {
                    return false
                }
            }
            return true
        }

        /** Finds the nearest ancestor that can bring content into view and forwards the request to it. */
        @JvmStatic
        fun scrollIntoView(node: G0.l, boundsProvider: D8.j_2, continuation: Q6.i_2): Any? {
            val modifierNode = node as i0.l
            val attached = modifierNode.l_2.y_2
            // An unattached node returns Unit without searching.
            if (attached) {
                if (!attached) {
                    D0.a_2.b("visitAncestors called on an unattached node")
                }
                var current: i0.l? = modifierNode.l_2.p
                var layoutNode = G0.f_2.u(node)
                var found: i0.l? = null
                search@ while (layoutNode != null) {
                    // Ancestors are walked layout node by layout node. A node's own chain is
                    // searched only when the aggregate bit 0x80000 in o says some node in it
                    // carries that bit.
                    if (((layoutNode.P.f as i0.l).o and 0x80000) != 0) {
                        while (current != null) {
                            if ((current.n and 0x80000) != 0) {
                                var candidate: i0.l? = current
                                var stack: Y.e_2? = null
                                while (candidate != null) {
                                    if (candidate is K0.a_2) {
                                        found = candidate
                                        break@search
                                    }
                                    // A delegating node whose only qualifying child is that child
                                    // continues straight into it. With two or more qualifying
                                    // children, all of them go on a stack with room for 16, which
                                    // grows as needed, and are visited depth-first.
                                    if ((candidate.n and 0x80000) != 0 && candidate is G0.m_2) {
                                        var child: i0.l? = candidate.A
                                        var count = 0
                                        while (child != null) {
                                            if ((child.n and 0x80000) != 0) {
                                                count++
                                                if (count == 1) {
                                                    candidate = child
                                                } else {
                                                    if (stack == null) {
                                                        stack = Y.e_2(arrayOfNulls<i0.l>(16))
                                                    }
                                                    if (candidate != null) {
                                                        stack.b(candidate)
                                                        candidate = null
                                                    }
                                                    stack.b(child)
                                                }
                                            }
                                            child = child.q
                                        }
                                        if (count == 1) {
                                            continue
                                        }
                                    }
                                    // Takes the next candidate from the stack. When nothing is
                                    // left, candidate becomes null and the walk moves to the next
                                    // node up the chain.
                                    candidate = G0.f_2.f(stack)
                                }
                            }
                            current = current.p
                        }
                    }
                    layoutNode = layoutNode.o()
                    val nodes = layoutNode?.P
                    // After moving to the parent layout node, the chain restarts from that node's
                    // P.e entry. A null parent ends the outer loop.
                    current = if (nodes != null) nodes.e as G0.y0_2 else null
                }
                val responder = found as K0.a_2?
                if (responder != null) {
                    val coordinates = G0.f_2.t(node)
                    // COROUTINE_SUSPENDED is passed up so the caller suspends. Any other result,
                    // and the case where no responder is found, returns Unit.
                    val result = responder.Z(coordinates, A0.b_2(11, boundsProvider, coordinates), continuation)
                    if (result === COROUTINE_SUSPENDED) {
                        return result
                    }
                }
            }
            return Unit
        }

        /** True when the summed distances between consecutive nodes are larger along x than along y. */
        @JvmStatic
        fun isHorizontalLayout(nodes: ArrayList<*>): Boolean {
            // Fewer than two nodes return true. Each node's position comes from e().a(), with x in
            // the high 32 bits and y in the low 32 bits.
            if (nodes.size >= 2) {
                val deltas: List<*>
                if (nodes.size <= 1) {
                    deltas = emptyList<Any>()
                } else {
                    val offsets = ArrayList<o0.b_2>()
                    var previous = nodes[0]
                    val lastIndex = nodes.lastIndex
                    var i = 0
                    while (i < lastIndex) {
                        i++
                        val next = nodes[i]
                        val currentNode = next as N0.p_2
                        val previousNode = previous as N0.p_2
                        val dx = abs(
                            Float.fromBits((previousNode.e().a() shr 32).toInt())
                                - Float.fromBits((currentNode.e().a() shr 32).toInt())
                        )
                        val dy = abs(
                            Float.fromBits((previousNode.e().a() and 0xffffffffL).toInt())
                                - Float.fromBits((currentNode.e().a() and 0xffffffffL).toInt())
                        )
                        // Each pair of neighbours adds one packed delta with |dx| in the high half
                        // and |dy| in the low half, so n nodes give n - 1 deltas.
                        val packed = (dx.toRawBits().toLong() shl 32) or (dy.toRawBits().toLong() and 0xffffffffL)
                        offsets.add(o0.b_2(packed))
                        previous = next
                    }
                    deltas = offsets
                }
                val sum: Long
                // A single delta is used directly. Longer lists are folded from the first delta
                // onward with o0.b_2.e.
                if (deltas.size == 1) {
                    sum = (deltas.first() as o0.b_2).a
                } else {
                    if (deltas.isEmpty()) {
                        i1.a_2.b("Empty collection can't be reduced.")
                    }
                    var accumulated = deltas.first()
                    val lastIndex = deltas.lastIndex
                    if (1 <= lastIndex) {
                        var i = 1
                        while (true) {
                            val next = (deltas[i] as o0.b_2).a
                            accumulated = o0.b_2(o0.b_2.e((accumulated as o0.b_2).a, next))
                            if (i == lastIndex) {
                                break
                            }
                            i++
                        }
                    }
                    sum = (accumulated as o0.b_2).a
                }
                val x = Float.fromBits((sum shr 32).toInt())
                // Returns true only when the y half of the result is strictly smaller than the x
                // half. Example with two nodes at (0,0) and (100,10): dx is 100 and dy is 10, so
                // the result is true. Equal halves give false.
                if (!(Float.fromBits((0xffffffffL and sum).toInt()) < x)) {
                    return false
                }
            }
            return true
        }

        @JvmStatic
        fun checkOffsetAndCount(size: Long, offset: Long, byteCount: Long) {
            // OR-ing offset with byteCount catches a negative value in either with one sign test.
            // Comparing against size minus offset avoids the overflow that offset plus byteCount
            // could cause. Example: size 10, offset 8 and byteCount 3 throw, because only 2 bytes
            // remain.
            if ((offset or byteCount) < 0L || offset > size || size - offset < byteCount) {
                throw ArrayIndexOutOfBoundsException("size=" + size + " offset=" + offset + " byteCount=" + byteCount)
            }
        }

        /** Merges cached response headers with the headers of a validating network response. */
        @JvmStatic
        fun combineHeaders(cachedHeaders: z8.k_2, networkHeaders: z8.k_2): z8.k_2 {
            val builder = kotlin.jvm.internal.B_2()
            val size = cachedHeaders.size()
            for (i in 0 until size) {
                val name = cachedHeaders.c(i)
                val value = cachedHeaders.j(i)
                // A cached header is dropped when it is a Warning whose value starts with "1". It
                // is also dropped when it is not Content-Length, Content-Encoding or Content-Type,
                // isHopByHopHeader returns true for it, and the network response repeats the name.
                if ((!"Warning".equals(name, ignoreCase = true) || !value.startsWith("1")) &&
                    ("Content-Length".equals(name, ignoreCase = true) ||
                        "Content-Encoding".equals(name, ignoreCase = true) ||
                        "Content-Type".equals(name, ignoreCase = true) ||
                        !isHopByHopHeader(name) ||
                        networkHeaders.a(name) == null)
                ) {
                    builder.d(name, value)
                }
            }
            val networkSize = networkHeaders.size()
            // Network headers are added unless they are one of the three content headers or
            // isHopByHopHeader returns false. Example: cached "ETag: a" and network "ETag: b"
            // leave only "b". A cached Content-Type is kept, and the network's Content-Type is not
            // added.
            for (i in 0 until networkSize) {
                val name = networkHeaders.c(i)
                if (!"Content-Length".equals(name, ignoreCase = true) &&
                    !"Content-Encoding".equals(name, ignoreCase = true) &&
                    !"Content-Type".equals(name, ignoreCase = true) &&
                    isHopByHopHeader(name)
                ) {
                    builder.d(name, networkHeaders.j(i))
                }
            }
            return builder.e()
        }

        /** Copies a file or a directory tree into the document tree at [uri]; returns the number of copied files. */
        @JvmStatic
        fun copyToDocumentUri(context: Context, uri: Uri, file: File): Int {
            // A directory creates a matching directory document, and each child is copied into it
            // recursively. The count covers files only, never directories.
            if (file.isDirectory) {
                val name = file.name
                val directoryUri = createDocumentUri(context, uri, name, "vnd.android.document/directory")
                // listFiles returns null for unreadable directories. Control then falls through to
                // the final return 0.
                val files = file.listFiles()
                if (files != null) {
                    var copied = 0
                    for (child in files) {
                        copied += copyToDocumentUri(context, directoryUri!!, child)
                    }
                    return copied
                }
            } else if (file.exists()) {
                val name = file.name
                // Files are created with an empty MIME type, and a null URI from createDocumentUri
                // makes the !! throw.
                val documentUri = createDocumentUri(context, uri, name, "")!!
                var result = 0
                var stream: BufferedOutputStream? = null
                try {
                    stream = BufferedOutputStream(context.contentResolver.openOutputStream(documentUri))
                    // Counts 1 only when LogTag.copyFile reports success. A FileNotFoundException
                    // when opening the stream is logged and counts 0.
                    result = if (LogTag.copyFile(file, stream)) 1 else 0
                } catch (e: FileNotFoundException) {
                    Log.w(
                        "Wonderland [BnRDocumentStorageAccessHelper]",
                        "copyFileToFileUri src[" + file + "], dst[" + documentUri + "]", e
                    )
                } finally {
                    // The stream is closed in every case once opened. A failure while closing is
                    // only logged and does not change the count already set.
                    if (stream != null) {
                        try {
                            stream.close()
                        } catch (e: IOException) {
                            WallpaperUtilsV.warning("BnRDocumentStorageAccessHelper", "copyFileToFileUri bufferedOutputStream close exception")
                        }
                    }
                }
                return result
            }
            return 0
        }

        @JvmStatic
        fun createTransition(enabled: Boolean, panel: TransitionPreviewPanel, type: TransitionType, duration: Long): TransitionAnimation {
            val transition = TransitionAnimation()
            transition.enabled = enabled
            // The branch is chosen by the enum ordinal. The enabled flag is stored on the result,
            // and the panel is driven only through the listeners attached here.
            when (type.ordinal) {
                0 -> {
                    // Ordinal 0 gets a constant animator from 1 to 1, so only the duration and
                    // update mode 1 matter. Ordinals 1 and 2 get a constant animator from 0 to 0
                    // with update mode 2.
                    val animator = ValueAnimator.ofFloat(1.0f, 1.0f)
                    animator.setDuration(duration)
                    animator.addUpdateListener(TransitionUpdateListener(panel, 1))
                    transition.animator = animator
                    return transition
                }

                1, 2 -> {
                    val animator = ValueAnimator.ofFloat(0.0f, 0.0f)
                    animator.setDuration(duration)
                    animator.addUpdateListener(TransitionUpdateListener(panel, 2))
                    transition.animator = animator
                    return transition
                }

                3, 4 -> {
                    val animator: ValueAnimator
                    // For ordinals 3 and 4, AOD_TO_LOCK passes false to createFadeAnimator and the
                    // other type passes true. Both use update mode 0, and an end listener with
                    // mode 0 is added.
                    if (type == TransitionType.AOD_TO_LOCK) {
                        animator = AnimatorFactory.createFadeAnimator(duration, false)
                        animator.addUpdateListener(TransitionUpdateListener(panel, 0))
                    } else {
                        animator = AnimatorFactory.createFadeAnimator(duration, true)
                        animator.addUpdateListener(TransitionUpdateListener(panel, 0))
                    }
                    transition.animator = animator
                    animator.addListener(TransitionEndListener(panel, 0))
                    return transition
                }

                5, 6 -> {
                    val animator: ValueAnimator
                    // For ordinals 5 and 6, AOD_TO_HOME passes false and the other type passes
                    // true. An end listener with mode 1 is added, which sets these types apart
                    // from the previous pair.
                    if (type == TransitionType.AOD_TO_HOME) {
                        animator = AnimatorFactory.createFadeAnimator(duration, false)
                        animator.addUpdateListener(TransitionUpdateListener(panel, 0))
                    } else {
                        animator = AnimatorFactory.createFadeAnimator(duration, true)
                        animator.addUpdateListener(TransitionUpdateListener(panel, 0))
                    }
                    transition.animator = animator
                    animator.addListener(TransitionEndListener(panel, 1))
                    return transition
                }

                else -> throw NoWhenBranchMatchedException()
            }
        }
    }
}
