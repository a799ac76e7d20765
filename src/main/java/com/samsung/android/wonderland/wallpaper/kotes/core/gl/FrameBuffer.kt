package com.samsung.android.wonderland.wallpaper.kotes.core.gl

import android.opengl.GLES20
import android.util.Log

/**
 * Off-screen render target with one RGBA colour texture. setSize only records the size; the next
 * bind (re)creates the storage and binds the framebuffer with a matching viewport. sizeUpdated is
 * true from a size change until that bind.
 */
class FrameBuffer : IGLObject {
    var width: Int = 0
        private set
    var height: Int = 0
        private set
    var sizeUpdated: Boolean = false
        private set

    /**
     * Colour texture of the current storage; null before the first bind. A size change replaces
     * it with a new texture.
     */
    var colorAttachment: Texture? = null
        private set

    private var id = 0

    fun setSize(width: Int, height: Int) {
        if (width != this.width || height != this.height) {
            this.width = width
            this.height = height
            sizeUpdated = true
        }
    }

    override fun bind() {
        if (id == 0 || sizeUpdated || colorAttachment == null) {
            create()
        }
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, id)
        GLES20.glViewport(0, 0, width, height)
        sizeUpdated = false
    }

    private fun create() {
        if (id == 0) {
            val ids = IntArray(1)
            GLES20.glGenFramebuffers(1, ids, 0)
            id = ids[0]
        }
        colorAttachment?.dispose()
        val texture = Texture(null, null)
        texture.allocate(width.coerceAtLeast(1), height.coerceAtLeast(1))
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, id)
        GLES20.glFramebufferTexture2D(
            GLES20.GL_FRAMEBUFFER, GLES20.GL_COLOR_ATTACHMENT0, GLES20.GL_TEXTURE_2D,
            texture.handle, 0
        )
        val status = GLES20.glCheckFramebufferStatus(GLES20.GL_FRAMEBUFFER)
        if (status != GLES20.GL_FRAMEBUFFER_COMPLETE) {
            Log.w(TAG, "framebuffer incomplete: $status (${width}x$height)")
        }
        colorAttachment = texture
    }

    override fun dispose() {
        colorAttachment?.dispose()
        colorAttachment = null
        if (id != 0) {
            GLES20.glDeleteFramebuffers(1, intArrayOf(id), 0)
            id = 0
        }
    }

    companion object {
        private const val TAG = "FrameBuffer"

        fun glBindDefaultFrameBuffer(width: Int, height: Int) {
            GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, 0)
            GLES20.glViewport(0, 0, width, height)
        }
    }
}
