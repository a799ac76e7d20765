/*
 * Decodes, blurs, loads and saves bitmaps, and resolves the app-private directories they are kept
 * in. decodeScaledBitmap works in stages. It reads only the image header, picks a power-of-two
 * sample size from the requested box and a 100 MB memory cap, decodes again, shrinks to the target
 * size and then rotates by the EXIF orientation. createBlurredBitmap brings a bitmap to a
 * 128-pixel longest side and blurs a copy with RenderScript, registering messageHandler on each
 * RenderScript context. saveBitmap and loadBitmap resolve files the same way, through getDir plus
 * a file name, so the same arguments name the same file.
 */
package app.util2

import android.content.ContentResolver
import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Matrix
import android.graphics.Rect
import android.media.ExifInterface
import android.net.Uri
import android.renderscript.Allocation
import android.renderscript.Element
import android.renderscript.RSRuntimeException
import android.renderscript.RenderScript
import android.renderscript.ScriptIntrinsicBlur
import java.io.File
import java.io.FileInputStream
import java.io.FileNotFoundException
import java.io.FileOutputStream
import java.io.IOException
import java.util.concurrent.TimeUnit
import kotlin.math.roundToInt
import kotlin.math.sqrt

object BitmapUtils {
    /**
     * Registered as the message handler of every RenderScript context that createBlurredBitmap
     * creates.
     */
    val messageHandler: ImageStoreHolder = ImageStoreHolder()

    /**
     * Runs [ImageFileFilter] over the files of the given private directory.
     */
    fun clearDirectory(context: Context?, directoryName: String?) {
        val ctx = context ?: return
        val directory = ctx.getDir(directoryName, Context.MODE_PRIVATE)

        val filter = ImageFileFilter()

        directory.listFiles(filter)
    }

