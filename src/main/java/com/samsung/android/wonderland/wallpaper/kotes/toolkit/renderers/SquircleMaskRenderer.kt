/*
 * Draws a black full-screen mask with a soft-edged squircle window cut around a focus point, and
 * the window grows with progress until it clears the screen. onInitializeGLObjects compiles the
 * shaders and creates one uniform per inherited mask setting plus the three matrices.
 * onGLObjectUpdated then copies the current settings into those uniforms, and the projection, view
 * and transform callbacks replace the identity matrices the matrix uniforms start with. All
 * uniforms are lateinit, so onInitializeGLObjects must run before any other callback touches them.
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

class SquircleMaskRenderer : MaskRenderer() {

    private lateinit var uProjMatrix: Uniform
    private lateinit var uViewMatrix: Uniform
    private lateinit var uModelMatrix: Uniform
    private lateinit var uProgress: Uniform
    private lateinit var uResolution: Uniform
    private lateinit var uSmooth: Uniform
    private lateinit var uMaxRadius: Uniform
    private lateinit var uFocus: Uniform
    private lateinit var uAlpha: Uniform

    /**
     * Copies the inherited mask settings into their uniforms; the three matrices are set only by
     * the listener callbacks below.
     */
    override fun onGLObjectUpdated() {
        uProgress.set(progress)
        uResolution.set(floatArrayOf(resolution.x, resolution.y))
        uSmooth.set(smooth)
        uMaxRadius.set(maxRadius)
        uFocus.set(floatArrayOf(focusPosition.x, focusPosition.y))
        uAlpha.set(alpha)
    }

    override fun onPrepare() {}

    override fun onRender() {
        // The fragment shader divides by uResolution.y and scales by the width-to-height ratio, so
        // a zero size would give an infinite or NaN ratio; nothing is drawn until both sizes are
        // non-zero.
        if (resolution.x == 0f || resolution.y == 0f) {
            return
        }

        // The mask colour is black, so with source factor ONE the source adds nothing and each
        // destination pixel is scaled by one minus the mask alpha: an alpha of 0.6 leaves 40% of
        // what lies beneath.
        GLES20.glBlendFunc(GLES20.GL_ONE, GLES20.GL_ONE_MINUS_SRC_ALPHA)
        GLES20.glDrawArrays(Mesh.QUAD_2D.order, 0, Mesh.QUAD_2D.dataCount)
        // Restores ordinary source-alpha blending so draws after this one are not affected by the
        // mode used for the mask.
        GLES20.glBlendFunc(GLES20.GL_SRC_ALPHA, GLES20.GL_ONE_MINUS_SRC_ALPHA)
    }

    override fun onDestroyed() {}

    override fun onInitializeGLObjects(): Array<IGLObject> {
        val vShader = Shader(
            Shader.TYPE.VERTEX, """#version 320 es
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

        // Distance is the fourth-power norm (|dx|^4+|dy|^4)^(1/4) with x scaled by width/height,
        // which makes its level lines squircles. Pixels beyond maxR are black at uAlpha, pixels
        // between minR and maxR fade in by smoothstep, and pixels inside minR are transparent. At
        // progress 0 with uMaxRadius 1, ratio 0.5 and uSmooth 0.2, maxR is 0.25 and minR is 0.2.
        // At progress 1, maxR is the Euclidean distance to the farthest corner, which is never
        // below any pixel's squircle distance, and minR equals maxR, so no pixel is masked.
        val fShader = Shader(
            Shader.TYPE.FRAGMENT, """#version 320 es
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
            
            float squircleDistance(vec2 center, vec2 uv) {
                float displayRatio = uResolution.x / uResolution.y;

                // Scale coordinates for aspect ratio correction
                vec2 scaledUV = vec2(uv.x * displayRatio, uv.y);
                vec2 scaledCenter = vec2(center.x * displayRatio, center.y);

                // Calculate absolute distance for each component
                vec2 diff = abs(scaledUV - scaledCenter);
                float dx4 = pow(diff.x, 4.0);
                float dy4 = pow(diff.y, 4.0);

                return sqrt(sqrt(dx4 + dy4));
            }
            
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
            
                float dist = squircleDistance(centerUv, uv);
                if (dist > maxR) {
                    FragColor = vec4(0.0, 0.0, 0.0, uAlpha);
                    return;
                }
            
                if (maxR > dist && dist > minR) {
                    float alpha = smoothstep(minR / maxR, 1.0, dist / maxR);
                    FragColor = vec4(0.0, 0.0, 0.0, alpha * uAlpha);
                    return;
                }
            
                FragColor = TRANSPARENT;
            }
            """

        )

        val program = Program(vShader, fShader)

        // The matrices start as identity until the projection, view and transform callbacks supply
        // real ones.
        uProjMatrix = Uniform(program, DataType.MAT4, "projMatrix", Matrix4.IDENTITY.raw())
        uViewMatrix = Uniform(program, DataType.MAT4, "viewMatrix", Matrix4.IDENTITY.raw())
        uModelMatrix = Uniform(program, DataType.MAT4, "modelMatrix", Matrix4.IDENTITY.raw())
        // Initial values come from the inherited settings at creation time; later changes reach
        // the shader only through onGLObjectUpdated.
        uProgress = Uniform(program, DataType.FLOAT, "uProgress", progress)
        uResolution = Uniform(
            program,
            DataType.VEC2,
            "uResolution",
            floatArrayOf(resolution.x, resolution.y)
        )
        uSmooth = Uniform(program, DataType.FLOAT, "uSmooth", smooth)
        uMaxRadius = Uniform(program, DataType.FLOAT, "uMaxRadius", maxRadius)
        uFocus =
            Uniform(program, DataType.VEC2, "uFocus", floatArrayOf(focusPosition.x, focusPosition.y))
        uAlpha = Uniform(program, DataType.FLOAT, "uAlpha", alpha)

        val attrQuad = AttributeSet()
        attrQuad.set(
            Attribute(program, DataType.VEC3, "aPos", Mesh.QUAD_3D.data),
            Attribute(program, DataType.VEC2, "aUv", Mesh.QUAD_2D_UV_FLIP.data),
        )

        return arrayOf(
            program,
            uProjMatrix,
            uViewMatrix,
            uModelMatrix,
            uProgress,
            uResolution,
            uSmooth,
            uMaxRadius,
            uFocus,
            uAlpha,
            attrQuad
        )
    }

    /**
     * Each listener callback stores its matrix as raw values in one uniform; the vertex shader
     * multiplies them as projection × view × model.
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
}
