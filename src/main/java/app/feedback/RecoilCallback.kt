package app.feedback

import androidx.compose.ui.graphics.drawscope.DrawScope
import app.interaction.InteractionState
import kotlinx.coroutines.launch

// Callback of RecoilIndicationNode. Kind 0 draws the recoil node into the
// given DrawScope; any other kind stores a new interaction state and, when it
// changed while the node is attached and enabled, launches the feedback.
internal class RecoilCallback(
    val owner: RecoilIndicationNode,
    val kind: Int,
) : (Any?) -> Unit {
    override fun invoke(value: Any?) {
        when (kind) {
            // Does nothing when the owner has no recoil node, which is the case when no shape was
            // given.
            0 -> owner.recoilNode?.drawRecoil(value as DrawScope)
            else -> {
                val interaction = value as InteractionState
                val unchanged = owner.pressInteraction == interaction
                // The state is stored even when unchanged, detached or disabled, so the next
                // comparison uses the latest value.
                owner.pressInteraction = interaction
                if (unchanged) return
                // Nothing is launched while detached or disabled, though the new state is already
                // recorded.
                if (!owner.isAttached || !owner.enabled) return
                owner.coroutineScope.launch {
                    runRecoilFeedback(owner)
                }
            }
        }
    }
}
