// Stand-in for Compose UI's Android resource readers (androidx.compose.ui.res.stringResource,
// colorResource, dimensionResource, painterResource(Int); the served desktop Compose jars only
// load classpath resources). They read the app's Android resources through LocalContext.
package androidx.compose.ui.res

import android.graphics.Canvas as AndroidCanvas
import androidx.compose.runtime.Composable
import androidx.compose.runtime.ReadOnlyComposable
import androidx.compose.runtime.remember
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.ImageBitmap
import androidx.compose.ui.graphics.asComposeImageBitmap
import androidx.compose.ui.graphics.painter.BitmapPainter
import androidx.compose.ui.graphics.painter.Painter
import androidx.compose.ui.platform.LocalConfiguration
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp

@Composable
@ReadOnlyComposable
fun stringResource(id: Int): String {
    LocalConfiguration.current
    return LocalContext.current.resources.getString(id)
}

@Composable
@ReadOnlyComposable
fun stringResource(id: Int, vararg formatArgs: Any): String {
    LocalConfiguration.current
    return LocalContext.current.resources.getString(id, *formatArgs)
}

@Composable
@ReadOnlyComposable
fun pluralStringResource(id: Int, count: Int): String {
    LocalConfiguration.current
    return LocalContext.current.resources.getQuantityString(id, count)
}

@Composable
@ReadOnlyComposable
fun pluralStringResource(id: Int, count: Int, vararg formatArgs: Any): String {
    LocalConfiguration.current
    return LocalContext.current.resources.getQuantityString(id, count, *formatArgs)
}

@Composable
@ReadOnlyComposable
fun stringArrayResource(id: Int): Array<String> {
    LocalConfiguration.current
    return LocalContext.current.resources.getStringArray(id)
}

@Composable
@ReadOnlyComposable
fun colorResource(id: Int): Color {
    LocalConfiguration.current
    val context = LocalContext.current
    return Color(context.resources.getColor(id, context.theme))
}

@Composable
@ReadOnlyComposable
fun dimensionResource(id: Int): Dp {
    LocalConfiguration.current
    val resources = LocalContext.current.resources
    // Divides by the display density, not by LocalDensity as Compose does, so a density overridden
    // in the composition has no effect here.
    return (resources.getDimension(id) / resources.displayMetrics.density).dp
}

@Composable
@ReadOnlyComposable
fun integerResource(id: Int): Int {
    LocalConfiguration.current
    return LocalContext.current.resources.getInteger(id)
}

@Composable
@ReadOnlyComposable
fun booleanResource(id: Int): Boolean {
    LocalConfiguration.current
    return LocalContext.current.resources.getBoolean(id)
}

/** Draws the drawable resource [id] at its intrinsic size (1x1 if it has none) into a bitmap painter. */
@Composable
fun painterResource(id: Int): Painter {
    val context = LocalContext.current
    val configuration = LocalConfiguration.current
    // A vector drawable becomes a fixed bitmap at its intrinsic pixel size here, so it loses
    // sharpness when drawn larger; Compose's Android painterResource gives a VectorPainter for
    // vector XML resources.
    return remember(id, context, configuration) {
        BitmapPainter(imageResource(context, id))
    }
}

@Composable
fun ImageBitmap.Companion.imageResource(id: Int): ImageBitmap {
    val context = LocalContext.current
    return remember(id, context) { imageResource(context, id) }
}

private fun imageResource(context: android.content.Context, id: Int): ImageBitmap {
    val drawable = context.resources.getDrawable(id, context.theme)
    val width = drawable.intrinsicWidth.coerceAtLeast(1)
    val height = drawable.intrinsicHeight.coerceAtLeast(1)
    val bitmap = android.graphics.Bitmap.createBitmap(width, height, android.graphics.Bitmap.Config.ARGB_8888)
    drawable.setBounds(0, 0, width, height)
    drawable.draw(AndroidCanvas(bitmap))
    return bitmap.toImageBitmap()
}

/** Copies an Android bitmap's pixels into a Compose image bitmap. */
fun android.graphics.Bitmap.toImageBitmap(): ImageBitmap {
    val argb = if (config == android.graphics.Bitmap.Config.ARGB_8888) this
    else copy(android.graphics.Bitmap.Config.ARGB_8888, false)
    val pixels = IntArray(width * height)
    argb.getPixels(pixels, 0, width, 0, 0, width, height)
    val bytes = ByteArray(pixels.size * 4)
    for (i in pixels.indices) {
        val p = pixels[i]
        // BGRA byte order, unpremultiplied: the skia N32 layout on little-endian hosts.
        bytes[i * 4] = (p and 0xFF).toByte()
        bytes[i * 4 + 1] = ((p shr 8) and 0xFF).toByte()
        bytes[i * 4 + 2] = ((p shr 16) and 0xFF).toByte()
        bytes[i * 4 + 3] = ((p ushr 24) and 0xFF).toByte()
    }
    val skiaBitmap = org.jetbrains.skia.Bitmap()
    skiaBitmap.allocPixels(
        org.jetbrains.skia.ImageInfo(
            width, height, org.jetbrains.skia.ColorType.BGRA_8888, org.jetbrains.skia.ColorAlphaType.UNPREMUL
        )
    )
    skiaBitmap.installPixels(bytes)
    return skiaBitmap.asComposeImageBitmap()
}
