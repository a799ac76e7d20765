/*
 * Draws one quad with a GLSL ES 3.20 program that switches between a background image and an AoD
 * image through a transition that cuts the screen into angled slices, each moving on its own
 * random delay. onInitializeGLObjects builds the program, both textures, the uniforms and the
 * vertex attributes, and returns them as one array. onGLObjectUpdated copies the public Kotlin
 * properties into those uniforms, the three listener callbacks push the projection, view and model
 * matrices, and onRender clears the target and draws. The lateinit fields are assigned only in
 * onInitializeGLObjects, so the update and listener methods throw if they run before it.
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
import com.samsung.android.wonderland.wallpaper.kotes.core.utils.ImageData
import com.samsung.android.wonderland.wallpaper.kotes.core.utils.ImageDataSet
import java.nio.ByteBuffer

/**
 * Renders a sliced transition on the super-layer
 */
class SliceRenderer: RendererBase(), IRendererProjectionListener, IRendererViewMatrixListener, IRendererTransformListener {

    // uniforms
    private lateinit var uProjMatrix: Uniform
    private lateinit var uViewMatrix: Uniform
    private lateinit var uModelMatrix: Uniform

    /* fragment shader variables */
    // background image
    var bgImageData: ImageDataSet = ImageDataSet()
    // AoD image
    var aodImageData: ImageDataSet = ImageDataSet()

    // Texture
    private val textureSet = TextureSet()

    // model attributes
    private val attrSet = AttributeSet()
    private lateinit var aPos: Attribute
    private lateinit var aUv: Attribute

    // supplemental uniforms
    private lateinit var uProgress: Uniform
    private lateinit var uResolution: Uniform
    private lateinit var uNumSlices: Uniform
    private lateinit var uAngle: Uniform
    private lateinit var uAngleVariation: Uniform
    private lateinit var uSeed: Uniform

    /**
     * Every texture, uniform and attribute below is created against this one program, so it must
     * be assigned first.
     */
    private lateinit var program: Program

    /**
     * Progress of animation; normally in 0f ~ 1f, but less than 0f is allowed
     * 0f: hide AoD image and show wallpaper (super layer)
     * 1f: show AoD image
     * < 0f: hide super layer (for performance)
     */
    var progress: Float = 1f

    /**
     * The shader floors the rotated x coordinate times this count, so each band 1/numSlices wide
     * along the rotated axis gets its own id and random delay; for example, 10 gives a band every
     * 0.1.
     */
    var numSlices: Float = 10f

    /**
     * Cutting angle in degree
     */
    var angle: Float = -70f

    /**
     * Angle variation during the transition
     */
    var angleVariation = 0f

    /**
     * Seed value for randomness
     */
    var seed: Float = 0.5f

    /**
     * Size of the display/screen/window
     * type: {x: column, y: row}
     */
    var displaySize: Point = Point()

