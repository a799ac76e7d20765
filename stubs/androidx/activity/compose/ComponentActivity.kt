// Stand-in for androidx.activity.compose.setContent (AndroidX Activity Compose): hosts the
// composable content in a ComposeView set as the activity's content view (reused if present).
package androidx.activity.compose

import android.view.ViewGroup
import androidx.activity.ComponentActivity
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionContext
import androidx.compose.ui.platform.ComposeView

private val DefaultActivityContentLayoutParams = ViewGroup.LayoutParams(
    ViewGroup.LayoutParams.WRAP_CONTENT,
    ViewGroup.LayoutParams.WRAP_CONTENT
)

fun ComponentActivity.setContent(
    parent: CompositionContext? = null,
    content: @Composable () -> Unit
) {
    val existingComposeView = window.decorView
        .findViewById<ViewGroup>(android.R.id.content)
        ?.getChildAt(0) as? ComposeView

    if (existingComposeView != null) {
        existingComposeView.setParentCompositionContext(parent)
        existingComposeView.setContent(content)
    } else {
        ComposeView(this).apply {
            setParentCompositionContext(parent)
            setContent(content)
            setContentView(this, DefaultActivityContentLayoutParams)
        }
    }
}
