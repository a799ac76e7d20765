/*
 * Holds a floating pane's size limits and expanded flag, and leaves layout, touch, drag and
 * rectangle work to subclasses. Each width or height runs through two layers: a nullable value
 * reached through an overridable getter, with a default field when that is null, then a cap at the
 * resolved max and a floor at the resolved min. The resolve methods read through the getters, so a
 * subclass that overrides a getter changes every resolved size. Expansion changes go to the
 * injected listener, tagged with paneType. Animators and transitions default to null, so callers
 * must cope with a pane that has none.
 */
package app.pelvero

import android.animation.AnimatorSet
import android.content.Context
import android.graphics.Rect
import android.view.MotionEvent
import android.view.View
import animation.PaneTransition
import app.haptic.PaneStateListener
import com.google.android.material.oneui.floatingdock.FloatingPaneLayout
import com.google.android.material.oneui.floatingdock.FloatingPaneView
import pelvero.PaneLayoutCallback

abstract class PelveRoBehavior(
    @JvmField val paneType: Int,
    @JvmField val callbackNotifier: PaneStateListener,
) : PaneLayoutCallback {

    /**
     * When null, resolveSnapHeight() uses fallbackSnapHeight instead.
     */
    @JvmField var snapHeight: Int? = null

    @JvmField var expanded: Boolean = false

    @JvmField var snapWidth: Int? = null

    @JvmField var maxWidth: Int? = null

    @JvmField var maxHeight: Int? = null

    @JvmField var minWidth: Int? = null

    @JvmField var minHeight: Int? = null

    @JvmField var widthOverride: Int? = null

    @JvmField var heightOverride: Int? = null

    /**
     * A value of -1 means no limit, because the resolve methods skip negative limits.
     */
    @JvmField var defaultMaxWidth: Int = -1

    @JvmField var defaultMaxHeight: Int = -1

    @JvmField var defaultMinWidth: Int = -1

    @JvmField var defaultMinHeight: Int = -1

    @JvmField var fallbackWidth: Int = -1

    @JvmField var fallbackHeight: Int = -1

    @JvmField var minWeight: Float = -1.0f

    @JvmField var maxWeight: Float = -1.0f

    @JvmField var fallbackSnapHeight: Int = -1

    @JvmField var fallbackSnapWidth: Int = -1

    @JvmField var snapMinHeight: Int = -1

    abstract fun getSnapWidthLimit(): Int

    abstract fun applyLayout(view: View)

    abstract fun handleDrag(view: FloatingPaneView, event: MotionEvent)

    abstract fun getDefaultHeight(): Int

    abstract fun getDefaultWidth(): Int

    abstract fun onViewDetached(view: View)

    abstract fun handleTouch(view: FloatingPaneView, event: MotionEvent?): Boolean

    /**
     * True only when the runtime class is SpecialPaneBehavior or one of its subclasses, unless a
     * subclass overrides this.
     */
    open fun isSpecialPane(): Boolean = this is SpecialPaneBehavior

    open fun isAvailable(context: Context): Boolean = true

    open fun onAttachedToLayout(parent: FloatingPaneLayout) {}

    open fun onParentChanged(parent: View) {}

    open fun onCleanup() {}

    open fun canHandleDrag(view: FloatingPaneView): Boolean = false

    open fun attachTo(parent: View) {
        // The default only applies the layout to the parent and does not call
        // onAttachedToLayout().
        applyLayout(parent)
    }

    open fun onReset() {}

    open fun setExpanded(isExpanded: Boolean, view: FloatingPaneView) {
        // Returning early means that setting the same state twice fires no callback, so the
        // listener only hears real changes.
        if (this.expanded == isExpanded) return
        this.expanded = isExpanded
        callbackNotifier.onExpandedChanged(paneType, isExpanded)
    }

    abstract fun computeViewRect(view: View, isEdgePeek: Boolean): Rect?

    open fun hideDivider(paneType: Int, divider: View) {
        // GONE removes the divider from layout as well as from sight, so it takes up no space.
        divider.visibility = View.GONE
    }

    /**
     * The setters and getters are open so that a subclass can intercept values. The resolve
     * methods below read only the getters.
     */
    open fun setHeightOverride(value: Int?) {
        heightOverride = value
    }
    open fun setMinHeight(value: Int?) {
        minHeight = value
    }
    open fun setMinWidth(value: Int?) {
        minWidth = value
    }
    open fun setMaxHeight(value: Int?) {
        maxHeight = value
    }
    open fun setMaxWidth(value: Int?) {
        maxWidth = value
    }
    open fun setSnapHeight(value: Int?) {
        snapHeight = value
    }
    open fun setWidthOverride(value: Int?) {
        widthOverride = value
    }

    open fun getHeightOverride(): Int? = heightOverride
    open fun getMinHeight(): Int? = minHeight
    open fun getMinWidth(): Int? = minWidth
    open fun getMaxHeight(): Int? = maxHeight
    open fun getMaxWidth(): Int? = maxWidth
    open fun getWidthOverride(): Int? = widthOverride

    /**
     * Only a null from the getter selects the default. An explicit -1 passes through and means no
     * limit.
     */
    fun resolveMinHeight(): Int = getMinHeight() ?: defaultMinHeight
    fun resolveMinWidth(): Int = getMinWidth() ?: defaultMinWidth
    fun resolveMaxHeight(): Int = getMaxHeight() ?: defaultMaxHeight
    fun resolveMaxWidth(): Int = getMaxWidth() ?: defaultMaxWidth

    // Caps the base value at resolveMaxWidth(), then raises it to resolveMinWidth(); negative limits are ignored.
    open fun resolveWidth(): Int {
        val base = getWidthOverride() ?: fallbackWidth
        val maxW = resolveMaxWidth()
        val clamped = if (maxW >= 0 && base > maxW) maxW else base
        val minW = resolveMinWidth()
        return if (minW >= 0 && minW > clamped) minW else clamped
    }

    open fun resolveHeight(): Int {
        val base = getHeightOverride() ?: fallbackHeight
        val maxH = resolveMaxHeight()
        // Caps the base at resolveMaxHeight() when that is non-negative, then lifts the result to
        // resolveMinHeight() when that is non-negative. For example, fallback 300, max 400 and min
        // 350 give 350.
        val clamped = if (maxH >= 0 && base > maxH) maxH else base
        val minH = resolveMinHeight()
        return if (minH >= 0 && minH > clamped) minH else clamped
    }

    fun resolveSnapHeight(): Int {
        val base = snapHeight ?: fallbackSnapHeight
        // This is only a floor with no ceiling. For example, snapHeight null, fallbackSnapHeight
        // 120 and snapMinHeight 200 give 200, while snapMinHeight -1 keeps 120.
        return if (snapMinHeight >= 0 && base < snapMinHeight) snapMinHeight else base
    }

    /**
     * Returns an empty, all-zero Rect unless a subclass overrides it.
     */
    open fun computeBounds(edge: Boolean, from: Rect): Rect = Rect()

    open fun createOpenAnimator(context: Context, view: FloatingPaneView): AnimatorSet? = null

    open fun createCloseAnimator(context: Context, view: FloatingPaneView): AnimatorSet? = null

    open fun createOpenTransition(context: Context, view: FloatingPaneView): PaneTransition? = null

    open fun createCloseTransition(context: Context, view: FloatingPaneView): PaneTransition? = null

    /**
     * Rejects every rect unless a subclass overrides it.
     */
    open fun acceptsRect(newRect: Rect): Boolean = false
}
