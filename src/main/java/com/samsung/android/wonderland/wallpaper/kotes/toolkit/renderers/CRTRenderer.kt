/*
 * Draws one textured quad whose background image gets a CRT-like barrel bend. As progress moves,
 * the image is stretched along the chosen axes, tinted toward a solid color and then blacked out.
 * The public fields hold the animation state. onInitializeGLObjects must run first to build the
 * program and every lateinit uniform; after that, onGLObjectUpdated copies the fields into those
 * uniforms. The projection, view and transform callbacks each replace one matrix uniform, and
 * onRender clears to black and draws the quad.
 */
package com.samsung.android.wonderland.wallpaper.kotes.toolkit.renderers

import android.graphics.Point
import android.opengl.GLES20
import com.samsung.android.wonderland.wallpaper.kotes.core.common.Matrix4
import com.samsung.android.wonderland.wallpaper.kotes.core.common.Mesh
import com.samsung.android.wonderland.wallpaper.kotes.core.gl.Attribute
import com.samsung.android.wonderland.wallpaper.kotes.core.gl.AttributeSet
import com.samsung.android.wonderland.wallpaper.kotes.core.gl.IGLObject
import com.samsung.android.wonderland.wallpaper.kotes.core.gl.Program
import com.samsung.android.wonderland.wallpaper.kotes.core.gl.Shader
import com.samsung.android.wonderland.wallpaper.kotes.core.gl.Texture
import com.samsung.android.wonderland.wallpaper.kotes.core.gl.TextureSet
import com.samsung.android.wonderland.wallpaper.kotes.core.gl.Uniform
import com.samsung.android.wonderland.wallpaper.kotes.core.gl.utils.DataType
import com.samsung.android.wonderland.wallpaper.kotes.core.renderers.IRendererProjectionListener
import com.samsung.android.wonderland.wallpaper.kotes.core.renderers.IRendererTransformListener
import com.samsung.android.wonderland.wallpaper.kotes.core.renderers.IRendererViewMatrixListener
import com.samsung.android.wonderland.wallpaper.kotes.core.renderers.RendererBase
import com.samsung.android.wonderland.wallpaper.kotes.core.utils.ImageDataSet

