/*
 * Gathers top-level helpers for the UI layer: a composable switch, a theme color lookup,
 * reflection helpers that pick a Caller for a property accessor, descriptor queries about built-in
 * members with special JVM names, a Cache-Control parser, crop geometry math, and small reflective
 * wrappers around hidden View methods. The switch builds an outer layout node holding a track node
 * and a thumb node, and both are drawn from one animated progress value. computeCallerForAccessor
 * delegates field access to createFieldCaller, which uses isNotNullProperty and boundReceiver.
 * getJvmMethodNameIfSpecial and findOverriddenBuiltinWithDifferentName both start from
 * findOverriddenSpecialBuiltin. Apart from getInstance, which stores a process-wide SharedContext,
 * the functions keep no state of their own.
 */
package app.ui.seekbar

import actions.AnimateToAction
import actions.NoOpAction
import android.content.Context
import android.content.res.Configuration
import android.graphics.PointF
import android.graphics.Rect
import android.graphics.Typeface
import android.os.Build
import android.util.Log
import android.util.LongSparseArray
import android.util.Size
import android.view.PointerIcon
import android.view.View
import android.view.ViewGroup
import android.view.translation.ViewTranslationResponse
import androidx.appcompat.widget.SeslAbsSeekBar
import androidx.compose.ui.input.pointer.SuspendPointerInputElement
import animation.AnimatableFactory
import animation.AnimatedFloat
import annotations.Annotations
import autofill.AndroidContentType
import autofill.ContentType
import boxes.BoxPolicies
import builtins.BuiltIns
import callers.BoundFieldGetter
import callers.BoundFieldSetter
import callers.BoundJvmStaticCaller
import callers.BoundJvmStaticFieldGetter
import callers.BoundJvmStaticFieldSetter
import callers.BoundMethodCaller
import callers.BoundStaticMethodCaller
import callers.BoundUnboxCaller
import callers.Caller
import callers.FieldCaller
import callers.FieldGetter
import callers.FieldSetter
import callers.MethodCaller
import callers.ThrowingCaller
import callers.UnboxCaller
import checker.CheckerErrors
import checker.SubtypePathNode
import collections.Lists
import content.SwitchPartContent
import context.SharedContext
import crop.CropState
import descriptors.CallableDescriptor
import descriptors.CallableMemberDescriptor
import descriptors.ClassDescriptor
import descriptors.ClassKind
import descriptors.ContainerDescriptor
import descriptors.PropertyAccessorDescriptor
import descriptors.PropertyDescriptor
import descriptors.Visibilities
import deserialized.DeserializedProperty
import device.DeviceInfo
import device.DisplayMonitor
import device.FoldStateListener
import device.FoldStateRegistry
import app.util2.FoldType
import device.SwitchHapticEffect
import engine.core.Composer
import engine.core.ComposerDefaults
import engine.core.ComposerImpl
import engine.core.FloatValueHolder
import engine.core.IntValueHolder
import engine.core.MutableState2
import engine.core.RuntimeHelpers
import engine.core.ScopeHolder
import errors.UnmatchedCaseException
import feedback.FeedbackProvider
import functions.FunctionDescriptor
import haptics.HapticFeedback
import http.CachePolicy
import http.HeaderList
import httputil.HttpUtil
import initializers.ContextInitializer
import interaction.InteractionSource
import java.io.IOException
import java.lang.ref.WeakReference
import java.lang.reflect.Field
import java.lang.reflect.Method
import java.lang.reflect.Modifier
import java.util.ArrayDeque
import javadesc.LazyJavaClass
import javamodel.TypeParameterListOwner
import jvmnames.DifferentNameMethods
import jvmnames.Predicates
import jvmnames.PropertyNameMaps
import jvmnames.SpecialSignatures
import jvmsig.JvmProtoChecks
import lang.LazyMode
import lang.LazyValue
import lang.ReflectionError
import layout.SwitchMeasurePolicy
import listeners.StateChangeCallback
import locals.FeedbackLocals
import measure.MeasureRule
import names.Identifier
import node.NodeOps
import observers.FoldChangeCallback
import platform.CompositionLocals
import platform.SemanticsNodeEntry
import pointer.PointerHandler
import queries.DescriptorQueries
import reflection.DeclarationContainer
import reflection.JavaFieldSignature
import reflection.JavaMethodSignature
import reflection.KotlinPropertySignature
import reflection.MappedKotlinSignature
import reflection.PropertyAccessor
import reflection.ReflectNames
import reflection.SignatureMapper
import resolution.ResolverComponents
import resolution.TypeParameterResolver
import resolve.DescriptorChecks
import resolve.InlineClassChecks
import semantics.SemanticAction
import semantics.SemanticActions
import semantics.SemanticRole
import shared.Helpers
import signatures.SignatureBuilder
import strings.StringCompare
import strings.StringSearch
import support.NodeSupport
import switches.SwitchDragHandler
import switches.SwitchPart
import switches.SwitchRestarter
import switches.SwitchTapHandler
import switches.SwitchToggle
import text.AnnotatedText
import theme.ThemeColors
import theme.ThemeLocals
import tokens.BackgroundTokens
import tokens.ButtonTokens
import tokens.CheckboxTokens
import tokens.ColorToken
import tokens.DividerTokens
import tokens.IconTokens
import tokens.ProgressTokens
import tokens.RadioTokens
import tokens.SliderTokens
import tokens.SurfaceTokens
import tokens.SwitchTokens
import tokens.TextTokens
import translation.TranslationDelegate
import translation.TranslationSupport
import typeparams.TypeParameterResolverImpl
import types.ConstructorSubstitution
import types.ProjectionKind
import types.TypeRef
import types.TypeSubstitutor
import types.TypeUtils
import ui.Alignments
import ui.EmptyModifier
import ui.ModifierMaterializer
import ui.UiModifier
import util.KotlinUtils

@JvmField
var cachedViewRef: WeakReference<Any>? = null

/**
 * Picks the append overload in a fixed order: a non-null transform wins over any value type, then
 * null and CharSequence go in as text, Char goes through append(Char), and anything else is
 * appended through toString(); any IOException from the Appendable propagates to the caller.
 */
@Throws(IOException::class)
fun Appendable.appendValue(value: Any?, transform: ((Any?) -> CharSequence)?) {
    if (transform != null) {
        append(transform(value))
        return
    }
    // The cast makes null select append(CharSequence), which by the Appendable contract writes the
    // four characters of the word null.
    if (value == null || value is CharSequence) {
        append(value as CharSequence?)
        return
    }
    if (value is Char) {
        append(value)
        return
    }
    append(value.toString())
}

/**
 * Looks up the color of the given token in the theme colors provided to the composition.
 */
