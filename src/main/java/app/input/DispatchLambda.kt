/*
 * DispatchLambda packs many unrelated one-argument callbacks into one object: `type` picks a
 * branch, `target` holds the captured object, and `p1` is the call's argument. Each branch casts
 * `target` and `p1` to the types it needs, so a wrong pairing of type and target fails with
 * ClassCastException. Branches either act for their side effects and return Unit, or return a
 * value such as a converted color, a consumed scroll amount, a wrapper object or true.
 */
package app.input

import android.content.res.Configuration
import android.os.CancellationSignal
import app.layer.AlignmentOwner
import app.layer.PointerPosition
import app.scene.LayerDrawer
import app.scene.NotificationGuard
import app.scene.ScopeDisposable
import app.seasons.SettingsAboutLambdaT
import app.storage.prefs.FontResolver
import app.storage.prefs.TypefaceRequest
import channels.SignalQueue
import color.LabComponents
import colorspace.ColorModel
import colorspace.ColorModels
import diagnostics.Checks
import draw.ModifierScope
import engine.core.MutableState2
import engine.core.RecomposeLoop
import engine.core.RunnerState
import engine.core.ValueSink
import geometry.PackedOffset
import gestures.ScrollAxis
import gestures.ScrollableNode
import graphics.AlphaDefaults
import graphics.ColorUtils
import handles.FloatProvider
import layers.LayerHandle
import layout.LayoutHandle
import layout.LineKey
import lookup.KeyedValue
import paging.DragScroller
import paging.IndexMapper
import paging.ItemPosition
import registry.TouchTargetManager
import semantics.PropertyHolder
import semantics.PropertyReceiver
import semantics.PropertyWriter
import targets.TouchTarget
import transfer.WriteSession
import widgets.ClickTarget
import widgets.ScrollPosition
import java.util.concurrent.CancellationException
import kotlin.jvm.internal.Lambda

// Shared single-argument lambda; [type] selects which body runs on [target].
class DispatchLambda(@JvmField val type: Int, @JvmField val target: Any?) : Lambda<Any?>(1), Function1<Any?, Any?> {

