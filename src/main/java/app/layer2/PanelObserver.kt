/*
 * Observer whose kind picks the reaction to any change: 0 reloads the preview scene, 1 reapplies
 * the transition without a policy, and others mark a SceneState dirty.
 */
package app.layer2

import androidx.lifecycle.Observer
import app.scene2.SceneState

internal class PanelObserver(private val kind: Int, private val target: Any) : Observer<Any> {
    override fun onChanged(value: Any) {
        when (kind) {
            0 -> (target as TransitionPreviewPanel).loadScene(false)
            1 -> (target as TransitionPreviewPanel).applyTransition(false)
            else -> (target as SceneState).dirty = true
        }
    }
}