fun ColorToken.resolveColor(composer: Composer): Long {
    // Reads ThemeColors from the composition; the casts require a ComposerImpl and a provided
    // ThemeColors value, and anything else fails with ClassCastException.
    val colors = (composer as ComposerImpl).consume(ThemeLocals.LocalThemeColors) as ThemeColors
    if (this is SliderTokens) {
        val group = colors.sliderColors()
        // Each token family maps its ordinal to the same-numbered entry of its color group, so
        // ordinal 0 gives first and ordinal 6 gives seventh; an ordinal past the group's size
        // throws UnmatchedCaseException.
        return when (ordinal) {
            0 -> group.first
            1 -> group.second
            2 -> group.third
            3 -> group.fourth
            4 -> group.fifth
            5 -> group.sixth
            6 -> group.seventh
            else -> throw UnmatchedCaseException(0)
        }
    }
    if (this is SwitchTokens) {
        val group = colors.switchColors()
        return when (ordinal) {
            0 -> group.first
            1 -> group.second
            2 -> group.third
            3 -> group.fourth
            else -> throw UnmatchedCaseException(0)
        }
    }
    if (this is BackgroundTokens) {
        val group = colors.backgroundColors()
        return when (ordinal) {
            0 -> group.first
            1 -> group.second
            else -> throw UnmatchedCaseException(0)
        }
    }
    if (this is ButtonTokens) {
        val group = colors.buttonColors()
        return when (ordinal) {
            0 -> group.first
            1 -> group.second
            2 -> group.third
            3 -> group.fourth
            else -> throw UnmatchedCaseException(0)
        }
    }
    if (this is TextTokens) {
        val group = colors.textColors()
        return when (ordinal) {
            0 -> group.first
            1 -> group.second
            2 -> group.third
            3 -> group.fourth
            4 -> group.fifth
            5 -> group.sixth
            6 -> group.seventh
            7 -> group.eighth
            8 -> group.ninth
            9 -> group.tenth
            10 -> group.eleventh
            11 -> group.twelfth
            else -> throw UnmatchedCaseException(0)
        }
    }
    if (this is DividerTokens) {
        val group = colors.dividerColors()
        return when (ordinal) {
            0 -> group.first
            1 -> group.second
            else -> throw UnmatchedCaseException(0)
        }
    }
    if (this is IconTokens) {
        val group = colors.iconColors()
        return when (ordinal) {
            0 -> group.first
            1 -> group.second
            2 -> group.third
            3 -> group.fourth
            4 -> group.fifth
            5 -> group.sixth
            6 -> group.seventh
            7 -> group.eighth
            8 -> group.ninth
            else -> throw UnmatchedCaseException(0)
        }
    }
    if (this is SurfaceTokens) {
        val group = colors.surfaceColors()
        return when (ordinal) {
            0 -> group.first
            1 -> group.second
            else -> throw UnmatchedCaseException(0)
        }
    }
    if (this is CheckboxTokens) {
        val group = colors.checkboxColors()
        return when (ordinal) {
            0 -> group.first
            1 -> group.second
            2 -> group.third
            3 -> group.fourth
            4 -> group.fifth
            else -> throw UnmatchedCaseException(0)
        }
    }
    if (this is RadioTokens) {
        val group = colors.radioColors()
        return when (ordinal) {
            0 -> group.first
            1 -> group.second
            else -> throw UnmatchedCaseException(0)
        }
    }
    // ProgressTokens is the last family checked; a ColorToken that belongs to none of the listed
    // families ends up here and throws.
    if (this !is ProgressTokens) {
        throw UnmatchedCaseException(0)
    }
    val group = colors.progressColors()
    return when (ordinal) {
        0 -> group.first
        1 -> group.second
        else -> throw UnmatchedCaseException(0)
    }
}

/**
 * Pushes translated text back into the UI: for each response keyed by virtual view id, it finds
 * the matching semantics node and invokes that node's SUBSTITUTE_TEXT action with the new text.
 * Any missing link skips that entry without an error, whether the response, the text value, the
 * node entry, the node or the action is absent.
 */
fun applyTranslationResponses(
    delegate: TranslationDelegate,
    responses: LongSparseArray<*>,
) {
    val size = responses.size()
    for (index in 0 until size) {
        // Keys are read by position and then looked up again, so ids that are absent from the
        // array or map to null responses are skipped.
        val id = responses.keyAt(index)
        val response = responses.get(id) as ViewTranslationResponse?
        if (response != null) {
            val value = TranslationSupport.getTextValue(response)
            if (value != null) {
                val text = value.text
                if (text != null) {
                    val entry = delegate.currentSemanticsNodes().get(id.toInt()) as SemanticsNodeEntry?
                    if (entry != null) {
                        val node = entry.node
                        if (node != null) {
                            val config = node.config
                            val actionKey = SemanticActions.SUBSTITUTE_TEXT
                            val semanticAction = config.entries.get(actionKey) as SemanticAction?
                            if (semanticAction != null) {
                                val action = semanticAction.action as ((AnnotatedText) -> Boolean)?
                                if (action != null) {
                                    // The Boolean returned by the action is ignored, so a node
                                    // that refuses the substitution is not reported.
                                    action.invoke(AnnotatedText(text.toString()))
                                }
                            }
                        }
                    }
                }
            }
        }
    }
}

/**
 * Converts two integers packed into a long into the raw bits of two floats packed the same way.
 */
fun intPairToFloatPair(packed: Long): Long {
    // Converts each 32-bit half separately. For example, high 3 and low -2 become 0x40400000 and
    // 0xC0000000. The low half is masked after toLong because a negative bit pattern would
    // otherwise sign-extend into the high half, giving 0x40400000C0000000.
    val high = (packed shr 32).toInt().toFloat().toRawBits().toLong()
    return ((packed and 0xffffffffL).toInt().toFloat().toRawBits().toLong() and 0xffffffffL) or (high shl 32)
}

/**
 * Formats the value rounded to one decimal place.
 */
fun formatRounded(value: Float): String {
    if (value.isNaN()) {
        return "NaN"
    }
    if (value.isInfinite()) {
        if (value < 0.0f) {
            return "-Infinity"
        }
        return "Infinity"
    }
    // digits works out to 1, so factor is 10 and the result keeps one decimal place.
    val digits = Math.max(1, 0)
    val factor = Math.pow(10.0, digits.toDouble()).toFloat()
    val scaled = value * factor
    val truncated = scaled.toInt()
    // Rounds half up by comparing the dropped fraction with 0.5. For example, 2.46 scales to 24.6,
    // truncates to 24, the fraction 0.6 rounds it to 25, and dividing gives 2.5, which formats as
    // "2.5".
    val rounded = (if (scaled - truncated >= 0.5f) truncated + 1 else truncated) / factor
    if (digits > 0) {
        return rounded.toString()
    }
    return rounded.toInt().toString()
}

/**
 * Wraps one autofill hint in a single-element set; toAutofillTypeArray turns the hints back into
 * an array.
 */
fun contentTypeOf(value: String): AndroidContentType = AndroidContentType(Helpers.singletonSet(value))

/**
 * Switch made of a track and a thumb, both drawn by the given content with the current animated
 * position. Dragging and tapping are only handled when [onCheckedChange] is set.
 */
