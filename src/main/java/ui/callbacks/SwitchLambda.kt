/*
 * Packs ten small lambda bodies into one Function1: switchId 0 to 8 each pick a numbered branch,
 * and any other value reaches the focus-search fallback. The three captured slots hold different
 * types per branch, and each branch casts them on entry, so wrong captures fail only when invoke
 * runs. Branches acting by side effect return Unit; the colour, keyed-entry, drag-traversal and
 * focus branches return a value the caller uses.
 */
package ui.callbacks

import scroll.ScrollableNode
import scroll.ScrollNode
import scroll.ScrollContainer
import scroll.ScrollConstants
import scroll.ScrollDelta
import app.layer.TraversalResult
import app.layer.DragTarget
import app.layer.NodeCoordinates
import app.layer.AndroidOwnerNode
import app.layer.NodeUtil
import engine.core.MutableState
import engine.core.PointerInputScope
import app.ui.seekbar.IntOffset
import app.ui.seekbar.MathUtil
import app.ui.seekbar.VelocityPacking
import app.ui.seekbar.VelocityComponents
import app.ui.seekbar.PositionUtil
import app.ui.seekbar.Density
import app.input.DragEvent
import app.input.PointerInputNode
import app.input.NodeOwner
import velocity.PointerVelocityTracker
import app.wallpaper.util.WallpaperUtils
import checks.Assertions
import app.layer.LayoutNode
import app.layer.LayoutNodeRenderer
import offset.LayoutDelegate
import offset.MeasureDelegate
import saveable.SnapshotEntry
import saveable.SnapshotHolder
import saveable.KeyedEntry
import draw.ModifierScope
import graphics.GraphicsLayerScope
import graphics.ColorPalette
import graphics.BoundsUtil
import dragdrop.DragNode
import dragdrop.DragAndDropManager
import app.bridge.TaggedAdapter
import app.ui.dialog.FocusInvalidator
import app.ui.dialog.FocusNodeState
import coroutines.CancellableTask
import android.view.View
import androidx.compose.ui.platform.AndroidComposeView
import androidx.compose.ui.viewinterop.AndroidViewHolder
import java.util.concurrent.CancellationException
import kotlin.jvm.internal.Ref

/**
 * Holds several small lambda bodies in one class; [switchId] selects which body [invoke] runs.
 */
