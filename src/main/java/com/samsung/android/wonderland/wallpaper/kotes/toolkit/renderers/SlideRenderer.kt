/*
 * Draws one full-screen quad that shows a background image and an AOD image as a transition driven
 * by a progress value, either sliding both images vertically or revealing one over the other along
 * a moving horizontal edge. onInitializeGLObjects compiles the shader program, builds the
 * textures, uniforms and attributes, and returns them to the base renderer. onGLObjectUpdated
 * copies the public fields (progress, direction, texturing type and display size) into those
 * uniforms. The three listener callbacks feed in the projection, view and model matrices, and
 * onRender clears and draws. The uniforms are lateinit, so any update or listener call before
 * onInitializeGLObjects would throw.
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
import com.samsung.android.wonderland.wallpaper.kotes.toolkit.scene.transition.SlideTransition

class SlideRenderer : RendererBase(), IRendererProjectionListener, IRendererViewMatrixListener, IRendererTransformListener {
    private lateinit var program: Program
    private lateinit var uProjMatrix: Uniform
    private lateinit var uViewMatrix: Uniform
    private lateinit var uModelMatrix: Uniform
    /**
     * The image, translation and scale of these two sets are read when the GL objects are created:
     * the background acts as the transition's "from" image and the AOD set as its "to" image.
     */
    var bgImageData: ImageDataSet = ImageDataSet()
    var aodImageData: ImageDataSet = ImageDataSet()
    private lateinit var uProgress: Uniform
    private lateinit var uResolution: Uniform
    private lateinit var uInverseDirection: Uniform
    private lateinit var uTexturingType: Uniform
    private var textureSet: TextureSet = TextureSet()
    private lateinit var aPos: Attribute
    private lateinit var aUv: Attribute
    private var attrSet: AttributeSet = AttributeSet()

    /**
     * Swipe mode reverses only for values above 0, while overlap mode treats every value except 0
     * as inverse, so -1 slides normally but overlaps inversely.
     */
    var inverseDirection: Int = 0
    /**
     * Only the ordinal reaches the shader: 0 draws swipe, 1 draws overlap, and any other value
     * outputs vec4(0.0).
     */
    var texturingType: SlideTransition.TexturingType = SlideTransition.TexturingType.SWIPE
    /**
     * The shader clamps this to [0, 1]. A negative value makes onRender skip the draw, leaving
     * only the black clear.
     */
    var progress = 1f
    var displaySize: Point = Point()

    override fun onPrepare() {
    }

    override fun onDestroyed() {
        bgImageData.image = null
        aodImageData.image = null
    }

    override fun onInitializeGLObjects(): Array<IGLObject> {
        // Multiplies each vertex by projection, view and model (applied in that right-to-left
        // order) and passes the UV through unchanged.
        val vs = Shader(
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

        // transformUv divides x by the image ratio, subtracts the translation, then divides by the
        // scale. For example, ratio 2, translation (0, 0) and scale 1 map uv (0.5, 0.5) to (0.25,
        // 0.5). In swipe mode with progress 0.3 and direction 0, vUv.y 0.8 becomes 1.1 and shows
        // AOD, while vUv.y 0.5 becomes 0.8 and shows background. In overlap mode with progress
        // 0.25, direction 0 shows AOD where vUv.y ≥ 0.75; the inverse direction shows AOD where
        // vUv.y < 0.25.
        val fs = Shader(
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
            
            uniform float uProgress;
            uniform vec2 uResolution;
            uniform int uInverseDirection;
            uniform int uTexturingType;
            
            in vec2 vUv;
            out vec4 FragColor;
            
            vec2 transformUv(vec2 uv, float ratio, vec2 trans, float scale) {
                vec2 xuv = vec2(uv.x / ratio, uv.y);
                return (xuv - trans) / scale;
            }
            
            vec4 textureXFormUv(sampler2D sampler, vec2 uv, float ratio, vec2 trans, float scale) {
                return texture(sampler, transformUv(uv, ratio, trans, scale));
            }
            
            vec4 getSwipeType(vec2 uv, float progress) {
                if (uInverseDirection > 0) {
                    uv.y -= clamp(progress, 0.0, 1.0);
                } else {
                    uv.y += clamp(progress, 0.0, 1.0);
                }
                
                vec4 texFrom = textureXFormUv(texBg, uv, uvTexRatioBg, uvTranslationBg, uvScaleBg);
                vec4 texTo = textureXFormUv(texAod, uv, uvTexRatioAod, uvTranslationAod, uvScaleAod);
                vec4 col = texFrom;
                if (uv.y >= 1.0 || uv.y <= 0.0) {
                    col = texTo;                
                }
                return col;
            }
            
            vec4 getOverlapType(vec2 uv, float progress) {
                float separator = clamp(progress, 0.0, 1.0); 
                if (uInverseDirection > 0) {
                    separator = clamp(progress, 0.0, 1.0);
                }
                
                vec4 texFrom = textureXFormUv(texBg, uv, uvTexRatioBg, uvTranslationBg, uvScaleBg);
                vec4 texTo = textureXFormUv(texAod, uv, uvTexRatioAod, uvTranslationAod, uvScaleAod);
                vec4 col = texFrom;
                if (uInverseDirection == 0) {
                    if (uv.y >= 1.0 - separator) {
                        col = texTo;                
                    }
                }
                else {
                    col = texTo;
                    if (uv.y >= separator) {
                        col = texFrom;
                    }    
                }
                return col;
            }
            
            void main()
            {
                vec2 uv = vUv;
                float progress = uProgress;
                vec4 col = vec4(0.0);
                if (uTexturingType == 0) {
                    col = getSwipeType(uv, progress);
                } else if (uTexturingType == 1) {
                    col = getOverlapType(uv, progress);                                        
                }
                
                FragColor = col;
            }    
            """
        )

        // Every Texture, Uniform and Attribute below takes this program, so it must exist before
        // any of them.
        program = Program(vs, fs)

        // The image fields are passed as nullable values, so a texture object bound to texBg is
        // built even when no image is set.
        bgImageData.uTexture = Texture(
            program,
            "texBg",
            bgImageData.image?.buffer,
            bgImageData.image?.width,
            bgImageData.image?.height,
        )
        // Swipe shifts uv.y into [-1, 2], and REPEAT wrapping samples the image again there
        // instead of stretching its edge pixels.
        bgImageData.uTexture.texParams[GLES20.GL_TEXTURE_WRAP_S] = GLES20.GL_REPEAT
        bgImageData.uTexture.texParams[GLES20.GL_TEXTURE_WRAP_T] = GLES20.GL_REPEAT

        // Falls back to a ratio of 1.0 without an image, so transformUv then leaves x unscaled.
        bgImageData.uRatio = Uniform(program, DataType.FLOAT, "uvTexRatioBg", bgImageData.image?.ratio ?: 1.0f)
        bgImageData.uTranslation = Uniform(
            program,
            DataType.VEC2,
            "uvTranslationBg",
            floatArrayOf(bgImageData.translation.x, bgImageData.translation.y)
        )
        bgImageData.uScale = Uniform(program, DataType.FLOAT, "uvScaleBg", bgImageData.scale)

        aodImageData.uTexture = Texture(
            program,
            "texAod",
            aodImageData.image?.buffer,
            aodImageData.image?.width,
            aodImageData.image?.height
        )
        aodImageData.uTexture.texParams[GLES20.GL_TEXTURE_WRAP_S] = GLES20.GL_REPEAT
        aodImageData.uTexture.texParams[GLES20.GL_TEXTURE_WRAP_T] = GLES20.GL_REPEAT

        // Same setup as the background set, bound to the Aod-suffixed shader names.
        aodImageData.uRatio = Uniform(program, DataType.FLOAT, "uvTexRatioAod", aodImageData.image?.ratio ?: 1.0f)
        aodImageData.uTranslation = Uniform(
            program,
            DataType.VEC2,
            "uvTranslationAod",
            floatArrayOf(aodImageData.translation.x, aodImageData.translation.y)
        )
        aodImageData.uScale = Uniform(program, DataType.FLOAT, "uvScaleAod", aodImageData.scale)

        // Start as identity until the projection, view and transform callbacks supply real
        // matrices.
        uProjMatrix = Uniform(program, DataType.MAT4, "projMatrix", Matrix4.IDENTITY.raw())
        uViewMatrix = Uniform(program, DataType.MAT4, "viewMatrix", Matrix4.IDENTITY.raw())
        uModelMatrix = Uniform(program, DataType.MAT4, "modelMatrix", Matrix4.IDENTITY.raw())
        textureSet.add(bgImageData.uTexture)
        textureSet.add(aodImageData.uTexture)

        // Initial values only; onGLObjectUpdated overwrites all four from the public fields.
        uProgress = Uniform(program, DataType.FLOAT, "uProgress", 1.0f)
        uResolution = Uniform(program, DataType.VEC2, "uResolution", floatArrayOf(1.0f, 1.0f))
        uInverseDirection = Uniform(program, DataType.INT, "uInverseDirection", inverseDirection)
        uTexturingType = Uniform(program, DataType.INT, "uTexturingType", texturingType.ordinal)

        aPos = Attribute(program, DataType.VEC3, "aPos", Mesh.QUAD_3D.data)
        aUv = Attribute(program, DataType.VEC2, "aUv", Mesh.QUAD_2D_UV_FLIP.data)
        attrSet.set(aPos, aUv)

        // The two image sets' uniforms are appended after the shared objects, so they are also
        // returned to the base renderer.
        return arrayOf<IGLObject>(
            program,
            uProjMatrix,
            uViewMatrix,
            uModelMatrix,
            textureSet,
            uProgress,
            uResolution,
            uInverseDirection,
            uTexturingType,
            attrSet
        ) + bgImageData.uniforms + aodImageData.uniforms
    }

    /**
     * The width-to-height ratio is shared by both images: a 1080×2340 display gives about 0.4615.
     */
    override fun onGLObjectUpdated() {
        val ratio = displaySize.x.toFloat() / displaySize.y.toFloat()
        bgImageData.updateGLObjects(ratio)
        aodImageData.updateGLObjects(ratio)

        // Pushes the latest field values, so changes to progress, direction or type reach the
        // shader only after this runs.
        uProgress.set(progress)
        uInverseDirection.set(inverseDirection)
        uTexturingType.set(texturingType.ordinal)
        uResolution.set(floatArrayOf(displaySize.x.toFloat(), displaySize.y.toFloat()))
    }

    /**
     * Copies the raw matrix values into projMatrix, the left-most factor in the vertex shader.
     */
    override fun onProjectionUpdated(projectionMatrix: Matrix4) {
        uProjMatrix.set(projectionMatrix.raw())
    }

    override fun onViewMatrixUpdated(viewMatrix: Matrix4) {
        uViewMatrix.set(viewMatrix.raw())
    }

    /**
     * The transform matrix becomes modelMatrix, applied to vertex positions before view and
     * projection.
     */
    override fun onTransformUpdated(transformMatrix: Matrix4) {
        uModelMatrix.set(transformMatrix.raw())
    }

    /**
     * Clears to opaque black every frame, so areas outside the quad and skipped frames stay black.
     */
    override fun onRender() {
        GLES20.glClearColor(0.0f, 0.0f, 0.0f, 1.0f)
        GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT)
        if (progress < 0.0f) return

        GLES20.glDrawArrays(Mesh.QUAD_2D.order, 0, Mesh.QUAD_2D.dataCount)
    }
}
