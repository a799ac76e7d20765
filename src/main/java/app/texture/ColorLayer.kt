package app.texture

import android.graphics.Color
import android.graphics.Rect
import android.opengl.GLES20
import app.render.ShaderProgram
import com.samsung.android.wonderland.wallpaper.R
import gl.GlLayer
import java.nio.ByteBuffer
import java.nio.ByteOrder

/**
 * A flat quad over bounds (container pixels, origin at the centre, y up) with one colour per
 * corner, in the order top-left, top-right, bottom-left, bottom-right; GL blends between them.
 * onCreate, after setNexusContext, builds the matrices and the program.
 */
class ColorLayer(val colors: IntArray, val bounds: Rect) : GlLayer() {

    override fun getAttribNames(): Array<String> = arrayOf("aPosition", "aColor")

    override fun getAttribSizes(): IntArray = intArrayOf(3, 4)

    override fun onCreate() {
        super.onCreate()
        val context = nexusContext ?: return
        setProgram(ShaderProgram(context.context, R.raw.color_layer_vertex_shader, R.raw.color_layer_fragment_shader))
        val xs = floatArrayOf(bounds.left.toFloat(), bounds.right.toFloat(), bounds.left.toFloat(), bounds.right.toFloat())
        val ys = floatArrayOf(bounds.top.toFloat(), bounds.top.toFloat(), bounds.bottom.toFloat(), bounds.bottom.toFloat())
        val data = FloatArray(28)
        for (i in 0 until 4) {
            val color = colors[i % colors.size]
            data[i * 7] = xs[i]
            data[i * 7 + 1] = ys[i]
            data[i * 7 + 2] = 0f
            data[i * 7 + 3] = Color.red(color) / 255f
            data[i * 7 + 4] = Color.green(color) / 255f
            data[i * 7 + 5] = Color.blue(color) / 255f
            data[i * 7 + 6] = Color.alpha(color) / 255f
        }
        val buffer = ByteBuffer.allocateDirect(data.size * 4).order(ByteOrder.nativeOrder()).asFloatBuffer()
        buffer.put(data)
        buffer.position(0)
        vertexBuffer = buffer
    }

    override fun drawGeometry() {
        GLES20.glEnable(GLES20.GL_BLEND)
        GLES20.glBlendFunc(GLES20.GL_SRC_ALPHA, GLES20.GL_ONE_MINUS_SRC_ALPHA)
        GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, 4)
    }
}
