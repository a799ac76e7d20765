package app.ui.seekbar

import android.content.Context
import android.util.LongSparseArray
import android.view.translation.ViewTranslationResponse
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsNode
import androidx.compose.ui.text.AnnotatedString
import app.transition.facade.ChangeReason
import app.util2.DeviceUtil
import app.util2.FoldType
import com.samsung.android.view.SemWindowManager
import helper.TransitionPolicies

/** Whether the fold hook of the shared transition-policy holder is registered. */
private var foldHookRegistered = false

/**
 * Returns the shared transition-policy holder (helper.TransitionPolicies), which re-evaluates the
 * policy when the AOD settings change; on foldable devices the first call also hooks folding and
 * unfolding to a re-evaluation.
 */
fun getInstance(context: Context): TransitionPolicies {
    val policies = TransitionPolicies.of(context)
    // The fold listener is registered only on foldable devices, and only once.
    if (DeviceUtil.bnrMode != FoldType.BAR && !foldHookRegistered) {
        foldHookRegistered = true
        SemWindowManager.getInstance().registerFoldStateListener(object : SemWindowManager.FoldStateListener {
            override fun onFoldStateChanged(isFolded: Boolean) {
                policies.update(ChangeReason.FOLDING_STATE)
            }

            override fun onTableModeChanged(isTableMode: Boolean) {}
        }, null)
    }
    return policies
}

/**
 * Applies translated texts to the semantics nodes they were requested for: each response's text
 * is handed to the node's text-substitution action. Missing responses, texts, nodes or actions are
 * skipped silently.
 */
fun applyTranslationResponses(
    currentSemanticsNodes: Map<Int, SemanticsNode>,
    responses: LongSparseArray<*>,
) {
    val size = responses.size()
    for (index in 0 until size) {
        val id = responses.keyAt(index)
        val response = responses.get(id) as ViewTranslationResponse?
        if (response != null) {
            val value = response.getValue("android:text")
            if (value != null) {
                val text = value.text
                if (text != null) {
                    // The response key is narrowed to Int to find the semantics node.
                    val node = currentSemanticsNodes[id.toInt()]
                    if (node != null) {
                        val semanticAction = node.config.getOrElseNullable(SemanticsActions.SetTextSubstitution) { null }
                        val action = semanticAction?.action
                        if (action != null) {
                            // The action's Boolean result is not checked, so a refused
                            // substitution is not reported.
                            action.invoke(AnnotatedString(text.toString()))
                        }
                    }
                }
            }
        }
    }
}