    fun decodeScaledBitmap(
        cr: ContentResolver,
        imageUri: Uri,
        reqWidth: Int, reqHeight: Int,
        scaleOption: ScaleOption
    ): Bitmap? {
        var requestWidth = reqWidth
        var requestHeight = reqHeight
        // Start time for the duration written to the log at the end.
        val startNanoTime = System.nanoTime()

        // Step 1. Get image(source) bitmap information.
        val options = BitmapFactory.Options()
        // Fills only outWidth and outHeight without allocating pixels. use closes the stream,
        // because the second decode needs a fresh stream from the start.
        options.inJustDecodeBounds = true
        options.inPreferredConfig = Bitmap.Config.ARGB_8888
        var bitmap: Bitmap? = null
        cr.openInputStream(imageUri)?.use { BitmapFactory.decodeStream(it, null, options) }
        val originHeight = options.outHeight.toFloat()
        val originWidth = options.outWidth.toFloat()
        // decodeStream reports -1 for both sizes when it cannot read the header, so undecodable
        // input returns null before any pixels are read.
        if (originWidth == -1.0f || originHeight == -1.0f) {
            return null
        }

        // Step 2. Get ideal sample size.
        // Calculate the size of input(requested) drawing.
        if (requestWidth < 0) {
            // A negative request falls back to the 4096 cap, and larger requests are clamped to
            // it, so 5000 becomes 4096.
            requestWidth = 4096
        } else {
            requestWidth = requestWidth.coerceAtMost(4096)
        }
        if (requestHeight < 0) {
            requestHeight = 4096
        } else {
            requestHeight = requestHeight.coerceAtMost(4096)
        }

        // Gives the source pixels per requested pixel on each axis. For example, 8000x6000 into
        // 2000x2000 gives 4.0 and 3.0.
        val widthRatio = originWidth / requestWidth.toFloat()
        val heightRatio = originHeight / requestHeight.toFloat()

        // Calculate the largest inSampleSize value that is a power of 2 and keeps both
        // height and width larger than the requested height and width.
        var inSampleSize = 1
        val iOriginHeight = originHeight.toInt()
        val iOriginWidth = originWidth.toInt()
        // Images already within the request on both axes keep a sample size of 1.
        if (iOriginHeight > requestHeight || iOriginWidth > requestWidth) {
            val halfHeight = iOriginHeight / 2
            val halfWidth = iOriginWidth / 2
            // Doubling stops once either sampled half would fall below the request. For 8000x6000
            // into 2000x2000, the halves are 4000x3000 and both pass at size 1, so the size
            // becomes 2; then 3000/2 = 1500 fails, leaving 2.
            while ((halfHeight / inSampleSize) >= requestHeight &&
                (halfWidth / inSampleSize) >= requestWidth
            ) {
                inSampleSize *= 2
            }
        }

        // Keep doubling the sample size while the sampled bitmap
        // (4 bytes per pixel) would exceed 100 MB.
        while ((iOriginWidth / inSampleSize * 4) * (iOriginHeight / inSampleSize) >
            100 * 1024 * 1024
        ) {
            // Each doubling quarters the pixel count. For example, 20000x15000 at size 2 needs
            // 10000*4*7500 = 300,000,000 bytes, which is over the cap, so the size doubles to 4
            // and needs 75,000,000 bytes.
            inSampleSize *= 2
        }

        // Step 3. Get scaled image. (ideal sample size + fit width & height)
        var ratio: Float = when (scaleOption) {
            // FIT takes the smaller ratio, so the result still covers the requested box on both
            // axes; FILL takes the larger, so the result fits inside it. With ratios 4.0 and 3.0,
            // FIT scales 8000x6000 to 2666x2000 and FILL to 2000x1500.
            ScaleOption.FIT -> Math.min(widthRatio, heightRatio)
            ScaleOption.FILL -> Math.max(widthRatio, heightRatio)
        }
        // A ratio below 1 would enlarge the image, which never happens here: the ratio becomes 1
        // unless the area exceeds 4096*4096, and then the image is shrunk to that area. For
        // example, 20000x1000 with FIT into 4096x4096 has a ratio of 0.244, but its 20,000,000
        // pixels exceed 16,777,216, so the ratio becomes about 1.092 and the output about
        // 18300x915.
        if (ratio < 1.0f) {
            val originPixelSize = originWidth * originHeight
            if (originPixelSize > 4096 * 4096) {
                ratio = sqrt(originPixelSize / (4096 * 4096))
            } else {
                ratio = 1.0f
            }
        }


        // Decode bitmap with inSampleSize set
        val decodeOptions = BitmapFactory.Options()
        // This is the largest power of two not above the ratio, so 3.0 gives 2 and 4.0 gives 4.
        // The larger of this value and the memory-driven inSampleSize is used, so the memory cap
        // always holds. A zero from flooring falls back to 1.
        val sampleSize = Integer.highestOneBit(Math.floor(ratio.toDouble()).toInt())
        decodeOptions.inSampleSize = Math.max(if (sampleSize == 0) 1 else sampleSize, inSampleSize)
        decodeOptions.inPreferredConfig = Bitmap.Config.ARGB_8888

        // The target size comes from the float ratio and is truncated, so 8000 / 3.0 gives 2666.
        val outWidth = (originWidth / ratio).toInt()
        val outHeight = (originHeight / ratio).toInt()

        if (ratio.toDouble() != 1.0) {
            decodeOptions.outWidth = outWidth
            decodeOptions.outHeight = outHeight
        }
        // The second decode uses a new stream and the combined sample size. The Rect receives
        // padding and is not read.
        bitmap = cr.openInputStream(imageUri)?.use { BitmapFactory.decodeStream(it, Rect(), decodeOptions) }
        // Scales only when the decode is wider than the target. A decode that is already narrower,
        // for example because the memory cap forced a larger sample size, is kept as it is. The
        // recycle is skipped when createScaledBitmap returns the same object.
        if (bitmap != null && ratio.toDouble() != 1.0 && bitmap.width > outWidth && outWidth > 0 && outHeight > 0) {
            val scaled = Bitmap.createScaledBitmap(bitmap, outWidth, outHeight, true)
            if (scaled != bitmap) {
                bitmap.recycle()
                bitmap = scaled
            }
        }
        // Keeps the size before rotation for the log line.
        val decodedBitmap = bitmap

        // Step 4. Rotation
        val pfd = cr.openFileDescriptor(imageUri, "r")
        val fd = pfd?.fileDescriptor
        if (bitmap != null && fd != null) {
            var exif: ExifInterface? = null
            try {
                exif = ExifInterface(fd)
            } catch (e: IOException) {
                e.printStackTrace()
            }
            if (exif != null) {
                // Only the plain rotations 3, 6 and 8 are applied, as 180, 90 and 270 degrees
                // clockwise. Value 1, a missing tag and the mirrored orientations leave the bitmap
                // as it is.
                val degree = when (exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, 1)) {
                    3 -> 180
                    6 -> 90
                    8 -> 270
                    else -> 0
                }
                if (degree != 0) {
                    val matrix = Matrix()
                    // createBitmap with this matrix produces the rotated bounds, so 90 and 270
                    // degrees swap the sides, turning 2666x2000 into 2000x2666.
                    matrix.setRotate(
                        degree.toFloat(),
                        bitmap.width.toFloat() / 2, bitmap.height.toFloat() / 2
                    )
                    try {
                        val tmp = Bitmap.createBitmap(
                            bitmap, 0, 0, bitmap.width, bitmap.height, matrix, true
                        )
                        if (bitmap != tmp) {
                            bitmap.recycle()
                            bitmap = tmp
                        }
                    } catch (e: OutOfMemoryError) {
                        // Without memory for the rotated copy, the unrotated bitmap is returned.
                        e.printStackTrace()
                    }
                }
            }
        }
        pfd?.close()

