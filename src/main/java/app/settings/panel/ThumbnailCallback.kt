/*
 * Receives a captured frame, halves it into a thumbnail and sends the result into the channel that
 * awaitSignal is waiting on.
 */
package app.settings.panel

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.Paint
import com.samsung.android.wonderland.wallpaper.icecreamcake.scene.SceneProperty
import java.util.function.Consumer
import kotlinx.coroutines.channels.Channel

class ThumbnailCallback(
    private val drawSymbol: Boolean,
    private val controller: PreviewPanelController,
    private val channel: Channel<Bitmap>,
) : Consumer<Bitmap> {

    override fun accept(bitmap: Bitmap) {
        val scaleFactor = 2
        val scaled = Bitmap.createScaledBitmap(
            bitmap, bitmap.width / scaleFactor, bitmap.height / scaleFactor, false,
        )
        // A blank bitmap of the halved size and the same config; if the config is null, nothing is
        // drawn or sent.
        val result = scaled.config?.let { scaled.width.let { w -> scaled.height.let { h -> Bitmap.createBitmap(w, h, it) } } }

        val canvas = result?.let { Canvas(it) }
        if (!drawSymbol) {
            canvas?.drawBitmap(scaled, 0f, 0f, Paint())
        } else {
            // This branch draws only the scene symbol on the blank bitmap: right-aligned,
            // vertically centred and one sixth of the width wide. For a 540x1170 thumbnail and a
            // 200x100 symbol, the symbol is 90 wide and 45 high, at left 450 and top 562.5.
            SceneProperty.fromId(controller.viewModel.sceneId)?.symbolRes?.let { symbolRes ->
                val symbol = BitmapFactory.decodeResource(controller.activity.resources, symbolRes)
                val symAspect = symbol.height.toFloat() / symbol.width
                val symWidth = scaled.width / 6
                val symHeight = symWidth * symAspect
                val left = scaled.width - symWidth.toFloat()
                val top = scaled.height / 2 - symHeight / 2
                val scaledSym = Bitmap.createScaledBitmap(
                    symbol, symWidth, symHeight.toInt(), false,
                )
                canvas?.drawBitmap(scaledSym, left, top, Paint())
            }
        }
        result?.let { channel.trySend(it) }
    }
}
