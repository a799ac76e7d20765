/*
 * Coordinator that delegates its measurement to a ModifierChain. measure records the constraints,
 * calls modifier.measure with itself and its wrapped child, applies the result and then calls
 * onMeasured. updateLayout places the node and, outside alignment placement, runs onPlaced and
 * places the children. draw renders the wrapped content and, when layout-bounds debugging is on,
 * outlines the measured size with a shared paint. Alignment lines are read from modifierState when
 * it exists and computed through NodeUtil otherwise. Both the constructor and setModifier reject
 * chains whose node carries flag 0x200.
 */
package app.layer

import android.graphics.Paint
import app.function.LayerBlock
import app.graphics.AlphaDefaults
import app.graphics.ColorUtils
import app.graphics.LayerBounds
import app.graphics.layer.DrawScope
import app.layout.AlignmentLine
import app.layout.MeasuredLayout
import app.modifier.ModifierNode

/**
 * Coordinator that measures and draws its content through a [ModifierChain].
 */
class LayerNode(
    layoutNode: LayoutNode,
    modifier: ModifierChain
) : Shape(layoutNode) {

    @JvmField
    var modifier: ModifierChain = modifier


    /**
     * Created up front only when the layout node has a lookaheadRoot; otherwise it stays null
     * until ensureModifierState runs.
     */
    @JvmField
    var modifierState: LayoutState? =
        if (layoutNode.lookaheadRoot != null) LayoutState(this) else null


    /**
     * Calling this again keeps the existing state rather than replacing it.
     */
    override fun ensureModifierState() {
        if (modifierState == null) {
            modifierState = LayoutState(this)
        }
    }


    override fun getModifierState(): NodeState? = modifierState
    override fun getLayoutNodeState(): ModifierNode = (modifier as ModifierNode).node

    /**
     * Checks the constructor's chain; setModifier repeats the check for later replacements.
     */
    init {
        // Nodes carrying the 0x200 kind flag are rejected
        if (((modifier as ModifierNode).node.kindFlags and 0x200) != 0) {
            throw ClassCastException()
        }
    }


    override fun draw(bounds: LayerBounds, drawScope: DrawScope) {
        wrapped!!.render(bounds, drawScope)

        if (LayoutDebug.of(owner).showLayoutBounds) {
            // measuredSize packs width in the high 32 bits and height in the low 32 bits. For
            // example, 0x0000006400000032 gives width 100 and height 50.
            val width = (measuredSize shr 32).toInt().toFloat()
            val height = (measuredSize and 0xFFFFFFFFL).toInt().toFloat()

            // The half-pixel inset keeps the 1-pixel stroke of BOUNDS_PAINT inside 0..width by
            // 0..height.
            bounds.drawRect(0.5f, 0.5f, width - 0.5f, height - 0.5f, BOUNDS_PAINT)
        }
    }

    override fun updateLayout(position: Long, zIndex: Float, layerBlock: LayerBlock<*, *>) {
        placeSelf(position, zIndex, layerBlock)
        // During alignment placement only placeSelf runs; onPlaced and child placement are
        // skipped.
        if (!isPlacingForAlignment) {
            onPlaced()
            measureResult().placeChildren()
            wrapped!!
        }
    }

    fun setModifier(modifier: ModifierChain) {
        // Reassigning the current chain skips the check. A different chain carrying flag 0x200
        // throws before assignment, so this.modifier stays unchanged.
        if (modifier != this.modifier && ((modifier as ModifierNode).node.kindFlags and 0x200) != 0) {
            throw ClassCastException()
        }
        this.modifier = modifier
    }

    override fun getAlignmentLine(line: AlignmentLine): Int {
        val layoutState = modifierState
        return if (layoutState != null) {
            val map = layoutState.map
            // A negative index means the line is absent and maps to Integer.MIN_VALUE.
            val value = map.indexOf(line)
            if (value >= 0) map.values[value] else Integer.MIN_VALUE
        } else {
            // Without a layout state the line is recomputed on every call.
            NodeUtil.computeAlignmentLine(this, line)
        }
    }

    override fun measure(constraints: Long): MeasuredLayout {
        recordConstraints(constraints)

        // wrapped must be non-null here. The result is applied before onMeasured, so onMeasured
        // sees the new size.
        applyMeasureResult(
            modifier.measure(
                this,
                wrapped!!,
                constraints
            )
        )
        onMeasured()
        return this
    }

    companion object {
        /**
         * Built once and shared by every LayerNode. Its 1-pixel stroke matches the half-pixel
         * inset used in draw.
         */
        @JvmField
        val BOUNDS_PAINT = AlphaDefaults.createPaint().also {
            it.setColor2(ColorUtils.BOUNDS_COLOR)
            (it.internalPaint as Paint).strokeWidth = 1f
            it.setStyle2(1)
        }
    }
}