fun Switch(
    checked: Boolean,
    onCheckedChange: ((Boolean) -> Unit)?,
    modifier: UiModifier,
    thumb: SwitchPartContent,
    track: SwitchPartContent,
    enabled: Boolean,
    interactionSource: InteractionSource,
    composer: Composer,
    changed: Int,
) {
    // Each parameter has a three-bit field in changed and dirty: checked uses bits 1 to 3,
    // onCheckedChange bits 4 to 6, then modifier, thumb, track, enabled and interactionSource,
    // each shifted a further three bits.
    val composerImpl = composer as ComposerImpl
    composerImpl.startRestartGroup(1012045211)
    // When the caller supplies no information for a field (both low bits zero), the composer
    // compares the new argument with the stored one and records 4 for changed or 2 for unchanged;
    // later fields use the same pattern shifted, such as 32 or 16 and 256 or 128.
    var dirty = if ((changed and 6) == 0) {
        (if (composerImpl.changed(checked)) 4 else 2) or changed
    } else {
        changed
    }
    if ((changed and 0x30) == 0) {
        dirty = dirty or (if (composerImpl.changedInstance(onCheckedChange)) 32 else 16)
    }
    if ((changed and 0x180) == 0) {
        dirty = dirty or (if (composerImpl.changed(modifier)) 256 else 128)
    }
    if ((changed and 0xc00) == 0) {
        dirty = dirty or (if (composerImpl.changedInstance(thumb)) 2048 else 1024)
    }
    if ((changed and 0x6000) == 0) {
        dirty = dirty or (if (composerImpl.changedInstance(track)) 16384 else 8192)
    }
    if ((changed and 0x30000) == 0) {
        dirty = dirty or (if (composerImpl.changed(enabled)) 131072 else 65536)
    }
    if ((changed and 0x180000) == 0) {
        dirty = dirty or (if (composerImpl.changed(interactionSource)) 1048576 else 524288)
    }
    // The mask keeps bit 0 and the lowest bit of every field, and 599186 requires all seven fields
    // to read unchanged with bit 0 clear. Only then, and only if the composer allows skipping, is
    // the whole body skipped.
    if ((dirty and 0x92493) == 599186 && composerImpl.isSkipping()) {
        composerImpl.skipToGroupEnd()
    } else {
        // Each remember block reads the next stored slot and creates a value only when it gets the
        // ComposerDefaults.EMPTY sentinel. Slots are read in call order, so adding, removing or
        // reordering blocks changes what each block receives.
        composerImpl.startReplaceGroup(-1048422469)
        var pendingValue = composerImpl.rememberedValue()
        val empty = ComposerDefaults.EMPTY
        if (pendingValue === empty) {
            // Starts as null and is passed only to the haptic effect; nothing else in this
            // function reads it.
            pendingValue = RuntimeHelpers.mutableStateOf(null)
            composerImpl.updateRememberedValue(pendingValue)
        }
        val pendingState = pendingValue as MutableState2
        composerImpl.endGroup(false)
        val hapticFeedback = composerImpl.consume(CompositionLocals.LocalHapticFeedback) as HapticFeedback
        val feedbackProvider = composerImpl.consume(FeedbackLocals.LocalFeedbackProvider) as FeedbackProvider
        // The coroutine scope is created on first composition and kept after that, so the
        // animation and gesture handlers share one scope for the switch's lifetime.
        var scopeValue = composerImpl.rememberedValue()
        if (scopeValue === empty) {
            val holder = ScopeHolder(RuntimeHelpers.createCompositionScope(composerImpl))
            composerImpl.updateRememberedValue(holder)
            scopeValue = holder
        }
        val coroutineScope = (scopeValue as ScopeHolder).coroutineScope
        composerImpl.startReplaceGroup(-1048414765)
        // checkedBits == 4 means checked changed and (dirty and 0x70) == 32 means onCheckedChange
        // changed; either of these, or a new feedbackProvider instance, rebuilds the toggle so it
        // never captures stale inputs.
        val checkedBits = dirty and 0xe
        val toggleInvalid = ((dirty and 0x70) == 32) or (checkedBits == 4) or
            composerImpl.changedInstance(feedbackProvider)
        var toggleValue = composerImpl.rememberedValue()
        if (toggleInvalid || toggleValue === empty) {
            toggleValue = SwitchToggle(onCheckedChange, checked, feedbackProvider)
            composerImpl.updateRememberedValue(toggleValue)
        }
        val toggle = toggleValue as Function1<*, *>
        composerImpl.endGroup(false)
        // Wrapping the toggle in updated state lets the long-lived drag and tap handlers read the
        // newest toggle without being rebuilt on every recomposition.
        val toggleState = RuntimeHelpers.rememberUpdatedState(toggle, composerImpl)
        composerImpl.startReplaceGroup(-1048407062)
        var animatableValue = composerImpl.rememberedValue()
        if (animatableValue === empty) {
            // The starting position is 1 for checked and 0 for unchecked. It is set only on first
            // composition, so later changes to checked do not reset it here.
            animatableValue = AnimatableFactory.create(if (checked) 1.0f else 0.0f)
            composerImpl.updateRememberedValue(animatableValue)
        }
        val animatable = animatableValue as AnimatedFloat
        composerImpl.endGroup(false)
        // This single state drives the track drawing, the measure policy and the drag handler, so
        // all three read the same position.
        val progressState = animatable.state
        composerImpl.startReplaceGroup(-1048403108)
        var draggingValue = composerImpl.rememberedValue()
        if (draggingValue === empty) {
            draggingValue = RuntimeHelpers.mutableStateOf(java.lang.Boolean.FALSE)
            composerImpl.updateRememberedValue(draggingValue)
        }
        val draggingState = draggingValue as MutableState2
        composerImpl.endGroup(false)
        composerImpl.startReplaceGroup(-1048401477)
        // The track width and drag offset holders start at 0 and are created once; the measure
        // policy and the drag handler share the same instances.
        var widthValue = composerImpl.rememberedValue()
        if (widthValue === empty) {
            widthValue = IntValueHolder(0)
            composerImpl.updateRememberedValue(widthValue)
        }
        val trackWidth = widthValue as IntValueHolder
        composerImpl.endGroup(false)
        composerImpl.startReplaceGroup(-1048399682)
        var offsetValue = composerImpl.rememberedValue()
        if (offsetValue === empty) {
            offsetValue = FloatValueHolder(0.0f)
            composerImpl.updateRememberedValue(offsetValue)
        }
        val dragOffset = offsetValue as FloatValueHolder
        composerImpl.endGroup(false)
        composerImpl.startReplaceGroup(-1048395643)
        // The animate-to action is rebuilt when the scope, the progress state or the animatable
        // changes, and then it is published through updated state like the toggle.
        val animateInvalid = composerImpl.changedInstance(coroutineScope) or composerImpl.changed(progressState) or
            composerImpl.changedInstance(animatable)
        var animateValue = composerImpl.rememberedValue()
        if (animateInvalid || animateValue === empty) {
            animateValue = AnimateToAction(coroutineScope, animatable, progressState, 2)
            composerImpl.updateRememberedValue(animateValue)
        }
        val animateTo = animateValue as Function1<*, *>
        composerImpl.endGroup(false)
        val animateState = RuntimeHelpers.rememberUpdatedState(animateTo, composerImpl)
        // Without onCheckedChange, the base and click modifiers are both the empty modifier, so a
        // read-only switch gets no interaction handling.
        val emptyModifier = EmptyModifier.INSTANCE
        val baseModifier = modifier.then(
            if (onCheckedChange != null) {
                androidx.compose.foundation.a_2.d(interactionSource, emptyModifier, enabled)
            } else {
                emptyModifier
            },
        )
        composerImpl.startReplaceGroup(-1048372569)
        val clickModifier: UiModifier
        if (onCheckedChange != null) {
            // The click callback is remembered once and never rebuilt, so it captures none of the
            // inputs that change between compositions.
            val role = SemanticRole(2)
            composerImpl.startReplaceGroup(-1048364324)
            var clickValue = composerImpl.rememberedValue()
            if (clickValue === empty) {
                clickValue = NoOpAction(3)
                composerImpl.updateRememberedValue(clickValue)
            }
            val onClick = clickValue as Function0<*>
            composerImpl.endGroup(false)
            clickModifier = androidx.compose.foundation.a_2.c(
                emptyModifier,
                interactionSource,
                null,
                enabled,
                role,
                onClick,
                8,
            )
        } else {
            clickModifier = emptyModifier
        }
        composerImpl.endGroup(false)
        val switchModifier = baseModifier.then(clickModifier)
        composerImpl.startReplaceGroup(-1048282181)
        // The measure policy holds trackWidth and progressState and is rebuilt only when the
        // progress state identity changes.
        val progressChanged = composerImpl.changed(progressState)
        var policyValue = composerImpl.rememberedValue()
        if (progressChanged || policyValue === empty) {
            policyValue = SwitchMeasurePolicy(1, trackWidth, progressState)
            composerImpl.updateRememberedValue(policyValue)
        }
        val measurePolicy = policyValue as MeasureRule
        composerImpl.endGroup(false)

        // Outer node holding the track and the thumb.
        val switchKeyHash = composerImpl.compoundKeyHash
        // The key hash, the locals and the materialized modifier are read before the node is
        // opened, so they describe this call site rather than the child.
        val switchLocals = composerImpl.currentLocalMap()
        val switchMaterialized = ModifierMaterializer.materialize(composerImpl, switchModifier)
        val factory = NodeOps.CONSTRUCTOR
        // A node is created while the composer is inserting and reused otherwise. This outer node
        // stays open until the final endGroup(true) after the thumb, so the track and thumb become
        // its children.
        composerImpl.startReusableNode()
        if (composerImpl.inserting) {
            composerImpl.createNode(factory)
        } else {
            composerImpl.useNode()
        }
        val setMeasurePolicy = NodeOps.SET_MEASURE_POLICY
        RuntimeHelpers.updateNode(composerImpl, setMeasurePolicy, measurePolicy)
        val setLocalMap = NodeOps.SET_LOCAL_MAP
        RuntimeHelpers.updateNode(composerImpl, setLocalMap, switchLocals)
        val setKeyHash = NodeOps.SET_KEY_HASH
        // The key hash is written only on insertion or when the stored value differs, which avoids
        // a node update on every recomposition.
        if (composerImpl.inserting || composerImpl.rememberedValue() != switchKeyHash) {
            NodeSupport.applyKeyHash(switchKeyHash, composerImpl, switchKeyHash, setKeyHash)
        }
        val setModifier = NodeOps.SET_MODIFIER
        RuntimeHelpers.updateNode(composerImpl, setModifier, switchMaterialized)

        // Track node.
        val trackModifier = androidx.compose.foundation.layout.c_2.o(
            androidx.compose.ui.layout.a_2.c(SwitchPart.TRACK),
        )
        // The track box centers its content; it is closed by endGroup(true) before the thumb node
        // opens, so the two are siblings.
        val trackPolicy = BoxPolicies.measurePolicy(Alignments.center, false)
        val trackKeyHash = composerImpl.compoundKeyHash
        val trackLocals = composerImpl.currentLocalMap()
        val trackMaterialized = ModifierMaterializer.materialize(composerImpl, trackModifier)
        composerImpl.startReusableNode()
        if (composerImpl.inserting) {
            composerImpl.createNode(factory)
        } else {
            composerImpl.useNode()
        }
        RuntimeHelpers.updateNode(composerImpl, setMeasurePolicy, trackPolicy)
        RuntimeHelpers.updateNode(composerImpl, setLocalMap, trackLocals)
        if (composerImpl.inserting || composerImpl.rememberedValue() != trackKeyHash) {
            NodeSupport.applyKeyHash(trackKeyHash, composerImpl, trackKeyHash, setKeyHash)
        }
        RuntimeHelpers.updateNode(composerImpl, setModifier, trackMaterialized)
        // The track receives the current animated value, while the thumb below receives the target
        // value. Shifting dirty right by 9 moves the track's change field from bits 13 to 15 down
        // to bits 4 to 6, where render expects it.
        track.render((progressState.value as Number).toFloat(), composerImpl, (dirty shr 9) and 0x70)
        composerImpl.endGroup(true)

        // Thumb node, with drag and tap handling when the switch can be toggled.
        val thumbModifier = androidx.compose.foundation.layout.c_2.o(
            androidx.compose.ui.layout.a_2.c(SwitchPart.THUMB),
        )
        // Gesture handlers exist only when the switch can be toggled; otherwise the thumb gets the
        // empty modifier and ignores pointer input.
        composerImpl.startReplaceGroup(-1981195257)
        val gestureModifier: UiModifier
        if (onCheckedChange != null) {
            composerImpl.startReplaceGroup(-1981192563)
            // enabledBits == 131072 means the enabled field reads changed; together with the other
            // checks, a handler is rebuilt whenever something it captures could be stale.
            val enabledBits = dirty and 0x70000
            val dragInvalid = (enabledBits == 131072) or composerImpl.changed(progressState) or
                composerImpl.changed(toggleState) or composerImpl.changed(animateState) or
                composerImpl.changedInstance(coroutineScope) or (checkedBits == 4)
            var dragValue = composerImpl.rememberedValue()
            if (dragInvalid || dragValue === empty) {
                dragValue = SwitchDragHandler(
                    enabled,
                    progressState,
                    trackWidth,
                    dragOffset,
                    coroutineScope,
                    toggleState,
                    animateState,
                    draggingState,
                    checked,
                    null,
                )
                composerImpl.updateRememberedValue(dragValue)
            }
            val dragHandler = dragValue as Function2<*, *, *>
            composerImpl.endGroup(false)
            // Both pointer inputs are keyed by enabled and checked, and the tap input is chained
            // after the drag input on the same thumb box.
            val dragModifier: UiModifier = SuspendPointerInputElement(enabled, checked, PointerHandler(dragHandler), 4)
            composerImpl.startReplaceGroup(-1981139061)
            val tapInvalid = (enabledBits == 131072) or composerImpl.changed(toggleState) or (checkedBits == 4)
            var tapValue = composerImpl.rememberedValue()
            if (tapInvalid || tapValue === empty) {
                tapValue = SwitchTapHandler(enabled, checked, toggleState, null)
                composerImpl.updateRememberedValue(tapValue)
            }
            val tapHandler = tapValue as Function2<*, *, *>
            composerImpl.endGroup(false)
            gestureModifier = dragModifier.then(
                SuspendPointerInputElement(enabled, checked, PointerHandler(tapHandler), 4),
            )
        } else {
            gestureModifier = emptyModifier
        }
        composerImpl.endGroup(false)
        val thumbBoxModifier = thumbModifier.then(gestureModifier)
        // The thumb box aligns its content to the center start, so the thumb is laid out at its
        // start edge inside the thumb part.
        val thumbPolicy = BoxPolicies.measurePolicy(Alignments.centerStart, false)
        val thumbKeyHash = composerImpl.compoundKeyHash
        val thumbLocals = composerImpl.currentLocalMap()
        val thumbMaterialized = ModifierMaterializer.materialize(composerImpl, thumbBoxModifier)
        composerImpl.startReusableNode()
        if (composerImpl.inserting) {
            composerImpl.createNode(factory)
        } else {
            composerImpl.useNode()
        }
        RuntimeHelpers.updateNode(composerImpl, setMeasurePolicy, thumbPolicy)
        RuntimeHelpers.updateNode(composerImpl, setLocalMap, thumbLocals)
        if (composerImpl.inserting || composerImpl.rememberedValue() != thumbKeyHash) {
            NodeSupport.applyKeyHash(thumbKeyHash, composerImpl, thumbKeyHash, setKeyHash)
        }
        RuntimeHelpers.updateNode(composerImpl, setModifier, thumbMaterialized)
        // Shifting dirty right by 6 moves the thumb's change field from bits 10 to 12 down to bits
        // 4 to 6 for render.
        thumb.render((progressState.targetState.value as Number).toFloat(), composerImpl, (dirty shr 6) and 0x70)
        composerImpl.endGroup(true)
        // This closes the outer switch node opened before the track.
        composerImpl.endGroup(true)

        composerImpl.startReplaceGroup(-1048259175)
        // The haptic effect is rebuilt when checked, the haptic feedback instance or the animate
        // state changes. launchEffect is keyed by checked, so the effect restarts on every toggle.
        val effectInvalid = (checkedBits == 4) or composerImpl.changedInstance(hapticFeedback) or
            composerImpl.changed(animateState)
        var effectValue = composerImpl.rememberedValue()
        if (effectInvalid || effectValue === empty) {
            val effect = SwitchHapticEffect(hapticFeedback, checked, pendingState, draggingState, animateState, null)
            composerImpl.updateRememberedValue(effect)
            effectValue = effect
        }
        val effectBlock = effectValue as Function2<*, *, *>
        composerImpl.endGroup(false)
        RuntimeHelpers.launchEffect(composerImpl, effectBlock, checked)
    }
    // A scope comes back only when recomposition can restart this group. The restarter keeps the
    // original arguments and the caller's changed bits, so a scope-only recomposition calls Switch
    // again with the same inputs.
    val scope = composerImpl.endRestartGroup()
    if (scope != null) {
        scope.updateBlock = SwitchRestarter(
            checked,
            onCheckedChange,
            modifier,
            thumb,
            track,
            enabled,
            interactionSource,
            changed,
        )
    }
}

