/*
 * Draws a flat-colored disc by rasterizing a quad and making every fragment outside radius 0.5 of
 * the quad's local origin transparent. onInitializeGLObjects builds the shader program, three
 * matrix uniforms and the position/color attribute set. It must run before any listener callback,
 * because those callbacks write to lateinit uniforms and would otherwise throw. The projection,
 * view and transform callbacks each copy a Matrix4 into its uniform, and onRender issues the draw
 * with whatever values were last stored.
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

class CircleRenderer : RendererBase(),
                       IRendererProjectionListener,
                       IRendererViewMatrixListener,
                       IRendererTransformListener {
    private lateinit var program: Program
    private val attrSet = AttributeSet()

    /**
     * Each matrix starts as identity, so vertices pass through unchanged until the matching
     * listener supplies a matrix.
     */
    private lateinit var uProjMatrix: Uniform
    private lateinit var uViewMatrix: Uniform
    private lateinit var uModelMatrix: Uniform

    private lateinit var aPos: Attribute
    private lateinit var aColor: Attribute

    override fun onPrepare() {}

    override fun onInitializeGLObjects(): Array<IGLObject> {
        // vPosHalfNDC carries the untransformed aPos.xy, so the disc is cut out in mesh space and
        // scales and rotates with the model matrix.
        val vShader = Shader(Shader.TYPE.VERTEX, """#version 320 es
            precision highp float;
            
            uniform mat4 projMatrix;
            uniform mat4 viewMatrix;
            uniform mat4 modelMatrix;
            
            in vec3 aPos;
            in vec3 aColor;
            
            out vec4 vColor;
            out vec2 vPosHalfNDC;
            
            void main() {
                gl_Position = projMatrix * viewMatrix * modelMatrix * vec4(aPos, 1.0);
                vPosHalfNDC = aPos.xy;
                vColor = vec4(aColor, 1.0);
            }   
            """)

        // A fragment is opaque only strictly inside radius 0.5. At xy (0.3, 0.3) the length is
        // about 0.42, step gives 0 and alpha is 1. At (0.3, 0.4) the length is exactly 0.5, step
        // gives 1 and the output is transparent black.
        val fShader = Shader(Shader.TYPE.FRAGMENT, """#version 320 es
            precision highp float;
            
            in vec2 vPosHalfNDC;
            in vec4 vColor;
            out vec4 FragColor;
            
            void main() {
                float circleAlpha = 1.0 - step(0.5, length(vPosHalfNDC));
                FragColor = mix(vec4(0.0, 0.0, 0.0, 0.0), vColor, circleAlpha);
            }
            """)

        program = Program(vShader, fShader)
        uProjMatrix = Uniform(program, DataType.MAT4, "projMatrix", Matrix4.IDENTITY.raw())
        uViewMatrix = Uniform(program, DataType.MAT4, "viewMatrix", Matrix4.IDENTITY.raw())
        uModelMatrix = Uniform(program, DataType.MAT4, "modelMatrix", Matrix4.IDENTITY.raw())

        aPos = Attribute(program, DataType.VEC3, "aPos", Mesh.QUAD_3D.data)
        // Per-vertex color is read from the QUAD_3D_UV data as three floats per vertex and is
        // interpolated across the quad.
        aColor = Attribute(program, DataType.VEC3, "aColor", Mesh.QUAD_3D_UV.data)
        attrSet.set(aPos, aColor)

        return arrayOf(program, uProjMatrix, uViewMatrix, uModelMatrix, attrSet)
    }

    override fun onGLObjectUpdated() {}
    override fun onDestroyed() {}

    override fun onRender() {
        // The primitive order and vertex count come from QUAD_2D, while the attribute data was
        // taken from QUAD_3D.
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