        val endNanoTime = System.nanoTime()
        val decodedWidth = if (decodedBitmap == null) null else decodedBitmap.getWidth()
        val decodedHeight = if (decodedBitmap == null) null else decodedBitmap.getHeight()
        val finalWidth = if (bitmap == null) null else bitmap.getWidth()
        val finalHeight = if (bitmap == null) null else bitmap.getHeight()

        // The decoded and final sizes show as null when decoding failed.
        Logger.info(
            "ImageUtils",
            "getBitmap: resize sample:" + inSampleSize + " / " +
                originWidth + "*" + originHeight +
                " -> " +
                outWidth + "*" + outHeight +
                " origin(" + decodedWidth + "*" + decodedHeight + ")" +
                "rotated(" + finalWidth + "*" + finalHeight + ")" +
                " took " +
                TimeUnit.NANOSECONDS.toMillis(endNanoTime - startNanoTime) + " ms"
        )
        return bitmap
    }

    /**
     * Creates a blurred version of a bitmap using RenderScript intrinsics.
     */
    fun createBlurredBitmap(context: Context, source: Bitmap?): Bitmap? {
        if (source == null) {
            return null
        }

        // Calculate scaled dimensions based on a target max size of 128px
        val targetSize = 128
        val maxDimen = Math.max(source.width, source.height)
        // Scales so the longer side becomes 128: 1024x768 gives 0.125 and 128x96. Smaller sources
        // are enlarged, so 64x32 gives 2.0 and 128x64. A longer side of exactly 128 skips scaling.
        val scaleRatio = targetSize / maxDimen.toFloat()

        var processedBitmap: Bitmap = source
        if (scaleRatio != 1.0f) {
            val finalWidth = (scaleRatio * source.width).roundToInt()
            val finalHeight = (scaleRatio * source.height).roundToInt()

            processedBitmap = Bitmap.createScaledBitmap(
                source,
                finalWidth,
                finalHeight,
                true
            )
        }

        // The blur writes into this new ARGB_8888 copy, never into source. The copy takes
        // processedBitmap's mutability flag.
        val mutableBitmap = processedBitmap.copy(
            Bitmap.Config.ARGB_8888,
            processedBitmap.isMutable
        )

        val blurRadius = 12.0f
        var renderScript: RenderScript? = null
        var inputAllocation: Allocation? = null
        var outputAllocation: Allocation? = null
        var intrinsicBlur: ScriptIntrinsicBlur? = null

        try {
            Logger.info(
                "ImageUtils",
                "createBlurredImage: r: " + blurRadius + " size: " +
                    mutableBitmap.getWidth() +
                    "x" +
                    mutableBitmap.getHeight()
            )

            // Clamps the radius into 10..25, where 25 is the largest radius ScriptIntrinsicBlur
            // accepts. The value 12 passes through unchanged.
            val radius = Math.min(Math.max(blurRadius, 10.0f), 25.0f)

            renderScript = RenderScript.create(context)
            renderScript.setMessageHandler(this.messageHandler)

            inputAllocation = Allocation.createFromBitmap(
                renderScript,
                mutableBitmap,
                Allocation.MipmapControl.MIPMAP_NONE,
                Allocation.USAGE_SCRIPT
            )

            // Has the input's type and size. The blur reads inputAllocation, writes here, and
            // copyTo then brings the result back into mutableBitmap.
            outputAllocation = Allocation.createTyped(
                renderScript,
                inputAllocation.getType()
            )

            // U8_4 matches the four 8-bit channels of ARGB_8888.
            intrinsicBlur = ScriptIntrinsicBlur.create(
                renderScript,
                Element.U8_4(renderScript)
            )

            intrinsicBlur.setRadius(radius)
            intrinsicBlur.setInput(inputAllocation)
            intrinsicBlur.forEach(outputAllocation)
            outputAllocation.copyTo(mutableBitmap)

        } catch (e: RSRuntimeException) {
            // On a RenderScript failure the error is only logged, and mutableBitmap is still
            // returned, scaled but possibly not blurred.
            Logger.error("ImageUtils", "Exception : $e")
        } finally {
            // These run whether or not anything above threw.
            renderScript?.destroy()
            inputAllocation?.destroy()
            outputAllocation?.destroy()
            intrinsicBlur?.destroy()
        }

        return mutableBitmap
    }

    /**
     * Returns the image storage directory based on the provided context.
     */
    fun getImageDirectory(context: Context, isSubDisplay: Boolean): File {
        // Sub-display images get their own directory. getDir creates it if missing, under the
        // app's private data with an "app_" prefix.
        val folderKey = if (isSubDisplay) "images_sub_display" else "images"
        return context.getDir(folderKey, Context.MODE_PRIVATE)
    }

    /**
     * Returns true if the file's path contains one of the image file name parts
     * and the file name has no extension, as the layer images saveBitmap writes.
     */
    fun isLayerImageFile(file: File): Boolean {
        val imagePrefixes = arrayOf(
            "image_",
            "depth_",
            "image_thumbnail",
            "image_symbol_thumbnail"
        )

        // The match is anywhere in the path, not only the file name.
        for (prefix in imagePrefixes) {
            // A path such as .../app_images/image_3 matches, while image_3.png does not because
            // its extension is "png".
            if (file.getPath().contains(prefix) &&
                file.extension.length == 0
            ) {
                return true
            }
        }

        return false
    }

    /**
     * Loads a bitmap from private app storage.
     */
    fun loadBitmap(
        context: Context?,
        directoryName: String?,
        fileName: String
    ): Bitmap? {
        val ctx = context ?: return null
        val directory = ctx.getDir(directoryName, Context.MODE_PRIVATE)
        val file = File(directory, fileName)

        var bitmap: Bitmap? = null
        try {
            // A missing file is logged. Any other Throwable, including OutOfMemoryError, is
            // dropped by the outer catch. Both cases return null, as does data that decodeStream
            // cannot decode.
            try {
                bitmap = FileInputStream(file).use { BitmapFactory.decodeStream(it) }
            } catch (e: FileNotFoundException) {
                Logger.warn("ImageUtils", "Cannot find file : $fileName, error : $e")
            }
        } catch (t: Throwable) {
        }

        return bitmap
    }

    /**
     * Saves a bitmap to a private app storage directory.
     */
    fun saveBitmap(
        context: Context?,
        bitmap: Bitmap?,
        directoryName: String?,
        fileName: String
    ) {
        // A recycled bitmap cannot be compressed, so it is skipped along with null inputs.
        if (context == null || bitmap == null || bitmap.isRecycled) {
            return
        }

        val directory = context.getDir(directoryName, Context.MODE_PRIVATE)
        val file = File(directory, fileName)

        var outputStream: FileOutputStream? = null
        try {
            // FileOutputStream truncates any existing file of that name, so a save replaces the
            // previous image.
            outputStream = FileOutputStream(file)

            // PNG keeps transparency and ignores the quality argument. Opaque bitmaps are written
            // as JPEG at quality 100.
            if (bitmap.hasAlpha()) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, outputStream)
            } else {
                bitmap.compress(Bitmap.CompressFormat.JPEG, 100, outputStream)
            }
        } catch (e: Exception) {
            // Failures are only printed, and the method returns normally either way.
            e.printStackTrace()
        } finally {
            try {
                if (outputStream != null) {
                    outputStream.close()
                }
            } catch (e: IOException) {
                e.printStackTrace()
            }
        }
    }
}