/**
 * Picks the caller used to read or write the property behind the given accessor.
 */
fun computeCallerForAccessor(accessor: PropertyAccessor, isGetter: Boolean): Caller {
    // A local property matches this signature and receives the shared ThrowingCaller.INSTANCE
    // without any member lookup.
    if (DeclarationContainer.LOCAL_PROPERTY_SIGNATURE.matches(accessor.property.signature)) {
        return ThrowingCaller.INSTANCE
    }
    // The mapped signature selects one of four strategies: a Kotlin property from metadata, a Java
    // field, a Java getter and setter pair, or a mapped Kotlin function pair; any other kind
    // throws UnmatchedCaseException.
    val signature = SignatureMapper.mapPropertySignature(accessor.property.descriptor)
    val caller: Caller
    if (signature is KotlinPropertySignature) {
        val nameResolver = signature.nameResolver
        val proto = signature.proto
        var method: Method? = null
        // Bit 4 of the proto bitField marks a recorded getter and bit 8 a recorded setter. For
        // example, a bitField of 5 has bit 4 set, so a getter is looked up by its name and
        // descriptor strings.
        val accessorSignature = if (isGetter) {
            if ((proto.bitField and 4) == 4) proto.getter else null
        } else if ((proto.bitField and 8) == 8) {
            proto.setter
        } else {
            null
        }
        if (accessorSignature != null) {
            method = accessor.property.container.findMethodBySignature(
                nameResolver.getString(accessorSignature.name),
                nameResolver.getString(accessorSignature.desc),
            )
        }
        // With no accessor method found, the property is read either through the inline class
        // unbox method or through its backing field; when neither exists, a ReflectionError names
        // the property.
        if (method == null) {
            if (InlineClassChecks.isUnderlyingPropertyOfInlineClass(accessor.property.descriptor) &&
                accessor.property.descriptor.visibility == Visibilities.INLINE_CLASS_PROPERTY
            ) {
                val inlineClass = ReflectionSupport.toInlineClass(accessor.property.descriptor.containingDeclaration)
                if (inlineClass == null) {
                    throw ReflectionError(
                        "Underlying property of inline class " + accessor.property + " should have a field",
                        1,
                    )
                }
                // A bound accessor fixes the receiver now, while an unbound one keeps the inline
                // class as the single expected parameter type.
                val unboxMethod = ReflectionSupport.getInlineClassUnboxMethod(inlineClass, accessor.property.descriptor)
                caller = if (accessor.isBound) {
                    BoundUnboxCaller(unboxMethod, boundReceiver(accessor))
                } else {
                    UnboxCaller(unboxMethod, Lists.singletonOf(unboxMethod.declaringClass))
                }
            } else {
                // The backing field is resolved lazily, and a null value means the property has no
                // field.
                val field = (accessor.property.javaField as LazyValue).value as Field?
                if (field == null) {
                    throw ReflectionError("No accessors or field is found for property " + accessor.property, 1)
                }
                caller = createFieldCaller(accessor, isGetter, field)
            }
        } else {
            // Instance methods get plain method callers. Static methods are split on @JvmStatic,
            // and bound accessors carry their receiver in every case.
            caller = if (!Modifier.isStatic(method.modifiers)) {
                if (accessor.isBound) BoundMethodCaller(method, boundReceiver(accessor)) else MethodCaller(method)
            } else if (accessor.property.descriptor.annotations.hasAnnotation(ReflectNames.JVM_STATIC)) {
                if (accessor.isBound) BoundJvmStaticCaller(method, false, 4) else MethodCaller(method, true, 4, 1)
            } else {
                if (accessor.isBound) {
                    BoundStaticMethodCaller(method, false, boundReceiver(accessor))
                } else {
                    MethodCaller(method, false, 6, 2)
                }
            }
        }
    } else if (signature is JavaFieldSignature) {
        // A Java field is accessed directly and uses the same static and instance rules as a
        // Kotlin backing field.
        caller = createFieldCaller(accessor, isGetter, signature.field)
    } else {
        if (signature !is JavaMethodSignature) {
            if (signature !is MappedKotlinSignature) {
                throw UnmatchedCaseException(0)
            }
            // A getter always exists in this signature, while a missing setter is reported only
            // when a setter caller is requested.
            val function = if (isGetter) {
                signature.getter
            } else {
                signature.setter ?: throw ReflectionError("No setter found for property " + accessor.property, 1)
            }
            val container = accessor.property.container
            val memberSignature = function.signature
            val method = container.findMethodBySignature(memberSignature.name, memberSignature.desc)
                ?: throw ReflectionError("No accessor found for property " + accessor.property, 1)
            Modifier.isStatic(method.modifiers)
            // This branch returns directly, so its caller is not passed through
            // wrapValueClassCaller at the end.
            if (accessor.isBound) {
                return BoundMethodCaller(method, boundReceiver(accessor))
            }
            return MethodCaller(method)
        }
        // Java method properties fail only when a setter is requested and none exists.
        val method = if (isGetter) {
            signature.getter
        } else {
            signature.setter ?: throw ReflectionError(
                "No source found for setter of Java method property: " + signature.getter,
                1,
            )
        }
        caller = if (accessor.isBound) BoundMethodCaller(method, boundReceiver(accessor)) else MethodCaller(method)
    }
    // Every remaining caller is wrapped so that value class parameters and results are adapted for
    // the accessor's descriptor.
    return ReflectionSupport.wrapValueClassCaller(caller, accessor.accessorDescriptor, false)
}

