/*
 * Draws the image held in bgImageData over a quad, sampling it through an aspect-ratio,
 * translation and scale transform of the UVs, and writes its colour with a single alpha.
 * onInitializeGLObjects builds the program, the matrix uniforms and the texture and UV-transform
 * uniforms, which it stores on bgImageData. It must run before onGLObjectUpdated or any listener
 * callback, because those use the lateinit fields it fills. onGLObjectUpdated pushes alpha and the
 * display aspect ratio on each update, and onRender draws only while progress is not negative.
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

class TextureRenderer() : RendererBase(),
    IRendererProjectionListener,
    IRendererViewMatrixListener,
    IRendererTransformListener {

    /**
     * alpha feeds uAlpha, progress below zero suppresses drawing, and displaySize supplies the
     * aspect ratio for the image transform.
     */
    var alpha = 1f
    var progress = 1f
    var displaySize = Point()
    var bgImageData = ImageDataSet()

    private lateinit var program: Program
    private lateinit var uProjMatrix: Uniform
    private lateinit var uViewMatrix: Uniform
    private lateinit var uModelMatrix: Uniform
    /**
     * Holds the single background texture created in onInitializeGLObjects.
     */
    private var textureSet = TextureSet()
    private lateinit var uAlpha: Uniform
    private lateinit var uResolution: Uniform
    private lateinit var aPos: Attribute
    private lateinit var aUv: Attribute
    private var attrSet: AttributeSet = AttributeSet()

    override fun onGLObjectUpdated() {
        uAlpha.set(alpha)
        // The ratio is width over height as a float, so the default 0-by-0 Point gives NaN and a
        // zero height alone gives infinity.
        bgImageData.updateGLObjects(displaySize.x.toFloat() / displaySize.y)
        uResolution.set(floatArrayOf(displaySize.x.toFloat(), displaySize.y.toFloat()))
    }

    override fun onPrepare() {}

    override fun onRender() {
        // Negative progress hides the quad. No blend function is chosen here, so the draw uses
        // whatever blend state is already set.
        if (progress < 0f) return

        GLES20.glDrawArrays(
            Mesh.QUAD_2D.order,
            0,
            Mesh.QUAD_2D.dataCount
        )
    }

    override fun onDestroyed() {
        // Drops only the reference to the source image; the texture and uniforms built from it are
        // left as they are here.
        bgImageData.image = null
    }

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

        // transformUv divides x by uvTexRatioBg, subtracts uvTranslationBg and divides by
        // uvScaleBg. With ratio 2, translation (0.1, 0) and scale 0.5, uv (1, 0.5) becomes (0.5,
        // 0.5), then (0.4, 0.5), then (0.8, 1.0).
        val fShader = Shader(
            Shader.TYPE.FRAGMENT, """#version 320 es
            precision highp float;
            
            uniform sampler2D texBg;
            uniform float uvTexRatioBg;
            uniform vec2 uvTranslationBg;
            uniform float uvScaleBg;
            
            uniform float uAlpha;
            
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
                FragColor = vec4(textureXFormUv(texBg, vUv, uvTexRatioBg, uvTranslationBg, uvScaleBg).rgb, uAlpha);
            }
            """
        )
        program = Program(vShader, fShader)
        uProjMatrix = Uniform(program, DataType.MAT4, "projMatrix", Matrix4.IDENTITY.raw())
        uViewMatrix = Uniform(program, DataType.MAT4, "viewMatrix", Matrix4.IDENTITY.raw())
        uModelMatrix = Uniform(program, DataType.MAT4, "modelMatrix", Matrix4.IDENTITY.raw())

        // The texture and UV-transform uniforms are stored on bgImageData itself. With no image,
        // the texture gets null data and size, and the ratio falls back to 1.
        bgImageData.apply {
            uTexture = Texture(
                program,
                "texBg",
                image?.buffer,
                image?.width,
                image?.height
            ).apply {
                // The border colour is opaque black. Only the sample's rgb reaches the output, and
                // alpha always comes from uAlpha.
                borderColor = floatArrayOf(0f, 0f, 0f, 1f)
            }
            uRatio = Uniform(program, DataType.FLOAT, "uvTexRatioBg", image?.ratio ?: 1f)
            uTranslation = Uniform(
                program,
                DataType.VEC2,
                "uvTranslationBg",
                floatArrayOf(translation.x, translation.y)
            )
            uScale = Uniform(program, DataType.FLOAT, "uvScaleBg", scale)
            textureSet.add(uTexture)
        }

        // Starts at (1, 1) and is then set to the display size on each onGLObjectUpdated call.
        uResolution = Uniform(program, DataType.VEC2, "uResolution", floatArrayOf(1f, 1f))
        uAlpha = Uniform(program, DataType.FLOAT, "uAlpha", alpha)
        aPos = Attribute(program, DataType.VEC3, "aPos", Mesh.QUAD_3D.data)
        aUv = Attribute(program, DataType.VEC2, "aUv", Mesh.QUAD_2D_UV_FLIP.data)
        attrSet.set(aPos, aUv)

        // bgImageData.uniforms is appended after the renderer's own objects so they are all
        // returned in one array.
        return arrayOf(
            program,
            uProjMatrix,
            uViewMatrix,
            uModelMatrix,
            textureSet,
            uAlpha,
            uResolution,
            attrSet
        ) + bgImageData.uniforms
    }

    /**
     * Each listener callback copies its matrix into one uniform; the vertex shader applies them as
     * projection × view × model.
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
