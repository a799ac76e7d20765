package events

import androidx.lifecycle.LiveData
import app.transition.viewmodel.TransitionViewModel

/**
 * The change events of a transition editor's view model: trigger() fires when another effect
 * (scene id) is chosen, so the preview builds a new scene; sources are the other editable
 * properties, whose changes are applied to the existing scene.
 */
class TransitionEventHandler(val owner: TransitionViewModel) {
    fun trigger(): LiveData<*> = owner.state.secondaryProperty

    val sources: List<LiveData<*>>
        get() = owner.state.properties
            .filterIsInstance<LiveData<*>>()
            .filter { it !== owner.state.secondaryProperty }
}