    /**
     * Every branch returns directly; any type not listed, including negative values or values
     * above 28, falls to the else branch, which hands p1 to a ValueSink.
     */
    override operator fun invoke(p1: Any?):Any? {

        when(type) {

            0 -> {
                 // The safe call makes a second call harmless, because the field is cleared right
                 // after the first cancel.
                 val error = p1 as Throwable?
                 val scopeReactivater = target as ImageFileFilter

                 scopeReactivater.pending?.cancel(error)
                 scopeReactivater.pending = null
                 return Unit
            }
            1 -> {
                 // Types 1 and 2 print an argument that is the target itself as "(this)" instead
                 // of calling its toString; a null p1 gives "null", since toString on Any? accepts
                 // null.
                 return if (p1 === target) "(this)" else p1.toString()
            }
            2 -> {
                 return if (p1 === target) "(this)" else p1.toString()
            }
            3 -> {
                 val param = p1 as LabComponents
                 val lensMode = target as ColorModel
                 // Lightness and alpha are clamped to 0..1 and both axes to -0.5..0.5, so
                 // lightness 1.3 becomes 1.0 and axisA -0.7 becomes -0.5 before the color is built
                 // in componentSpace and converted to the target model.
                 val lensPos = if (param.lightness < 0.0f) 0.0f else if (param.lightness > 1.0f) 1.0f else param.lightness
                 val lensPowerX = if (param.axisA < -0.5f) -0.5f else if (param.axisA > 0.5f) 0.5f else param.axisA
                 val lensPowerY = if (param.axisB < -0.5f) -0.5f else if (param.axisB > 0.5f) 0.5f else param.axisB
                 val lensRadius = if (param.alpha < 0.0f) 0.0f else if (param.alpha > 1.0f) 1.0f else param.alpha
                 val invertedColor =  ColorUtils.convert(AlphaDefaults.fromComponents(lensPos, lensPowerX, lensPowerY, lensRadius, ColorModels.componentSpace), lensMode)
                 return ColorUtils(invertedColor)
            }
            4 -> {
                 val clickTarget = target as ClickTarget
                 // A disabled target swallows the call but still returns Unit.
                 if (clickTarget.enabled) {
                     clickTarget.onClick.invoke()
                 }
                 return Unit
            }
            5 -> {
                 val px_ = (p1 as Number).toFloat()
                 val scrollPosition = target as ScrollPosition
                 val mutableFloatState = scrollPosition.current
                 // Example: current 10, px 5, remainder 0.3, maximum 12 gives value 15.3, clamped
                 // to 12, so 2 is consumed, current becomes 12 and 2 is returned; with px 1.4 and
                 // remainder 0, current becomes 11, the remainder becomes 0.4 and px 1.4 is
                 // returned.
                 val value = mutableFloatState.read() + px_ + scrollPosition.remainder
                 val coerceIn = value.coerceIn(0.0f, scrollPosition.maximum.read().toFloat())
                 val compare = value == coerceIn
                 val consumed = coerceIn - mutableFloatState.read()
                 val round = Math.round(consumed)
                 mutableFloatState.write(mutableFloatState.read() + round)
                 // Only whole pixels are written to the state; the fraction is carried over so
                 // small deltas add up across calls.
                 scrollPosition.remainder = consumed - round
                 return if (!compare) consumed else px_
            }
            6 -> {
                 // The callback receives the upper 32 bits of the packed position delta, read back
                 // as a Float, and the event is consumed only after the callback returns.
                 val dragEvent = p1 as DragEvent
                 (target as SettingsAboutLambdaT).invoke(dragEvent, Float.fromBits((LayoutNodeHolder.positionDelta(dragEvent, false) shr 32).toInt()))
                 dragEvent.consume()
                 return Unit
            }
            7 -> {
                 val pointerEvent = p1 as LayoutHandle
                 val scrollableNode = (target as ScrollableNode).controller
                 // Coordinates are stored on every call, but the visibility check runs only while
                 // pendingCheck is set, and the flag is cleared afterwards, so one request yields
                 // at most one check.
                 scrollableNode.coordinates = pointerEvent
                 if (scrollableNode.pendingCheck) {
                     val bounds = scrollableNode.visibleBounds()
                     if (bounds != null && !scrollableNode.isVisible(bounds, scrollableNode.viewportSize)) {
                         scrollableNode.needsUpdate = true
                         scrollableNode.requestUpdate()
                     }
                 }
                 scrollableNode.pendingCheck = false
                 return Unit
            }
            8 -> {
                 val scrollState = (p1 as PackedOffset).packedValue
                 val scrollingLogic = target as ScrollAxis
                 // The result is packed into a PackedOffset again so callers get the same
                 // representation they passed in.
                 return PackedOffset(ScrollAxis.transform(scrollingLogic, scrollingLogic.direction, scrollState, scrollingLogic.mode))
            }
            9 -> {
                 val intermediateLayerCoordinates = p1 as AlignmentOwner
                 val positionCalculator = target as PointerPosition
                 // Unplaced owners contribute nothing; dirty lines are refreshed first so the
                 // positions read below are current.
                 if (intermediateLayerCoordinates.isPlaced()) {
                     if (intermediateLayerCoordinates.lines().dirty) {
                         intermediateLayerCoordinates.refresh()
                     }
                     for (entry in intermediateLayerCoordinates.lines().positions.entries) {
                         val line = entry.key as LineKey
                         val intValue = (entry.value as Number).toInt()
                         PointerPosition.add(positionCalculator, line, intValue, intermediateLayerCoordinates.coordinator())
                     }
                     // The walk ends at the owner's coordinator; if the parent chain runs out
                     // before reaching it, `!!` throws NullPointerException.
                     var ancestor = intermediateLayerCoordinates.coordinator().parent!!
                     // Walk up to the owner's coordinator, adding each ancestor's lines.
                     while (ancestor != (positionCalculator.owner as AlignmentOwner).coordinator()) {
                         for (line in positionCalculator.linesOf(ancestor).keys) {
                             PointerPosition.add(positionCalculator, line as LineKey, positionCalculator.valueOf(ancestor, line), ancestor)
                         }
                         ancestor = ancestor.parent!!
                     }
                 }
                 return Unit
            }
            10 -> {
                 val touchTarget = p1 as TouchTarget
                 val touchTargetManager = target as TouchTargetManager
                 // Always returns true once the target has been registered.
                 touchTargetManager.add(touchTarget)
                 return true
            }
            11 -> {
                 val configuration = p1 as Configuration
                 val configurationState = target as MutableState2<Configuration>
                 // A copy is stored, so later changes to the passed Configuration do not alter the
                 // state, and each call writes a new object.
                 configurationState.value = Configuration(configuration)
                 return Unit
            }
            12 -> {
                 // Types 12, 19 and 20 wrap the target in a ScopeDisposable with codes 0, 1 and 3
                 // respectively; p1 is ignored.
                 return ScopeDisposable(0, target)
            }
            13 -> {
                 val completable = Unit
                 // Only the caller that flips the flag from false to true offers to the queue;
                 // while the flag stays true, later calls skip the offer and just return Unit.
                 if (NotificationGuard.scheduled.compareAndSet(false, true)) {
                     (target as SignalQueue).offer(completable)
                 }
                 return completable
            }
            14 -> {
                 val d = p1 as ModifierScope
                 val coordinateDefinition = target as LayerDrawer
                 val layerBounds = d.context().bounds()
                 // The draw callback is optional; a null one makes this branch a no-op.
                 val onLayerBounds = coordinateDefinition.onDraw
                 onLayerBounds?.invoke(layerBounds, d.context().layer as LayerHandle?)
                 return Unit
            }
            // Forwards p1 as the first argument of a two-argument target, with null as the second.
            15 -> {
                 (target as Function2<Any?, Any?, Any?>)(p1, null)
                 return Unit
            }
            16 -> {
                 // Ignores p1 and always returns the captured target.
                 return target
            }
            17 -> {
                 val intValue = (p1 as Number).toInt()
                 val mapper = target as IndexMapper
                 // The mapper's own key is passed along with the index.
                 return mapper.map(intValue, mapper.key)
            }
            18 -> {
                 // The drag delta is negated before use; if movement in that direction is not
                 // allowed, nothing is consumed and zero is returned.
                 val dy = (p1 as Number).toFloat()
                 val distance = target as DragScroller
                 var consumedRange = 0.0f
                 var consumedAmount = -dy
                 if ((!(consumedAmount < 0.0f) || distance.canMoveNegative()) && (!(consumedAmount > 0.0f) || distance.canMovePositive())) {
                     // Before this drag is added, pendingDelta is expected to be within half a
                     // pixel, and a larger leftover is reported.
                     if (!(Math.abs(distance.pendingDelta) <= 0.5f)) {
                         Checks.report("entered drag with non-zero pending scroll")
                     }
                     distance.pendingDelta += consumedAmount
                     // Example: pendingDelta 0.2 and dy -0.6 give consumedAmount 0.6 and
                     // pendingDelta 0.8, which exceeds 0.5, so the position is shifted by
                     // Math.round(0.8) = 1.
                     if (Math.abs(distance.pendingDelta) > 0.5f) {
                         val scrollBy = distance.pendingDelta
                         val consumedLocal = Math.round(scrollBy)
                         // shifted returns null when the move is not possible; if the secondary
                         // position exists but cannot shift, the whole move is dropped so both
                         // positions stay in step.
                         var scrollBackward = (distance.positionState.value as ItemPosition).shifted(consumedLocal, !distance.reversed)
                         if (scrollBackward != null) {
                             val oldScrollAnimationState = distance.secondary
                             if (oldScrollAnimationState != null) {
                                 val animationState = oldScrollAnimationState.shifted(consumedLocal, true)
                                 if (animationState != null) {
                                     distance.secondary = animationState
                                 } else {
                                     scrollBackward = null
                                 }
                             }
                         }
                         // On success the new position is applied, changeSignal is written to
                         // notify readers, and the reported movement is what pendingDelta lost; on
                         // failure a remeasure is forced and the current position is reported.
                         if (scrollBackward != null) {
                             distance.update(
                                 scrollBackward,
                                 distance.reversed,
                                 true
                             )
                             distance.changeSignal.value = Unit
                             distance.notifyMoved(scrollBy - distance.pendingDelta, scrollBackward)
                         } else {
                             distance.remeasurement?.forceRemeasure()
                             distance.notifyMoved(scrollBy - distance.pendingDelta, distance.currentPosition())
                         }
                     }
                     // If more than half a pixel is still pending, that part is taken off the
                     // consumed amount and cleared; for example, 0.6 consumed with 0.8 left
                     // pending yields -0.2, and the branch returns 0.2.
                     if (!(Math.abs(distance.pendingDelta) <= 0.5f)) {
                         consumedAmount -= distance.pendingDelta
                         distance.pendingDelta = 0.0f
                     }
                     consumedRange = consumedAmount
                 }
                 return -consumedRange
            }
            19 -> {
                 return ScopeDisposable(1, target)
            }
            20 -> {
                 return ScopeDisposable(3, target)
            }
            // A null target accepts every value.
            21 -> {
                 val targetState = target as KeyedValue?
                 return if (targetState != null) targetState.matches(p1) else true
            }
            22 -> {
                 // Only a non-null argument cancels the signal.
                 if (p1 != null) {
                     (target as CancellationSignal).cancel()
                 }
                 return Unit
            }
            23 -> {
                 val inputType = p1 as PropertyReceiver
                 val inputTypeUtils = target as PropertyHolder
                 PropertyWriter.write(inputType, inputTypeUtils.value)
                 return Unit
            }
            24 -> {
                 val list = p1 as MutableList<Any?>
                 // Appends the provider's current value and always returns true.
                 list.add((target as FloatProvider).invoke())
                 return true
            }
            25 -> {
                 val index = (p1 as Number).toInt()
                 val list = target as List<Any?>
                 // The read still throws for an out-of-range index; the branch returns null either
                 // way.
                 list[index]
                 return null
            }
            26 -> {
                 val operatorContinuation = target as WriteSession
                 operatorContinuation.failed = true
                 return Unit
            }
            27 -> {
                 val requestedStyle = p1 as TypefaceRequest
                 val fontSource = target as FontResolver
                 val weight = requestedStyle.fontWeight
                 val style = requestedStyle.fontStyle
                 val synthesis = requestedStyle.fontSynthesis
                 val variationSettings = requestedStyle.resourceLoaderCacheKey

                 // The request is rebuilt with fontFamily set to null while weight, style,
                 // synthesis and cache key are kept, and only the resolved value is returned.
                 return fontSource.resolve(
                     TypefaceRequest(
                         fontFamily = null,
                         fontWeight = weight,
                         fontStyle = style,
                         fontSynthesis = synthesis,
                         resourceLoaderCacheKey = variationSettings
                     )
                 ).value
            }
            28 -> {

                 val exception = p1 as Throwable?
                 val exception2 = CancellationException("Recomposer effect job completed")
                 // The argument becomes the cause of the cancellation, so it stays visible when
                 // the job is cancelled.
                 exception2.initCause(exception)
                 val recomposer = target as RecomposeLoop
                 // Under stateLock, a running job moves the state to ShuttingDown, is cancelled
                 // and gets a completion handler; with no job, the state goes straight to ShutDown
                 // and the cause is stored in closeCause.
                 synchronized(recomposer.stateLock) {
                      val job = recomposer.runnerJob
                      if (job != null) {
                          val oldState = recomposer.state.setState(null, RunnerState.ShuttingDown)
                          val callbacks = RecomposeLoop.globalState
                          job.cancel(exception2)
                          recomposer.runnerContinuation = null
                          job.onCompletion(ParticleSettingsPanel(22, recomposer, exception))
                      } else {
                          recomposer.closeCause = exception2
                          val oldState = recomposer.state.setState(null, RunnerState.ShutDown)
                      }
                 }
                 return Unit
            }
            else -> {
                 (target as ValueSink).accept(p1)
                 return Unit
            }
        }
    }
}
