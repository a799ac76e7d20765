/*
 * Draws a full-screen quad whose fragment shader leaves a circle around a focus point transparent
 * and shades everything outside it black, with a soft edge band between. onInitializeGLObjects
 * builds the shaders, the program, the uniforms and the quad attributes, and it must run before
 * any update callback because every uniform is lateinit. The matrix callbacks and
 * onGLObjectUpdated then copy the base-class state (progress, resolution, smooth, maxRadius,
 * focusPosition, alpha) into those uniforms. onRender issues the draw with a premultiplied-style
 * blend.
 */
package com.samsung.android.wonderland.wallpaper.kotes.toolkit.renderers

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

/**
 * Render circular mask which hollows the screen around the focus position.
 * This rendering implementation is based on fragment shader.
 */
class CircularMaskRenderer : MaskRenderer() {

    /**
     * Handles for the fragment-shader parameters, refreshed together in onGLObjectUpdated.
     */
    private lateinit var uProgress: Uniform
    private lateinit var uResolution: Uniform
    private lateinit var uSmooth: Uniform
    private lateinit var uMaxRadius: Uniform
    private lateinit var uFocus: Uniform
    private lateinit var uAlpha: Uniform

    /**
     * Handles for the vertex-shader transform, each refreshed by its own callback.
     */
    private lateinit var uProjMatrix: Uniform
    private lateinit var uViewMatrix: Uniform
    private lateinit var uModelMatrix: Uniform

    /**
     * Reading a lateinit uniform before onInitializeGLObjects has assigned it throws, so this and
     * the other update callbacks depend on initialization order.
     */
    override fun onProjectionUpdated(projectionMatrix: Matrix4) {
        uProjMatrix.set(projectionMatrix.raw())
    }

    override fun onViewMatrixUpdated(viewMatrix: Matrix4) {
        uViewMatrix.set(viewMatrix.raw())
    }

    override fun onTransformUpdated(transformMatrix: Matrix4) {
        uModelMatrix.set(transformMatrix.raw())
    }

    override fun onDestroyed() {}

    /**
     * Pushes every mask parameter on each call, so the shader always sees the current base-class
     * values.
     */
    override fun onGLObjectUpdated() {
        uProgress.set(progress)
        uResolution.set(floatArrayOf(resolution.x, resolution.y))
        uSmooth.set(smooth)
        uMaxRadius.set(maxRadius)
        uFocus.set(floatArrayOf(focusPosition.x, focusPosition.y))
        uAlpha.set(alpha)
    }

