package com.samsung.android.wonderland.wallpaper.kotes.core.utils

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.Drawable
import android.util.Base64
import android.util.Size
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import java.io.ByteArrayOutputStream
import java.io.InputStream
import java.nio.ByteBuffer
import java.util.function.Consumer

class ImageLoader {
    companion object {
        /**
         * A BitmapDrawable's own bitmap is returned as is, so the caller shares it. Other
         * drawables are drawn at their intrinsic size, and an intrinsic size of -1 makes
         * createBitmap throw.
         */
        private fun drawableToBitmap(drawable: Drawable): Bitmap {
            if (drawable is BitmapDrawable) {
                if (drawable.bitmap != null) {
                    return drawable.bitmap
                }
            }

            val bitmap = Bitmap.createBitmap(drawable.intrinsicWidth, drawable.intrinsicHeight, Bitmap.Config.ARGB_8888)

            val canvas = Canvas(bitmap)
            drawable.setBounds(0, 0, canvas.width, canvas.height)
            drawable.draw(canvas)

            return bitmap
        }

        /**
         * Create [ImageData] object which contains image information.
         *
         * @param   drawable  [Drawable] object to load image
         *
         * @return  [ImageData] object, which contains image information
         */
        fun createImage(drawable: Drawable): ImageData {
            val bitmap = drawableToBitmap(drawable)
            // byteCount is exactly what copyPixelsToBuffer writes, in the bitmap's own config. For
            // example, ARGB_8888 at 100x50 is 20000 bytes.
            val buffer = ByteBuffer.allocate(bitmap.byteCount)

            bitmap.copyPixelsToBuffer(buffer)
            // The copy leaves the position at the end. Rewind so readers start at byte 0.
            buffer.rewind()

            return ImageData(bitmap.width, bitmap.height, buffer)
        }

        /**
         * Create [ImageData] object which contains image information.
         *
         * @param   context     [Context] object to load resource image
         * @param   resourceId  Variable to indicate value of resource image
         *
         * @return  [ImageData] object, which contains image information
         */
        fun createImage(context: Context, resourceId: Int): ImageData {
            // decodeResource returns null when the resource can't be decoded, and reading
            // byteCount on that null throws.
            val bitmap = BitmapFactory.decodeResource(context.resources, resourceId)
            val buffer = ByteBuffer.allocate(bitmap.byteCount)

            bitmap.copyPixelsToBuffer(buffer)
            buffer.rewind()

            return ImageData(bitmap.width, bitmap.height, buffer)
        }

        /**
         * Create [ImageData] object which contains image information.
         *
         * @param   inputStream  [InputStream] objec to load image
         *
         * @return  [ImageData] object, which contains iamge information
         */
        fun createImage(inputStream: InputStream): ImageData {
            // The stream is read but not closed here. A stream that doesn't decode gives null,
            // which throws on byteCount.
            val bitmap = BitmapFactory.decodeStream(inputStream)
            val buffer = ByteBuffer.allocate(bitmap.byteCount)

            bitmap.copyPixelsToBuffer(buffer)
            buffer.rewind()

            return ImageData(bitmap.width, bitmap.height, buffer)
        }

        /**
         * Create [ImageData] object which contains image information.
         * If [Bitmap] object is null, the value also be null.
         *
         * @param   bitmap [Bitmap] object to load image
         *
         * @return  [ImageData] object, which contains iamge information
         */
        fun createImage(bitmap: Bitmap?): ImageData? {
            bitmap?.let {
                val buffer = ByteBuffer.allocate(bitmap.byteCount)

                bitmap.copyPixelsToBuffer(buffer)
                buffer.rewind()

                return ImageData(bitmap.width, bitmap.height, buffer)
            }
            return null
        }

        /**
         * Encode Bitmap to String
         *
         * @param   bitmap  Bitmap to encode
         *
         * @return  Base64 encoded string
         */
        fun bitmapToBase64(bitmap: Bitmap): String {
            val outputStream = ByteArrayOutputStream()
            // PNG is lossless, so the quality of 100 is ignored. DEFAULT output contains line
            // breaks, which decodeBase64 accepts.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, outputStream)
            val byteArray = outputStream.toByteArray()
            return Base64.encodeToString(byteArray, Base64.DEFAULT)
        }

        /**
         * Encode Bitmap to String asynchronously.
         *
         * @param   bitmap      Bitmap to encode
         * @param   onResult    Callback function for the result, called on the main thread
         */
        fun bitmapToBase64Async(bitmap: Bitmap, onResult: Consumer<String>) {
            // A fresh scope tied to no lifecycle, so the work is never cancelled from here.
            CoroutineScope(Dispatchers.IO).launch {
                val result = bitmapToBase64(bitmap)
                withContext(Dispatchers.Main) {
                    onResult.accept(result)
                }
            }
        }

        /**
         * Decode string to Bitmap
         *
         * @param   base64   String to decode
         *
         * @return  Decoded Bitmap
         */
        fun decodeBase64(base64: String): Bitmap? {
            // Empty input maps to null. Malformed Base64 makes decode throw, and bytes that aren't
            // an image give null.
            if (base64.isEmpty())
                return null
            val decodedBytes = Base64.decode(base64, Base64.DEFAULT)
            return BitmapFactory.decodeByteArray(decodedBytes, 0, decodedBytes.size)
        }

        /**
         * Decode string to Bitmap on the IO dispatcher.
         *
         * @param   base64   String to decode
         *
         * @return  Deferred result of the decoded Bitmap
         */
        suspend fun decodeBase64Async(base64: String): Deferred<Bitmap?> {
            // The async runs in its own scope rather than as a child, so this returns at once and
            // cancelling the caller doesn't stop the decode.
            return coroutineScope {
                CoroutineScope(Dispatchers.IO).async {
                    decodeBase64(base64)
                }
            }
        }

        /**
         * Decode string to Bitmap. This bitmap is matched with display screen size
         *
         * @param   displaySize Size object of display to match
         * @param   base64      String to decode
         *
         * @return  Decoded Bitmap
         */
        fun decodeBase64ForDisplayScreen(displaySize: Size, base64: String): Bitmap? {
            val bitmap = decodeBase64(base64)
            bitmap?.let {
                return getBitmapForDisplayScreen(displaySize, bitmap)
            }
            return null
        }

        /**
         * Create Bitmap. This bitmap is matched with display screen size
         *
         * @param   displaySize     Size object of display to match
         * @param   originalBitmap  Bitmap to match
         *
         * @return  Scaled bitmap
         */
        fun getBitmapForDisplayScreen(displaySize: Size, originalBitmap: Bitmap): Bitmap {
            // A matching size returns the same instance. Otherwise the bitmap is stretched to the
            // display size without keeping its aspect, with filtering off.
            if (displaySize.width == originalBitmap.width && displaySize.height == originalBitmap.height) {
                return originalBitmap
            }
            return Bitmap.createScaledBitmap(originalBitmap, displaySize.width, displaySize.height, false)
        }
    }
}