/**
 * Returns the x and y shift that keeps the pivot in place while the scale moves from scale to
 * targetScale. The horizontal center is at half the aspect ratio and the vertical center at 0.5,
 * in normalized units.
 */
fun computeTranslation(
    aspectWidth: Float,
    aspectHeight: Float,
    targetScale: Float,
    scale: Float,
    pivot: PointF,
): PointF {
    val translation = PointF()
    // For example, with an aspect ratio of 2, pivot (1.5, 0.75), scale 2 and targetScale 3: x is
    // -(1.5 - 1) / 2 * 1 = -0.25 and y is -(0.75 - 0.5) / 2 * 1 = -0.125. Equal scales give zero
    // translation.
    val offsetX = -(pivot.x - aspectWidth / aspectHeight * 0.5f) / scale
    val scaleDelta = targetScale - scale
    translation.x = offsetX * scaleDelta
    translation.y = -(pivot.y - 0.5f) / scale * scaleDelta
    return translation
}

/**
 * Builds a child context that shares this context's resolver components and gets its own lazily
 * computed qualifiers for the container.
 */
fun SharedContext.childContext(
    container: ContainerDescriptor,
    typeParameterOwner: TypeParameterListOwner?,
    mask: Int,
): SharedContext {
    var owner = typeParameterOwner
    // Bit 2 of mask discards the given owner, which makes the child reuse the parent's type
    // parameter resolver.
    if ((mask and 2) != 0) {
        owner = null
    }
    // The initializer runs only on first access, so creating a child context does no resolution
    // work.
    val qualifiers = KotlinUtils.lazyOf(LazyMode.NONE, ContextInitializer(16, this, container, false))
    val components = primary as ResolverComponents
    // A new resolver is made only for an owner that declares type parameters; otherwise the
    // parent's resolver from secondary is reused.
    val resolver: TypeParameterResolver = if (owner != null) {
        TypeParameterResolverImpl(this, container, owner, 0)
    } else {
        secondary as TypeParameterResolver
    }
    return SharedContext(components, resolver, qualifiers)
}

/**
 * Chooses a getter or setter over a raw field. Static fields are accessed without a receiver
 * unless the property lives in a companion that keeps an instance field. Every setter gets the
 * non-null flag from isNotNullProperty.
 */
fun createFieldCaller(accessor: PropertyAccessor, isGetter: Boolean, field: Field): FieldCaller {
    val descriptor = accessor.property.descriptor
    val container = descriptor.containingDeclaration
    // A companion's field stays an instance field unless the companion belongs to an interface
    // or annotation class and was not moved out of it.
    val companionKeepsInstanceField = DescriptorChecks.isCompanionObject(container) && run {
        val outer = container.containingDeclaration
        !DescriptorChecks.isKind(outer, ClassKind.INTERFACE) && !DescriptorChecks.isKind(outer, ClassKind.ANNOTATION_CLASS) ||
            descriptor is DeserializedProperty && JvmProtoChecks.isMovedFromInterfaceCompanion(descriptor.proto)
    }
    // For example, a companion of an ordinary class keeps its field on the instance path even if
    // the field is static, while a top-level static field takes this branch.
    if (!companionKeepsInstanceField && Modifier.isStatic(field.modifiers)) {
        if (accessor.property.descriptor.annotations.hasAnnotation(ReflectNames.JVM_STATIC)) {
            if (isGetter) {
                if (accessor.isBound) {
                    return BoundJvmStaticFieldGetter(field, false)
                }
                return FieldGetter(field, true, 1)
            }
            if (accessor.isBound) {
                val notNull = isNotNullProperty(accessor)
                return BoundJvmStaticFieldSetter(field, notNull, false)
            }
            val notNull = isNotNullProperty(accessor)
            return FieldSetter(field, notNull, true, 1)
        }
        if (isGetter) {
            return FieldGetter(field, false, 2)
        }
        val notNull = isNotNullProperty(accessor)
        return FieldSetter(field, notNull, false, 2)
    }
    // Instance fields need a receiver: bound accessors fix it now through boundReceiver, and
    // unbound ones take it per call.
    if (isGetter) {
        if (accessor.isBound) {
            val receiver = boundReceiver(accessor)
            return BoundFieldGetter(field, receiver)
        }
        return FieldGetter(field, true, 0)
    }
    if (accessor.isBound) {
        val notNull = isNotNullProperty(accessor)
        val receiver = boundReceiver(accessor)
        return BoundFieldSetter(field, notNull, receiver)
    }
    val notNull = isNotNullProperty(accessor)
    return FieldSetter(field, notNull, true, 0)
}

