/*
 * Draws one full-screen quad through a hexagon-tile transition shader that blends a background
 * image into an AOD image as progress moves from 0 to 1. onInitializeGLObjects compiles the
 * program, creates the textures, uniforms and vertex attributes, and returns them all to the base
 * class. The three listener callbacks push projection, view and model matrices into their
 * uniforms. onGLObjectUpdated copies the public properties into the shader uniforms, so property
 * changes reach the GPU only through that call. onRender clears the screen to black and draws the
 * quad unless the progress check skips it.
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

/**
 * The three listener interfaces feed the matrices that the vertex shader multiplies as projMatrix
 * * viewMatrix * modelMatrix. Every lateinit uniform is usable only after onInitializeGLObjects
 * has run.
 */
class HexagonRenderer : RendererBase(), IRendererProjectionListener, IRendererViewMatrixListener,
    IRendererTransformListener {
    private lateinit var program: Program
    private lateinit var uProjMatrix: Uniform
    private lateinit var uViewMatrix: Uniform
    private lateinit var uModelMatrix: Uniform

    // properties
    var showAodImage = false
    /**
     * Seen while progress is 0, because the shader mixes the two images with uProgress as the
     * weight. onGLObjectUpdated refreshes its uniforms with the display aspect ratio.
     */
    var bgImageData = ImageDataSet()
    /**
     * Seen as progress reaches 1. When showAodImage is also set, the final frame blends this image
     * undistorted with 30% of its tiled version.
     */
    var aodImageData = ImageDataSet()
    /**
     * Sent as an int, 1 or 0, because the shader tests uShowAodImage > 0. It has an effect only
     * when uProgress >= 1.
     */
    private lateinit var uShowAodImage: Uniform
    private var textureSet: TextureSet = TextureSet()

    private lateinit var aPos: Attribute
    private lateinit var aUv: Attribute
    private var attrSet: AttributeSet = AttributeSet()

    /**
     * The shader multiplies UVs by this value before tiling, so a larger value gives smaller
     * hexagons. At or below the shader's MAX_TILES of 12, the centre tile gets its slower,
     * undistorted treatment, and onRender skips drawing at exactly 12 once progress reaches 0.99.
     */
    var numTiles = 12f
    private lateinit var uNumTiles: Uniform

    /**
     * When positive, the shader divides hexSize by this value, which widens the soft edge. It also
     * scales spreadSpeed by (1 + gradientSize), so 0.5 gives 1.5 times the focus-to-far-corner
     * length.
     */
    var gradientSize = 0.5f
    private lateinit var uGradientSize: Uniform

    /**
     * The shader divides this by 20 to set the smoothstep band around each tile edge, and uses it
     * as the exponent on depth. The default of 10 gives normDepthFeeling 0.5, so at uProgress 0
     * the band runs from hexSize to 1.5 * hexSize.
     */
    var depthFeeling = 10f
    private lateinit var uDepthFeeling: Uniform

    /**
     * Blends the hexagon distance toward a circular distance. It also raises the point where the
     * centre tile stops shrinking, from 0.25 at roundness 0 to 0.45 at roundness 1.
     */
    var roundness = 0.0f
    private lateinit var uRoundness: Uniform

    /**
     * Normalized screen position that the tiling is centred on. The shader subtracts 0.5 and
     * multiplies x by the aspect ratio so hexagons stay regular on non-square screens.
     */
    var focus = PointF(0.5f, 0.5f)
    private lateinit var uFocus: Uniform

    /**
     * Goes from 0 (background) to 1 (AOD). The shader works with 1 - uProgress internally, and
     * onRender tests this Kotlin value, not the uniform.
     */
    var progress = 1.0f
    private lateinit var uProgress: Uniform

    private lateinit var uResolution: Uniform
    /**
     * Must have a non-zero y before onGLObjectUpdated runs, because the aspect ratio divides x by
     * y; the default Point() is (0, 0) and would yield NaN.
     */
    var displaySize = Point()

    override fun onInitializeGLObjects(): Array<IGLObject> {
        // In the fragment shader, hexTiles checks two hexagon grids offset by half a cell and
        // keeps whichever cell centre is nearer, giving the local offset (xy) and the cell centre
        // (zw). hexDist is the larger of |x| and the projection onto the 60° edge normal; for
        // (0.5, 0) that is max(0.25, 0.5) = 0.5. Cells farther from the focus get a smaller
        // hexSize, so they open later. Each pixel's UV shifts by its local offset scaled by (1 -
        // depth).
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
            
            const float MAX_TILES = 12.0f;
            const float MAX_DEPTH_FEELING = 20.0f;
            
            uniform sampler2D texBg;
            uniform float uvTexRatioBg;
            uniform vec2 uvTranslationBg;
            uniform float uvScaleBg;
            
            uniform sampler2D texAod;
            uniform float uvTexRatioAod;
            uniform vec2 uvTranslationAod;
            uniform float uvScaleAod;
            
            uniform float uProgress;
            uniform vec2 uResolution;
            
            uniform float uNumTiles; // number of tiles [1.0, ~]
            uniform float uGradientSize; // hexagon appearing gradient [0.0, ~]
            uniform float uDepthFeeling; // depth feeling by distortion of border of hexagon [1.0, 20.0]
            uniform float uRoundness; // amount of rounding edge of the hexagon [0.0, 1.0] 
            uniform vec2 uFocus; // focus position [0,1]
            
            uniform int uShowAodImage;
            
            in vec2 vUv;
            out vec4 FragColor;
            
            const vec2 MAKE_HEX_LINE = vec2(1, sqrt(3.0));
            const vec2 HALF_HEX_LINE = 0.5 * MAKE_HEX_LINE;
            
            float hexDist(vec2 localUv) {
                localUv = abs(localUv);
                float dist = dot(localUv, normalize(MAKE_HEX_LINE));
                return max(dist, localUv.x);
            }
            
            vec4 hexTiles(vec2 uv, float amount) {
                uv *= amount;
                vec2 a = mod(uv, MAKE_HEX_LINE) - HALF_HEX_LINE;
                vec2 b = mod(uv - HALF_HEX_LINE, MAKE_HEX_LINE) - HALF_HEX_LINE;
            
                vec2 hex;
                if (length(a) < length(b)) {
                    hex = a;
                } else {
                    hex = b;
                }
                vec2 id = uv - hex;
                return vec4(hex.x, hex.y, id.x, id.y); // hex(x,y) with id(x,y)
            }
            
            float getDiagonalLength(vec2 focus) {
                float aspectRatio = uResolution.x / uResolution.y;
                return length(vec2(
                max(focus.x, (1.0 - focus.x)) * aspectRatio,
                max(focus.y, (1.0 - focus.y))
                ));
            }
            
            vec2 transformUv(vec2 uv, float ratio, vec2 trans, float scale) {
                vec2 xuv = vec2(uv.x / ratio, uv.y);
                return (xuv - trans) / scale;
            }
            
            vec4 textureXFormUv(sampler2D sampler, vec2 uv, float ratio, vec2 trans, float scale) {
                return texture(sampler, transformUv(uv, ratio, trans, scale));
            }
            
            void main() {
                float progress = 1.0 - uProgress;
                float aspectRatio = uResolution.x / uResolution.y;
                vec2 tuv = vUv;
                vec2 uv = tuv - 0.5;
                uv.x *= aspectRatio;
            
                vec2 focus = uFocus - 0.5;
                focus.x *= aspectRatio;
            
                vec4 hexData = hexTiles(uv - focus, uNumTiles);
                vec2 hexLocalUv = hexData.xy / uNumTiles;
                vec2 hexId = hexData.zw / uNumTiles;
                float distFromHexId = hexDist(hexId);
                float minHexagonLength = 0.5 / uNumTiles;
            
                float spreadSpeed = (1.0 + uGradientSize) * getDiagonalLength(uFocus);
                float normDepthFeeling = uDepthFeeling / MAX_DEPTH_FEELING;
                
                // To keep a center hexagon remained with rounded shape 
                if (uNumTiles <= MAX_TILES && distFromHexId <= minHexagonLength) {
                    float stop = 0.25 + 0.2 * uRoundness;
                    progress = clamp(progress, stop, 1.0);
                    // make slower
                    spreadSpeed = 1.0;
                    if (progress >= stop) {
                        progress = stop + 0.3 * (progress - stop); 
                    }
                }
                float hexSize = progress * spreadSpeed - distFromHexId;
                if (uGradientSize > 0.0) {
                    hexSize /= uGradientSize;
                }
            
                float stepMin = clamp(hexSize * (1.0 - normDepthFeeling * uProgress), 0.0, 1.0);
                float stepMax = clamp(hexSize * (1.0 + normDepthFeeling), 0.0, 1.0);
                
                // To keep a center hexagon remained with no depth feeling
                if (uNumTiles <= MAX_TILES && distFromHexId <= minHexagonLength) {
                    stepMin = clamp(hexSize, 0.0, 1.0);
                    stepMax = clamp(hexSize, 0.0, 1.0);
                }
                float hDist = hexDist(hexData.xy);
                float roundedHexDist = mix(hDist, length(hexLocalUv) * uNumTiles * (3.0 - progress), uRoundness);
                roundedHexDist = mix(roundedHexDist, hDist, smoothstep(0.0, 1.0, progress));
                float distMap = smoothstep(stepMin, stepMax, roundedHexDist);
                float distMapInv = 1.0 - distMap;
                float depth = clamp(distMapInv + distMap * progress, 0.0, 1.0);
                depth = pow(depth, uDepthFeeling);
            
                vec2 finalUv = tuv + hexLocalUv * (1.0 - depth);
            
                FragColor = mix(
                    distMapInv * textureXFormUv(texBg, finalUv, uvTexRatioBg, uvTranslationBg, uvScaleBg),
                    distMapInv * textureXFormUv(texAod, finalUv, uvTexRatioAod, uvTranslationAod, uvScaleAod),
                    uProgress);
            
                if (uProgress >= 1.0 && uShowAodImage > 0) {
                    FragColor = mix(
                        textureXFormUv(texAod, tuv, uvTexRatioAod, uvTranslationAod, uvScaleAod),
                        distMapInv * textureXFormUv(texAod, finalUv, uvTexRatioAod, uvTranslationAod, uvScaleAod), 0.3);
                }
            }    
            """
            )
        )

        // texture for bg
        bgImageData.uTexture = Texture(
            program,
            "texBg",
            bgImageData.image?.buffer,
            bgImageData.image?.width,
            bgImageData.image?.height
        ).apply {
            // Clamp to edge stretches the border pixels instead of wrapping, because finalUv adds
            // a per-tile offset that can push coordinates outside 0..1.
            texParams.put(GLES20.GL_TEXTURE_WRAP_S, GLES20.GL_CLAMP_TO_EDGE)
            texParams.put(GLES20.GL_TEXTURE_WRAP_T, GLES20.GL_CLAMP_TO_EDGE)
        }
        // Falls back to 1 when no image is loaded. The shader divides uv.x by this ratio before
        // applying translation and scale.
        bgImageData.uRatio = Uniform(
            program,
            DataType.FLOAT,
            "uvTexRatioBg",
            bgImageData.image?.ratio ?: 1.0f
        )
        bgImageData.uTranslation = Uniform(
            program,
            DataType.VEC2,
            "uvTranslationBg",
            floatArrayOf(bgImageData.translation.x, bgImageData.translation.y)
        )
        // The shader computes (uv - translation) / scale, so a scale of 0 makes every sampled
        // coordinate invalid.
        bgImageData.uScale = Uniform(
            program,
            DataType.FLOAT,
            "uvScaleBg",
            bgImageData.scale
        )

        // texture for aod
        aodImageData.uTexture = Texture(
            program,
            "texAod",
            aodImageData.image?.buffer,
            aodImageData.image?.width,
            aodImageData.image?.height
        ).apply {
            texParams.put(GLES20.GL_TEXTURE_WRAP_S, GLES20.GL_CLAMP_TO_EDGE)
            texParams.put(GLES20.GL_TEXTURE_WRAP_T, GLES20.GL_CLAMP_TO_EDGE)
        }
        aodImageData.uRatio = Uniform(
            program,
            DataType.FLOAT,
            "uvTexRatioAod",
            aodImageData.image?.ratio ?: 1.0f
        )
        aodImageData.uTranslation = Uniform(
            program,
            DataType.VEC2,
            "uvTranslationAod",
            floatArrayOf(aodImageData.translation.x, aodImageData.translation.y)
        )
        aodImageData.uScale = Uniform(
            program,
            DataType.FLOAT,
            "uvScaleAod",
            aodImageData.scale
        )

        // matrix
        uProjMatrix = Uniform(program, DataType.MAT4, "projMatrix", Matrix4.IDENTITY.raw())
        // Identity matrices serve until the renderer listener callbacks supply real ones.
        uViewMatrix = Uniform(program, DataType.MAT4, "viewMatrix", Matrix4.IDENTITY.raw())
        uModelMatrix = Uniform(program, DataType.MAT4, "modelMatrix", Matrix4.IDENTITY.raw())

        // textures
        textureSet.add(bgImageData.uTexture)
        // Both samplers go into one set, background first, so the program can bind them together.
        textureSet.add(aodImageData.uTexture)

        // uniforms
        uProgress = Uniform(program, DataType.FLOAT, "uProgress", progress)
        // Starts at 1x1, which gives the shader an aspect ratio of 1 until onGLObjectUpdated
        // writes the display size.
        uResolution = Uniform(
            program,
            DataType.VEC2,
            "uResolution",
            floatArrayOf(1.0f, 1.0f)
        )

        uNumTiles = Uniform(program, DataType.FLOAT, "uNumTiles", numTiles)
        uGradientSize = Uniform(program, DataType.FLOAT, "uGradientSize", gradientSize)
        uDepthFeeling = Uniform(program, DataType.FLOAT, "uDepthFeeling", depthFeeling)
        uRoundness = Uniform(program, DataType.FLOAT, "uRoundness", roundness)
        // The PointF is copied into a new array here, so later changes to focus reach the shader
        // only through onGLObjectUpdated.
        uFocus = Uniform(program, DataType.VEC2, "uFocus", floatArrayOf(focus.x, focus.y))
        uShowAodImage =
            Uniform(program, DataType.INT, "uShowAodImage", if (showAodImage) 1 else 0)

        // attributes
        aPos = Attribute(program, DataType.VEC3, "aPos", Mesh.QUAD_3D.data)
        aUv = Attribute(program, DataType.VEC2, "aUv", Mesh.QUAD_2D_UV_FLIP.data)
        attrSet.set(aPos, aUv)

        // Returns the renderer's own GL objects, followed by the uniform collections of both image
        // sets.
        return arrayOf(
            program,

            uProjMatrix,
            uViewMatrix,
            uModelMatrix,

            textureSet,

            uProgress,
            uResolution,

            uNumTiles,
            uGradientSize,
            uDepthFeeling,
            uRoundness,
            uFocus,

            uShowAodImage,
            attrSet
        ) + bgImageData.uniforms + aodImageData.uniforms
    }

    /**
     * No per-frame setup is done here; onGLObjectUpdated writes all uniform values.
     */
    override fun onPrepare() {
    }

    override fun onRender() {
        // The screen is cleared to opaque black every frame, so a skipped draw leaves a black
        // screen.
        GLES20.glClearColor(0.0f, 0.0f, 0.0f, 1.0f)
        GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT)

        // No quad is drawn while progress is negative, or once it reaches 0.99 with exactly 12
        // tiles. For example, progress 0.995 with numTiles 12 draws nothing, while numTiles 11
        // still draws.
        if (progress < 0.0f ||
            (progress >= 0.99f && numTiles == 12f) // max number of tiles
        ) {
            return
        }
        GLES20.glDrawArrays(Mesh.QUAD_2D.order, 0, Mesh.QUAD_2D.dataCount)
    }

    /**
     * Only the image references are released; the GL objects returned earlier are not touched
     * here.
     */
    override fun onDestroyed() {
        bgImageData.image = null
        aodImageData.image = null
    }

    /**
     * Each matrix callback copies the raw matrix into its uniform, and the vertex shader reads it
     * on the next draw.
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

    /**
     * For a 1080x2340 display the aspect ratio is 1080 / 2340 ≈ 0.4615, and both image sets
     * receive that value to fit their UV transforms.
     */
    override fun onGLObjectUpdated() {
        val aspectRatio = displaySize.x.toFloat() / displaySize.y.toFloat()
        bgImageData.updateGLObjects(aspectRatio)
        aodImageData.updateGLObjects(aspectRatio)

        // Every property is written on each call, whether or not it changed, so this call must
        // follow any property change for the shader to see it.
        uProgress.set(progress)
        uResolution.set(floatArrayOf(displaySize.x.toFloat(), displaySize.y.toFloat()))
        uNumTiles.set(numTiles)
        uGradientSize.set(gradientSize)
        uDepthFeeling.set(depthFeeling)
        uRoundness.set(roundness)
        uFocus.set(floatArrayOf(focus.x, focus.y))

        uShowAodImage.set(if (showAodImage) 1 else 0)
    }
}
