/*
 * Draws a full-screen quad that blends two images, the background set and the AOD set, through a
 * circular ripple that spreads from a chosen centre, computed in the fragment shader.
 * onInitializeGLObjects must run first: it builds the program, every uniform, both textures and
 * the quad attributes, and returns them as one array, and the lateinit fields stay unset until
 * then. The public fields are plain values that reach the GPU only when onGLObjectUpdated copies
 * them into their uniforms, while the projection, view and transform callbacks write the three
 * matrices straight away. onRender clears to black and draws the quad unless progress is negative.
 */
package com.samsung.android.wonderland.wallpaper.kotes.toolkit.renderers

import android.graphics.Point
import android.graphics.PointF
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

class RippleTextureRenderer : RendererBase(), IRendererProjectionListener,
    IRendererViewMatrixListener, IRendererTransformListener {

    /**
     * Scales the ripple's frequency as freq = 4 + frequency * 12, so 0 gives 4 and 0.5 gives 10.
     */
    var frequency = 0f

    /**
     * Held as 0 or 1 because it feeds the shader's int uniform uSwapTexture; 1 exchanges which
     * image the ripple starts on and which it ends on.
     */
    private var swapTexture = 0

    /**
     * Each set owns its image, texture, ratio, translation and scale uniforms; the uniforms are
     * created in onInitializeGLObjects from whatever the set holds at that moment.
     */
    var bgImageData = ImageDataSet()
    var aodImageData = ImageDataSet()

    private val textureSet = TextureSet()

    private lateinit var program: Program

    private lateinit var uProjMatrix: Uniform

    private lateinit var uViewMatrix: Uniform

    private lateinit var uModelMatrix: Uniform

    private lateinit var uAlpha: Uniform
    /**
     * Multiplies the alpha of the blended colour, so 0.5 halves the opacity of every pixel.
     */
    var alpha = 1f

    private lateinit var uProgress: Uniform
    /**
     * Drives the ripple clock, frame_time = mod((1 - progress) * 7.99, 8), so 1 gives time 0 and 0
     * gives 7.99; a negative value makes onRender skip drawing.
     */
    var progress = 1f

    private lateinit var uFrequency: Uniform

    private lateinit var uDepth: Uniform
    /**
     * Its x / y ratio corrects the ripple to a circle; uResolution takes the size once, when it is
     * built.
     */
    var displaySize = Point()
    /**
     * Scales how far texture lookups are pushed, displacement = 0.05 + depth * 0.5, so the default
     * 0.2 gives 0.15.
     */
    var depth = 0.2f

    private lateinit var uCenterPoint: Uniform
    /**
     * Ripple centre in quad UV space; the shader maps it with 2c - 1, so (0.5, 0.5) becomes the
     * origin and (0, 0) shifts it to (-1, -1).
     */
    var centerPoint = PointF(0.5f, 0.5f)

    private lateinit var uSwapTexture: Uniform

    private lateinit var uResolution: Uniform

    private val attrSet = AttributeSet()

    private lateinit var aPos: Attribute

    private lateinit var aUv: Attribute

    override fun onDestroyed() {
        // Drops the image references held by both sets; the GL objects are not touched here.
        bgImageData.image = null
        aodImageData.image = null
    }

    /**
     * Pushes the current field values into their uniforms, so changes to alpha, frequency, depth,
     * centerPoint, progress or swapTextures show only after this runs.
     */
    override fun onGLObjectUpdated() {
        uAlpha.set(alpha)

        // Integer width over integer height as a float, e.g. 1080 x 2340 gives about 0.46, and
        // both image sets recompute their UV fit from it.
        val aspectRatio = displaySize.x.toFloat() / displaySize.y
        bgImageData.updateGLObjects(aspectRatio)
        aodImageData.updateGLObjects(aspectRatio)

        uFrequency.set(frequency)
        uDepth.set(depth)
        uSwapTexture.set(swapTexture)
        uCenterPoint.set(floatArrayOf(centerPoint.x, centerPoint.y))
        uProgress.set(progress)
    }

    override fun onInitializeGLObjects(): Array<IGLObject> {
        // The fragment shader measures each pixel's distance D from the centre, delays the clock
        // by D, and blends the two images with a factor that is 1 before the wave arrives and
        // decays to 0 within 3 time units after it. For example, with swap 0, progress 1 gives
        // pixel_time 0 and cos(0) = 1, so frac = 1 and every pixel shows the AOD image; progress 0
        // gives pixel_time 7.99 - D, which is above 3 for any D under 4.99, so frac = 0 and the
        // background shows.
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
            ),
            Shader(
                Shader.TYPE.FRAGMENT, """#version 320 es
            precision highp float;
            
            uniform sampler2D texBg;
            uniform float uvTexRatioBg;
            uniform vec2 uvTranslationBg;
            uniform float uvScaleBg;
            
            uniform sampler2D texAod;
            uniform float uvTexRatioAod;
            uniform vec2 uvTranslationAod;
            uniform float uvScaleAod;
            
            uniform float uAlpha;
            uniform float uProgress;
            uniform float uFrequency;
            uniform float uDepth;
            uniform int uSwapTexture;
            uniform vec2 uResolution;
            uniform vec2 uCenterPoint;
            in vec2 vUv;
            out vec4 FragColor;
            
            // frequency factor of the wave
            const float min_freq = 4.0;
            const float max_freq = 12.0;
            // depth-feeling by displacement
            const float min_displacement = 0.05;
            const float max_displacement = 0.5;
            // fade out factor of the wave
            const float fade = 3.0;
            
            // tune the speed with uProgress, not these factors
            const float period = 8.0;
            const float speed = 7.99;
            
            vec2 transformUv(vec2 uv, float ratio, vec2 trans, float scale) {
                vec2 xuv = vec2(uv.x / ratio, uv.y);
                return (xuv - trans) / scale;
            }
            
            vec4 textureXFormUv(sampler2D sampler, vec2 uv, float ratio, vec2 trans, float scale) {
                return texture(sampler, transformUv(uv, ratio, trans, scale));
            }
            
            void main() {
                float freq = min_freq + uFrequency * max_freq;
                float displacement = min_displacement + uDepth * max_displacement;
                float displayRatio = uResolution.x / uResolution.y;
            
                vec2 U = 2.0 * vUv - 1.0; // [-1,1]
                U -= 2.0 * uCenterPoint - 1.0;
                U.x *= displayRatio;
                float D = length(U);
            
                float frame_time = mod((1.0 - uProgress) * speed, period);
                float pixel_time = max(0.0, frame_time - D);
            
                float wave_height = (cos(pixel_time * freq) + 1.0) / 2.0;
                float wave_scale = (1.0 - min(1.0, pixel_time / fade));
                float frac =  wave_height * wave_scale;
            
                vec2 tc = vUv + ((U / D) *
                            -((sin(pixel_time * freq) / fade) * wave_scale) * displacement);
            
                vec4 color = vec4(1.0);
                if (uSwapTexture == 1) {
                    color = mix(
                        textureXFormUv(texAod, tc, uvTexRatioAod, uvTranslationAod, uvScaleAod),
                        textureXFormUv(texBg, tc, uvTexRatioBg, uvTranslationBg, uvScaleBg),
                        frac);
                }
                else {
                    color = mix(
                        textureXFormUv(texBg, tc, uvTexRatioBg, uvTranslationBg, uvScaleBg),
                        textureXFormUv(texAod, tc, uvTexRatioAod, uvTranslationAod, uvScaleAod),
                        frac);
                }
                color.a *= uAlpha;
                FragColor = color;
            }
            """
            )
        )

        program.also {
            // Matrices start as identity and are replaced when the projection, view and transform
            // callbacks fire.
            uProjMatrix = Uniform(it, DataType.MAT4, "projMatrix", Matrix4.IDENTITY.raw())
            uViewMatrix = Uniform(it, DataType.MAT4, "viewMatrix", Matrix4.IDENTITY.raw())
            uModelMatrix = Uniform(it, DataType.MAT4, "modelMatrix", Matrix4.IDENTITY.raw())

            // If the set has no image yet, the texture receives null buffer, width and height.
            bgImageData.uTexture = Texture(
                it, "texBg",
                bgImageData.image?.buffer, bgImageData.image?.width, bgImageData.image?.height)
            // Mirrored repeat on both axes, because the ripple offset and the UV transform can
            // push lookups outside 0 to 1, where GL then samples a reflected copy of the image.
            bgImageData.uTexture.texParams.put(
                GLES20.GL_TEXTURE_WRAP_S,
                GLES20.GL_MIRRORED_REPEAT)
            bgImageData.uTexture.texParams.put(
                GLES20.GL_TEXTURE_WRAP_T,
                GLES20.GL_MIRRORED_REPEAT)
            // Falls back to a ratio of 1 when no image is loaded.
            bgImageData.uRatio = Uniform(
                it, DataType.FLOAT, "uvTexRatioBg",
                bgImageData.image?.ratio ?: 1f)
            bgImageData.uTranslation = Uniform(
                it, DataType.VEC2, "uvTranslationBg",
                floatArrayOf(bgImageData.translation.x, bgImageData.translation.y))
            bgImageData.uScale = Uniform(
                it, DataType.FLOAT, "uvScaleBg", bgImageData.scale)

            aodImageData.uTexture = Texture(
                it, "texAod",
                aodImageData.image?.buffer, aodImageData.image?.width, aodImageData.image?.height)
            aodImageData.uTexture.texParams.put(
                GLES20.GL_TEXTURE_WRAP_S,
                GLES20.GL_MIRRORED_REPEAT)
            aodImageData.uTexture.texParams.put(
                GLES20.GL_TEXTURE_WRAP_T,
                GLES20.GL_MIRRORED_REPEAT)
            aodImageData.uRatio = Uniform(
                it, DataType.FLOAT, "uvTexRatioAod",
                aodImageData.image?.ratio ?: 1f)
            aodImageData.uTranslation = Uniform(
                it, DataType.VEC2, "uvTranslationAod",
                floatArrayOf(aodImageData.translation.x, aodImageData.translation.y))
            aodImageData.uScale = Uniform(
                it, DataType.FLOAT, "uvScaleAod", aodImageData.scale)

            // Both textures go into one set so they are handled together as a single returned
            // object.
            textureSet.add(bgImageData.uTexture)
            textureSet.add(aodImageData.uTexture)

            // Built only here from displaySize; the shader uses x / y to stretch U.x so that D
            // measures a round ripple.
            uResolution = Uniform(
                it, DataType.VEC2, "uResolution",
                floatArrayOf(displaySize.x.toFloat(), displaySize.y.toFloat()))
            uAlpha = Uniform(it, DataType.FLOAT, "uAlpha", alpha)
            uProgress = Uniform(it, DataType.FLOAT, "uProgress", progress)
            uFrequency = Uniform(it, DataType.FLOAT, "uFrequency", frequency)
            uDepth = Uniform(it, DataType.FLOAT, "uDepth", depth)
            uCenterPoint = Uniform(
                it, DataType.VEC2, "uCenterPoint",
                floatArrayOf(centerPoint.x, centerPoint.y))
            // Starts from the current swap state; swapTextures alone does not update it.
            uSwapTexture = Uniform(it, DataType.INT, "uSwapTexture", swapTexture)

            // Positions come from the 3D quad and UVs from the flipped UV quad, bound together
            // through attrSet.
            aPos = Attribute(it, DataType.VEC3, "aPos", Mesh.QUAD_3D.data)
            aUv = Attribute(it, DataType.VEC2, "aUv", Mesh.QUAD_2D_UV_FLIP.data)
            attrSet.set(aPos, aUv)
        }

        // Collects every GL object created above, plus each image set's own uniforms, into one
        // array.
        return arrayOf<IGLObject>(
            program, uProjMatrix, uViewMatrix, uModelMatrix,
            textureSet, uAlpha, uProgress, uFrequency,
            uDepth, uCenterPoint, uSwapTexture, uResolution, attrSet
        ) + bgImageData.uniforms + aodImageData.uniforms
    }

    override fun onPrepare() {
    }

    /**
     * Writes straight to the uniform, unlike the plain fields that wait for onGLObjectUpdated.
     */
    override fun onProjectionUpdated(projectionMatrix: Matrix4) {
        uProjMatrix.set(projectionMatrix.raw())
    }

    override fun onRender() {
        // Clearing comes before the progress check, so a negative progress leaves an opaque black
        // frame rather than the previous image.
        GLES20.glClearColor(0f, 0f, 0f, 1f)
        GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT)

        if (progress < 0) {
            return
        }

        // Draws the quad with the order and count of Mesh.QUAD_2D.
        GLES20.glDrawArrays(Mesh.QUAD_2D.order, 0, Mesh.QUAD_2D.dataCount)
    }

    override fun onTransformUpdated(transformMatrix: Matrix4) {
        // The model matrix of the vertex shader, applied before view and projection.
        uModelMatrix.set(transformMatrix.raw())
    }

    override fun onViewMatrixUpdated(viewMatrix: Matrix4) {
        uViewMatrix.set(viewMatrix.raw())
    }

    /**
     * Only stores 0 or 1; the shader sees it after the next onGLObjectUpdated.
     */
    fun swapTextures(swap: Boolean) {
        swapTexture = if (swap) 1 else 0
    }
}
