// Stand-in for Compose UI's Android view hosts (androidx.compose.ui.platform.AbstractComposeView
// and ComposeView; absent from the served desktop Compose jars). The view is a plain FrameLayout
// that keeps the composable content and its parent composition context; whoever renders it (the
// desktop Compose scene in tests) calls HostContent(), which provides the Android composition
// locals (context, configuration, view, lifecycle owner) and then the content.
package androidx.compose.ui.platform

import android.content.Context
import android.util.AttributeSet
import android.widget.FrameLayout
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionContext
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.mutableStateOf
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.compose.LocalLifecycleOwner

abstract class AbstractComposeView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    /** The composition context the host composition should be a child of, if any. */
    var parentCompositionContext: CompositionContext? = null
        private set

    /** Whether a composition was created for this view and not disposed yet. */
    var hasComposition: Boolean = false
        private set

    @Composable
    abstract fun Content()

    fun setParentCompositionContext(parent: CompositionContext?) {
        parentCompositionContext = parent
    }

    fun createComposition() {
        hasComposition = true
    }

    fun disposeComposition() {
        hasComposition = false
    }

    /** The view's content with the Android composition locals provided. */
    @Composable
    fun HostContent() {
        val lifecycleOwner = context as? LifecycleOwner
        if (lifecycleOwner != null) {
            CompositionLocalProvider(
                LocalContext provides context,
                LocalConfiguration provides resources.configuration,
                LocalView provides this,
                LocalLifecycleOwner provides lifecycleOwner
            ) { Content() }
        } else {
            CompositionLocalProvider(
                LocalContext provides context,
                LocalConfiguration provides resources.configuration,
                LocalView provides this
            ) { Content() }
        }
    }
}

class ComposeView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : AbstractComposeView(context, attrs, defStyleAttr) {

    private val content = mutableStateOf<(@Composable () -> Unit)?>(null)

    @Composable
    override fun Content() {
        content.value?.invoke()
    }

    fun setContent(content: @Composable () -> Unit) {
        this.content.value = content
        createComposition()
        invalidate()
    }
}