/**
 * Used only for setters, so they can reject null when the declared type is not nullable.
 */
fun isNotNullProperty(accessor: PropertyAccessor): Boolean =
    !TypeUtils.isNullable(accessor.property.descriptor.type)

/**
 * An empty annotation set returns this same instance. Otherwise the new context shares the
 * components and the type parameter resolver and derives its qualifiers lazily from this context
 * and the annotations.
 */
fun SharedContext.withAdditionalAnnotations(additionalAnnotations: Annotations): SharedContext {
    if (additionalAnnotations.isEmpty()) {
        return this
    }
    return SharedContext(
        primary as ResolverComponents,
        secondary as TypeParameterResolver,
        KotlinUtils.lazyOf(LazyMode.NONE, ContextInitializer(17, this, additionalAnnotations, false)),
    )
}

fun Caller.getParameterCount(): Int = parameterTypes.size

/**
 * The bound receiver stored on the property is converted to the type the descriptor expects before
 * callers use it.
 */
fun boundReceiver(accessor: PropertyAccessor): Any? {
    val property = accessor.property
    return ReflectionSupport.coerceToReceiverType(property.boundReceiver, property.descriptor)
}

/**
 * This is the inverse of contentTypeOf; any ContentType that is not an AndroidContentType fails
 * the cast.
 */
fun toAutofillTypeArray(contentType: ContentType): Array<String> {
    return (contentType as AndroidContentType).hints.toTypedArray()
}

/**
 * Combines the layout edges with the view's translation, which layout bounds alone do not include;
 * scale and rotation are ignored.
 */
fun View.getBoundsWithTranslation(outBounds: Rect) {
    outBounds.set(left, top, right, bottom)
    // Translations are truncated toward zero, so translationX 3.7 shifts the rectangle by 3 pixels
    // and -3.7 shifts it by -3.
    outBounds.offset(translationX.toInt(), translationY.toInt())
}

/**
 * Returns the shared instance, creating it on first use.
 */
fun getInstance(context: Context): SharedContext {
    // The instance is fully set up before it is stored, so later calls return the existing object
    // without re-reading state.
    if (SharedContext.instance == null) {
        val created = SharedContext(21)
        created.primary = DisplayMonitor(context, StateChangeCallback(18, created, context))
        // A fold listener is added to the global registry only when the device type is not
        // FoldType.BAR and no observer is set yet.
        if (DeviceInfo.type != FoldType.BAR && created.observer == null) {
            val listener = FoldStateListener(FoldChangeCallback(6, created, context))
            created.observer = listener
            FoldStateRegistry.listeners.add(listener)
        }
        created.state = SharedContext.readState(context)
        // The !! below relies on this assignment or on an earlier call having stored the instance.
        SharedContext.instance = created
    }
    val instance = SharedContext.instance
    return instance!!
}

/**
 * Only built-in callables are checked. A property resolves to the getter name registered for the
 * first overridden member with a getter name, and a function is looked up by its computed JVM
 * signature; anything else returns null.
 */
fun getJvmMethodNameIfSpecial(callable: CallableMemberDescriptor): String? {
    // The special-builtin lookup runs only for built-ins, so overrides in ordinary classes return
    // null right away.
    val overridden = if (BuiltIns.isBuiltIn(callable)) callable.findOverriddenSpecialBuiltin() else null
    if (overridden != null) {
        val resolved = DescriptorQueries.propertyIfAccessor(overridden)
        if (resolved is PropertyDescriptor) {
            BuiltIns.isBuiltIn(resolved)
            // The getter name map is keyed by fully qualified name, so the overridden declaration
            // is used rather than the override itself.
            val getterOwner = DescriptorQueries.firstOverridden(
                DescriptorQueries.propertyIfAccessor(resolved),
                Predicates.HAS_GETTER_NAME,
            )
            if (getterOwner != null) {
                val name = (PropertyNameMaps.getterNames as Map<*, *>)[DescriptorQueries.fqName(getterOwner)] as Identifier?
                if (name != null) {
                    return name.asString()
                }
            }
        } else if (resolved is FunctionDescriptor) {
            // A function whose JVM signature cannot be computed, or whose signature is not in the
            // special map, yields null.
            val jvmSignature = SignatureBuilder.computeJvmSignature(resolved)
            val name = if (jvmSignature == null) {
                null
            } else {
                SpecialSignatures.signatureToJvmName[jvmSignature] as Identifier?
            }
            if (name != null) {
                return name.asString()
            }
        }
    }
    return null
}

fun CallableDescriptor.findOverriddenSpecialBuiltin(): CallableDescriptor? {
    // The name check comes first, so the walk over overridden members runs only for callables
    // whose own name, or whose property's name, is in a special set.
    if (SpecialSignatures.specialFunctionNames.contains(name) ||
        PropertyNameMaps.specialShortNames.contains(DescriptorQueries.propertyIfAccessor(this).name)
    ) {
        // Properties and their accessors are matched against special properties, and functions
        // against special functions; other callable kinds return null.
        if (this is PropertyDescriptor || this is PropertyAccessorDescriptor) {
            return DescriptorQueries.firstOverridden(this, Predicates.IS_SPECIAL_PROPERTY)
        }
        if (this is FunctionDescriptor) {
            return DescriptorQueries.firstOverridden(this, Predicates.IS_SPECIAL_FUNCTION)
        }
    }
    return null
}

fun CallableDescriptor.findOverriddenBuiltinWithDifferentName(): CallableDescriptor? {
    val special = findOverriddenSpecialBuiltin()
    if (special != null) {
        return special
    }
    val name = name
    // When nothing special is overridden, the search continues only for names that can carry a
    // different JVM name.
    if (!DifferentNameMethods.isSpecialName(name)) {
        return null
    }
    return DescriptorQueries.firstOverridden(this, Predicates.HAS_DIFFERENT_JVM_NAME)
}

/**
 * Walks the Kotlin superclasses of this class and tells whether one of them, not being a built-in,
 * has the class declaring [specialCallableDescriptor] among its supertypes.
 */
fun ClassDescriptor.hasKotlinSuperClassOverriding(specialCallableDescriptor: CallableDescriptor): Boolean {
    // The target is the default type of the class that declares the special callable, and the walk
    // starts from this class's direct superclass.
    val containingClass = specialCallableDescriptor.containingDeclaration as ClassDescriptor
    val targetType = containingClass.defaultType
    var superClass = DescriptorChecks.getSuperClassDescriptor(this)
    while (superClass != null) {
        // Java superclasses are passed over without a check, but the walk still continues to their
        // own superclasses.
        if (superClass !is LazyJavaClass) {
            val subtype = superClass.defaultType
            if (subtype == null) {
                val message = String.format(
                    "Argument for @NotNull parameter '%s' of %s.%s must not be null",
                    "subtype",
                    "kotlin/reflect/jvm/internal/impl/types/checker/TypeCheckingProcedure",
                    "findCorrespondingSupertype",
                )
                throw IllegalArgumentException(message)
            }
            // Breadth-first search over supertypes. Each node remembers the node it came from, so
            // the path from the superclass to the target can be replayed.
            val queue = ArrayDeque<SubtypePathNode>()
            var found: Any? = null
            queue.add(SubtypePathNode(subtype, null))
            val targetConstructor = targetType.constructor
            while (!queue.isEmpty()) {
                val node = queue.poll()
                var substituted: TypeRef = node.type
                val constructor = substituted.constructor
                if (constructor == null) {
                    CheckerErrors.reportNull(3)
                    throw NullPointerException()
                }
                if (targetConstructor == null) {
                    CheckerErrors.reportNull(4)
                    throw NullPointerException()
                }
                // A non-matching constructor queues all of its supertypes, so the first match
                // found is on the shortest path.
                if (constructor != targetConstructor) {
                    for (supertype in constructor.supertypes) {
                        queue.add(SubtypePathNode(supertype!!, node))
                    }
                    continue
                }
                // Replays the path back toward the starting type, substituting each step's type
                // arguments into the found type and keeping it nullable if any step was marked
                // nullable.
                var isNullable = substituted.isMarkedNullable
                var current = node.previous
                while (current != null) {
                    val currentType = current.type
                    val arguments = currentType.arguments
                    val factory = ConstructorSubstitution.FACTORY
                    // Non-invariant projections are captured before substitution and then
                    // approximated to their upper bound, so wildcard arguments still give a
                    // concrete type.
                    if (arguments.any { it.projectionKind != ProjectionKind.INVARIANT }) {
                        val substitution = Helpers.withCapturing(factory.create(currentType.constructor, currentType.arguments))
                        substituted = AppUtils.approximateCapturedTypes(
                            TypeSubstitutor(substitution).safeSubstitute(substituted, ProjectionKind.INVARIANT),
                        ).upper as TypeRef
                    } else {
                        val substitution = factory.create(currentType.constructor, currentType.arguments)
                        substituted = TypeSubstitutor(substitution).safeSubstitute(substituted, ProjectionKind.INVARIANT)
                    }
                    isNullable = isNullable || currentType.isMarkedNullable
                    current = current.previous
                }
                val substitutedConstructor = substituted.constructor
                if (substitutedConstructor == null) {
                    CheckerErrors.reportNull(3)
                    throw NullPointerException()
                }
                // Substitution should not change the constructor; a mismatch is treated as an
                // internal error and throws AssertionError.
                if (substitutedConstructor != targetConstructor) {
                    val message = "Type constructors should be equals!\nsubstitutedSuperType: " +
                        CheckerErrors.debugInfo(substitutedConstructor) +
                        ", \n\nsupertype: " + CheckerErrors.debugInfo(targetConstructor) + " \n" +
                        (substitutedConstructor == targetConstructor)
                    throw AssertionError(message)
                }
                found = TypeUtils.makeNullableAsSpecified(substituted, isNullable)
                break
            }
            // The first superclass that reaches the target decides the result: a built-in one
            // returns false at once, without checking superclasses further up.
            if (found != null) {
                return !BuiltIns.isBuiltIn(superClass)
            }
        }
        superClass = DescriptorChecks.getSuperClassDescriptor(superClass)
    }
    return false
}

