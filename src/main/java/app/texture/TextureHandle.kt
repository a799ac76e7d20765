package app.texture

import android.graphics.Bitmap
import android.opengl.GLES20
import android.opengl.GLUtils

/**
 * A GL texture made from a bitmap, on texture unit 0. Must be created on the GL thread. A null or
 * recycled bitmap gives no texture (id 0).
 */
class TextureHandle(bitmap: Bitmap?) {

    @JvmField
    val textureId: Int

    @JvmField
    val textureUnit: Int = GLES20.GL_TEXTURE0

    val id: Int
        get() = textureId

    init {
        var handle = 0
        if (bitmap != null && !bitmap.isRecycled) {
            val ids = IntArray(1)
            GLES20.glGenTextures(1, ids, 0)
            handle = ids[0]
            if (handle > 0) {
                GLES20.glActiveTexture(textureUnit)
                GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, handle)
                GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_LINEAR)
                GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_LINEAR)
                GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_S, GLES20.GL_CLAMP_TO_EDGE)
                GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_T, GLES20.GL_CLAMP_TO_EDGE)
                GLUtils.texImage2D(GLES20.GL_TEXTURE_2D, 0, bitmap, 0)
                GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, 0)
            }
        }
        textureId = handle
    }

    fun delete() {
        if (textureId > 0) {
            GLES20.glDeleteTextures(1, intArrayOf(textureId), 0)
        }
    }
}
