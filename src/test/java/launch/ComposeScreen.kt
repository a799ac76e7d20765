package launch

import android.app.Activity
import android.view.View
import android.view.ViewGroup
import androidx.compose.ui.ExperimentalComposeUiApi
import androidx.compose.ui.ImageComposeScene
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.input.pointer.PointerEventType
import androidx.compose.ui.platform.AbstractComposeView
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsNode
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getAllSemanticsNodes
import androidx.compose.ui.unit.Density

/**
 * An activity's Compose content (the ComposeView it set as content view) composed at the window's
 * size in a desktop scene, so that tests and the launcher can read its texts and tap its nodes.
 */
class ComposeScreen(activity: Activity) : AutoCloseable {
    val view: AbstractComposeView = findComposeView(activity.window.decorView)
        ?: throw IllegalStateException("${activity.javaClass.simpleName} shows no Compose content")
    private val width = activity.window.decorView.width.coerceAtLeast(1)
    private val height = activity.window.decorView.height.coerceAtLeast(1)
    private val scene = ImageComposeScene(width, height, Density(activity.resources.displayMetrics.density)) {
        view.HostContent()
    }
    private var timeNanos = 0L

    init {
        repeat(20) { advance(100) } // entrance animations run their course
    }

    /** Lets [millis] of animation time pass and renders a frame. */
    fun advance(millis: Long) {
        timeNanos += millis * 1_000_000
        scene.render(timeNanos)
    }

    /** The merged nodes that can be clicked, with the text they show. */
    fun clickables(): List<SemanticsNode> =
        scene.semanticsOwners.flatMap { it.getAllSemanticsNodes(mergingEnabled = true) }
            .filter { SemanticsActions.OnClick in it.config }

    fun text(node: SemanticsNode): String = texts(node).joinToString(" ")

    private fun texts(node: SemanticsNode): List<String> =
        node.config.getOrElse(SemanticsProperties.Text) { emptyList() }.map { it.text }

    fun texts(): List<String> = scene.semanticsOwners.flatMap { it.getAllSemanticsNodes(mergingEnabled = true) }
        .map { text(it) }.filter { it.isNotEmpty() }

    /** The clickable node showing [label] (alone, or as one of the texts merged into it). */
    fun node(label: String): SemanticsNode = clickables().firstOrNull { label in texts(it) }
        ?: throw AssertionError("no clickable \"$label\" in ${clickables().map { text(it) }}")

    /** A tap (press and release) at the centre of [node]. */
    @OptIn(ExperimentalComposeUiApi::class)
    fun tap(node: SemanticsNode) {
        val at: Offset = node.boundsInRoot.center
        scene.sendPointerEvent(PointerEventType.Press, at, timeMillis = timeNanos / 1_000_000)
        advance(50)
        scene.sendPointerEvent(PointerEventType.Release, at, timeMillis = timeNanos / 1_000_000)
        advance(50)
    }

    override fun close() = scene.close()

    companion object {
        @JvmStatic
        fun findComposeView(view: View): AbstractComposeView? {
            if (view is AbstractComposeView) return view
            if (view is ViewGroup) {
                for (i in 0 until view.childCount) findComposeView(view.getChildAt(i))?.let { return it }
            }
            return null
        }
    }
}