    override fun onInitializeGLObjects(): Array<IGLObject> {
        // Passes aUv through unchanged so that the fragment shader works in 0..1 screen UV space.
        val vertexShader = Shader(
            Shader.TYPE.VERTEX,
            """#version 320 es
            precision highp float;
            
            uniform mat4 projMatrix;
            uniform mat4 viewMatrix;
            uniform mat4 modelMatrix;
            
            in vec3 aPos;
            in vec2 aUv;
            
            out vec2 vUv;
            
            void main() {
                gl_Position = projMatrix * viewMatrix * modelMatrix * vec4(aPos, 1.0);
                vUv = aUv;
            }
            """
        )

        // The x axis is scaled by width/height so distances are circular on screen. For example, a
        // 1000x2000 screen gives ratio 0.5. With uMaxRadius 1, maxR is 0.25, and a centred focus
        // gives diagonalRadius = length(0.25, 0.5) ≈ 0.559. At progress 0 with uSmooth 0.2, the
        // band runs from 0.2 to 0.25. At progress 1, both radii reach 0.559, so the whole screen
        // falls inside the circle and turns transparent.
        val fragmentShader = Shader(
            Shader.TYPE.FRAGMENT,
            """#version 320 es
            precision highp float;
            
            uniform float uProgress;
            uniform vec2 uResolution;
            uniform float uSmooth;
            uniform float uMaxRadius;
            
            uniform vec2 uFocus;
            uniform float uAlpha;
            
            in vec2 vUv;
            out vec4 FragColor;
            
            const vec4 BLACK = vec4(0.0, 0.0, 0.0, 1.0);
            const vec4 TRANSPARENT = vec4(0.0, 0.0, 0.0, 0.0);
            
            void main() {
                float displayRatio = uResolution.x / uResolution.y;
                float maxR = uMaxRadius * 0.5 * displayRatio;
            
                vec2 uv = vUv;
                vec2 centerUv = uFocus;
            
                // calculate radius value which is to cover the fullscreen
                float diagonalRadius = length(vec2(
                    max(centerUv.x, (1.0 - centerUv.x)) * displayRatio,
                    max(centerUv.y, (1.0 - centerUv.y))
                ));
                maxR = mix(maxR, diagonalRadius, uProgress);
                float minR = mix((1.0 - uSmooth) * maxR, maxR, uProgress);
            
                uv.x *= displayRatio;
                centerUv.x *= displayRatio;
            
                float dist = length(centerUv - uv);
                if (dist > maxR) {
                    FragColor = vec4(BLACK.rgb, uAlpha);
                    return;
                }
            
                if (maxR > dist && dist > minR) {
                    float alpha = smoothstep(minR / maxR, 1.0, dist / maxR);
                    FragColor = vec4(0.0, 0.0, 0.0, mix(0.0, 1.0, alpha) * uAlpha);
                    return;
                }
            
                FragColor = TRANSPARENT;
            }
            """
        )

        // Each uniform starts from the current base-class value, or from identity for the
        // matrices, until the update callbacks overwrite it.
        return Program(vertexShader, fragmentShader).let { program ->
            uProjMatrix = Uniform(
                program, DataType.MAT4, "projMatrix", Matrix4.IDENTITY.raw()
            )
            uViewMatrix = Uniform(
                program, DataType.MAT4, "viewMatrix", Matrix4.IDENTITY.raw()
            )
            uModelMatrix = Uniform(
                program, DataType.MAT4, "modelMatrix", Matrix4.IDENTITY.raw()
            )
            uProgress = Uniform(
                program, DataType.FLOAT, "uProgress", progress
            )
            uResolution = Uniform(
                program, DataType.VEC2, "uResolution", floatArrayOf(resolution.x, resolution.y)
            )
            uSmooth = Uniform(
                program, DataType.FLOAT, "uSmooth", smooth
            )
            uMaxRadius = Uniform(
                program, DataType.FLOAT, "uMaxRadius", maxRadius
            )
            uFocus = Uniform(
                program, DataType.VEC2, "uFocus", floatArrayOf(focusPosition.x, focusPosition.y)
            )
            uAlpha = Uniform(
                program, DataType.FLOAT, "uAlpha", alpha
            )

            // Hands back the program, every uniform and the quad's position and flipped-UV
            // attributes as the GL objects this renderer owns.
            arrayOf(
                program,
                uProjMatrix, uViewMatrix, uModelMatrix,
                uProgress, uResolution, uSmooth, uMaxRadius, uFocus, uAlpha,
                AttributeSet().apply {
                    set(
                        Attribute(program, DataType.VEC3, "aPos", Mesh.QUAD_3D.data),
                        Attribute(program, DataType.VEC2, "aUv", Mesh.QUAD_2D_UV_FLIP.data)
                    )
                }
            )
        }
    }

    override fun onPrepare() {
    }

    override fun onRender() {
        // A zero dimension would make the shader's width/height ratio divide by zero, so the draw
        // is skipped.
        if (resolution.x == 0F || resolution.y == 0F) {
            // skip rendering
            return
        }
        // The shader outputs black with colour 0, so under ONE / ONE_MINUS_SRC_ALPHA it adds
        // nothing and only darkens the destination by its alpha.
        GLES20.glBlendFunc(GLES20.GL_ONE, GLES20.GL_ONE_MINUS_SRC_ALPHA)
        GLES20.glDrawArrays(Mesh.QUAD_2D.order, /* first = */ 0, Mesh.QUAD_2D.dataCount)
        // Sets the usual SRC_ALPHA blend again so that draws issued after this one are not
        // affected by the blend mode used above.
        GLES20.glBlendFunc(GLES20.GL_SRC_ALPHA, GLES20.GL_ONE_MINUS_SRC_ALPHA)
    }
}