class SwitchLambda(
    val captured1: Any?,
    val captured2: Any?,
    val captured3: Any?,
    val switchId: Int
) : Function1<Any, Any> {

    /**
     * switchId 9 matches no numbered branch, so this constructor always builds the focus-search
     * fallback.
     */
    constructor(
        owner: FocusNodeState,
        focusedItemLookup: FocusInvalidator,
        isEligibleItem: Function1<FocusNodeState, Boolean>
    ) : this(owner, focusedItemLookup, isEligibleItem, 9)

    @Suppress("UNCHECKED_CAST")
    override fun invoke(p1: Any): Any {
        when (switchId) {
            0 -> {
                val graphicsLayer = p1 as GraphicsLayerScope
                val size = captured2 as MutableState<*>?
                val position = captured1 as MutableState<*>?

                graphicsLayer.setAlpha(if (position != null) (position.value as Number).toFloat() else 1f)
                // A null state leaves the default of alpha 1, scale 1 and a ColorPalette.DEFAULT
                // origin; one value drives both scale axes.
                graphicsLayer.setScaleX(if (size != null) (size.value as Number).toFloat() else 1f)
                graphicsLayer.setScaleY(if (size != null) (size.value as Number).toFloat() else 1f)
                val clip = captured3 as MutableState<*>?
                graphicsLayer.setTransformOrigin(if (clip != null) (clip.value as ColorPalette).packedValue else ColorPalette.DEFAULT)
                return Unit
            }

            1 -> {
                val it = p1 as PointerPosition
                val focusedMarkColors = captured2 as DispatchTask
                val hoverMarkColors = captured3 as CropPanel

                val color = when (it) {
                    // START prefers the origin from captured2 and falls back to captured3; END
                    // tries them in the reverse order.
                    PointerPosition.START -> focusedMarkColors.transition.origin?.let { spec -> ColorPalette(spec.packedOrigin) } ?: hoverMarkColors.transition.origin?.let { spec -> ColorPalette(spec.packedOrigin) }
                    PointerPosition.MIDDLE -> captured1 as ColorPalette?
                    PointerPosition.END -> hoverMarkColors.transition.origin?.let { spec -> ColorPalette(spec.packedOrigin) } ?: focusedMarkColors.transition.origin?.let { spec -> ColorPalette(spec.packedOrigin) }
                }
                // Any null result, including a null captured1 for MIDDLE, ends as
                // ColorPalette.DEFAULT.
                return ColorPalette(color?.packedValue ?: ColorPalette.DEFAULT)
            }

            2 -> {
                val value = (p1 as Number).toFloat()
                val container = captured1 as ScrollContainer
                // A non-forward container flips the delta sign, and consumed is multiplied back by
                // the same sign so the two compare in one direction.
                val direction = if (container.forward) 1f else -1f
                val constrainedDelta = direction * value
                val axis = container.axis
                val scrollNode = captured3 as ScrollNode

                val adjustedDelta = axis.reverseIfNeeded(axis.toOffset(constrainedDelta))
                val nodeAxis = scrollNode.axis
                // scrollBy gets the delta in the container axis's offset form, and the offset it
                // consumes is turned back into a float.
                val consumed = axis.offsetToFloat(axis.reverseIfNeeded(nodeAxis.scrollBy(nodeAxis.source, adjustedDelta))) * direction
                // Scrolling less than asked, such as 4 of 10 at an edge, cancels the task in
                // captured2.
                if (Math.abs(consumed) < Math.abs(value)) {
                    (captured2 as CancellableTask).cancel(
                        CancellationException("Scroll animation cancelled because scroll was not consumed ($consumed < $value)")
                            .also { it.initCause(null) }
                    )
                }

                return Unit
            }

            3 -> {
                val event = p1 as DragEvent
                val dragNode = captured1 as PointerVelocityTracker
                val specialSliderY = dragNode.yTracker
                val specialSliderX = dragNode.xTracker

                // The event is recorded before velocity is computed so it counts toward the
                // result.
                WallpaperUtils.trackChange(dragNode, event)

                val owner = (captured2 as PointerInputNode) as NodeOwner
                val maxVelocity = NodeUtil.requireLayoutNode(owner).viewConfiguration.maximumFlingVelocity()
                // The maximum fling velocity from the layout node's view configuration fills both
                // components.
                val velocity = VelocityPacking.pack(maxVelocity, maxVelocity)

                // Both components come from the same maximum, so this fails only when that maximum
                // is not positive.
                if (!(VelocityComponents.x(velocity) > 0f && VelocityComponents.y(velocity) > 0f)) {
                    Assertions.fail("maximumVelocity should be a positive value. You specified=${VelocityComponents.format(velocity)}")
                }

                // Each tracker computes its velocity with that maximum as the argument, x from
                // xTracker and y from yTracker.
                val finalVelocity = VelocityPacking.pack(
                    specialSliderX.computeVelocity(VelocityComponents.x(velocity)),
                    specialSliderY.computeVelocity(VelocityComponents.y(velocity))
                )

                // Clearing samples on both trackers and zeroing the timestamp keeps this gesture's
                // data out of the next one.
                specialSliderX.samples.fill(null)
                specialSliderX.sampleIndex = 0

                specialSliderY.samples.fill(null)
                specialSliderY.sampleIndex = 0

                dragNode.lastTimestamp = 0L

                val channel = (captured3 as ScrollableNode).flingChannel
                // Without a fling channel the computed velocity is dropped; NaN components are
                // sent as 0.
                if (channel != null) {
                    ScrollConstants.marker
                    channel.trySend(ScrollDelta(VelocityPacking.pack(
                        VelocityComponents.x(finalVelocity).let { if (it.isNaN()) 0f else it },
                        VelocityComponents.y(finalVelocity).let { if (it.isNaN()) 0f else it }
                    )))
                }
                return Unit
            }

            4 -> {
                val scope = p1 as LayoutNodeRenderer
                val node = captured3 as LayoutNode
                val delegate = captured1 as LayoutDelegate

                // The packed offset keeps x in the high 32 bits; toInt takes the low 32 bits as y.
                val placeOrigin = (delegate.offsetProvider.invoke(captured2 as NodeCoordinates) as IntOffset).packed

                // rtlAware picks placeRelativeAt; otherwise placeWithLayer gets the same x and y.
                if (delegate.rtlAware) {
                    LayoutNodeRenderer.placeRelativeAt(scope, node, (placeOrigin shr 32).toInt(), placeOrigin.toInt())
                } else {
                    LayoutNodeRenderer.placeWithLayer(scope, node, (placeOrigin shr 32).toInt(), placeOrigin.toInt(), null, 12)
                }
                return Unit
            }

            5 -> {
                val scope = p1 as LayoutNodeRenderer
                val node = captured2 as LayoutNode
                val coords: Density = captured3 as NodeCoordinates
                val delegate = captured1 as MeasureDelegate

                // captured3 serves as the Density that rounds delegate.x and delegate.y to whole
                // pixels.
                if (delegate.rtlAware) {
                    LayoutNodeRenderer.placeRelative(scope, node, coords.roundToPx(delegate.x), coords.roundToPx(delegate.y))
                } else {
                    LayoutNodeRenderer.place(scope, node, coords.roundToPx(delegate.x), coords.roundToPx(delegate.y))
                }
                return Unit
            }

            6 -> {
                p1 as PointerInputScope
                val snapshotEntry2 = captured3 as SnapshotHolder
                val snapshotEntry1 = captured1 as SnapshotEntry

                val key = captured2
                val conflictsSet = snapshotEntry1.registries
                // A duplicate key throws before anything changes; otherwise stale saved state for
                // the key is dropped and the holder is registered under it.
                if (conflictsSet.contains(key)) {
                    throw IllegalArgumentException("Key $key was used multiple times ".toString())
                }
                snapshotEntry1.savedStates.remove(key)
                conflictsSet.set(key, snapshotEntry2)
                return KeyedEntry(snapshotEntry1, key, snapshotEntry2)
            }

            7 -> {
                val drawBehind = p1 as ModifierScope
                val viewHolder = captured1 as AndroidViewHolder
                val androidOwnerNode = captured2 as AndroidOwnerNode
                val androidViewHolder = captured3 as AndroidViewHolder

                val sizeSpec = drawBehind.drawContext().canvas()
                // GONE views are skipped, and the draw is also skipped when the owner is not an
                // AndroidComposeView.
                if (viewHolder.view.visibility != View.GONE) {
                    viewHolder.I = true
                    (androidOwnerNode.owner as? AndroidComposeView)?.drawAndroidView(androidViewHolder, BoundsUtil.toNativeCanvas(sizeSpec))
                    viewHolder.I = false
                }
                return Unit
            }

            8 -> {
                val drawBehind = p1 as DragTarget
                val dragTarget = drawBehind
                val dragNode = drawBehind as DragNode
                val manager = NodeUtil.requireOwner(captured2 as DragNode).dragAndDropManager as DragAndDropManager
                // A node matches only if the manager registered it and the position of captured3
                // lies inside it; the match is stored in captured1's ref and traversal stops, so
                // the first match wins.
                val result = if (manager.registeredNodes.contains(dragNode) && MathUtil.isInside(
                        dragNode,
                        PositionUtil.positionOf(captured3 as TaggedAdapter)
                    )
                ) {
                    (captured1 as Ref.ObjectRef<Any?>).element = dragTarget
                    TraversalResult.CancelTraversal
                } else {
                    TraversalResult.ContinueTraversal
                }
                return result
            }

            else -> {
                val focusNodeState = p1 as FocusNodeState
                val focusModifierNode = captured1 as FocusNodeState
                val focusInvalidationManager = captured2 as FocusInvalidator
                val isEligibleItem = captured3 as Function1<FocusNodeState, Boolean>

                // The starting node is passed over, reaching the root is an error, and every other
                // node is judged by isEligibleItem.
                return if (focusNodeState == focusModifierNode) {
                    false // Continue the search.
                } else if (focusNodeState == focusInvalidationManager.rootNode) {
                    throw IllegalStateException("Focus search landed at the root.")
                } else {
                    // Check if focusedItem is eligible.
                    isEligibleItem.invoke(focusNodeState)
                }
            }
        }
    }
}
