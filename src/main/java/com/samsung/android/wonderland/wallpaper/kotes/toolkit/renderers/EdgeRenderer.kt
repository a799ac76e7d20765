/*
 * Renders a full-screen quad that cross-fades a background image into a coloured edge-detected
 * image made from that background and a second image held in aodImageData. onInitializeGLObjects
 * compiles the shader pair. It also builds the matrix, tuning and resolution uniforms, both
 * textures and the quad attributes, and stores each image's texture and transform uniforms inside
 * its ImageDataSet. onGLObjectUpdated copies the public tuning fields and displaySize into those
 * uniforms, and the three listener callbacks copy the projection, view and model matrices. The
 * lateinit uniforms exist only after onInitializeGLObjects has run, so calling update or listener
 * methods before that throws.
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

class EdgeRenderer : RendererBase(), IRendererProjectionListener,
    IRendererViewMatrixListener,
    IRendererTransformListener {
    /**
     * Each set receives its texture, ratio, translation and scale uniforms in
     * onInitializeGLObjects. If an image is null at that point, the texture gets null buffer and
     * size arguments, and the ratio falls back to 1.0.
     */
    var bgImageData = ImageDataSet()
    var aodImageData = ImageDataSet()

    private lateinit var program: Program

    private lateinit var uProjMatrix: Uniform
    private lateinit var uViewMatrix: Uniform
    private lateinit var uModelMatrix: Uniform

    private var textureSet = TextureSet()
    private lateinit var uThickness: Uniform
    private lateinit var uBrightness: Uniform
    private lateinit var uSensitivity: Uniform
    private lateinit var uGrayscaled: Uniform
    private lateinit var uProgress: Uniform
    private lateinit var uResolution: Uniform

    private var attrSet = AttributeSet()
    private lateinit var aPos: Attribute
    private lateinit var aUv: Attribute

    /**
     * These values reach the shader only when onGLObjectUpdated copies them, apart from the
     * initial values read in onInitializeGLObjects. thickness*5 is the sampling step in pixels, so
     * 0.2 gives one pixel. brightness*8 scales edge strength, so 0.5 gives a factor of 4. progress
     * 0 shows the plain background and 1 shows the edge image.
     */
    var thickness = 0.2f
    var brightness = 0.5f
    var sensitivity = 0.5f
    var grayscaled = 1.0f
    var progress = 1.0f
    /**
     * Supplies uResolution, which turns pixel steps into UV offsets, and the aspect ratio passed
     * to both image sets.
     */
    var displaySize: Point = Point()

    override fun onPrepare() {
        // Empty
    }

    override fun onInitializeGLObjects(): Array<IGLObject> {
        // The vertex stage applies proj*view*model and passes the UVs through. getEdgeColor
        // samples a 3x3 grid into c[3*i+j], where i steps x and j steps y. dx weights the middle
        // left/right pair twice and adds the corner pairs; dy does the same with the middle
        // upper/lower pair. delta is the length of 0.125*(dx+dy). For example, delta 0.1 with
        // brightness 0.5 gives 0.4, so the result is 40% of the centre texel's colour. transformUv
        // divides x by the ratio, subtracts the translation and divides by the scale, so uv
        // (0.5,0.5) with ratio 2 samples (0.25,0.5).
        program = Program(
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
            uniform float uThickness;
            uniform float uBrightness;
            uniform float uSensitivity;
            uniform float uGrayscaled;
            
            in vec2 vUv;
            out vec4 FragColor;
            
            vec3 generic_desaturate(vec3 color, float factor) {
                vec3 lum = vec3(0.299, 0.587, 0.114);
                vec3 gray = vec3(dot(lum, color));
                return mix(color, gray, factor);
            }
            
            vec2 transformUv(vec2 uv, float ratio, vec2 trans, float scale) {
                vec2 xuv = vec2(uv.x / ratio, uv.y);
                return (xuv - trans) / scale;
            }
            
            vec4 textureXFormUv(sampler2D sampler, vec2 uv, float ratio, vec2 trans, float scale) {
                return texture(sampler, transformUv(uv, ratio, trans, scale));
            }
            
            vec3 getEdgeColor(sampler2D tex, float texRatio, vec2 translation, float scale) {
                /* adjacent texel array for texel[4]
                036
                147
                258
                */
                vec3 c[9];
                for (int i = 0; i < 3; ++i) for (int j = 0; j < 3; ++j) {
                    vec2 uv = vUv + uThickness * 5.0 * vec2(i-1,j-1) / uResolution;
                    c[3*i + j] = textureXFormUv(tex, uv, texRatio, translation, scale).rgb;
                }
            
                vec3 dx = 2.0 * abs(c[7] - c[1]) + abs(c[6] - c[0]) + abs(c[8] - c[2]);
                vec3 dy = 2.0 * abs(c[3] - c[5]) + abs(c[6] - c[8]) + abs(c[0] - c[2]);
                float delta = length(0.25 * (dx + dy) * 0.5);
                return clamp(uBrightness * 8.0 * delta, 0.0, 1.0) * c[4];
            }
            
            void main() {
                vec3 bgEdge = getEdgeColor(texBg, uvTexRatioBg, uvTranslationBg, uvScaleBg);
                vec3 aodEdge = getEdgeColor(texAod, uvTexRatioAod, uvTranslationAod, uvScaleAod);
                vec3 color_edge = mix(bgEdge, aodEdge, uProgress);
                float intensity = length(color_edge);
            
                vec3 color = mix(1.0, intensity, uSensitivity) * color_edge;
                color = mix(color, generic_desaturate(color, 1.0), uGrayscaled);
            
                FragColor = vec4(mix(
                    textureXFormUv(texBg, vUv, uvTexRatioBg, uvTranslationBg, uvScaleBg).rgb,
                    color,
                    uProgress), 1.0);
            }    
            """
            )
        )

        // The matrices start as identity, so gl_Position equals aPos until the listener callbacks
        // replace them.
        uProjMatrix = Uniform(
            program,
            DataType.MAT4,
            "projMatrix",
            Matrix4.IDENTITY.raw()
        )
        uViewMatrix = Uniform(
            program,
            DataType.MAT4,
            "viewMatrix",
            Matrix4.IDENTITY.raw()
        )
        uModelMatrix = Uniform(
            program,
            DataType.MAT4,
            "modelMatrix",
            Matrix4.IDENTITY.raw()
        )

        // with() assigns the set's own uTexture, uRatio, uTranslation and uScale fields, binding
        // them to the Bg shader names. translation and scale are read here as they stand at
        // initialisation.
        with(bgImageData) {
            uTexture = Texture(
                program,
                "texBg",
                image?.buffer,
                image?.width,
                image?.height
            )
            uRatio = Uniform(
                program, DataType.FLOAT, "uvTexRatioBg",
                image?.ratio ?: 1.0f
            )
            uTranslation = Uniform(
                program, DataType.VEC2, "uvTranslationBg",
                floatArrayOf(translation.x, translation.y)
            )
            uScale = Uniform(program, DataType.FLOAT, "uvScaleBg", scale)
        }
        with(aodImageData) {
            uTexture = Texture(
                program,
                "texAod",
                image?.buffer,
                image?.width,
                image?.height
            ).apply {
                // Clamping makes UVs that the transform or the 3x3 offsets push outside 0..1
                // repeat the AOD image's border texels. The background texture keeps the Texture
                // defaults.
                texParams.put(GLES20.GL_TEXTURE_WRAP_S, GLES20.GL_CLAMP_TO_EDGE)
                texParams.put(GLES20.GL_TEXTURE_WRAP_T, GLES20.GL_CLAMP_TO_EDGE)
            }
            uRatio = Uniform(
                program, DataType.FLOAT, "uvTexRatioAod",
                image?.ratio ?: 1.0f
            )
            uTranslation = Uniform(
                program, DataType.VEC2, "uvTranslationAod",
                floatArrayOf(translation.x, translation.y)
            )
            uScale = Uniform(program, DataType.FLOAT, "uvScaleAod", scale)
        }
        // The set owns both textures, background first, so they are managed as one object in the
        // returned array.
        textureSet.add(bgImageData.uTexture)
        textureSet.add(aodImageData.uTexture)

        // Starting at 1x1 makes the initial sampling offset thickness*5 whole UV units (1.0 for
        // 0.2) until onGLObjectUpdated supplies the display size.
        uResolution = Uniform(program, DataType.VEC2, "uResolution", floatArrayOf(1.0f, 1.0f))
        uThickness = Uniform(program, DataType.FLOAT, "uThickness", thickness)
        uBrightness = Uniform(program, DataType.FLOAT, "uBrightness", brightness)
        // In the shader, a sensitivity of 0 leaves the edge colour unchanged, while 1 multiplies
        // it by its own length, so a colour of length 0.5 is halved. grayscaled then blends toward
        // luminance with weights 0.299/0.587/0.114.
        uSensitivity = Uniform(program, DataType.FLOAT, "uSensitivity", sensitivity)
        uGrayscaled = Uniform(program, DataType.FLOAT, "uGrayscaled", grayscaled)
        uProgress = Uniform(program, DataType.FLOAT, "uProgress", progress)

        // The positions come from QUAD_3D and the flipped UVs from QUAD_2D_UV_FLIP. attrSet groups
        // these two attributes.
        aPos = Attribute(
            program,
            DataType.VEC3,
            "aPos",
            Mesh.QUAD_3D.data
        )
        aUv = Attribute(
            program,
            DataType.VEC2,
            "aUv",
            Mesh.QUAD_2D_UV_FLIP.data
        )
        attrSet.set(aPos, aUv)

        // The image sets' uniform collections are appended after the renderer's own objects.
        return arrayOf<IGLObject>(
            program,
            uProjMatrix, uViewMatrix, uModelMatrix,
            textureSet,
            uThickness, uBrightness, uSensitivity, uGrayscaled, uProgress, uResolution,
            attrSet
        ) + bgImageData.uniforms + aodImageData.uniforms
    }

    override fun onGLObjectUpdated() {
        // The Int divisor is promoted to Float, so 1080x2340 gives about 0.4615. The default 0x0
        // Point gives 0f/0 = NaN, which both image sets receive.
        val aspectRatio = displaySize.x.toFloat() / displaySize.y
        bgImageData.updateGLObjects(aspectRatio)
        aodImageData.updateGLObjects(aspectRatio)

        uThickness.set(thickness)
        uBrightness.set(brightness)
        uSensitivity.set(sensitivity)
        uGrayscaled.set(grayscaled)
        uProgress.set(progress)
        // The uniform is refreshed along with the ratio, so thickness keeps the same pixel width
        // at any display size.
        uResolution.set(floatArrayOf(displaySize.x.toFloat(), displaySize.y.toFloat()))
    }

    override fun onRender() {
        // The frame is cleared to opaque black before the progress check, so a skipped draw still
        // leaves a black frame.
        GLES20.glClearColor(0.0f, 0.0f, 0.0f, 1.0f)
        GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT)

        // Only negative progress skips drawing; 0 still draws the plain background through the
        // shader's final mix.
        if (progress < 0) return

        // The draw takes its primitive order and vertex count from QUAD_2D, independent of the
        // attribute meshes.
        GLES20.glDrawArrays(
            Mesh.QUAD_2D.order, 0,
            Mesh.QUAD_2D.dataCount
        )
    }

    /**
     * This and the next two callbacks write into lateinit uniforms, so they require
     * onInitializeGLObjects to have run.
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

    override fun onDestroyed() {
        // Dropping both images releases the renderer's references to them. A later
        // onInitializeGLObjects would then build textures from null data with a ratio of 1.0.
        bgImageData.image = null
        aodImageData.image = null
    }
}
