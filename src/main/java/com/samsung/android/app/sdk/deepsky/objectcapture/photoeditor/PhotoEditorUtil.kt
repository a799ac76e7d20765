/*
 * Defines the keys, message codes and package and class names used to exchange clipped images with
 * a photo editor and sticker service, and offers three helpers for saving a clip as a PNG. One
 * builds a folder path under external storage, one builds a timestamped file name, and one writes
 * a bitmap to a given path. The helpers share no state, so they can be called in any order.
 */
package com.samsung.android.app.sdk.deepsky.objectcapture.photoeditor

import android.graphics.Bitmap
import android.os.Environment

import java.io.File
import java.io.FileOutputStream
import java.text.SimpleDateFormat
import java.util.Date

object PhotoEditorUtil {
    const val KEY_CLIPPED_IMAGE_FILE_PATH = "clipped_filepath"
    const val KEY_IS_STICKER_LIMIT_EXCEEDED = "is_sticker_limit_exceeded"
    const val KEY_RESPONSE_DATA = "response_data"
    const val MSG_CLIPPED_IMAGE_DB_INSERTION_REPLY = 1001
    const val MSG_INSERT_CLIPPED_IMAGE_TO_DB = 1002
    const val PHOTO_CLASS_NAME = "com.sec.android.mimage.photoretouching.service.MyStickerService"
    private const val PHOTO_EDITOR_CLIPPER_FILE_PREFIX = "clippedImage_"
    private const val PHOTO_EDITOR_CLIPPER_FILE_TYPE = ".png"
    private const val PHOTO_EDITOR_IMAGE_CLIPPER_DIR_PATH = "/.clippedImages/"
    const val PHOTO_EDIT_CLASS_NAME = "com.sec.android.mimage.photoretouching.SPEActivity"
    const val PHOTO_EDIT_EXTRA_FILE_PATH_KEY = "filepath"
    const val PHOTO_EDIT_EXTRA_FROM_DEEP_SKY_KEY = "isFromDeepsky"
    const val PHOTO_EDIT_EXTRA_FROM_GALLERY_KEY = "isFromGalleryDetails"
    const val PHOTO_EDIT_EXTRA_ORIGINAL_FILE_PATH_KEY = "originalFilePath"
    const val PHOTO_EDIT_EXTRA_SAVE_DIR_KEY = "saveDir"
    const val PHOTO_EDIT_EXTRA_SERVICE_KEY = "service"
    const val PHOTO_EDIT_EXTRA_SERVICE_VALUE = "spe_lasso"
    const val PHOTO_PACKAGE_NAME = "com.sec.android.mimage.photoretouching"
    const val STICKER_CENTER_PACKAGE_NAME = "com.samsung.android.stickercenter"

    /**
     * Returns the result of compress. The use block closes the stream even if compression throws.
     * PNG is lossless, so the quality value of 100 has no effect.
     */
    fun dumpBitmap(fileName: String, bitmap: Bitmap): Boolean {
        return FileOutputStream(fileName).use { fileOutputStream ->
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, fileOutputStream)
        }
    }

    fun getDirectoryPath(): String {
        val path = Environment.getExternalStorageDirectory().path +
            "/DCIM/Clipped images"
        val file = File(path)
        // The folder is created only when it is missing, and the path is returned whether or not
        // creation succeeds.
        if (!file.exists() && file.mkdirs()) {
            file.canWrite()
            file.canRead()
        }
        return path
    }

    fun getFileName(): String {
        // The pattern has one-second resolution, so two calls within the same second give the same
        // name.
        return "clippedImage_" + SimpleDateFormat("yyyy_MM_dd_HH_mm_ss").format(Date()) + ".png"
    }
}