/**
 * With a positive scale, this is true only when the pivot's x and y are at most 0, the aspect
 * ratio minus x is at most scale, and 1 minus y is at most scale. For example, ratio 2, scale 2
 * and pivot (0, 0) give 0, 0, 1 and 0.5, which returns true.
 */
fun isWithinBounds(aspectWidth: Float, aspectHeight: Float, scale: Float, pivot: PointF): Boolean {
    val x = pivot.x
    val y = pivot.y
    return -x / scale >= 0.0f && -y / scale >= 0.0f &&
        (aspectWidth / aspectHeight - x) / scale <= 1.0f && (1.0f - y) / scale <= 1.0f
}

/**
 * Returns the typeface with the configuration's font weight adjustment applied, or null when there
 * is nothing to adjust.
 */
fun adjustFontWeight(configuration: Configuration, typeface: Typeface?): Typeface? {
    // fontWeightAdjustment exists only from API 31. Int.MAX_VALUE is the platform's undefined
    // value, and 0 means no change, so both return null.
    if (Build.VERSION.SDK_INT >= 31 && configuration.fontWeightAdjustment != Int.MAX_VALUE &&
        configuration.fontWeightAdjustment != 0 && typeface != null
    ) {
        // The adjustment is added to the current weight and clamped to 1 through 1000: 400 plus
        // 300 gives 700, and 400 plus 800 is clamped to 1000. The italic flag is kept.
        val weight = typeface.weight
        return Typeface.create(
            typeface,
            KotlinUtils.clamp(configuration.fontWeightAdjustment + weight, 1, 1000),
            typeface.isItalic,
        )
    }
    return null
}

/**
 * Maps a pivot and scale onto the target size. Only the axis on which the aspect ratios differ is
 * corrected, and aspectRatio is used only in the narrower-source branch.
 */
fun computeCropState(
    aspectRatio: Float,
    sourceSize: Size,
    targetSize: Size,
    pivot: PointF,
    scale: Float,
): CropState {
    val sourceRatio = sourceSize.width.toFloat() / sourceSize.height
    val targetRatio = targetSize.width.toFloat() / targetSize.height
    // A source wider than the target has its scale raised by the ratio of the two ratios, and its
    // pivot y shifted by half the unused height. For example, ratios 2.0 and 1.0 double the scale,
    // and y becomes (pivot.y - 0.25) * 2.
    if (sourceRatio > targetRatio) {
        val state = CropState()
        state.scale = scale * sourceRatio / targetRatio
        val factor = state.scale / scale
        val adjusted = PointF()
        adjusted.x = pivot.x * factor
        adjusted.y = (pivot.y - (1.0f - targetRatio / sourceRatio) * 0.5f) * factor
        state.pivot = adjusted
        return state
    }
    // Otherwise the scale is unchanged and only x is shifted by half the unused width, converted
    // through targetRatio / aspectRatio.
    val state = CropState()
    state.scale = scale
    val adjusted = PointF()
    adjusted.x = pivot.x - (1.0f - sourceRatio / targetRatio) * 0.5f * (targetRatio / aspectRatio)
    adjusted.y = pivot.y
    state.pivot = adjusted
    return state
}

/**
 * Reads the cache directives of the Cache-Control and Pragma headers.
 */
fun parseCacheControl(headers: HeaderList): CachePolicy {
    val size = headers.size()
    var canUseHeaderValue = true
    var headerValue: String? = null
    var noCache = false
    var noStore = false
    // Numeric fields start at -1, which remains in the result when the directive does not appear.
    var maxAgeSeconds = -1
    var sMaxAgeSeconds = -1
    var isPrivate = false
    var isPublic = false
    var mustRevalidate = false
    var maxStaleSeconds = -1
    var minFreshSeconds = -1
    var onlyIfCached = false
    var noTransform = false
    var immutable = false
    for (index in 0 until size) {
        val name = headers.name(index)
        val value = headers.value(index)
        if (StringCompare.equals(name, "Cache-Control", true)) {
            if (headerValue == null) {
                headerValue = value
            } else {
                canUseHeaderValue = false
            }
        } else {
            // Headers with any other name are skipped before parsing.
            if (!StringCompare.equals(name, "Pragma", true)) {
                continue
            }
            canUseHeaderValue = false
        }
        // Each pass reads one directive and its optional parameter, and leaves pos at or past the
        // next separator.
        var pos = 0
        while (pos < value.length) {
            val length = value.length
            var tokenEnd = pos
            // The directive name ends at the first =, comma or semicolon, or at the end of the
            // value.
            while (true) {
                if (tokenEnd >= length) {
                    tokenEnd = value.length
                    break
                }
                if (StringSearch.containsChar("=,;", value[tokenEnd])) {
                    break
                }
                tokenEnd++
            }
            val directive = StringSearch.trim(value.substring(pos, tokenEnd)).toString()
            // An = starts a parameter; a comma, a semicolon or the end of the value means there is
            // none, and pos moves past the separator. For example, in "max-age=60, no-cache", the
            // comma left after 60 produces an empty directive that matches nothing, and then
            // no-cache is read.
            val parameter: String?
            if (tokenEnd != value.length && value[tokenEnd] != ',' && value[tokenEnd] != ';') {
                tokenEnd++
                val valueLength = value.length
                while (true) {
                    if (tokenEnd >= valueLength) {
                        tokenEnd = value.length
                        break
                    }
                    val c = value[tokenEnd]
                    if (c != ' ' && c != '\t') {
                        break
                    }
                    tokenEnd++
                }
                // A quoted parameter runs to the next quote, or to the end of the value if the
                // quote is unclosed, and pos skips the closing quote.
                if (tokenEnd < value.length && value[tokenEnd] == '"') {
                    tokenEnd++
                    val closingQuote = StringSearch.indexOf(value, '"', tokenEnd, 4).let { if (it < 0) value.length else it }
                    parameter = value.substring(tokenEnd, closingQuote)
                    pos = closingQuote + 1
                } else {
                    // An unquoted parameter runs to the next comma or semicolon and is trimmed, so
                    // "max-age= 60 ;" yields "60".
                    val remainingLength = value.length
                    pos = tokenEnd
                    while (true) {
                        if (pos >= remainingLength) {
                            pos = value.length
                            break
                        }
                        if (StringSearch.containsChar(",;", value[pos])) {
                            break
                        }
                        pos++
                    }
                    parameter = StringSearch.trim(value.substring(tokenEnd, pos)).toString()
                }
            } else {
                tokenEnd++
                pos = tokenEnd
                parameter = null
            }
            if ("no-cache".equals(directive, ignoreCase = true)) {
                noCache = true
            } else if ("no-store".equals(directive, ignoreCase = true)) {
                noStore = true
            } else if ("max-age".equals(directive, ignoreCase = true)) {
                // max-age, s-maxage and min-fresh pass -1 as the first argument of
                // toNonNegativeInt.
                maxAgeSeconds = HttpUtil.toNonNegativeInt(-1, parameter)
            } else if ("s-maxage".equals(directive, ignoreCase = true)) {
                sMaxAgeSeconds = HttpUtil.toNonNegativeInt(-1, parameter)
            } else if ("private".equals(directive, ignoreCase = true)) {
                isPrivate = true
            } else if ("public".equals(directive, ignoreCase = true)) {
                isPublic = true
            } else if ("must-revalidate".equals(directive, ignoreCase = true)) {
                mustRevalidate = true
            } else if ("max-stale".equals(directive, ignoreCase = true)) {
                // max-stale passes Int.MAX_VALUE instead of -1 as the first argument of
                // toNonNegativeInt.
                maxStaleSeconds = HttpUtil.toNonNegativeInt(Int.MAX_VALUE, parameter)
            } else if ("min-fresh".equals(directive, ignoreCase = true)) {
                minFreshSeconds = HttpUtil.toNonNegativeInt(-1, parameter)
            } else if ("only-if-cached".equals(directive, ignoreCase = true)) {
                onlyIfCached = true
            } else if ("no-transform".equals(directive, ignoreCase = true)) {
                noTransform = true
            } else if ("immutable".equals(directive, ignoreCase = true)) {
                immutable = true
            }
        }
    }
    // The raw header value is returned only when the single-header rule above still holds.
    val resultHeaderValue = if (!canUseHeaderValue) null else headerValue
    return CachePolicy(
        noCache,
        noStore,
        maxAgeSeconds,
        sMaxAgeSeconds,
        isPrivate,
        isPublic,
        mustRevalidate,
        maxStaleSeconds,
        minFreshSeconds,
        onlyIfCached,
        noTransform,
        immutable,
        resultHeaderValue,
    )
}