class CRTRenderer : RendererBase(
), IRendererProjectionListener, IRendererViewMatrixListener, IRendererTransformListener {

    /**
     * Every lateinit property here is assigned only in onInitializeGLObjects, so reading one
     * earlier, for example in onGLObjectUpdated, throws UninitializedPropertyAccessException.
     */
    private lateinit var program: Program

    private lateinit var uProjMatrix: Uniform
    private lateinit var uViewMatrix: Uniform
    private lateinit var uModelMatrix: Uniform
    private lateinit var uAlpha: Uniform
    private lateinit var uFadeDirX: Uniform
    private lateinit var uFadeDirY: Uniform
    private lateinit var uColor : Uniform
    private lateinit var uProgress : Uniform
    private lateinit var uResolution: Uniform

    private lateinit var aPos: Attribute
    private lateinit var aUv: Attribute

    var bgImageData = ImageDataSet()
    private var textureSet = TextureSet()
    private var attrSet = AttributeSet()

    var alpha = 1.0f
    /**
     * The shader turns this into interpolation = (sin(progress·π/2)·2)^16. At 0 the image is
     * unchanged. At 0.5 interpolation is 2^8 = 256, so the tint is complete and faded axes are
     * scaled by 256. The black-out threshold 1.9^16 ≈ 28800 is reached near progress 0.8, so at
     * the default 1 every fragment is black.
     */
    var progress = 1.0f //control animation
    /**
     * Supplies both the aspect ratio given to bgImageData and uResolution; it stays (0, 0) until
     * set.
     */
    var displaySize = Point()
    /**
     * The shader applies the fade factor to an axis only when that component is exactly 1, so the
     * default (0, 1) stretches vertically only.
     */
    var fadeDir = Point(0, 1)

    var red = 1.0f
    var green = 1.0f
    var blue = 1.0f

    override fun onDestroyed() {
        bgImageData.image = null
    }

    /**
     * Changes to alpha, progress, color, fadeDir or displaySize reach their uniforms only when
     * this runs.
     */
    override fun onGLObjectUpdated() {
        uAlpha.set(alpha)
        uFadeDirX.set(fadeDir.x)
        uFadeDirY.set(fadeDir.y)
        // Width over height, so 1080×2340 gives about 0.46; a zero height makes the float division
        // produce Infinity or NaN instead of throwing.
        bgImageData.updateGLObjects(displaySize.x.toFloat() / displaySize.y.toFloat())
        uColor.set(floatArrayOf(red, green, blue, 1.0f))
        uProgress.set(progress)
        uResolution.set(floatArrayOf(displaySize.x.toFloat(), displaySize.y.toFloat()))
    }

    override fun onInitializeGLObjects(): Array<IGLObject> {
        // The fragment shader pushes each UV out from the centre by rr = 1 + (xx² + yy²)^4. Here
        // xx and yy are half the distance from the centre, multiplied by the fade factor on faded
        // axes. At an unfaded corner xx = yy = 0.25, giving rr ≈ 1.00024. Warped UVs that reach
        // magnitude 1 on an axis turn opaque black. Other colors mix toward uColor by
        // min(sqrt(interpolation / 256), 1), and alpha is then scaled by uAlpha.
        program = Program(
            Shader(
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
            ), Shader(
                Shader.TYPE.FRAGMENT, """#version 320 es
            precision highp float;
            
            uniform sampler2D texBg;
            uniform float uvTexRatioBg;
            uniform vec2 uvTranslationBg;
            uniform float uvScaleBg;
            
            uniform float uAlpha;
            uniform int uFadeDirX;
            uniform int uFadeDirY;
            uniform float uProgress;
            uniform vec2 uResolution;
            uniform vec4 uColor;
            in vec2 vUv;
            out vec4 FragColor;
            
            const float corner_harshness = 0.5;
            const float corner_ease = 4.;
            const float fade_amount = 16.;
            const float fade_speed = 2.0;
            const float half_pi = 3.141592 * 0.5;
            
            vec2 transformUv(vec2 uv, float ratio, vec2 trans, float scale) {
                vec2 xuv = vec2(uv.x / ratio, uv.y);
                return (xuv - trans) / scale;
            }
            
            vec4 textureXFormUv(sampler2D sampler, vec2 uv, float ratio, vec2 trans, float scale) {
                return texture(sampler, transformUv(uv, ratio, trans, scale));
            }
            
            void main() {
                // Normalized pixel coordinates (from 0 to 1)
                vec2 uv = vUv;
            
                float interpolation = pow(sin(uProgress * half_pi) * fade_speed, fade_amount); // todo
                float fade = max(interpolation, 1.);
            
                float xx=(abs(uv.x - 0.5) * corner_harshness) * (uFadeDirX == 1 ? fade : 1.0);
                float yy=(abs(uv.y - 0.5) * corner_harshness) * (uFadeDirY == 1 ? fade : 1.0);
                float rr=(1. + pow((xx * xx + yy * yy), corner_ease));
            
                vec2 tuv = (uv - 0.5) * rr + 0.5;
                float uvOutScope = length(floor(abs(tuv))); // out of scope [0,1]
                if (uvOutScope >= 1.0) {
                    FragColor = vec4(0.0, 0.0, 0.0, 1.0);
                    return;
                }
            
                if (interpolation >= pow(fade_speed * 0.95, fade_amount)) {
                    FragColor = vec4(0.0, 0.0, 0.0, 1.0);
                    return;
                }
            
                vec4 color = textureXFormUv(texBg, tuv, uvTexRatioBg, uvTranslationBg, uvScaleBg);
            
                const float maximalInterpolation = pow(fade_speed, fade_amount*0.5);
                float color_distortion = min(sqrt(interpolation / maximalInterpolation), 1.0); // [0,1]
            
                FragColor = color + (uColor - color) * color_distortion;
                FragColor.a *= uAlpha;
            }

            """
            )
        )

        // These stay identity until the matching listener callback supplies a matrix.
        uProjMatrix = Uniform(program, DataType.MAT4, "projMatrix", Matrix4.IDENTITY.raw())
        uViewMatrix = Uniform(program, DataType.MAT4, "viewMatrix", Matrix4.IDENTITY.raw())
        uModelMatrix = Uniform(program, DataType.MAT4, "modelMatrix", Matrix4.IDENTITY.raw())
        // Built from whatever image is loaded now; with no image, a null buffer and size are
        // passed.
        bgImageData.uTexture = Texture(
            program, "texBg", bgImageData.image?.buffer,
            bgImageData.image?.width, bgImageData.image?.height
        ).also {
            // Samples that fall outside the texture read as opaque black.
            it.borderColor = floatArrayOf(0.0f, 0.0f, 0.0f, 1.0f)
        }

        // Without an image the ratio falls back to 1. The shader divides x by this ratio, then
        // applies (uv − translation) / scale.
        bgImageData.uRatio = Uniform(program, DataType.FLOAT, "uvTexRatioBg", bgImageData.image?.ratio ?: 1.0f)
        bgImageData.uTranslation = Uniform(program, DataType.VEC2, "uvTranslationBg", floatArrayOf(
            bgImageData.translation.x, bgImageData.translation.y))
        bgImageData.uScale = Uniform(program, DataType.FLOAT, "uvScaleBg", bgImageData.scale)

        // The texture reaches the returned objects only through textureSet.
        textureSet.add(bgImageData.uTexture)

        // Starts at 1×1 and takes displaySize at the first onGLObjectUpdated.
        uResolution = Uniform(program, DataType.VEC2, "uResolution", floatArrayOf(1f, 1f))
        uAlpha = Uniform(program, DataType.FLOAT, "uAlpha", 1.0f)
        uFadeDirX = Uniform(program, DataType.INT, "uFadeDirX", fadeDir.x)
        uFadeDirY = Uniform(program, DataType.INT, "uFadeDirY", fadeDir.y)
        uColor = Uniform(program, DataType.VEC4, "uColor", floatArrayOf(red, green, blue, 1.0f))
        uProgress = Uniform(program, DataType.FLOAT, "uProgress", progress)

        aPos = Attribute(program, DataType.VEC3, "aPos", Mesh.QUAD_3D.data)
        aUv = Attribute(program, DataType.VEC2, "aUv", Mesh.QUAD_2D_UV_FLIP.data)
        attrSet[aPos] = aUv

        // Everything created above is returned, with the image set's own uniforms appended after
        // the renderer's.
        return arrayOf<IGLObject>(
            program, uProjMatrix, uViewMatrix,
            uModelMatrix, textureSet, uAlpha,
            uFadeDirX,uFadeDirY, uColor, uProgress, uResolution, attrSet
        ) + bgImageData.uniforms
    }

    override fun onPrepare() {}

    override fun onProjectionUpdated(projectionMatrix: Matrix4) {
        // The vertex shader composes projection × view × model in that order.
        uProjMatrix.set(projectionMatrix.raw())
    }

    override fun onRender() {
        // Clearing to opaque black every frame means a skipped draw leaves a black screen.
        GLES20.glClearColor(0.0f, 0.0f, 0.0f, 1.0f)
        GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT)

        // Because the comparison is negated, a NaN progress still draws; only values below zero
        // skip the quad.
        if (!(progress < 0.0f)) {
            GLES20.glDrawArrays(Mesh.QUAD_2D.order, 0, Mesh.QUAD_2D.dataCount)
        }
    }

    override fun onTransformUpdated(transformMatrix: Matrix4) {
        // Replaces the model matrix used for this quad.
        uModelMatrix.set(transformMatrix.raw())
    }

    override fun onViewMatrixUpdated(viewMatrix: Matrix4) {
        // Replaces the view matrix; it takes effect on the next draw.
        uViewMatrix.set(viewMatrix.raw())
    }
}
