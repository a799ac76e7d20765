/*
 * Draws a full-screen quad that cross-fades between a background image and an AOD image while
 * snapping each fragment's texture coordinate to the centre of a square block, which gives a
 * pixelated look. Public fields hold the animation state. onGLObjectUpdated copies them into the
 * shader uniforms, and the projection, view and transform callbacks feed the three matrices of the
 * vertex stage. onInitializeGLObjects must run before any callback or update, because every
 * lateinit uniform and attribute is created there.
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

class PixelateRenderer() : RendererBase(), IRendererProjectionListener, IRendererViewMatrixListener,
    IRendererTransformListener {

    /**
     * The default Point is 0 by 0, so the aspect ratio x / y is 0f / 0f, which is NaN, until a
     * real size is assigned.
     */
    var displaySize = Point()

    var bgImageData = ImageDataSet()
    var aodImageData = ImageDataSet()
    /**
     * Blend weight, passed through smoothstep in the shader: 0 shows only the background and 1
     * shows only the AOD image. Any negative value makes onRender leave the frame cleared to
     * black.
     */
    var progress: Float = 1.0f
    /**
     * Scales the block size: 0 gives 1-pixel blocks, which means no visible pixelation, and 1
     * gives the largest blocks.
     */
    var pixelateProgress = 1.0f
    /**
     * The maximum block edge is 200 * size pixels, so 0.5 allows blocks of up to 100 pixels.
     */
    var size = 0.5f
    /**
     * The block grid is anchored here in UV space, so one block is always centred on this point.
     */
    var centerPoint = PointF(0.5f, 0.5f)

    private lateinit var program: Program
    private lateinit var uProjMatrix: Uniform
    private lateinit var uViewMatrix: Uniform
    private lateinit var uModelMatrix: Uniform
    private lateinit var uProgress: Uniform
    private lateinit var uPixelateProgress: Uniform
    private lateinit var uResolution: Uniform
    private lateinit var uCenterPoint: Uniform
    private lateinit var uSize: Uniform
    private var textureSet = TextureSet()
    private lateinit var aPos: Attribute
    private lateinit var aUv: Attribute
    private var attrSet = AttributeSet()

    /**
     * Drops only the image references; the GL objects are left as they are.
     */
    override fun onDestroyed() {
        bgImageData.image = null
        aodImageData.image = null
    }

    override fun onPrepare() {

    }

    override fun onProjectionUpdated(projectionMatrix: Matrix4) {
        uProjMatrix[projectionMatrix.raw()]
    }

    override fun onTransformUpdated(transformMatrix: Matrix4) {
        uModelMatrix[transformMatrix.raw()]
    }

    override fun onViewMatrixUpdated(viewMatrix: Matrix4) {
        uViewMatrix[viewMatrix.raw()]
    }

    /**
     * Pushes the current field values into the uniforms. Changes to the public fields reach the
     * shader only through this call.
     */
    override fun onGLObjectUpdated() {
        uProgress[progress]
        uPixelateProgress[pixelateProgress]
        // Both images receive the same display aspect ratio, for example 1080 / 2340 ≈ 0.46.
        bgImageData.updateGLObjects(displaySize.run { x.toFloat() / y })
        aodImageData.updateGLObjects(displaySize.run { x.toFloat() / y })
        uSize[size]
        uResolution[floatArrayOf(displaySize.x.toFloat(), displaySize.y.toFloat())]
        uCenterPoint[floatArrayOf(centerPoint.x, centerPoint.y)]
    }

    /**
     * The clear always runs, so an early return still leaves a black frame rather than the
     * previous one.
     */
    override fun onRender() {
        GLES20.glClearColor(0f, 0f, 0f, 1f)
        GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT)
        if (progress < 0) {
            return
        }

        GLES20.glDrawArrays(Mesh.QUAD_2D.order, 0, Mesh.QUAD_2D.dataCount)
    }

    /**
     * Builds the program, uniforms, textures and attributes, and returns them as the GL objects
     * the base class manages.
     */
    override fun onInitializeGLObjects(): Array<IGLObject> {
        // The fragment stage computes blockSize = floor(1 + 200 * uSize * uPixelateProgress), then
        // moves the UV into pixels relative to uCenterPoint and floors it to a block index. Adding
        // 0.5 picks the block centre before converting back. For example, with uSize 0.5 and
        // uPixelateProgress 1 the block size is 101, so a fragment 150 px right of centre samples
        // the point 151.5 px right of centre. Both textures use the snapped UV, so their blocks
        // line up.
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
            uniform float uPixelateProgress;
            uniform vec2 uResolution;
            uniform vec2 uCenterPoint;
            uniform float uSize;
            
            in vec2 vUv;
            out vec4 FragColor;
            
            vec4 generic_desaturate(vec3 color, float factor)
            {
                vec3 lum = vec3(0.299, 0.587, 0.114);
                vec3 gray = vec3(dot(lum, color));
                return vec4(mix(color, gray, factor), 1.0);
            }
            
            vec2 transformUv(vec2 uv, float ratio, vec2 trans, float scale) {
                vec2 xuv = vec2(uv.x / ratio, uv.y);
                return (xuv - trans) / scale;
            }
            
            vec4 textureXFormUv(sampler2D sampler, vec2 uv, float ratio, vec2 trans, float scale) {
                return texture(sampler, transformUv(uv, ratio, trans, scale));
            }
            
            void main() {
                float maximumBlockSize = 200.0 * uSize;
                float animBlockSize = floor(1.0 + maximumBlockSize * uPixelateProgress);
            
                vec2 uv = vUv;
                uv -= uCenterPoint;
                uv *= uResolution.xy;
                uv /= animBlockSize;
                uv = floor(uv) + vec2(0.5, 0.5);
                uv *= animBlockSize;
                uv /= uResolution.xy;
                uv += uCenterPoint;
            
                FragColor = mix(
                    textureXFormUv(texBg, uv, uvTexRatioBg, uvTranslationBg, uvScaleBg),
                    textureXFormUv(texAod, uv, uvTexRatioAod, uvTranslationAod, uvScaleAod),
                    smoothstep(0.0, 1.0, uProgress)
                );
            }    
            """
            )
        )

        // The matrices start as identity and are replaced by the listener callbacks.
        uProjMatrix = Uniform(program, DataType.MAT4, "projMatrix", Matrix4.IDENTITY.raw())
        uViewMatrix = Uniform(program, DataType.MAT4, "viewMatrix", Matrix4.IDENTITY.raw())
        uModelMatrix = Uniform(program, DataType.MAT4, "modelMatrix", Matrix4.IDENTITY.raw())

        bgImageData.apply {
            // When no image is loaded, the texture is created with null data and size.
            uTexture = Texture(program, "texBg", image?.buffer, image?.width, image?.height).apply {
                // After the ratio, translation and scale transform, UVs can leave 0 to 1, and
                // clamping repeats the edge texels there instead of wrapping around.
                texParams[GLES20.GL_TEXTURE_WRAP_S] = GLES20.GL_CLAMP_TO_EDGE
                texParams[GLES20.GL_TEXTURE_WRAP_T] = GLES20.GL_CLAMP_TO_EDGE
            }
            // Without an image the ratio falls back to 1, so the x coordinate is not stretched.
            uRatio = Uniform(program, DataType.FLOAT, "uvTexRatioBg", image?.ratio ?: 1.0f)
            uTranslation = Uniform(
                program, DataType.VEC2, "uvTranslationBg",
                floatArrayOf(translation.x, translation.y)
            )
            uScale = Uniform(program, DataType.FLOAT, "uvScaleBg", scale)
        }

        aodImageData.apply {
            uTexture = Texture(program, "texAod", image?.buffer, image?.width, image?.height).apply {
                texParams[GLES20.GL_TEXTURE_WRAP_S] = GLES20.GL_CLAMP_TO_EDGE
                texParams[GLES20.GL_TEXTURE_WRAP_T] = GLES20.GL_CLAMP_TO_EDGE
            }
            uRatio = Uniform(program, DataType.FLOAT, "uvTexRatioAod", image?.ratio ?: 1.0f)
            uTranslation = Uniform(
                program, DataType.VEC2, "uvTranslationAod",
                floatArrayOf(translation.x, translation.y)
            )
            uScale = Uniform(program, DataType.FLOAT, "uvScaleAod", scale)
        }
        // The textures were assigned just above, so these non-null assertions hold here.
        textureSet.add(bgImageData.uTexture!!)
        textureSet.add(aodImageData.uTexture!!)

        // Starts at 1 by 1 and receives the real display size on the next update.
        uResolution = Uniform(program, DataType.VEC2, "uResolution", floatArrayOf(1f, 1f))
        uCenterPoint = Uniform(
            program,
            DataType.VEC2,
            "uCenterPoint",
            floatArrayOf(centerPoint.x, centerPoint.y)
        )

        uProgress = Uniform(program, DataType.FLOAT, "uProgress", progress)
        uPixelateProgress = Uniform(program, DataType.FLOAT, "uPixelateProgress", pixelateProgress)
        // Created with a literal 0.5 and replaced by the size field on each update.
        uSize = Uniform(program, DataType.FLOAT, "uSize", 0.5f)
        aPos = Attribute(program, DataType.VEC3, "aPos", Mesh.QUAD_3D.data)
        aUv = Attribute(program, DataType.VEC2, "aUv", Mesh.QUAD_2D_UV_FLIP.data)
        attrSet[aPos] = aUv

        // The per-image uniforms are appended after the renderer's own objects, so they are
        // managed together with them.
        return arrayOf(
            program, uProjMatrix, uViewMatrix, uModelMatrix, textureSet,
            uProgress, uPixelateProgress, uSize, uResolution, uCenterPoint, attrSet
        ) + bgImageData.uniforms + aodImageData.uniforms
    }
}
