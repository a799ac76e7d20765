// Stand-in for Compose UI's Android view hosts (androidx.compose.ui.platform.AbstractComposeView
// and ComposeView; absent from the served desktop Compose jars). The view is a FrameLayout that
// keeps the composable content and its parent composition context; HostContent() provides the
// Android composition locals (context, configuration, view, lifecycle owner) around the content,
// and drawing the view renders that in a desktop Compose scene (ImageComposeScene) and draws the
// pixels (once its entrance animations have run), so screenshots of an activity show its Compose
// content.
package androidx.compose.ui.platform

import android.content.Context
import android.graphics.Canvas
import android.util.AttributeSet
import android.widget.FrameLayout
import androidx.compose.ui.ImageComposeScene
import androidx.compose.ui.graphics.toComposeImageBitmap
import androidx.compose.ui.graphics.toPixelMap
import androidx.compose.ui.unit.Density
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

    /** A composition fills the space its parent offers, like the real host's root layout. */
    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        if (hasComposition) {
            val width = if (MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.UNSPECIFIED) measuredWidth
            else MeasureSpec.getSize(widthMeasureSpec)
            val height = if (MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.UNSPECIFIED) measuredHeight
            else MeasureSpec.getSize(heightMeasureSpec)
            setMeasuredDimension(width, height)
        }
    }

    /**
     * Draws the composition over the view's children: it is composed and rendered at the view's
     * size in a desktop Compose scene (where its native graphics library is available, as in
     * tests) and its pixels are drawn into the Android canvas.
     */
    override fun dispatchDraw(canvas: Canvas) {
        super.dispatchDraw(canvas)
        if (!hasComposition || width <= 0 || height <= 0) return
        val pixels = try {
            renderComposition(width, height)
        } catch (e: Throwable) {
            null
        } ?: return
        canvas.drawBitmap(pixels, 0f, 0f, null)
    }

    /**
     * Composes the content at the given size and renders it into an Android bitmap as it stands
     * once its entrance animations have run (frames every 100 ms for two seconds).
     */
    fun renderComposition(width: Int, height: Int): android.graphics.Bitmap {
        val scene = ImageComposeScene(width, height, Density(resources.displayMetrics.density)) { HostContent() }
        try {
            for (frame in 0 until 20) scene.render(frame * 100_000_000L)
            val pixelMap = scene.render(2_000_000_000L).toComposeImageBitmap().toPixelMap()
            return android.graphics.Bitmap.createBitmap(
                pixelMap.buffer, pixelMap.bufferOffset, pixelMap.stride, width, height, android.graphics.Bitmap.Config.ARGB_8888
            )
        } finally {
            scene.close()
        }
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
