/*
 * Fills a quad with one uniform color and alpha, transformed by projection, view and model
 * matrices. onInitializeGLObjects compiles the program and creates all the uniforms. It must
 * therefore run before onGLObjectUpdated or any listener callback, which would otherwise touch
 * uninitialized lateinit properties. Changes to the public color and alpha take effect only once
 * onGLObjectUpdated copies them into their uniforms; onRender then draws the quad with the stored
 * values.
 */
package com.samsung.android.wonderland.wallpaper.kotes.core.renderers

import android.opengl.GLES20
import com.samsung.android.wonderland.wallpaper.kotes.core.common.Matrix4
import com.samsung.android.wonderland.wallpaper.kotes.core.common.Mesh
import com.samsung.android.wonderland.wallpaper.kotes.core.gl.Attribute
import com.samsung.android.wonderland.wallpaper.kotes.core.gl.AttributeSet
import com.samsung.android.wonderland.wallpaper.kotes.core.gl.IGLObject
import com.samsung.android.wonderland.wallpaper.kotes.core.gl.Program
import com.samsung.android.wonderland.wallpaper.kotes.core.gl.Shader
import com.samsung.android.wonderland.wallpaper.kotes.core.gl.Uniform
import com.samsung.android.wonderland.wallpaper.kotes.core.gl.utils.DataType

open class RectRenderer : RendererBase(),
                          IRendererProjectionListener,
                          IRendererViewMatrixListener,
                          IRendererTransformListener {
    /**
     * Supplies the three components of the VEC3 uniform uColor; the default is black.
     */
    var color: FloatArray = floatArrayOf(0f,0f,0f)
    /**
     * Written straight into FragColor's alpha, so the default 0 produces a fully transparent
     * result until a caller raises it.
     */
    var alpha = 0f

    private lateinit var program: Program
    private val attrSet = AttributeSet()

    /**
     * Each matrix starts as identity until the matching listener supplies a matrix.
     */
    private lateinit var uProjMatrix: Uniform
    private lateinit var uViewMatrix: Uniform
    private lateinit var uModelMatrix: Uniform
    private lateinit var uColor: Uniform
    private lateinit var uAlpha: Uniform

    private lateinit var aPos: Attribute

    override fun onPrepare() {}

    override fun onInitializeGLObjects(): Array<IGLObject> {
        val vShader = Shader(Shader.TYPE.VERTEX, """#version 320 es
            precision highp float;
            
            uniform mat4 projMatrix;
            uniform mat4 viewMatrix;
            uniform mat4 modelMatrix;
            
            in vec3 aPos;
            
            void main() {
                gl_Position = projMatrix * viewMatrix * modelMatrix * vec4(aPos, 1.0);
            }    
            """)
        val fShader = Shader(Shader.TYPE.FRAGMENT, """#version 320 es
            precision highp float;
            
            uniform vec3 uColor;
            uniform float uAlpha;
            
            out vec4 FragColor;
            
            void main() {
                FragColor = vec4(uColor, uAlpha);
            }
            """)

        program = Program(vShader, fShader)
        uProjMatrix = Uniform(program, DataType.MAT4, "projMatrix", Matrix4.IDENTITY.raw())
        uViewMatrix = Uniform(program, DataType.MAT4, "viewMatrix", Matrix4.IDENTITY.raw())
        uModelMatrix = Uniform(program, DataType.MAT4, "modelMatrix", Matrix4.IDENTITY.raw())
        // The initial values come from color and alpha at creation time; later edits reach the
        // shader only through onGLObjectUpdated.
        uColor = Uniform(program, DataType.VEC3, "uColor", color)
        uAlpha = Uniform(program, DataType.FLOAT, "uAlpha", alpha)

        aPos = Attribute(program, DataType.VEC3, "aPos", Mesh.QUAD_3D.data)
        attrSet.set(aPos)

        return arrayOf(program, uProjMatrix, uViewMatrix, uModelMatrix, uColor, uAlpha, attrSet)
    }

    /**
     * Copies the public fields into their uniforms. For example, after color is set to (1, 0, 0)
     * and alpha to 0.5, the shader receives half-transparent red.
     */
    override fun onGLObjectUpdated() {
        uColor.set(color)
        uAlpha.set(alpha)
    }

    override fun onDestroyed() {}

    override fun onRender() {
        GLES20.glDrawArrays(Mesh.QUAD_2D.order, 0, Mesh.QUAD_2D.dataCount)
    }

    override fun onProjectionUpdated(projectionMatrix: Matrix4) {
        uProjMatrix.set(projectionMatrix.raw())
    }

    override fun onViewMatrixUpdated(viewMatrix: Matrix4) {
        uViewMatrix.set(viewMatrix.raw())
    }

    override fun onTransformUpdated(transformMatrix: Matrix4) {
        uModelMatrix.set(transformMatrix.raw())
    }
}
