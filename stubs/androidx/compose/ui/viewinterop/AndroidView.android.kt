// Stand-in for Compose UI's Android view interop (androidx.compose.ui.viewinterop.AndroidView;
// absent from the served desktop Compose jars). The view is created once from LocalContext,
// updated after each composition, measured and laid out with the layout's constraints, and its
// drawing is copied into the composition.
package androidx.compose.ui.viewinterop

import android.view.View
import androidx.compose.runtime.Composable
import androidx.compose.runtime.SideEffect
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.drawBehind
import androidx.compose.ui.graphics.drawscope.drawIntoCanvas
import androidx.compose.ui.layout.Layout
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.toImageBitmap
import androidx.compose.ui.unit.Constraints
import android.content.Context

val NoOpUpdate: View.() -> Unit = {}

@Composable
fun <T : View> AndroidView(
    factory: (Context) -> T,
    modifier: Modifier = Modifier,
    update: (T) -> Unit = {}
) {
    val context = LocalContext.current
    val view = remember(context) { factory(context) }
    SideEffect { update(view) }
    // The view never joins a window here, so it gets no input or attach calls and shows only as a
    // bitmap copy; Compose's AndroidView hosts it in the real view hierarchy.
    Layout(
        content = {},
        modifier = modifier.drawBehind {
            val w = size.width.toInt()
            val h = size.height.toInt()
            if (w > 0 && h > 0) {
                val bitmap = android.graphics.Bitmap.createBitmap(w, h, android.graphics.Bitmap.Config.ARGB_8888)
                view.draw(android.graphics.Canvas(bitmap))
                val image = bitmap.toImageBitmap()
                drawIntoCanvas { it.drawImage(image, androidx.compose.ui.geometry.Offset.Zero, androidx.compose.ui.graphics.Paint()) }
            }
        }
    ) { _, constraints ->
        view.measure(measureSpec(constraints.minWidth, constraints.maxWidth, constraints.hasBoundedWidth),
            measureSpec(constraints.minHeight, constraints.maxHeight, constraints.hasBoundedHeight))
        val width = view.measuredWidth.coerceIn(constraints.minWidth, constraints.maxWidth)
        val height = view.measuredHeight.coerceIn(constraints.minHeight, constraints.maxHeight)
        layout(width, height) {
            view.layout(0, 0, width, height)
        }
    }
}

private fun measureSpec(min: Int, max: Int, bounded: Boolean): Int = when {
    min == max -> View.MeasureSpec.makeMeasureSpec(max, View.MeasureSpec.EXACTLY)
    bounded && max != Constraints.Infinity -> View.MeasureSpec.makeMeasureSpec(max, View.MeasureSpec.AT_MOST)
    else -> View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED)
}
