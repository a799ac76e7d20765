package app.texture

import android.graphics.Rect
import android.graphics.SurfaceTexture
import android.opengl.GLES11Ext
import android.opengl.GLES20

/**
 * A TextureLayerData whose texture is the external texture a video decoder renders into through
 * surfaceTexture. latch() takes the newest frame; it runs on the GL thread before drawing.
 */
class VideoTextureData(bounds: Rect) : TextureLayerData(null, bounds) {

    var surfaceTexture: SurfaceTexture? = null
        private set

    override fun upload() {
        initMatrices()
        clearVideo()
        val ids = IntArray(1)
        GLES20.glGenTextures(1, ids, 0)
        val id = ids[0]
        GLES20.glBindTexture(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, id)
        GLES20.glTexParameteri(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_LINEAR)
        GLES20.glTexParameteri(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_LINEAR)
        GLES20.glTexParameteri(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, GLES20.GL_TEXTURE_WRAP_S, GLES20.GL_CLAMP_TO_EDGE)
        GLES20.glTexParameteri(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, GLES20.GL_TEXTURE_WRAP_T, GLES20.GL_CLAMP_TO_EDGE)
        GLES20.glBindTexture(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, 0)
        textureHandle = TextureHandle(id, GLES11Ext.GL_TEXTURE_EXTERNAL_OES, true)
        surfaceTexture = SurfaceTexture(id)
        updateMatrix()
    }

    fun latch() {
        try {
            surfaceTexture?.updateTexImage()
        } catch (e: RuntimeException) {
            // No frame yet, or the surface went away; the last frame stays.
        }
    }

    private val texMatrix = FloatArray(16)

    override fun drawGeometry() {
        val texture = surfaceTexture
        val location = program?.getLocation("uTexMatrix") ?: -1
        if (texture != null && location >= 0) {
            texture.getTransformMatrix(texMatrix)
            GLES20.glUniformMatrix4fv(location, 1, false, texMatrix, 0)
        }
        super.drawGeometry()
    }

    private fun clearVideo() {
        surfaceTexture?.release()
        surfaceTexture = null
    }

    override fun clear() {
        super.clear()
        clearVideo()
    }
}
