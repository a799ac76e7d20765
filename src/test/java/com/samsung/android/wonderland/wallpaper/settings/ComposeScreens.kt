package com.samsung.android.wonderland.wallpaper.settings

import android.app.Activity
import android.view.ViewGroup
import androidx.compose.ui.ImageComposeScene
import androidx.compose.ui.platform.ComposeView
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsNode
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import androidx.compose.ui.unit.Density

/** Composes an activity's Compose content (the ComposeView setContent made) in a desktop scene, to read and click it. */
class ComposeScreen(activity: Activity) : AutoCloseable {
    private val view = activity.findViewById<ViewGroup>(android.R.id.content).getChildAt(0) as ComposeView
    private val scene = ImageComposeScene(1080, 2400, Density(1f)) { view.HostContent() }.also { it.render() }

    private fun nodes(): List<SemanticsNode> {
        val all = ArrayList<SemanticsNode>()
        fun walk(node: SemanticsNode) { all.add(node); node.children.forEach(::walk) }
        scene.semanticsOwners.forEach { walk(it.unmergedRootSemanticsNode) }
        return all
    }

    /** Every text shown, in composition order. */
    fun texts(): List<String> = nodes().flatMap { n -> n.config.getOrNull(SemanticsProperties.Text).orEmpty().map { it.text } }

    /** Clicks the clickable node that holds (or is) the text [label], then renders again. */
    fun click(label: String) {
        fun holds(n: SemanticsNode): Boolean =
            n.config.getOrNull(SemanticsProperties.Text).orEmpty().any { it.text == label } || n.children.any(::holds)
        val target = nodes().last { SemanticsActions.OnClick in it.config && holds(it) }
        target.config[SemanticsActions.OnClick].action!!.invoke()
        scene.render()
    }

    override fun close() = scene.close()
}
