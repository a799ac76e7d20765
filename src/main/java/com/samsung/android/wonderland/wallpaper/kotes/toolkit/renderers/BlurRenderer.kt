/*
 * Renders a blurred cross-fade between a background image and an AOD image as a four-pass GL
 * pipeline. The blend pass mixes both images by progress into a full-size framebuffer. A vertical
 * and then a horizontal Gaussian pass each read the previous target into a downscaled framebuffer.
 * A final textured quad draws the result to the default framebuffer through the projection, view
 * and model matrices supplied by the listener callbacks. Setting radius recomputes the kernel,
 * downscale ratio and internal radius under dataLock; onGLObjectUpdated copies them into uniforms
 * and a render-side snapshot, and onInitializeGLObjects must run first because it creates the
 * lateinit programs and uniforms.
 */
package com.samsung.android.wonderland.wallpaper.kotes.toolkit.renderers

import android.graphics.Point
import android.graphics.PointF
import android.opengl.GLES20

import com.samsung.android.wonderland.wallpaper.kotes.core.common.Matrix4
import com.samsung.android.wonderland.wallpaper.kotes.core.common.Mesh
import com.samsung.android.wonderland.wallpaper.kotes.core.gl.Attribute
import com.samsung.android.wonderland.wallpaper.kotes.core.gl.AttributeSet
import com.samsung.android.wonderland.wallpaper.kotes.core.gl.FrameBuffer
import com.samsung.android.wonderland.wallpaper.kotes.core.gl.GLObjects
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

import java.util.concurrent.locks.ReentrantLock
import kotlin.concurrent.withLock
import kotlin.math.PI
import kotlin.math.exp
import kotlin.math.ln
import kotlin.math.sqrt

