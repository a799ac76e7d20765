/*
 * Gathers an abstract component contract and a companion of static helpers. The helpers cover
 * packed-float maths, clamping a rect into bounds, re-orienting a bitmap, reflective platform
 * probes with fixed fallbacks, string and name checks, and the composables of a switch-preference
 * row. The composables nest in one chain: PreferenceSwitchItem unpacks PreferenceData into
 * PreferenceSwitch, which forwards to PreferenceCardItem, which hands its icon, switch and text
 * lambdas to SlotPairLayout. Each composable opens a group on ComposerImpl and folds per-argument
 * change flags into a dirty bitmask of 3-bit slots starting at bit 1. It skips its body when every
 * checked slot's low bit is set, bit 0 is clear and x() allows it, and it stores a lambda with its
 * original arguments on the scope from r(). Callers shift their slot bits into the callee's
 * layout, so parameter order and slot positions must stay in step across these functions.
 */
package app.ui.seekbar

import about.SettingsAboutLambda
import actions.ActionCallback
import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Matrix
import android.graphics.Paint
import android.graphics.Rect
import android.graphics.RectF
import android.graphics.Typeface
import android.provider.Settings
import android.text.TextUtils
import android.util.TypedValue
import android.view.KeyEvent
import bitmaps.BitmapReusePool
import app.util2.DisplayUtils
import app.util2.RestoreRuleAction
import app.util2.WallpaperScheme
import filters.NameFilter
import app.storage.prefs.FontWeight
import functions.Function0
import functions.Function1
import futures.Action
import futures.ActionLink
import futures.Item
import graphics.ColorUtils
import graphics.Shapes
import app.feedback.IconResources
import interaction.StateHolder
import lambdas.ComposableLambdaFactory
import lambdas.ComposeBlock
import layout.Arrangement
import layout.BoxKt
import layout.ColumnKt
import layout.LayoutDefaults
import layout.RowKt
import names.ClassName
import naming.NameProvider
import network.Protocol
import app.layer.ComposeUiNodeKey
import painters.IconLambda
import painting.Painter
import app.scene.LocalDensity
import app.compose.lambdas.ButtonLambda
import app.compose.lambdas.HeaderLambda
import app.compose.lambdas.ItemLambda
import app.compose.lambdas.ListLambda
import app.compose.lambdas.PanelLambda
import app.compose.lambdas.PreferenceData
import app.compose.lambdas.SwitchLambda
import ranges.IndexIterator
import ranges.IntStepRange
import reflection.CallableRef
import resources.CollectionUtils
import engine.core.ActionContext
import engine.core.Composer
import engine.core.ComposerCompanion
import engine.core.ComposerImpl
import runtime.ComposerUpdates
import app.wallpaper.util.WallpaperUtils
import strings.LayoutUtils
import support.ComposeSupport
import text.StringTrimming
import text.StringUtils
import theme.Lazies
import theme.MathUtil
import ui.AlignmentCompanion
import ui.Modifier
import ui.ModifierCompanion
import ui.ModifierMaterializer
import java.io.IOException

abstract class ViewUtils {
    abstract fun isActive(): Boolean
    abstract fun setActive(active: Boolean)
    abstract fun onStart()
    abstract fun getContext(): Context
    abstract fun setEnabledState(enabled: Boolean)
    open fun canDismiss(): Boolean = false
    abstract fun getState(): Int
    abstract fun handleEvent(future: Action, expected: Any?, update: Any?): Boolean
    abstract fun handleMove(future: Action, expected: Item?, update: Item?): Boolean
    abstract fun handleAction(future: Action, link: ActionLink): Boolean
    open fun createSession(callback: ActionContext?): ActionCallback? = null
    open fun isDetached(): Boolean = false
    open fun isCancelled(): Boolean = false
    abstract fun setFocused(focused: Boolean)
    open fun onKeyEvent(keyEvent: KeyEvent?): Boolean = false

    abstract fun onOrientationChanged(orientation: Int)

    open fun onHidden() {}

    abstract fun setTitle(title: CharSequence?)

    abstract fun getLabel(): String?

    abstract fun onKeyAction(keyCode: Int, keyEvent: KeyEvent?): Boolean

    abstract fun onPairChanged(item: Item?, next: Item?)

    abstract fun onFontChanged(typeface: Typeface?, synchronous: Boolean)

    abstract fun onUncaughtError(item: Item?, thread: Thread?)

