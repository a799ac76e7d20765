package com.samsung.android.wonderland.wallpaper.kotes.core.gl

import android.opengl.GLES20
import android.opengl.GLES32
import java.nio.ByteBuffer

/**
 * A 2D RGBA texture read by the sampler name of program. The pixel buffer (4 bytes a pixel, top
 * row first, as Bitmap.copyPixelsToBuffer writes it) is uploaded on the next bind after set();
 * with mipmap the mip levels are built after each upload. texParams are glTexParameteri values
 * applied on every bind.
 */
class Texture(
    program: Program?,
    name: String?,
    buffer: ByteBuffer? = null,
    width: Int? = null,
    height: Int? = null,
    private val mipmap: Boolean = false,
) : IGLObject {
    var program: Program? = program
        private set
    var name: String? = name
        private set

    val texParams: MutableMap<Int, Int> = HashMap<Int, Int>().apply {
        put(GLES20.GL_TEXTURE_WRAP_S, GLES20.GL_CLAMP_TO_EDGE)
        put(GLES20.GL_TEXTURE_WRAP_T, GLES20.GL_CLAMP_TO_EDGE)
        put(GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_LINEAR)
        put(
            GLES20.GL_TEXTURE_MIN_FILTER,
            if (mipmap) GLES20.GL_LINEAR_MIPMAP_LINEAR else GLES20.GL_LINEAR
        )
    }

    /**
     * RGBA colour read outside the texture where a wrap mode is GL_CLAMP_TO_BORDER; null keeps
     * the GL default.
     */
    var borderColor: FloatArray? = null

    private var buffer: ByteBuffer? = buffer
    var width: Int = width ?: 0
        private set
    var height: Int = height ?: 0
        private set
    private var dirty = true
    private var id = 0
    private var location = -1
    private var locationProgram = 0

    /**
     * The GL texture name, created on first use (GL thread only).
     */
    val handle: Int
        get() {
            if (id == 0) {
                val ids = IntArray(1)
                GLES20.glGenTextures(1, ids, 0)
                id = ids[0]
                dirty = true
            }
            return id
        }

    /**
     * Replaces the pixels; the same buffer and size again uploads nothing.
     */
    fun set(buffer: ByteBuffer?, width: Int?, height: Int?) {
        synchronized(this) {
            val w = width ?: 0
            val h = height ?: 0
            if (buffer === this.buffer && w == this.width && h == this.height) return
            this.buffer = buffer
            this.width = w
            this.height = h
            dirty = true
        }
    }

    /**
     * Points this texture at the sampler name of another program, e.g. a framebuffer attachment
     * read by the next pass.
     */
    fun glLocateToProgram(program: Program, name: String) {
        this.program = program
        this.name = name
        locationProgram = 0
        location = -1
    }

    fun glGenerateMipmap() {
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, handle)
        GLES20.glGenerateMipmap(GLES20.GL_TEXTURE_2D)
        texParams[GLES20.GL_TEXTURE_MIN_FILTER] = GLES20.GL_LINEAR_MIPMAP_LINEAR
    }

    /**
     * Allocates empty storage of the given size, for use as a framebuffer attachment.
     */
    internal fun allocate(width: Int, height: Int) {
        this.buffer = null
        this.width = width
        this.height = height
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, handle)
        GLES20.glTexImage2D(
            GLES20.GL_TEXTURE_2D, 0, GLES20.GL_RGBA, width, height, 0,
            GLES20.GL_RGBA, GLES20.GL_UNSIGNED_BYTE, null
        )
        dirty = false
    }

    override fun bind() {
        bind(0)
    }

    /**
     * Binds to texture unit `unit` and points the sampler uniform at it.
     */
    fun bind(unit: Int) {
        GLES20.glActiveTexture(GLES20.GL_TEXTURE0 + unit)
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, handle)
        synchronized(this) {
            if (dirty) {
                upload()
                dirty = false
            }
        }
        for ((key, value) in texParams) {
            GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, key, value)
        }
        borderColor?.let {
            GLES32.glTexParameterfv(GLES20.GL_TEXTURE_2D, GLES32.GL_TEXTURE_BORDER_COLOR, it, 0)
        }
        val program = program ?: return
        val name = name ?: return
        program.bind()
        val programHandle = program.handle
        if (locationProgram != programHandle) {
            location = GLES20.glGetUniformLocation(programHandle, name)
            locationProgram = programHandle
        }
        if (location >= 0) {
            GLES20.glUniform1i(location, unit)
        }
    }

    private fun upload() {
        val data = buffer
        if (data == null || width <= 0 || height <= 0) {
            // Nothing to show: one transparent texel keeps the texture complete.
            GLES20.glTexImage2D(
                GLES20.GL_TEXTURE_2D, 0, GLES20.GL_RGBA, 1, 1, 0,
                GLES20.GL_RGBA, GLES20.GL_UNSIGNED_BYTE, ByteBuffer.allocate(4)
            )
            return
        }
        GLES20.glPixelStorei(GLES20.GL_UNPACK_ALIGNMENT, 1)
        // A duplicate leaves the caller's buffer position untouched.
        val pixels = data.duplicate()
        pixels.rewind()
        GLES20.glTexImage2D(
            GLES20.GL_TEXTURE_2D, 0, GLES20.GL_RGBA, width, height, 0,
            GLES20.GL_RGBA, GLES20.GL_UNSIGNED_BYTE, pixels
        )
        if (mipmap) {
            GLES20.glGenerateMipmap(GLES20.GL_TEXTURE_2D)
        }
    }

    override fun dispose() {
        if (id != 0) {
            GLES20.glDeleteTextures(1, intArrayOf(id), 0)
            id = 0
        }
        dirty = true
        locationProgram = 0
        location = -1
    }
}