// Transition between images with Gaussian blur effect
class BlurRenderer: RendererBase(),
    IRendererProjectionListener,
    IRendererViewMatrixListener,
    IRendererTransformListener {

    var bgImageData = ImageDataSet()
    var aodImageData = ImageDataSet()
    /**
     * Mix factor of the blend pass: 0 shows only the background image and 1 only the AOD image.
     * Any negative value makes onRender clear the screen to black instead of drawing.
     */
    var progress = 1f
    /**
     * Size of the default framebuffer and of fboBlend; the two blur targets use it scaled by the
     * downscale ratio. If either dimension is 0, onRender draws nothing.
     */
    var displaySize = Point()
    /**
     * Blur radius in full-resolution pixels. Each assignment recomputes the downscale ratio, the
     * internal radius and the kernel weights at once, so they always match the latest value.
     */
    var radius = 0f
        set(value) {
            field = value
            calculateInternalFactors()
        }

    /**
     * Pivot in 0..1 texture space that the blur shader stretches its sampling toward. At (0.5,
     * 0.5) no stretch is applied.
     */
    var blurPivot = PointF(0.5f, 0.5f)
    /**
     * Passed to the blur shader as uFluidity, which clamps it to at least 0.1 before using it as
     * the inverse exponent of the stretch curve.
     */
    var fluidity = 1.5f

    // Persistent construction
    private val fboBlend = FrameBuffer()
    /**
     * Both blur targets are resized every frame in onRender from displaySize and
     * downscaleInternal, so a radius change also takes effect on their size.
     */
    private val fboBlurVertical = FrameBuffer()
    private val fboBlurHorizontal = FrameBuffer()

    // Blend pass
    private lateinit var programBlendPass: Program
    /**
     * Holds the two image textures and is bound only for the blend pass.
     */
    private var textureSet = TextureSet()
    private lateinit var uProgress: Uniform
    private var attrSetForBlendPass = AttributeSet()

    private lateinit var programTexturingPass: Program
    private lateinit var uProjMatrix: Uniform
    private lateinit var uViewMatrix: Uniform
    private lateinit var uModelMatrix: Uniform
    private var attrSetForTexturingPass = AttributeSet()

    private lateinit var programBlurSinglePass: Program
    private lateinit var uTexelOffset: Uniform
    private lateinit var uBlurRadius: Uniform
    private lateinit var uWeights: Uniform
    private lateinit var uBlurPivot: Uniform
    private lateinit var uFluidity: Uniform
    private var attrSetForBlurPass = AttributeSet()

    // Internal factors
    private var radiusInternal = 0f
    /**
     * Guards downscaleRatio, radiusInternal and weights, so a reader holding it sees all three
     * from the same radius.
     */
    private val dataLock = ReentrantLock()

    /**
     * For any non-negative radius this ends up with exactly 32 entries, matching the float[32]
     * uWeights array in the blur shader.
     */
    private var weights = ArrayList<Float>()
    private var downscaleRatio = 1f
    /**
     * Render-side copy of downscaleRatio, refreshed only in onGLObjectUpdated under the lock, so
     * onRender sizes targets and texel offsets from the same radius as the uploaded weights.
     */
    private var downscaleInternal = downscaleRatio

    /**
     * Builds a one-sided Gaussian kernel for the separable blur: entry i weights the taps i texels
     * away on both sides.
     */
    private fun calculateGaussianKernel(radius: Float)
    {
        weights.clear()

        // Below one pixel there is nothing to blur, so the kernel is just the centre tap with
        // weight 1.
        if (radius < 1)
        {
            weights.add(1f)
        }
        else
        {
            val N1 = 255.0  // Max color
            // Sigma is chosen so the weight at distance radius is 1/255 of the centre weight:
            // exp(-r²/(2σ²)) = exp(-ln 255).
            val sigma = radius / sqrt(2.0 * ln(N1))     // A⋅e^{-r^2/(2 σ^2)}   Gaussian
            val a = 1.0 / (sqrt(2.0 * PI) * sigma)
            val k = -1.0 / (2.0 * sigma * sigma)

            var sum = 0f
            val range = radius.toInt()

            // The sum counts the centre once and every other weight twice, because the shader
            // samples each offset on both sides.
            for (i in 0 .. range)
            {
                weights.add((a * exp(k * (i * i))).toFloat())
                sum += if (i == 0) weights[0] else weights[i] * 2f
            }

            // Normalising makes the taps sum to 1, so blurring keeps overall brightness.
            for (i in 0 .. range)
            {
                weights[i] /= sum
            }
        }

        // Pad with 0 to length 32
        for (i in (radius.toInt() + 1) until 32)
        {
            weights.add(0f)
        }
    }

    /**
     * Halves the radius until it drops below maxIteration, halving the render scale with it.
     * Example: radius 100 becomes 50, then 25, giving ratio 0.25 and radiusInternal 25. With the
     * default 32, radiusInternal.toInt() is at most 31, so weights fill the 32 slots.
     */
    private fun calculateInternalFactors(maxIteration: Int = 32)
    {
        var ratio = 1f
        var radiusR = radius

        while (radiusR >= maxIteration)
        {
            ratio *= 0.5f
            radiusR *= 0.5f
        }

        // The halving loop works on locals; only the final values are published under the lock, so
        // readers never see an intermediate step.
        dataLock.withLock {
            downscaleRatio = ratio
            radiusInternal = radiusR
            calculateGaussianKernel(radiusInternal)
        }
    }

    override fun onPrepare() {}

    /**
     * Builds the three programs with their uniforms, attributes and framebuffers, and returns
     * every GL object for the base class to manage.
     */
    override fun onInitializeGLObjects(): Array<out IGLObject>
    {
        // Runs first so weights, radiusInternal and downscaleRatio exist before the blur uniforms
        // and target sizes are created from them.
        calculateInternalFactors()

        // Texturing Pass
        programTexturingPass = Program(
            Shader(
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
            ),
            Shader(
                Shader.TYPE.FRAGMENT,
                """#version 320 es
            precision highp float;
            
            uniform sampler2D tex;
            
            in vec2 vUv;
            out vec4 FragColor;
            
            void main() {
                FragColor = texture(tex, vUv);
            }
            """
            )
        )

        // Identity until the projection, view and transform callbacks supply real matrices.
        uProjMatrix = Uniform(programTexturingPass, DataType.MAT4, "projMatrix", Matrix4.IDENTITY.raw())
        uViewMatrix = Uniform(programTexturingPass, DataType.MAT4, "viewMatrix", Matrix4.IDENTITY.raw())
        uModelMatrix = Uniform(programTexturingPass, DataType.MAT4, "modelMatrix", Matrix4.IDENTITY.raw())

        attrSetForTexturingPass.set(
            arrayOf(
                Attribute(programTexturingPass, DataType.VEC3, "aPos", Mesh.QUAD_3D.data),
                Attribute(programTexturingPass, DataType.VEC2, "aUv", Mesh.QUAD_2D_UV_FLIP.data)
            )
        )

        // Initial sizes only; onRender resizes both targets each frame.
        fboBlurVertical.setSize((displaySize.x * downscaleRatio).toInt(), (displaySize.y * downscaleRatio).toInt())
        fboBlurHorizontal.setSize((displaySize.x * downscaleRatio).toInt(), (displaySize.y * downscaleRatio).toInt())

        // Blur Pass
        programBlurSinglePass = Program(
            Shader(
                Shader.TYPE.VERTEX,
                """#version 320 es
            precision highp float;
            
            in vec2 aPos;
            in vec2 aUv;
            
            out vec2 vUv;
            
            void main() {
                gl_Position = vec4(aPos, 0.0, 1.0);
                vUv = aUv;
            }
            """
            ),
            Shader(
                Shader.TYPE.FRAGMENT,
                """#version 320 es
        precision highp float;

        uniform sampler2D tex;
        uniform int uBlurRadius;
        uniform vec2 uBlurPivot;    // (0.0, 0.0) to (1.0, 1.0), (0.5, 0.5) is center
        uniform float uFluidity;   // Higher value makes smoother distortion
        uniform vec2 uTexelOffset;  // (1.0/width, 0.0) for horizontal, (0.0, 1.0/height) for vertical
        uniform float[32] uWeights; // Gaussian weights

        in vec2 vUv;
        out vec4 FragColor;

        // Stretches 'value' (0.0 to 1.0) based on 'center' (-1.0 to 1.0) and 'fluidity'
        // 'center' > 0 stretches towards 1.0, 'center' < 0 stretches towards 0.0
        float stretchPositive(float value, float center, float fluidity) {
            // Ensure fluidity is not zero or too small to prevent division by zero or extreme distortion
            float f = max(fluidity, 0.1);
            // The pow exponent should be positive
            return value / (1.0 + center * pow(abs(sin(value * 3.141592)), 1.0 / f));
        }

        float stretch(float value, float center, float fluidity) {
            return mix(1.0 - stretchPositive(1.0 - value, -center, fluidity), stretchPositive(value, center, fluidity), step(0.0, center));
        }

        void main() {
            vec2 uv = vec2(vUv);

            // Calculate stretch direction and amount, normalized from -1.0 to 1.0
            // dirStretch.x > 0 means pivot is to the right, stretch towards right
            // dirStretch.y > 0 means pivot is to the bottom, stretch towards bottom
            vec2 dirStretch = (uBlurPivot - vec2(0.5)) * 2.0;

            // Apply stretch independently for X and Y axes if pivot is not exactly at center
            // doStretchX/Y will be 1.0 if there's a significant offset, 0.0 otherwise.
            float doStretchX = step(0.01, abs(dirStretch.x));
            uv.x = mix(uv.x, stretch(uv.x, dirStretch.x, uFluidity), doStretchX);

            float doStretchY = step(0.01, abs(dirStretch.y));
            uv.y = mix(uv.y, stretch(uv.y, dirStretch.y, uFluidity), doStretchY);

            // Apply blur
            vec4 color = texture(tex, uv) * uWeights[0];
            for (int i = 1; i <= uBlurRadius; i++) {
                color += texture(tex, uv + uTexelOffset * float(i)) * uWeights[i];
                color += texture(tex, uv - uTexelOffset * float(i)) * uWeights[i];
            }
            FragColor = color;
        }
        """
            )
        )

        // The blur shader first bends uv toward blurPivot, using dirStretch = (pivot − 0.5) × 2,
        // so pivot x 0.75 gives 0.5. Each axis is stretched only when its offset is at least 0.01.
        // It then sums 2·uBlurRadius + 1 taps spaced by uTexelOffset. Only the first
        // radiusInternal + 1 weights are read.
        uWeights = Uniform(programBlurSinglePass, DataType.FLOAT, "uWeights", weights.toFloatArray(), 32)
        // Starts as a vertical step at full height; onRender sets the step for each pass from the
        // downscaled size.
        uTexelOffset = Uniform(programBlurSinglePass, DataType.VEC2, "uTexelOffset", floatArrayOf(0.0f, 1.0f / displaySize.y.toFloat()))
        uBlurRadius = Uniform(programBlurSinglePass, DataType.INT, "uBlurRadius", radiusInternal.toInt())
        uBlurPivot = Uniform(programBlurSinglePass, DataType.VEC2, "uBlurPivot", floatArrayOf(blurPivot.x, blurPivot.y))
        uFluidity = Uniform(programBlurSinglePass, DataType.FLOAT, "uFluidity", fluidity)


        attrSetForBlurPass.set(
            arrayOf(
                Attribute(programBlurSinglePass, DataType.VEC2, "aPos", Mesh.QUAD_2D.data),
                Attribute(programBlurSinglePass, DataType.VEC2, "aUv", Mesh.QUAD_2D_UV.data)
            )
        )

        // Blend Pass
        fboBlend.setSize(displaySize.x, displaySize.y)
        // The blend shader divides uv.x by the image ratio, subtracts the translation and divides
        // by the scale before sampling each image. It mixes the two by uProgress and forces alpha
        // to 1.
        programBlendPass = Program(
            Shader(
                Shader.TYPE.VERTEX,
                """#version 320 es
            precision highp float;
            
            in vec2 aPos;
            in vec2 aUv;
            
            out vec2 vUv;
            
            void main() {
                gl_Position = vec4(aPos, 0.0, 1.0);
                vUv = aUv;
            }
            """
            ),
            Shader(
                Shader.TYPE.FRAGMENT,
                """#version 320 es
            precision highp float;
            
            uniform sampler2D texBg;
            uniform float uvTexRatioBg;
            uniform vec2 uvTranslationBg;
            uniform float uvScaleBg;
            
            uniform sampler2D texAod;
            uniform float uvTexRatioAod;
            uniform vec2 uvTranslationAod;
            uniform float uvScaleAod;
            
            uniform float uProgress;
            
            in vec2 vUv;
            out vec4 FragColor;
            
            vec2 transformUv(vec2 uv, float ratio, vec2 trans, float scale) {
                vec2 xuv = vec2(uv.x / ratio, uv.y);
                return (xuv - trans) / scale;
            }
            
            vec4 textureXFormUv(sampler2D sampler, vec2 uv, float ratio, vec2 trans, float scale) {
                return texture(sampler, transformUv(uv, ratio, trans, scale));
            }
            
            void main() {
                FragColor = mix(
                    textureXFormUv(texBg, vUv, uvTexRatioBg, uvTranslationBg, uvScaleBg),
                    textureXFormUv(texAod, vUv, uvTexRatioAod, uvTranslationAod, uvScaleAod),
                    uProgress
                );
                FragColor.a = 1.0; // rgb color blending only.
            }
            """
            )
        )

        // --- image objects ---

        bgImageData.uTexture = Texture(
            programBlendPass, "texBg",
            bgImageData.image?.buffer,
            bgImageData.image?.width,
            bgImageData.image?.height,
        )
        // Falls back to ratio 1 when no image is set, leaving uv.x unscaled.
        bgImageData.uRatio = Uniform(programBlendPass, DataType.FLOAT, "uvTexRatioBg", bgImageData.image?.ratio ?: 1f)
        bgImageData.uTranslation = Uniform(programBlendPass, DataType.VEC2, "uvTranslationBg", floatArrayOf(bgImageData.translation.x, bgImageData.translation.y))
        bgImageData.uScale = Uniform(programBlendPass, DataType.FLOAT, "uvScaleBg", bgImageData.scale)

        aodImageData.uTexture = Texture(
            programBlendPass, "texAod",
            aodImageData.image?.buffer,
            aodImageData.image?.width,
            aodImageData.image?.height,
        )
        aodImageData.uRatio = Uniform(programBlendPass, DataType.FLOAT, "uvTexRatioAod", aodImageData.image?.ratio ?: 1f)
        aodImageData.uTranslation = Uniform(programBlendPass, DataType.VEC2, "uvTranslationAod", floatArrayOf(aodImageData.translation.x, aodImageData.translation.y))
        aodImageData.uScale = Uniform(programBlendPass, DataType.FLOAT, "uvScaleAod", aodImageData.scale)

        textureSet.add(bgImageData.uTexture)
        textureSet.add(aodImageData.uTexture)

        uProgress = Uniform(programBlendPass, DataType.FLOAT, "uProgress", progress)
        attrSetForBlendPass.set(
            arrayOf(
                Attribute(programBlendPass, DataType.VEC2, "aPos", Mesh.QUAD_2D.data),
                Attribute(programBlendPass, DataType.VEC2, "aUv", Mesh.QUAD_2D_UV.data)
            )
        )

        // The image data sets' own uniforms are appended, so they take part with every other
        // object returned here.
        return arrayOf<IGLObject>(
            programTexturingPass, uProjMatrix, uViewMatrix, uModelMatrix, attrSetForTexturingPass,
            programBlurSinglePass, fboBlurVertical, fboBlurHorizontal, uTexelOffset, uBlurRadius, uWeights, uBlurPivot, uFluidity, attrSetForBlurPass,
            programBlendPass, fboBlend, uProgress, textureSet, attrSetForBlendPass
        ).plus(bgImageData.uniforms).plus(aodImageData.uniforms)
    }

    /**
     * Pushes the current Kotlin-side settings into the uniforms before rendering.
     */
    override fun onGLObjectUpdated()
    {
        uProgress.set(progress)

        // With a zero height this float division gives Infinity or NaN rather than throwing;
        // onRender then returns before drawing.
        val aspectRatio = displaySize.x.toFloat() / displaySize.y.toFloat()
        bgImageData.updateGLObjects(aspectRatio)
        aodImageData.updateGLObjects(aspectRatio)

        uBlurPivot.set(floatArrayOf(blurPivot.x, blurPivot.y))
        uFluidity.set(fluidity)

        // Radius, weights and render scale are copied together so the blur passes never mix values
        // from two different radii.
        dataLock.withLock {
            uBlurRadius.set(radiusInternal.toInt())
            uWeights.set(weights.toFloatArray())
            downscaleInternal = downscaleRatio
        }
    }

    /**
     * Each of these callbacks stores its matrix for the final pass, which draws the blurred quad
     * with projection × view × model.
     */
    override fun onProjectionUpdated(projectionMatrix: Matrix4)
    {
        uProjMatrix.set(projectionMatrix.raw())
    }

    override fun onViewMatrixUpdated(viewMatrix: Matrix4)
    {
        uViewMatrix.set(viewMatrix.raw())
    }

    override fun onTransformUpdated(transformMatrix: Matrix4)
    {
        uModelMatrix.set(transformMatrix.raw())
    }

    override fun onRender()
    {
        // The blur taps and the stretched uv can fall outside 0..1. Mirrored repeat on both axes
        // reflects such samples back into the image.
        val texWrapMode = GLES20.GL_TEXTURE_WRAP_S
        val texWrapMode2 = GLES20.GL_TEXTURE_WRAP_T
        val mirrorMode = GLES20.GL_MIRRORED_REPEAT

        // Early return if textures not drawable
        if (bgImageData.image != null && bgImageData.image?.drawable() == false)
            return

        if (aodImageData.image != null && aodImageData.image?.drawable() == false)
            return

        if (displaySize.x == 0 || displaySize.y == 0)
            return

        // A negative progress draws a black frame to the default framebuffer and skips all passes.
        if (progress < 0f)
        {
            FrameBuffer.glBindDefaultFrameBuffer(displaySize.x, displaySize.y)
            GLES20.glClearColor(0f, 0f, 0f, 1f)
            GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT)
            return
        }

        // blend pass
        GLObjects(arrayOf(fboBlend, programBlendPass, uProgress, textureSet,attrSetForBlendPass)).bindAll()
        // The blend pass fills fboBlend at full display size with the progress mix of both images.
        GLES20.glDrawArrays(Mesh.QUAD_2D.order, 0, Mesh.QUAD_2D.dataCount)

        // vertical pass
        fboBlurVertical.setSize((displaySize.x * downscaleInternal).toInt(), (displaySize.y * downscaleInternal).toInt())
        // One texel of the downscaled target: a display height of 2000 at ratio 0.25 gives a step
        // of 1/500.
        uTexelOffset.set(floatArrayOf(0.0f, 1.0f / (displaySize.y * downscaleInternal)))
        // The blend result is the input of the vertical blur, which writes into the smaller
        // fboBlurVertical.
        fboBlend.colorAttachment?.let {
            it.glLocateToProgram(programBlurSinglePass, "tex")
            // Mipmaps are rebuilt every frame because fboBlend was just redrawn.
            it.glGenerateMipmap()
            it.texParams.put(texWrapMode, mirrorMode)
            it.texParams.put(texWrapMode2, mirrorMode)

            // A fresh set binds only this attachment, so the image textures bound in the blend
            // pass are not reused here.
            val texSet = TextureSet()
            texSet.add(it)

            GLObjects(arrayOf(fboBlurVertical, programBlurSinglePass, texSet, uBlurRadius, uWeights, attrSetForBlurPass, uTexelOffset)).bindAll()
            GLES20.glDrawArrays(Mesh.QUAD_2D.order, 0, Mesh.QUAD_2D.dataCount)
        }

        // horizontal pass
        fboBlurHorizontal.setSize((displaySize.x * downscaleInternal).toInt(), (displaySize.y * downscaleInternal).toInt())
        // Same idea for the horizontal pass: the step is one texel of the downscaled width.
        uTexelOffset.set(floatArrayOf(1.0f / (displaySize.x * downscaleInternal), 0.0f))
        // The horizontal pass reads the vertical result, which completes the separable
        // two-dimensional blur in fboBlurHorizontal.
        fboBlurVertical.colorAttachment?.let {
            it.glLocateToProgram(programBlurSinglePass, "tex")
            it.texParams.put(texWrapMode, mirrorMode)
            it.texParams.put(texWrapMode2, mirrorMode)

            val texSet = TextureSet()
            texSet.add(it)

            GLObjects(arrayOf(fboBlurHorizontal, programBlurSinglePass, texSet, uBlurRadius, uWeights, attrSetForBlurPass, uTexelOffset)).bindAll()
            GLES20.glDrawArrays(Mesh.QUAD_2D.order, 0, Mesh.QUAD_2D.dataCount)
        }

        // The final pass draws to the screen at full display size, stretching the downscaled blur
        // result over the quad.
        FrameBuffer.glBindDefaultFrameBuffer(displaySize.x, displaySize.y)
        programTexturingPass.bind()

        // If the horizontal target has no colour attachment, the screen is left untouched this
        // frame.
        fboBlurHorizontal.colorAttachment?.let {
            it.glLocateToProgram(programTexturingPass, "tex")

            val texSet = TextureSet()
            texSet.add(it)

            GLObjects(arrayOf(programTexturingPass, texSet, attrSetForTexturingPass, uProjMatrix, uViewMatrix, uModelMatrix)).bindAll()

            // Cleared to black just before the draw, so areas the transformed quad does not cover
            // stay black.
            GLES20.glClearColor(0f, 0f, 0f, 1f)
            GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT)

            GLES20.glDrawArrays(Mesh.QUAD_2D.order, 0, Mesh.QUAD_2D.dataCount)
        }
    }

    /**
     * Frees the three framebuffers and drops both image references.
     */
    override fun onDestroyed()
    {
        fboBlend.dispose()
        fboBlurVertical.dispose()
        fboBlurHorizontal.dispose()

        bgImageData.image = null
        aodImageData.image = null
    }
}