/**
 * Calls the hidden `semSetPointerIcon` of the view through reflection, if it is available.
 *
 * @param view The view to set the pointer icon on.
 * @param type The pointer icon type.
 * @param icon The pointer icon.
 */
fun setSemPointerIcon(view: View, type: Int, icon: PointerIcon) {

    // The method is looked up on View on every call, and a null result means it is not available
    // on this platform; the call is then skipped.
    val methodSetSemPointerIcon = AppUtils.getDeclaredMethodSafely(
        View::class.java,
        "hidden_semSetPointerIcon",
        Int::class.javaPrimitiveType,
        PointerIcon::class.java,
    )
    if (methodSetSemPointerIcon != null) {
        AppUtils.invokeReflectively(view, methodSetSemPointerIcon, type, icon)
    }
}

/**
 * Calls [android.view.View.setFrameContentVelocity] through reflection, if it is available.
 *
 * @param view The view to dispatch the velocity.
 * @param velocity The velocity to set.
 */
fun setFrameContentVelocity(view: View, velocity: Float) {

    // The same lookup-then-invoke pattern is used; when the method is missing, nothing happens.
    val methodSetFrameContentVelocity = AppUtils.getDeclaredMethodSafely(
        View::class.java,
        "setFrameContentVelocity",
        Float::class.javaPrimitiveType,
    )
    if (methodSetFrameContentVelocity != null) {
        AppUtils.invokeReflectively(view, methodSetFrameContentVelocity, velocity)
    }
}

/**
 * Calls the hidden `semGetHoverPopup(true)` of the seek bar through reflection.
 *
 * @param seekBar The seek bar to get the hover popup from.
 *
 * @return The hover popup, or null when the method is not available.
 */
fun getHoverPopup(seekBar: SeslAbsSeekBar): Any? {

    // The method is looked up on View but invoked on the seek bar, and it is called with true as
    // its only argument.
    val methodGetHoverPopup = AppUtils.getDeclaredMethodSafely(
        View::class.java,
        "hidden_semGetHoverPopup",
        Boolean::class.javaPrimitiveType,
    )
    // The invoked method's result is returned as is, with no cast or conversion.
    return if (methodGetHoverPopup != null) {
        AppUtils.invokeReflectively(
            seekBar,
            methodGetHoverPopup,
            java.lang.Boolean.TRUE,
        )
    } else {
        null
    }
}

/**
 * Calls the hidden `semSetHoverPopupType` of the view through reflection, if it is available.
 *
 * @param type The hover popup type.
 * @param view The view to dispatch the hover popup type.
 */
fun setHoverPopupType(type: Int, view: View) {

    // The lookup repeats on every call, and the call is skipped when the method is missing.
    val methodSetHoverPopupType = AppUtils.getDeclaredMethodSafely(
        View::class.java, "hidden_semSetHoverPopupType",
        Int::class.javaPrimitiveType,
    )
    if (methodSetHoverPopupType != null) {
        AppUtils.invokeReflectively(view, methodSetHoverPopupType, type)
    }
}

/**
 * Calls the hidden `semSetBlurInfo` of the view through reflection on API 31 and above, if it is
 * available.
 *
 * @param view The view to dispatch the blur info.
 * @param blurInfo The blur info, an instance of `android.view.SemBlurInfo`.
 */
fun setBlurInfo(view: View, blurInfo: Any?) {

    // Build.VERSION_CODES.S is API 31; on older versions the function does nothing.
    val version = Build.VERSION.SDK_INT
    if (version >= Build.VERSION_CODES.S) {
        try {
            // The parameter type is needed for the exact method lookup, so the class is loaded by
            // name. blurInfo, including null, is passed through unchecked.
            val semBlurInfoClass = Class.forName("android.view.SemBlurInfo")

            val methodSetBlurInfo = AppUtils.getDeclaredMethodSafely(
                View::class.java,
                "hidden_semSetBlurInfo",
                semBlurInfoClass,
            )
            if (methodSetBlurInfo != null) {
                AppUtils.invokeReflectively(view, methodSetBlurInfo, blurInfo)
            }
        } catch (exception: ClassNotFoundException) {
            // A missing class is logged under the SeslViewReflector tag and swallowed, so callers
            // never see the exception.
            Log.e("SeslViewReflector", "semSetBlurInfo ClassNotFoundException", exception)
        }
    }
}

/**
 * Sets the four edges of the view from the given rectangle.
 *
 * @param view The view to position.
 * @param rect The new edges.
 */
fun setViewBounds(view: View, rect: Rect) {
    // Setting the edges directly does not request a layout, and a later layout pass can replace
    // these values.
    view.left = rect.left
    view.top = rect.top
    view.right = rect.right
    view.bottom = rect.bottom
}

/**
 * Sets the size of the view's margin layout params from [targetBounds] and its margins from the
 * bounds' left and top. Views without margin layout params are left unchanged.
 *
 * @param view View to set boundaries
 * @param targetBounds Rectangle to base boundaries on
 */
fun setLayoutParamsBounds(view: View, targetBounds: Rect) {
    // Only margin layout params have left and top margins; any other kind of params leaves the
    // view untouched.
    val oldLayoutParams = view.layoutParams
    val layoutParams = if (oldLayoutParams is ViewGroup.MarginLayoutParams) oldLayoutParams else null
    if (layoutParams != null) {
        // For example, Rect(10, 20, 110, 70) gives width 100, height 50, leftMargin 10 and
        // topMargin 20; the right and bottom margins keep their old values.
        layoutParams.width = targetBounds.width()
        layoutParams.height = targetBounds.height()
        layoutParams.leftMargin = targetBounds.left
        layoutParams.topMargin = targetBounds.top
        // Assigning the params back makes the view request a new layout so the changes take
        // effect; the invalidate call also schedules a redraw.
        view.layoutParams = layoutParams
        view.invalidate()
    }
}