    /**
     * The fragment shader flips uProgress to progress = 1 - uProgress and gives each slice a
     * random r in [0.2, 1], since remap lifts values below 0.2 into that range. It then eases each
     * slice with smoothstep(0, r, progress), so slices with small r finish first. For example, at
     * uProgress 0.5 a slice with r = 0.25 is already at 1 while a slice with r = 1 is at 0.5. At
     * uProgress 0 every slice reaches 1, offset becomes zero and the background is sampled at its
     * own uv. Where uv + offset leaves the unit square, the darkened AoD color is kept instead.
     */
    override fun onInitializeGLObjects(): Array<IGLObject>
    {
        program = Program(
            Shader(Shader.TYPE.VERTEX, """#version 320 es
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
            """),
            Shader(Shader.TYPE.FRAGMENT, """#version 320 es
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
            uniform vec2 uResolution;
            uniform float uNumSlices;
            uniform float uAngle;
            uniform float uAngleVariation;
            uniform float uSeed;
            
            in vec2 vUv;
            out vec4 FragColor;
            
            vec2 transformUv(vec2 uv, float ratio, vec2 trans, float scale) {
                vec2 xuv = vec2(uv.x / ratio, uv.y);
                return (xuv - trans) / scale;
            }
            
            vec4 textureXFormUv(sampler2D sampler, vec2 uv, float ratio, vec2 trans, float scale, float lod) {
                return texture(sampler, transformUv(uv, ratio, trans, scale), lod);
            }
            
            float random (vec2 st) {
                return fract(sin(dot(st.xy, vec2(12.9798,78.323))) * 43758.5453234);
            }
            
            float remap(float r, float minVal) { // remap value from [0, min] to [min,1]
                if (r < minVal) {
                    r = (1.0 - minVal) / minVal * r + minVal;
                }
                return r;
            }
            
            vec2 rotate(vec2 p, float angle) {
                float r = radians(angle);
                float s = sin(r);
                float c = cos(r);
                return mat2(c, -s, s, c) * p;
            }
            
            vec2 sliceData(vec2 p, float count, float angle, float seed) {
                p = rotate(p, angle);
                float sliceId = floor(p.x * count);
                return vec2(remap(random(vec2(sliceId) + seed), 0.2), sliceId);
            }
            
            vec2 clampByAngle(vec2 offset, float angle) {
                angle = mod(angle, 360.0);
                vec2 ret = offset;
                if (0.0 <= angle && angle < 90.0) {
                    ret.x = clamp(ret.x, 0.0, 1.0);
                    ret.y = clamp(ret.y, -1.0, 0.0);
                } else if (90.0 <= angle && angle < 180.0) {
                    ret.x = clamp(ret.x, 0.0, 1.0);
                    ret.y = clamp(ret.y, 0.0, 1.0);
                } else if (180.0 <= angle && angle < 270.0) {
                    ret.x = clamp(ret.x, -1.0, 0.0);
                    ret.y = clamp(ret.y, 0.0, 1.0);
                } else if (270.0 <= angle && angle < 360.0) {
                    ret.x = clamp(ret.x, -1.0, 0.0);
                    ret.y = clamp(ret.y, -1.0, 0.0);
                }
                return ret;
            }
            
            void main()
            {
                vec2 uv = vUv;
                float progress = 1.0 - uProgress;
                float sliceAngle = uAngle + uAngleVariation * (2.0 * uSeed - 1.0);
                float sliceCount = uNumSlices;
            
                vec2 data = sliceData(uv, sliceCount, sliceAngle, uSeed);
                float r = data.x; // random value for each slice
                float id = data.y;
            
                progress = smoothstep(0.0, r, progress);
                vec2 dir = rotate(vec2(1.0), -45.0 - sliceAngle);
                vec2 offset = vec2(1.0 - progress);
                vec2 offset2 = -vec2(1.0) + offset;
                offset = rotate(offset, -45.0 - sliceAngle);
                offset2 = rotate(offset2, -45.0 - sliceAngle) + normalize(dir)*0.398;
                offset2 = clampByAngle(offset2, sliceAngle);
            
                uv += offset2 * 0.3;
                vec4 color = vec4(0.0);
                color = textureXFormUv(texAod, uv, uvTexRatioAod, uvTranslationAod, uvScaleAod, smoothstep(0.0, 1.0, progress) * 8.0);
                color *= clamp(smoothstep(1.0, 0.5, progress), 0.5, 1.0);
                uv += offset - offset2 * 0.3;
                if (0.0 <= uv.x && uv.x <= 1.0 && 0.0 <= uv.y && uv.y <= 1.0) {
                    color = textureXFormUv(texBg, uv, uvTexRatioBg, uvTranslationBg, uvScaleBg, smoothstep(0.0, 1.0, 1.0 - progress) * 8.0);
                    color *= clamp(smoothstep(-0.3, 1.0, progress), 0.5, 1.0);
                }
                FragColor = color;
            }    
            """)
        )

        // A missing image passes null buffer and size to Texture, and the ratio falls back to 1f.
        // Clamp-to-edge wrapping makes coordinates shifted outside [0, 1] reuse the edge texels
        // instead of wrapping around.
        this.bgImageData.uTexture = Texture(program, "texBg", this.bgImageData.image?.buffer, this.bgImageData.image?.width, this.bgImageData.image?.height, true)
        this.bgImageData.uTexture.texParams[GLES20.GL_TEXTURE_WRAP_S] = GLES20.GL_CLAMP_TO_EDGE
        this.bgImageData.uTexture.texParams[GLES20.GL_TEXTURE_WRAP_T] = GLES20.GL_CLAMP_TO_EDGE
        this.bgImageData.uRatio = Uniform(program, DataType.FLOAT, "uvTexRatioBg", this.bgImageData.image?.ratio ?: 1f)
        this.bgImageData.uTranslation = Uniform(program, DataType.VEC2, "uvTranslationBg", floatArrayOf(this.bgImageData.translation.x, this.bgImageData.translation.y))
        this.bgImageData.uScale = Uniform(program, DataType.FLOAT, "uvScaleBg", this.bgImageData.scale)

        // This mirrors the background setup, bound to the texAod sampler and the Aod-suffixed
        // uniform names.
        this.aodImageData.uTexture = Texture(program, "texAod", this.aodImageData.image?.buffer, this.aodImageData.image?.width, this.aodImageData.image?.height, true)
        this.aodImageData.uTexture.texParams[GLES20.GL_TEXTURE_WRAP_S] = GLES20.GL_CLAMP_TO_EDGE
        this.aodImageData.uTexture.texParams[GLES20.GL_TEXTURE_WRAP_T] = GLES20.GL_CLAMP_TO_EDGE
        this.aodImageData.uRatio = Uniform(program, DataType.FLOAT, "uvTexRatioAod", this.aodImageData.image?.ratio ?: 1f)
        this.aodImageData.uTranslation = Uniform(program, DataType.VEC2, "uvTranslationAod", floatArrayOf(this.aodImageData.translation.x, this.aodImageData.translation.y))
        this.aodImageData.uScale = Uniform(program, DataType.FLOAT, "uvScaleAod", this.aodImageData.scale)

        // All three matrices start as identity and are replaced only when the projection, view and
        // transform callbacks fire.
        uProjMatrix = Uniform(program, DataType.MAT4, "projMatrix", Matrix4.IDENTITY.raw())
        uViewMatrix = Uniform(program, DataType.MAT4, "viewMatrix", Matrix4.IDENTITY.raw())
        uModelMatrix = Uniform(program, DataType.MAT4, "modelMatrix", Matrix4.IDENTITY.raw())

        // Both image textures share one TextureSet, so they are returned as a single GL object.
        textureSet.add(this.bgImageData.uTexture)
        textureSet.add(this.aodImageData.uTexture)

        // These start from fixed or current property values. uProgress starts at 1f regardless of
        // the progress property, and onGLObjectUpdated overwrites all of them from the properties.
        uProgress = Uniform(program, DataType.FLOAT, "uProgress", 1f)
        uResolution = Uniform(program, DataType.VEC2, "uResolution", floatArrayOf(1f, 1f))
        uNumSlices = Uniform(program, DataType.FLOAT, "uNumSlices", numSlices)
        uAngle = Uniform(program, DataType.FLOAT, "uAngle", angle)
        uAngleVariation = Uniform(program, DataType.FLOAT, "uAngleVariation", angleVariation)
        uSeed = Uniform(program, DataType.FLOAT, "uSeed", seed)
        // Positions come from the 3D quad mesh, and UVs from the flipped 2D UV mesh so image rows
        // line up with the vertex order.
        aPos = Attribute(program, DataType.VEC3, "aPos", Mesh.QUAD_3D.data)
        aUv = Attribute(program, DataType.VEC2, "aUv", Mesh.QUAD_2D_UV_FLIP.data)
        attrSet.set(aPos, aUv)

        // The image sets' own uniforms (ratio, translation, scale) are appended after the fixed
        // list so they are managed along with the rest.
        return arrayOf(
            program, uProjMatrix, uViewMatrix, uModelMatrix, textureSet, uProgress, uResolution, uNumSlices, uAngle, uAngleVariation, uSeed, attrSet
        ) + this.bgImageData.uniforms + this.aodImageData.uniforms
    }