    companion object {
        // True for characters Java treats as whitespace or as Unicode space separators; the second
        // test also admits no-break spaces such as U+00A0, which Character.isWhitespace rejects.
        @JvmStatic
        fun isWhitespaceOrSpace(c: Char): Boolean {
            return Character.isWhitespace(c) || Character.isSpaceChar(c)
        }

        // Moves rect by the smallest shift per axis that lines it up with rect2, then clips it to
        // rect2. Example: rect left 10, right 60 against rect2 0..50 gives dx = -10; rect top -5
        // against rect2 top 0 gives dy = 5.
        @JvmStatic
        fun moveRectIntoView(rect: Rect, rect2: Rect): Boolean {
            val rectLeft: Int = rect.left
            val rect2Left: Int = rect2.left
            val dx = if ((rectLeft >= rect2Left)) {
                val rectRight: Int = rect.right
                val rect2Right: Int = rect2.right
                if (rectRight > rect2Right) rect2Right - rectRight else 0
            } else rect2Left - rectLeft
            val rectTop: Int = rect.top
            val rect2Top: Int = rect2.top
            val dy = if ((rectTop >= rect2Top)) {
                val rectBottom: Int = rect.bottom
                val rect2Bottom: Int = rect2.bottom
                if (rectBottom > rect2Bottom) rect2Bottom - rectBottom else 0
            } else rect2Top - rectTop
            // dx and dy are both zero only when rect already lies inside rect2 on both axes; then
            // rect is left untouched and false is returned.
            if ((dx == 0 && dy == 0)) {
                return false
            }
            // Shifting first and clipping second handles a rect larger than rect2: the shift
            // aligns one edge and setIntersect trims the overhang on the other side. Example: a
            // 0..80 span against 10..50 moves to 10..90 and is cut to 10..50.
            rect.offset(dx, dy)
            rect.setIntersect(rect, rect2)
            return true
        }

        /**
         * Adds the two integers packed in [y] to the two floats packed in [x].
         */
        @JvmStatic
        fun addPackedFloats(x: Long, y: Long): Long {
            // The high 32 bits of each Long hold the first value and the low 32 bits hold the
            // second; x's halves are float bit patterns, y's halves are plain ints. Example: x
            // packing (1.5f, 2.0f) and y packing (3, -1) gives (4.5f, 1.0f); the low half of y is
            // masked and then cast, so its sign survives.
            val rX: Float = Float.fromBits((x shr 32).toInt()) + (y shr 32).toInt()
            val rY: Float = Float.fromBits((x and 4294967295L).toInt()) + (y and 4294967295L).toInt()
            // The low float's bits are masked to 32 bits before the OR, so a set sign bit in that
            // pattern cannot spill into the high half.
            return (rX.toRawBits().toLong() shl 32 or (rY.toRawBits().toLong() and 4294967295L))
        }

        /**
         * Rounds both floats packed in [xy] and packs the results as integers.
         */
        @JvmStatic
        fun roundPackedFloats(xy: Long): Long {
            // Math.round on a Float rounds halves toward positive infinity, so (2.5f, -2.5f)
            // becomes (3, -2). NaN rounds to 0, and values beyond the Int range clamp to
            // Int.MIN_VALUE or Int.MAX_VALUE.
            val examined = Float.fromBits((xy shr 32).toInt())
            val rX = Math.round(examined)
            val examined2 = Float.fromBits((xy and 4294967295L).toInt())
            val rY = Math.round(examined2)
            // rY is masked so that a negative value such as -2 fills only the low half instead of
            // sign-extending over rX.
            return (rY.toLong() and 4294967295L) or (rX.toLong() shl 32)
        }

        // Reads the same high/low float layout and returns the circular form when both radii
        // compare equal, otherwise the elliptical form with x then y. A NaN never equals itself,
        // so it takes the elliptical branch, while 0.0f and -0.0f count as equal. The number text
        // comes from FormatUtils.toStringAsFixed.
        @JvmStatic
        fun cornerRadiusToString(packedValue: Long): String {
            val x = Float.fromBits((packedValue shr 32).toInt())
            val y = Float.fromBits((packedValue and 0xffffffffL).toInt())
            if (x == y) {
                return "CornerRadius.circular(${FormatUtils.toStringAsFixed(x)})"
            }
            return "CornerRadius.elliptical(${FormatUtils.toStringAsFixed(x)}, ${FormatUtils.toStringAsFixed(y)})"
        }

        // Builds a matrix from mirror and rotation steps for orientation codes 2 to 8. Any other
        // code leaves the matrix at identity, and the input bitmap itself is returned rather than
        // a new one. Otherwise the output size is the bounding box of the transformed source, so
        // the 90 and -90 degree cases swap width and height.
        @JvmStatic
        fun rotateBitmapByExif(bitmap: Bitmap, bitmapPool: BitmapReusePool, orientation: Int): Bitmap {
            val matrix = Matrix()
            when (orientation) {
                2 -> matrix.setScale(-1.0f, 1.0f)
                3 -> matrix.setRotate(180.0f)
                4 -> {
                    matrix.setRotate(180.0f)
                    matrix.postScale(-1.0f, 1.0f)
                }

                5 -> {
                    matrix.setRotate(90.0f)
                    matrix.postScale(-1.0f, 1.0f)
                }

                6 -> matrix.setRotate(90.0f)
                7 -> {
                    matrix.setRotate(-90.0f)
                    matrix.postScale(-1.0f, 1.0f)
                }

                8 -> matrix.setRotate(-90.0f)
            }
            if (matrix.isIdentity) {
                return bitmap
            }
            // Example: a 100x50 bitmap with code 6 maps to the box left -50, top 0, right 0,
            // bottom 100. The target is therefore 50x100, and the later translate by (50, 0) moves
            // the drawing back onto the canvas.
            val rectF = RectF(0.0f, 0.0f, bitmap.width.toFloat(), bitmap.height.toFloat())
            matrix.mapRect(rectF)
            val round = Math.round(rectF.width())
            val round2 = Math.round(rectF.height())
            // Bitmap.getConfig can return null, so ARGB_8888 is used in that case; both the pool
            // lookup and createBitmap then receive a concrete config.
            var config = bitmap.config
            if (config == null) {
                config = Bitmap.Config.ARGB_8888
            }
            // A pooled bitmap of the computed size and config is reused when the pool returns one;
            // only a null result leads to a fresh allocation. The source bitmap is not recycled
            // here.
            var bitmapB = bitmapPool.get(round, round2, config)
            if (bitmapB == null) {
                bitmapB = Bitmap.createBitmap(round, round2, config)
            }
            // The translate is appended after the rotation and mirror so that it moves the already
            // transformed content; if it were applied first, it would shift the source instead.
            matrix.postTranslate(-rectF.left, -rectF.top)
            val canvas = Canvas(bitmapB)
            val paint = Paint(6)
            canvas.drawBitmap(bitmap, matrix, paint)
            return bitmapB
        }

        // Looks up a four-int Canvas method of that name through AppUtils on every call and
        // invokes it on canvas with the given bounds. It returns the call's result when that is an
        // Int, and -1 when the lookup gives null or the result is anything else.
        @JvmStatic
        fun saveUnclippedLayer(canvas: Canvas, left: Int, top: Int, right: Int, bottom: Int): Int {
            val getMethodSafely = AppUtils.getDeclaredMethodSafely(
                Canvas::class.java,
                "saveUnclippedLayer",
                Int::class.javaPrimitiveType,
                Int::class.javaPrimitiveType,
                Int::class.javaPrimitiveType,
                Int::class.javaPrimitiveType
            )
            if (getMethodSafely != null) {
                val invokeReflectively = AppUtils.invokeReflectively(
                    canvas,
                    getMethodSafely,
                    Integer.valueOf(left),
                    Integer.valueOf(top),
                    Integer.valueOf(right),
                    Integer.valueOf(bottom)
                )
                if (invokeReflectively is Int) {
                    return invokeReflectively.toInt()
                }
            }
            return -1
        }

        // A given scheme decides through its own isSubDisplay(); with a null scheme,
        // DisplayUtils.isSubDisplay() decides. Either way the result is one of the same two fixed
        // folder names.
        @JvmStatic
        fun getImagesFolderName(wallpaperScheme: WallpaperScheme?): String {
            if (wallpaperScheme == null) {
                if (DisplayUtils.isSubDisplay()) {
                    return "images_sub_display"
                }
                return "images"
            } else if (wallpaperScheme.isSubDisplay()) {
                return "images_sub_display"
            } else {
                return "images"
            }
        }

        // Returns the provider's name only when the filter does not exclude it, and null
        // otherwise.
        @JvmStatic
        fun getNameOrNull(nameProvider: NameProvider, nameFilter: NameFilter): String? {
            return if (!nameProvider.isFiltered(nameFilter)) {
                nameProvider.name()
            } else null
        }

        // Reads the named string from Settings.System and returns TextUtils.isEmpty of it, so a
        // missing (null) or empty value yields true and any non-empty value yields false.
        @JvmStatic
        fun isThemePackageActive(context: Context): Boolean {
            return TextUtils.isEmpty(
                Settings.System.getString(
                    context.contentResolver,
                    "current_sec_active_themepackage"
                )
            )
        }

        // Resolves the theme attribute, following references, into a fresh TypedValue and reports
        // whether its data word is non-zero. If the attribute does not resolve, data keeps the
        // TypedValue default of 0 and the result is false.
        @JvmStatic
        fun isBooleanThemeAttrSet(context: Context): Boolean {
            val typedValue = TypedValue()
            context.getTheme().resolveAttribute(2130969240, typedValue, true)
            if (typedValue.data != 0) {
                return true
            }
            return false
        }

        // Probes a window-manager class named by string through reflection. When its isTableMode
        // method is found, getInstance is tried, and the returned object is kept as receiver only
        // if its runtime class name matches that string exactly; otherwise null is passed as
        // receiver. A Boolean result is returned as is, and a missing method or any other result
        // gives false.
        @JvmStatic
        fun isTableMode(): Boolean {
            val getPublicMethodByName = AppUtils.getPublicMethodByName(
                "com.samsung.android.view.SemWindowManager",
                "isTableMode",
                *arrayOfNulls<Class<*>?>(0)
            )
            if (getPublicMethodByName != null) {
                val getPublicMethodByName2 = AppUtils.getPublicMethodByName(
                    "com.samsung.android.view.SemWindowManager",
                    "getInstance",
                    *arrayOfNulls<Class<*>?>(0)
                )
                var obj: Any? = null
                if (getPublicMethodByName2 != null) {
                    val invokeReflectively = AppUtils.invokeReflectively(
                        null, getPublicMethodByName2, *arrayOfNulls<Any?>(0)
                    )
                    obj =
                        if ((invokeReflectively == null) || (invokeReflectively.javaClass.getName() != "com.samsung.android.view.SemWindowManager")) null else invokeReflectively
                }
                val invokeReflectively2 =
                    AppUtils.invokeReflectively(obj, getPublicMethodByName, *arrayOfNulls<Any?>(0))
                if (invokeReflectively2 is Boolean) {
                    return invokeReflectively2
                }
            }
            return false
        }

        // Calls a no-argument method of the given name on Settings.System reflectively with a null
        // receiver and returns the result when it is a String. When the method is absent or
        // returns anything else, the fixed key "pen_hovering" is returned, so the result is never
        // null.
        @JvmStatic
        fun getPenHoveringSetting(): String {
            val getDeclaredMethodSafely = AppUtils.getDeclaredMethodSafely(
                Settings.System::class.java, "hidden_SEM_PEN_HOVERING", *arrayOfNulls<Class<*>?>(0)
            )
            var invokeReflectively: Any? = null
            if (getDeclaredMethodSafely != null) {
                invokeReflectively =
                    AppUtils.invokeReflectively(null, getDeclaredMethodSafely, *arrayOfNulls<Any?>(
                        0
                    ))
            }
            if (invokeReflectively is String) {
                return invokeReflectively.toString()
            }
            return "pen_hovering"
        }

        // Emits a row whose children come in this order: leadingContent; a box around mainContent,
        // followed by a spacer; an optional divider with its own spacer; then a box around
        // trailingContent and a final spacer. Only showDivider and modifier are compared here; the
        // slots of the three content lambdas are taken from changed as given. Each content lambda
        // is invoked with 6 as its own changed value.
        @JvmStatic
        fun SlotPairLayout(
            leadingContent: ComposeBlock,
            trailingContent: ComposeBlock,
            showDivider: Boolean,
            modifier: Modifier,
            mainContent: ComposeBlock,
            composer: Composer,
            changed: Int
        ) {
            val composerImpl = composer as ComposerImpl
            // showDivider contributes 256 when h(showDivider) is true and 128 otherwise, and
            // modifier contributes 2048 or 1024 from g(modifier). The mask 0x2493 keeps bit 0 and
            // the low bit of five slots, and 9362 = 0x2492 needs all five low bits set with bit 0
            // clear. Example: when h(showDivider) is true it adds 256, bit 7 stays clear, and the
            // body runs.
            composerImpl.T(-1896863062)
            // Skip when the inputs are unchanged and the composer allows skipping.
            if (((changed or (if (composerImpl.h(showDivider)) 256 else 128) or (if (composerImpl.g(modifier)) 2048 else 1024)) and 0x2493) == 9362 && composerImpl.x()) {
                composerImpl.N()
            } else {
                val rowModifier = androidx.compose.foundation.layout.b_2.i(
                    androidx.compose.foundation.layout.c_2.f(modifier, 56.0f)
                        .d(androidx.compose.foundation.layout.c_2.a),
                    CollectionUtils.dimensionResource(composerImpl, 2131166978), 0.0f,
                    CollectionUtils.dimensionResource(composerImpl, 2131166977), 0.0f, 10
                )
                val centerVertically = AlignmentCompanion.CenterVertically
                val rowPolicy = RowKt.a(Arrangement.a, centerVertically, composerImpl, 48)
                // P and m() are captured before V(). After the node step, the stored hash read by
                // H() is compared with P, so the key-hash update is issued only on the O path or
                // when the two differ.
                val rowHash = composerImpl.P
                val rowLocals = composerImpl.m()
                val rowNodeModifier = ModifierMaterializer.materialize(composerImpl, rowModifier)
                val constructor = ComposeUiNodeKey.Constructor
                // Emit the row node.
                composerImpl.V()
                // O chooses between l(constructor) and f0(). The measure-policy, locals, key-hash
                // and modifier updates that follow run on both paths, and every node in this file
                // repeats this same sequence.
                if (composerImpl.O) {
                    composerImpl.l(constructor)
                } else {
                    composerImpl.f0()
                }
                val setMeasurePolicy = ComposeUiNodeKey.SetMeasurePolicy
                ComposerUpdates.set(composerImpl, setMeasurePolicy, rowPolicy)
                val setLocals = ComposeUiNodeKey.SetResolvedCompositionLocals
                ComposerUpdates.set(composerImpl, setLocals, rowLocals)
                val setCompositeKeyHash = ComposeUiNodeKey.SetCompositeKeyHash
                if (composerImpl.O || composerImpl.H() != rowHash) {
                    ComposeSupport.setCompositeKeyHash(rowHash, composerImpl, rowHash, setCompositeKeyHash)
                }
                val setModifier = ComposeUiNodeKey.SetModifier
                ComposerUpdates.set(composerImpl, setModifier, rowNodeModifier)
                // leadingContent is invoked directly inside the row and before the main box, which
                // makes it the row's first child.
                leadingContent.invoke(composerImpl, 6)

                // Main content box.
                val mainModifier = androidx.compose.foundation.layout.b_2.g(
                    LayoutDefaults.fillModifier(), 0.0f,
                    CollectionUtils.dimensionResource(composerImpl, 2131167075), 1
                )
                val topStart = AlignmentCompanion.TopStart
                val mainPolicy = BoxKt.d(topStart, false)
                val mainHash = composerImpl.P
                val mainLocals = composerImpl.m()
                val mainNodeModifier = ModifierMaterializer.materialize(composerImpl, mainModifier)
                composerImpl.V()
                if (composerImpl.O) {
                    composerImpl.l(constructor)
                } else {
                    composerImpl.f0()
                }
                ComposerUpdates.set(composerImpl, setMeasurePolicy, mainPolicy)
                ComposerUpdates.set(composerImpl, setLocals, mainLocals)
                if (composerImpl.O || composerImpl.H() != mainHash) {
                    ComposeSupport.setCompositeKeyHash(mainHash, composerImpl, mainHash, setCompositeKeyHash)
                }
                ComposerUpdates.set(composerImpl, setModifier, mainNodeModifier)
                mainContent.invoke(composerImpl, 6)
                // This p(true) closes the main box before the spacer, so the spacer and everything
                // after it become siblings of that box inside the row.
                composerImpl.p(true)
                WallpaperUtils.spacer(
                    composerImpl,
                    androidx.compose.foundation.layout.c_2.j(CollectionUtils.dimensionResource(composerImpl, 2131166991))
                )

                // Optional vertical divider before the trailing content.
                composerImpl.S(389537159)
                // The S(389537159) call and the p(false) after this branch bracket the divider, so
                // the group structure is the same whether or not the divider and its 9f spacer are
                // emitted. The divider's color resource is chosen by Lazies.isDarkTheme.
                if (showDivider) {
                    BoxKt.a(
                        androidx.compose.foundation.a_2.a(
                            androidx.compose.foundation.layout.c_2.c(
                                androidx.compose.foundation.layout.c_2.m(
                                    CollectionUtils.dimensionResource(composerImpl, 2131167200)
                                ), 22.0f
                            ),
                            MathUtil.colorResource(
                                composerImpl,
                                if (Lazies.isDarkTheme(composerImpl)) 2131101123 else 2131101124
                            ),
                            Shapes.Rectangle
                        ),
                        composerImpl, 0
                    )
                    WallpaperUtils.spacer(composerImpl, androidx.compose.foundation.layout.c_2.m(9.0f))
                }
                composerImpl.p(false)

                // Trailing content box.
                val trailingModifier = androidx.compose.foundation.layout.c_2.k(32.0f)
                // The trailing box repeats the main box's alignment and emission steps, but its
                // modifier comes from the fixed 32f value and not from the caller's modifier.
                val trailingPolicy = BoxKt.d(topStart, false)
                val trailingHash = composerImpl.P
                val trailingLocals = composerImpl.m()
                val trailingNodeModifier = ModifierMaterializer.materialize(composerImpl, trailingModifier)
                composerImpl.V()
                if (composerImpl.O) {
                    composerImpl.l(constructor)
                } else {
                    composerImpl.f0()
                }
                ComposerUpdates.set(composerImpl, setMeasurePolicy, trailingPolicy)
                ComposerUpdates.set(composerImpl, setLocals, trailingLocals)
                if (composerImpl.O || composerImpl.H() != trailingHash) {
                    ComposeSupport.setCompositeKeyHash(trailingHash, composerImpl, trailingHash, setCompositeKeyHash)
                }
                ComposerUpdates.set(composerImpl, setModifier, trailingNodeModifier)
                trailingContent.invoke(composerImpl, 6)
                composerImpl.p(true)
                WallpaperUtils.spacer(
                    composerImpl,
                    androidx.compose.foundation.layout.c_2.j(CollectionUtils.dimensionResource(composerImpl, 2131166990))
                )
                // This last p(true) closes the row opened before leadingContent; the p(true) just
                // before the spacer closed the trailing box.
                composerImpl.p(true)
            }
            // Runs on both the skip path and the compose path: when r() yields a scope, its d
            // field receives a SettingsAboutLambda holding the original arguments and changed, so
            // a later re-run replays this call with them.
            val scope = composerImpl.r()
            if (scope != null) {
                scope.d = SettingsAboutLambda(leadingContent, trailingContent, showDivider, modifier, mainContent, changed)
            }
        }

        // Computes flags for ten slots and forwards to PreferenceCardItem with a null StateHolder.
        // The modifier slot is tested against ModifierCompanion.INSTANCE rather than a parameter;
        // PreferenceSwitchItem pre-sets that slot in changed, which bypasses the test.
        @JvmStatic
        fun PreferenceSwitch(
            checked: Boolean,
            onCheckedChange: Function1?,
            icon: Painter?,
            titleOn: String?,
            titleOff: String?,
            summaryOn: String?,
            summaryOff: String?,
            enabled: Boolean,
            onClick: Function1?,
            composer: Composer,
            changed: Int
        ) {
            val composerImpl = composer as ComposerImpl
            composerImpl.T(-798311400)
            var dirty: Int
            // A slot is compared only when its bits in changed are 0. A caller that already knows
            // a slot's state passes non-zero bits there, and those bits are copied into dirty as
            // they are. Example: changed containing 4 keeps checked flagged without calling
            // h(checked).
            if ((changed and 6) == 0) {
                dirty = (if (composerImpl.h(checked)) 4 else 2) or changed
            } else {
                dirty = changed
            }
            if ((changed and 0x30) == 0) {
                dirty = dirty or (if (composerImpl.i(onCheckedChange)) 32 else 16)
            }
            if ((changed and 0x180) == 0) {
                dirty = dirty or (if (composerImpl.i(icon)) 256 else 128)
            }
            if ((changed and 0xc00) == 0) {
                dirty = dirty or (if (composerImpl.g(titleOn)) 2048 else 1024)
            }
            if ((changed and 0x6000) == 0) {
                dirty = dirty or (if (composerImpl.g(titleOff)) 16384 else 8192)
            }
            if ((0x30000 and changed) == 0) {
                dirty = dirty or (if (composerImpl.g(summaryOn)) 131072 else 65536)
            }
            if ((0x180000 and changed) == 0) {
                dirty = dirty or (if (composerImpl.g(summaryOff)) 1048576 else 524288)
            }
            if ((0xc00000 and changed) == 0) {
                dirty = dirty or (if (composerImpl.g(ModifierCompanion.INSTANCE)) 8388608 else 4194304)
            }
            if ((0x6000000 and changed) == 0) {
                dirty = dirty or (if (composerImpl.h(enabled)) 67108864 else 33554432)
            }
            if ((0x30000000 and changed) == 0) {
                dirty = dirty or (if (composerImpl.i(onClick)) 536870912 else 268435456)
            }
            // 0x12492493 keeps bit 0 and the low bit of each of the ten slots; 306783378 =
            // 0x12492492 requires every low bit set and bit 0 clear before N() is taken in place
            // of the body.
            if ((0x12492493 and dirty) == 306783378 && composerImpl.x()) {
                composerImpl.N()
            } else {
                // The bits are remapped for the callee. dirty and 0xffffffe keeps the nine slots
                // from checked to enabled and leaves the StateHolder slot at zero. (dirty shr 27)
                // and 0xe moves the onClick slot from bits 28-30 to bits 1-3 of changed1. Example:
                // onClick flagged 268435456 becomes 2 there.
                PreferenceCardItem(
                    checked,
                    onCheckedChange,
                    icon,
                    titleOn,
                    titleOff,
                    summaryOn,
                    summaryOff,
                    enabled,
                    null,
                    onClick,
                    composerImpl,
                    dirty and 0xffffffe,
                    (dirty shr 27) and 0xe
                )
            }
            // As in the other composables, the scope lambda is given the incoming changed value,
            // not dirty.
            val scope = composerImpl.r()
            if (scope != null) {
                scope.d =
                    ItemLambda(checked, onCheckedChange, icon, titleOn, titleOff, summaryOn, summaryOff, enabled, onClick, changed)
            }
        }

        // Unpacks preferenceData into PreferenceSwitch. Its own slots start one position higher:
        // checked uses 32 or 16, preferenceData 256 or 128, and onCheckedChange 2048 or 1024, so
        // slot 0 and bit 0 come only from changed. The mask 0x493 with 1170 = 0x492 needs all four
        // low bits set and bit 0 clear for a skip.
        @JvmStatic
        fun PreferenceSwitchItem(
            checked: Boolean,
            preferenceData: PreferenceData,
            onCheckedChange: Function1,
            composer: Composer,
            changed: Int
        ) {
            val composerImpl = composer as ComposerImpl
            composerImpl.T(1628918619)
            val dirty = (if (composerImpl.h(checked)) 32 else 16) or changed or
                (if (composerImpl.i(preferenceData)) 256 else 128) or
                (if (composerImpl.i(onCheckedChange)) 2048 else 1024)
            if ((dirty and 0x493) == 1170 && composerImpl.x()) {
                composerImpl.N()
            } else {
                // (dirty shr 3) and 0xe moves the checked slot into slot 0, and (dirty shr 6) and
                // 0x70 moves the onCheckedChange slot into slot 1. 0xc00000 pre-sets the modifier
                // slot, so PreferenceSwitch does not compare it. The icon, titles, summaries,
                // enabled and onClick taken from preferenceData arrive with zero bits and are
                // compared by PreferenceSwitch. Example: checked flagged 16 becomes 2.
                PreferenceSwitch(
                    checked,
                    onCheckedChange,
                    preferenceData.icon,
                    preferenceData.titleOn,
                    preferenceData.titleOff,
                    preferenceData.summaryOn,
                    preferenceData.summaryOff,
                    preferenceData.enabled,
                    preferenceData.onClick,
                    composerImpl,
                    0xc00000 or (((dirty shr 6) and 0x70) or ((dirty shr 3) and 0xe))
                )
            }
            val scope = composerImpl.r()
            if (scope != null) {
                scope.d =
                    SwitchLambda(checked, preferenceData, onCheckedChange, changed, 0)
            }
        }

        // Wires the row's interaction and click handling. It remembers a StateHolder and a click
        // action, builds the row modifier on a theme-dependent background, and passes the icon,
        // switch and text lambdas to SlotPairLayout. The divider is shown only when onClick is
        // non-null. Slots from checked to the StateHolder live in changed, and onClick has its own
        // slot in changed1.
        @JvmStatic
        fun PreferenceCardItem(
            checked: Boolean,
            onCheckedChange: Function1?,
            icon: Painter?,
            titleOn: String?,
            titleOff: String?,
            summaryOn: String?,
            summaryOff: String?,
            enabled: Boolean,
            stateHolder: StateHolder?,
            onClick: Function1?,
            composer: Composer,
            changed: Int,
            changed1: Int
        ) {
            val composerImpl = composer as ComposerImpl
            composerImpl.T(1332990177)
            var dirty: Int
            if ((changed and 6) == 0) {
                dirty = (if (composerImpl.h(checked)) 4 else 2) or changed
            } else {
                dirty = changed
            }
            if ((changed and 0x30) == 0) {
                dirty = dirty or (if (composerImpl.i(onCheckedChange)) 32 else 16)
            }
            if ((changed and 0x180) == 0) {
                dirty = dirty or (if (composerImpl.i(icon)) 256 else 128)
            }
            if ((changed and 0xc00) == 0) {
                dirty = dirty or (if (composerImpl.g(titleOn)) 2048 else 1024)
            }
            if ((changed and 0x6000) == 0) {
                dirty = dirty or (if (composerImpl.g(titleOff)) 16384 else 8192)
            }
            if ((0x30000 and changed) == 0) {
                dirty = dirty or (if (composerImpl.g(summaryOn)) 131072 else 65536)
            }
            if ((0x180000 and changed) == 0) {
                dirty = dirty or (if (composerImpl.g(summaryOff)) 1048576 else 524288)
            }
            val modifierBits = 0xc00000 and changed
            val modifierCompanion = ModifierCompanion.INSTANCE
            if (modifierBits == 0) {
                dirty = dirty or (if (composerImpl.g(modifierCompanion)) 8388608 else 4194304)
            }
            // OR-ing 0x30000000 sets the two low bits of the stateHolder slot (bits 28-30) on
            // every call, so that parameter always passes the skip test and is never compared.
            val dirtyWithEnabled = (if ((0x6000000 and changed) == 0) {
                dirty or (if (composerImpl.h(enabled)) 67108864 else 33554432)
            } else dirty) or 0x30000000
            val dirtyHigh: Int
            if ((changed1 and 6) == 0) {
                dirtyHigh = changed1 or (if (composerImpl.i(onClick)) 4 else 2)
            } else {
                dirtyHigh = changed1
            }
            // A skip requires changed's ten slots to pass the same 0x12492493 test as in
            // PreferenceSwitch, and the low two bits of the onClick slot to read exactly 2. On a
            // skip the incoming stateHolder goes to the scope lambda; when composing, the
            // remembered holder does.
            val interactionSource: StateHolder?
            if ((dirtyWithEnabled and 0x12492493) == 306783378 && (dirtyHigh and 3) == 2 && composerImpl.x()) {
                composerImpl.N()
                interactionSource = stateHolder
            } else {
                // The S/p(false) pair brackets a remember: H() reads the stored value, and a new
                // StateHolder is created and written with c0 only when that value is
                // ComposerCompanion.Empty, so the same holder carries over into later runs.
                composerImpl.S(1849434622)
                var remembered = composerImpl.H()
                val empty = ComposerCompanion.Empty
                if (remembered === empty) {
                    remembered = StateHolder()
                    composerImpl.c0(remembered)
                }
                interactionSource = remembered as StateHolder
                composerImpl.p(false)
                val background = androidx.compose.foundation.layout.c_2.f(
                    androidx.compose.foundation.a_2.a(
                        modifierCompanion,
                        MathUtil.colorResource(
                            composerImpl,
                            if (Lazies.isDarkTheme(composerImpl)) 2131100919 else 2131100926
                        ),
                        Shapes.Rectangle
                    ), 56.0f
                )
                // The click action is rebuilt when onClick or checked has slot value 4, when
                // onCheckedChange has 32, or when nothing is stored yet. Otherwise the cached
                // RestoreRuleAction is reused, so its identity stays stable between runs.
                composerImpl.S(-1746271574)
                val invalid = (if ((dirtyHigh and 0xe) == 4) 1 else 0) or
                    (if ((dirtyWithEnabled and 0xe) == 4) 1 else 0) or
                    (if ((dirtyWithEnabled and 0x70) == 32) 1 else 0)
                var clickAction = composerImpl.H()
                if (invalid != 0 || clickAction === empty) {
                    clickAction = RestoreRuleAction(onClick, onCheckedChange, checked)
                    composerImpl.c0(clickAction)
                }
                val onRowClick = clickAction as Function0
                composerImpl.p(false)
                // The background, interactionSource, enabled and onRowClick go into one call, and
                // its result is wrapped together with IconResources.List and the same
                // interactionSource and enabled. Both steps therefore share one StateHolder.
                val itemModifier = com.samsung.sesl.compose.foundation.a_2.a(
                    androidx.compose.foundation.a_2.c(background, interactionSource, null, enabled, null, onRowClick, 24),
                    IconResources.List, interactionSource, null, enabled, composerImpl, 44
                )
                // 24630 = 0x6036 sets the two low bits of slots 0, 1 and 4, which hold the three
                // remembered lambdas, so SlotPairLayout compares only hasClickAction and
                // itemModifier. Each lambda is remembered by rememberLambda under its own fixed
                // key.
                val hasClickAction = onClick != null
                SlotPairLayout(
                    ComposableLambdaFactory.rememberLambda(-1966106065, IconLambda(2, icon), composerImpl),
                    ComposableLambdaFactory.rememberLambda(-1307723186, PanelLambda(onCheckedChange, checked, enabled), composerImpl),
                    hasClickAction, itemModifier,
                    ComposableLambdaFactory.rememberLambda(
                        667425451,
                        ButtonLambda(checked, enabled, titleOn, titleOff, summaryOn, summaryOff),
                        composerImpl
                    ),
                    composerImpl, 24630
                )
            }
            val scope = composerImpl.r()
            if (scope != null) {
                scope.d =
                    ListLambda(
                        checked, onCheckedChange, icon, titleOn, titleOff, summaryOn, summaryOff, enabled,
                        interactionSource, onClick, changed, changed1
                    )
            }
        }

        // Emits a column with a title chosen by checked (titleOn when true, titleOff otherwise)
        // above a summary chosen the same way. Both texts use weight 400, a size converted from a
        // dimension resource through the current LocalDensity, and a theme-dependent color with
        // alpha 1.0 when enabled or 0.4 when not.
        @JvmStatic
        fun PreferenceTitleSummary(
            modifier: Modifier?,
            checked: Boolean,
            enabled: Boolean,
            titleOn: String?,
            titleOff: String?,
            summaryOn: String?,
            summaryOff: String?,
            composer: Composer,
            changed: Int
        ) {
            val composerImpl = composer as ComposerImpl
            composerImpl.T(-1155616086)
            // changed or 6 marks slot 0 as already known. The mask 0x92493 with 599186 = 0x92492
            // then requires bit 0 clear and the low bit of all seven slots set, including the four
            // string slots tested with g().
            val dirty = changed or 6 or (if (composerImpl.h(checked)) 32 else 16) or
                (if (composerImpl.h(enabled)) 256 else 128)
            val dirtyWithTitle = dirty or (if (composerImpl.g(titleOn)) 2048 else 1024)
            val usedModifier: Modifier?
            if (((dirtyWithTitle or (if (composerImpl.g(titleOff)) 16384 else 8192) or
                    (if (composerImpl.g(summaryOn)) 131072 else 65536) or
                    (if (composerImpl.g(summaryOff)) 1048576 else 524288)) and 0x92493) == 599186 &&
                composerImpl.x()
            ) {
                composerImpl.N()
                // On a skip the caller's modifier goes to the scope lambda. When composing, the
                // column is built from ModifierCompanion.INSTANCE with end padding, and that
                // instance is what the lambda receives.
                usedModifier = modifier
            } else {
                val endPadding = CollectionUtils.dimensionResource(composerImpl, 2131167073)
                val modifierCompanion = ModifierCompanion.INSTANCE
                val paddedModifier = androidx.compose.foundation.layout.b_2.i(
                    modifierCompanion, 0.0f, 0.0f, endPadding, 0.0f, 11
                )
                val columnPolicy = ColumnKt.a(Arrangement.b, AlignmentCompanion.Start, composerImpl, 0)
                val columnHash = composerImpl.P
                val columnLocals = composerImpl.m()
                val columnNodeModifier = ModifierMaterializer.materialize(composerImpl, paddedModifier)
                val constructor = ComposeUiNodeKey.Constructor
                // Emit the column node.
                composerImpl.V()
                if (composerImpl.O) {
                    composerImpl.l(constructor)
                } else {
                    composerImpl.f0()
                }
                ComposerUpdates.set(composerImpl, ComposeUiNodeKey.SetMeasurePolicy, columnPolicy)
                ComposerUpdates.set(composerImpl, ComposeUiNodeKey.SetResolvedCompositionLocals, columnLocals)
                val setCompositeKeyHash = ComposeUiNodeKey.SetCompositeKeyHash
                if (composerImpl.O || composerImpl.H() != columnHash) {
                    ComposeSupport.setCompositeKeyHash(columnHash, composerImpl, columnHash, setCompositeKeyHash)
                }
                ComposerUpdates.set(composerImpl, ComposeUiNodeKey.SetModifier, columnNodeModifier)

                val title = if (!checked) titleOff else titleOn
                // The density lookup sits in its own S/p(false) group, and the summary repeats it
                // in a second group with a different key.
                composerImpl.S(-1635697115)
                val localDensity = LocalDensity.instance
                val titleSize = (composerImpl.k(localDensity) as Density).o(
                    CollectionUtils.dimensionResource(composerImpl, 2131167266)
                )
                composerImpl.p(false)
                val titleWeight = FontWeight(400)
                // The title and summary calls differ only in text, size resource and color
                // resources; every other style argument is the same literal, so the two lines stay
                // matched only while those literals are edited together.
                AppUtils.SearchTextField(
                    title, null,
                    ColorUtils.withAlpha(
                        MathUtil.colorResource(
                            composerImpl,
                            if (Lazies.isDarkTheme(composerImpl)) 2131101012 else 2131101013
                        ),
                        if (enabled) 1.0f else 0.4f
                    ),
                    titleSize, titleWeight, 0L, null, 0L, 2, false, 5, 0, null, null,
                    composerImpl, 196608, 3120, 120786
                )

                val summary = if (checked) summaryOn else summaryOff
                composerImpl.S(-1635675005)
                val summarySize = (composerImpl.k(localDensity) as Density).o(
                    CollectionUtils.dimensionResource(composerImpl, 2131167265)
                )
                composerImpl.p(false)
                val summaryWeight = FontWeight(400)
                AppUtils.SearchTextField(
                    summary, null,
                    ColorUtils.withAlpha(
                        MathUtil.colorResource(
                            composerImpl,
                            if (Lazies.isDarkTheme(composerImpl)) 2131101062 else 2131101063
                        ),
                        if (enabled) 1.0f else 0.4f
                    ),
                    summarySize, summaryWeight, 0L, null, 0L, 2, false, 5, 0, null, null,
                    composerImpl, 196608, 3120, 120786
                )
                // This p(true) closes the column node opened before the title.
                composerImpl.p(true)
                usedModifier = modifierCompanion
            }
            val scope = composerImpl.r()
            if (scope != null) {
                scope.d =
                    HeaderLambda(usedModifier, checked, enabled, titleOn, titleOff, summaryOn, summaryOff, changed)
            }
        }

        @JvmStatic
        fun equalLongs(first: Long, second: Long): Boolean {
            return first == second
        }

        // An exact match returns true first. With ignoreCase, the characters also match when their
        // upper-case forms are equal or, failing that, when the lower-case forms of those
        // upper-case forms are equal, which covers characters whose case mappings are not
        // symmetric. Example: 'a' and 'A' match only when ignoreCase is true.
        @JvmStatic
        fun equalCharsIgnoreCase(first: Char, second: Char, ignoreCase: Boolean): Boolean {
            if ((first == second)) {
                return true
            }
            if (!ignoreCase) {
                return false
            }
            val upper = Character.toUpperCase(first)
            val upper2 = Character.toUpperCase(second)
            return upper == upper2 || Character.toLowerCase(upper) == Character.toLowerCase(upper2)
        }

        // Compares str exactly and case-sensitively with six fixed strings; "h2" maps to HTTP_2
        // and "h2_prior_knowledge" to H2_PRIOR_KNOWLEDGE. Anything else, including an empty string
        // or "HTTP/1.1", throws an IOException whose message contains the input.
        @JvmStatic
        @Throws(IOException::class)
        fun parseProtocol(str: String): Protocol {
            if ("http/1.0" == str) {
                return Protocol.HTTP_1_0
            }
            if ("http/1.1" == str) {
                return Protocol.HTTP_1_1
            }
            if ("h2_prior_knowledge" == str) {
                return Protocol.H2_PRIOR_KNOWLEDGE
            }
            if ("h2" == str) {
                return Protocol.HTTP_2
            }
            if ("spdy/3.1" == str) {
                return Protocol.SPDY_3
            }
            if ("quic" == str) {
                return Protocol.QUIC
            }
            throw IOException("Unexpected protocol: ".plus(str))
        }

        // Throws IllegalArgumentException when the arity that FormatUtils reports for callable
        // differs from args.size, with both counts in the message. Matching counts return without
        // effect.
        @JvmStatic
        fun checkArgumentCount(callable: CallableRef, args: Array<*>) {
            if ((FormatUtils.arity(callable) != args.size)) {
                throw IllegalArgumentException(
                    LayoutUtils.appendAndBuild(
                        StringBuilder("Callable expects ").append(FormatUtils.arity(callable)).append(" arguments, but "),
                        args.size,
                        " were provided."
                    )
                )
            }
        }

        // Accepts radix values from 2 to 36 inclusive; for example 1 or 37 throws
        // IllegalArgumentException with a message holding the rejected radix followed by
        // IntStepRange(2, 36, 1).
        @JvmStatic
        fun checkRadix(radix: Int) {
            if ((2 > radix || radix >= 37)) {
                throw IllegalArgumentException(
                    LayoutUtils.newBuilder(
                        radix,
                        "radix ",
                        " was not in valid range "
                    ).append(IntStepRange(2, 36, 1)).toString()
                )
            }
        }

        /**
         * Strips [prefix] from [name] and decapitalizes the rest, or prepends [replacement] instead.
         * Bit 4 of [mask] enables the stripping, bit 8 drops [replacement].
         */
        @JvmStatic
        fun resolveRelativeName(
            name: ClassName,
            prefix: String,
            replacement: String?,
            mask: Int
        ): ClassName? {
            // The local copy lets bit 8 of mask override any replacement given. The result is null
            // when the name is special, does not start with prefix, equals prefix, or has a
            // lower-case ASCII letter right after prefix. With prefix "get", "getValue" passes,
            // while "getaway" and "get" give null.
            var replacement: String? = replacement
            val removePrefix = (mask and 4) != 0
            if (((mask and 8) != 0)) {
                replacement = null
            }
            if (!name.isSpecial) {
                val identifier: String = name.asString()
                if (StringUtils.startsWith(identifier, prefix, false) && identifier.length != prefix.length) {
                    val next: Char = identifier[prefix.length]
                    // '{' is the character after 'z', so this rejects exactly 'a' to 'z' as the
                    // next character and keeps prefix from matching the start of a longer
                    // lower-case word.
                    if ('a' > next || next >= '{') {
                        // A replacement takes priority over stripping: with prefix "get" and
                        // replacement "set", "getValue" becomes "setValue" whatever bit 4 holds.
                        if (replacement != null) {
                            return ClassName.identifier(replacement + StringTrimming.removePrefix(identifier, prefix))
                        }
                        // Without bit 4 and without a replacement, a matching name is returned
                        // unchanged.
                        if (!removePrefix) {
                            return name
                        }
                        var suffix: String = StringTrimming.removePrefix(identifier, prefix)
                        // Decapitalizing keeps acronyms together. When the first two characters
                        // are upper case, the upper-case run is lowered except its last letter,
                        // which starts the next word, so "URLValue" becomes "urlValue"; an
                        // all-upper suffix such as "URL" is lowered whole. Otherwise only a
                        // leading 'A' to 'Z' is lowered, so "Value" becomes "value".
                        if (suffix.length != 0 && AsciiCase.isUpperCaseAt(0, suffix)) {
                            if (suffix.length != 1 && AsciiCase.isUpperCaseAt(1, suffix)) {
                                // Find the first index that is not an upper-case letter.
                                val iterator = IntStepRange(0, suffix.length - 1, 1).iterator()
                                var found: Any? = null
                                do {
                                    val indexIterator = iterator as IndexIterator
                                    if (!indexIterator.hasMore) {
                                        found = null
                                        break
                                    }
                                    found = indexIterator.next()
                                } while (AsciiCase.isUpperCaseAt((found as Number).toInt(), suffix))
                                // A non-null index is the first position that is not upper case
                                // and is at least 2 here, because positions 0 and 1 are upper
                                // case; end is therefore at least 1, and both substring calls stay
                                // in range.
                                val index = found as Int?
                                if (index != null) {
                                    val end = index - 1
                                    val head: String = suffix.substring(0, end)
                                    val lowered: String = AsciiCase.lowercase(head)
                                    val tail: String = suffix.substring(end)
                                    suffix = lowered + tail
                                } else {
                                    suffix = AsciiCase.lowercase(suffix)
                                }
                            } else if (suffix.length != 0) {
                                val first = suffix[0]
                                if ('A' <= first && first < '[') {
                                    val lower = Character.toLowerCase(first)
                                    val rest: String = suffix.substring(1)
                                    suffix = lower.toString() + rest
                                }
                            }
                        }
                        // Only a suffix that ClassName.isValidIdentifier accepts becomes the new
                        // name; otherwise the method falls through to null.
                        if (ClassName.isValidIdentifier(suffix)) {
                            return ClassName.identifier(suffix)
                        }
                    }
                }
            }
            return null
        }
    }
}
