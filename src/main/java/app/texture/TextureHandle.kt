package app.texture

import android.graphics.Bitmap
import android.opengl.GLES20
import android.opengl.GLUtils

/**
 * A GL texture on texture unit 0: made from a bitmap (on the GL thread; a null or recycled bitmap
 * gives no texture, id 0), or wrapping a texture made elsewhere, such as a video's external
 * texture.
 */
class TextureHandle private constructor(
    @JvmField val textureId: Int,
    @JvmField val target: Int
) {

    @JvmField
    val textureUnit: Int = GLES20.GL_TEXTURE0

    val id: Int
        get() = textureId

    val handle: Int
        get() = textureId

    constructor(bitmap: Bitmap?) : this(createTexture(bitmap), GLES20.GL_TEXTURE_2D)

    /** Wraps the existing texture textureId of the given target. */
    constructor(textureId: Int, target: Int, wrap: Boolean) : this(textureId, target)

    fun delete() {
        if (textureId > 0) {
            GLES20.glDeleteTextures(1, intArrayOf(textureId), 0)
        }
    }

    companion object {
        private fun createTexture(bitmap: Bitmap?): Int {
            if (bitmap == null || bitmap.isRecycled) {
                return 0
            }
            val ids = IntArray(1)
            GLES20.glGenTextures(1, ids, 0)
            val handle = ids[0]
            if (handle > 0) {
                GLES20.glActiveTexture(GLES20.GL_TEXTURE0)
                GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, handle)
                GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_LINEAR)
                GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_LINEAR)
                GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_S, GLES20.GL_CLAMP_TO_EDGE)
                GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_T, GLES20.GL_CLAMP_TO_EDGE)
                GLUtils.texImage2D(GLES20.GL_TEXTURE_2D, 0, bitmap, 0)
                GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, 0)
            }
            return handle
        }
    }
}