    override fun onPrepare() { /* empty */ }

    /**
     * The clear runs before the progress check, so a negative progress still yields an opaque
     * black frame but skips the shader draw.
     */
    override fun onRender() {
        GLES20.glClearColor(0f, 0f, 0f, 1f)
        GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT)

        // skip if progress is negative
        if (progress < 0f) return

        // The draw uses QUAD_2D's primitive mode and vertex count with the attributes bound
        // through attrSet.
        GLES20.glDrawArrays(Mesh.QUAD_2D.order, 0, Mesh.QUAD_2D.dataCount)
    }

    /**
     * Each listener only forwards the raw matrix into its uniform. The shader multiplies them as
     * proj * view * model.
     */
    override fun onProjectionUpdated(projectionMatrix: Matrix4) = uProjMatrix.set(projectionMatrix.raw())

    override fun onViewMatrixUpdated(viewMatrix: Matrix4) = uViewMatrix.set(viewMatrix.raw())

    override fun onTransformUpdated(transformMatrix: Matrix4) = uModelMatrix.set(transformMatrix.raw())

    /**
     * Expects displaySize to be nonzero: with the default Point() both sides are 0 and the float
     * division yields NaN. A 1080x2340 display gives a ratio of about 0.4615, which each image set
     * uses to update its own ratio and placement uniforms.
     */
    override fun onGLObjectUpdated() {
        val ratio = displaySize.x.toFloat() / displaySize.y.toFloat()
        this.bgImageData.updateGLObjects(ratio)
        this.aodImageData.updateGLObjects(ratio)
        uProgress.set(progress)
        uSeed.set(seed)
        uNumSlices.set(numSlices)
        uAngle.set(angle)
        uAngleVariation.set(angleVariation)
        // uResolution receives the display size in pixels as (columns, rows).
        uResolution.set(floatArrayOf(displaySize.x.toFloat(), displaySize.y.toFloat()))
    }

    /**
     * Only the CPU-side image references are dropped here; the textures and program created
     * earlier are not touched by this method.
     */
    override fun onDestroyed() {
        bgImageData.image = null
        aodImageData.image = null
    }
}
