package app.texture

import android.graphics.Bitmap
import android.graphics.Rect
import android.opengl.GLES20
import android.opengl.Matrix
import app.render.ShaderProgram
import gl.GlLayer
import java.nio.ByteBuffer
import java.nio.ByteOrder

/**
 * A bitmap drawn as a textured quad. Coordinates are container pixels with the origin at the
 * centre and y up (the MatrixSet camera maps one unit to one pixel). The quad starts on bounds;
 * once an offset is set, offsetX / offsetY place its top-left corner relative to the container's
 * top-left corner (offsetY grows upwards, so it is negative below the top edge). The quad is
 * rotated by rotation degrees around its centre.
 */
open class TextureLayerData(val bitmap: Bitmap?, val bounds: Rect) : GlLayer() {

    var textureHandle: TextureHandle? = null

    /** Quad size in pixels; starts as the size of bounds. */
    var width: Float = Math.abs(bounds.width()).toFloat()
    var height: Float = Math.abs(bounds.height()).toFloat()

    /** Size factor the last resize used. */
    var scale: Float = 1f

    var rotation: Float = 0f
    var rotationAxisZ: Float = 1f
    val rotationMatrix = FloatArray(16).also { Matrix.setIdentityM(it, 0) }

    private var positioned = false

    var offsetX: Float = 0f
        set(value) {
            field = value
            positioned = true
        }

    var offsetY: Float = 0f
        set(value) {
            field = value
            positioned = true
        }

    /** The size factor as BaseLayer names it. */
    val sizeMode: Float
        get() = scale

    private val corners = FloatArray(20)

    override fun getAttribNames(): Array<String> = arrayOf("aPosition", "aTexCoord")

    override fun getAttribSizes(): IntArray = intArrayOf(3, 2)

    fun setShader(program: ShaderProgram) = setProgram(program)

    /**
     * Builds the matrices and uploads the bitmap. Runs on the GL thread, after setNexusContext.
     */
    open fun upload() {
        initMatrices()
        textureHandle?.delete()
        textureHandle = TextureHandle(bitmap)
        updateMatrix()
    }

    fun prepare() = upload()

    /**
     * Sets the quad to width x height times scale. mode is accepted for the callers' sake; the
     * quad keeps its top-left corner either way.
     */
    fun resize(scale: Float, width: Float, height: Float, mode: Int) {
        this.scale = scale
        this.width = width * scale
        this.height = height * scale
        updateMatrix()
    }

    fun updateSize(sizeMode: Float, width: Float, height: Float, mode: Int) = resize(sizeMode, width, height, mode)

    /**
     * Rebuilds the quad from the current position, size and rotation.
     */
    fun updateMatrix() {
        val context = nexusContext
        val left: Float
        val top: Float
        if (positioned && context != null) {
            left = -context.width / 2f + offsetX
            top = context.height / 2f + offsetY
        } else {
            left = bounds.left.toFloat()
            top = bounds.top.toFloat()
        }
        val right = left + width
        val bottom = top - height
        val cx = (left + right) / 2f
        val cy = (top + bottom) / 2f
        val xs = floatArrayOf(left, right, left, right)
        val ys = floatArrayOf(top, top, bottom, bottom)
        val us = floatArrayOf(0f, 1f, 0f, 1f)
        val vs = floatArrayOf(0f, 0f, 1f, 1f)
        val rad = Math.toRadians(rotation.toDouble())
        val cos = Math.cos(rad).toFloat()
        val sin = Math.sin(rad).toFloat()
        for (i in 0 until 4) {
            val dx = xs[i] - cx
            val dy = ys[i] - cy
            corners[i * 5] = cx + dx * cos - dy * sin
            corners[i * 5 + 1] = cy + dx * sin + dy * cos
            corners[i * 5 + 2] = 0f
            corners[i * 5 + 3] = us[i]
            corners[i * 5 + 4] = vs[i]
        }
        val buffer = vertexBuffer ?: ByteBuffer.allocateDirect(corners.size * 4)
            .order(ByteOrder.nativeOrder()).asFloatBuffer().also { vertexBuffer = it }
        buffer.clear()
        buffer.put(corners)
        buffer.position(0)
    }

    fun updateTransform() = updateMatrix()

    override fun drawGeometry() {
        val handle = textureHandle ?: return
        if (handle.id <= 0) {
            return
        }
        GLES20.glEnable(GLES20.GL_BLEND)
        GLES20.glBlendFunc(GLES20.GL_SRC_ALPHA, GLES20.GL_ONE_MINUS_SRC_ALPHA)
        GLES20.glActiveTexture(handle.textureUnit)
        GLES20.glBindTexture(handle.target, handle.id)
        GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, 4)
        GLES20.glBindTexture(handle.target, 0)
    }

    override fun clear() {
        super.clear()
        textureHandle?.delete()
        textureHandle = null
    }
}
