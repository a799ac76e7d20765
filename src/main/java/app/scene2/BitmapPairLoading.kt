package app.scene2

import android.graphics.BitmapFactory
import com.samsung.android.wonderland.wallpaper.kotes.core.utils.ImageLoader
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * Loads the two stored images of a transition into [BitmapPair.bitmapA] (first) and
 * [BitmapPair.bitmapB] (second). Each is a file path or a Base64 string as
 * ImageLoader.bitmapToBase64 writes it; a null or empty entry leaves that image null.
 */
suspend fun BitmapPair.load(firstPath: String?, secondPath: String?) {
    val first = withContext(Dispatchers.IO) { decodeStoredImage(firstPath) }
    val second = withContext(Dispatchers.IO) { decodeStoredImage(secondPath) }
    bitmapA = first
    bitmapB = second
}

private fun decodeStoredImage(value: String?): android.graphics.Bitmap? {
    if (value.isNullOrEmpty()) return null
    return if (value.startsWith("/")) BitmapFactory.decodeFile(value) else ImageLoader.decodeBase64(value)
}
