/*
 * Draws a full-screen quad that warps from a background image into an AOD image along a chosen
 * direction, driven by a progress value. onInitializeGLObjects builds the shader program, its
 * uniforms, both textures and the quad attributes, and returns them as one array of GL objects.
 * onGLObjectUpdated then copies the public fields (alpha, progress, direction, and the aspect
 * ratio taken from displaySize) into those uniforms. The projection, view and transform listener
 * callbacks feed the three matrices. onRender clears to black and draws the quad unless progress
 * is negative.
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

class WarpTransitionRenderer : RendererBase(),
    IRendererProjectionListener, IRendererViewMatrixListener, IRendererTransformListener {
    /**
     * Inputs
     */
    var bgImageData = ImageDataSet()
    /**
     * Each ImageDataSet holds an image plus its uv translation and scale. Its uTexture, uRatio,
     * uTranslation and uScale are assigned in onInitializeGLObjects, so they exist only after that
     * call.
     */
    var aodImageData = ImageDataSet()

    /**
     * Only the image references are dropped here; the textures and uniforms built from them are
     * not touched by this method.
     */
    override fun onDestroyed() {
        bgImageData.image = null
        aodImageData.image = null
    }

    /**
     * TextureSet - TextureList in order to pass array of samplers to glsl
     */
    private var textureSet = TextureSet()

    /**
     * AttributeSet
     */
    private var attrSet = AttributeSet()

    /**
     * Shader
     */
    private lateinit var program: Program

    /**
     * Global uniform variables
     */
    private lateinit var uProjMatrix: Uniform
    private lateinit var uViewMatrix: Uniform
    private lateinit var uModelMatrix: Uniform

    /**
     * local uniform variables
     */
    private lateinit var uAlpha: Uniform
    private lateinit var uProgress: Uniform
    private lateinit var uDirectionX: Uniform
    private lateinit var uDirectionY: Uniform

    /**
     * Uniform variable values
     */
    var alpha = 1f
    /**
     * At 0 the frame shows only the background and at 1 only the AOD image; any negative value
     * makes onRender skip the draw. The default of 1 starts fully on the AOD image.
     */
    var progress = 1f
    /**
     * The shader flips the sign of y and scales the vector so that |x| + |y| = 1, so only its
     * direction matters, not its length.
     */
    var direction = PointF()
    /**
     * Used only to compute the aspect ratio passed to both image sets.
     */
    var displaySize = Point()

    /**
     * Attributes
     */
    private lateinit var aPos: Attribute
    private lateinit var aUv: Attribute

    /**
     * This writes into lateinit uniforms, so it must run after onInitializeGLObjects. displaySize
     * starts at (0, 0), and 0f / 0f gives NaN, so a real size must be set before this runs.
     */
    override fun onGLObjectUpdated() {
        val glAspectRatio = displaySize.x.toFloat() / displaySize.y.toFloat()

        bgImageData.updateGLObjects(glAspectRatio)
        aodImageData.updateGLObjects(glAspectRatio)

        uAlpha.set(alpha)
        uProgress.set(progress)
        uDirectionX.set(direction.x)
        uDirectionY.set(direction.y)
    }

    override fun onInitializeGLObjects(): Array<IGLObject> {
        // In warp(), m is the share of the AOD image at a pixel. Worked example with direction (1,
        // 0): v = (1, 0) and d = 0.5, so the smoothstep input is uv.x - progress * 2.8. At
        // progress 0 that input is at least 0 for every uv.x in [0, 1], giving m = 0 and only the
        // background. At progress 1 it is at most -1.8, giving m = 1 and only the AOD image. The
        // background uv shrinks toward the centre as m grows, while the AOD uv grows from the
        // centre.
        program = Program(
            vertexShader = Shader(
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
            fragmentShader = Shader(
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
            
            uniform float uAlpha;
            uniform float uProgress;
            uniform float uDirectionX;
            uniform float uDirectionY;
            in vec2 vUv;
            out vec4 FragColor;
            
            // https://gl-transitions.com/editor/directionalwarp
            const float smoothness = 1.8;
            const vec2 center = vec2(0.5, 0.5);
            
            vec2 transformUv(vec2 uv, float ratio, vec2 trans, float scale) {
                vec2 xuv = vec2(uv.x / ratio, uv.y);
                return (xuv - trans) / scale;
            }
            
            vec4 textureXFormUv(sampler2D sampler, vec2 uv, float ratio, vec2 trans, float scale) {
                return texture(sampler, transformUv(uv, ratio, trans, scale));
            }
            
            vec4 warp(vec2 uv) {
                vec2 v = vec2(uDirectionX, -uDirectionY);
                v /= abs(v.x) + abs(v.y);
                float d = v.x * center.x + v.y * center.y;
                float m = 1.0 - smoothstep(-smoothness, 0.0, v.x * uv.x + v.y * uv.y - (d - 0.5 + uProgress * (1.0 + smoothness)));
                vec2 bgUv = (uv - 0.5) * (1.0 - m) + 0.5;
                vec2 aodUv = (uv - 0.5) * m + 0.5;
                return mix(
                    textureXFormUv(texBg, bgUv, uvTexRatioBg, uvTranslationBg, uvScaleBg),
                    textureXFormUv(texAod, aodUv, uvTexRatioAod, uvTranslationAod, uvScaleAod),
                    m);
            }
            
            void main() {
                vec4 color = warp(vUv);
                color.a = color.a * uAlpha;
                FragColor = color;
            }    
            """
            )
        )
        // All three matrices start as identity and keep that value until the matching listener
        // callback sets them.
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
        // When image is null, the texture gets a null buffer and size, and the ratio falls back to
        // 1. Translation and scale are read once here; later changes reach the shader only through
        // updateGLObjects.
        with(bgImageData) {
            uTexture = Texture(
                program,
                "texBg",
                image?.buffer,
                image?.width,
                image?.height
            )
            uRatio = Uniform(
                program,
                DataType.FLOAT,
                "uvTexRatioBg",
                image?.ratio ?: 1f
            )
            uTranslation = Uniform(
                program,
                DataType.VEC2,
                "uvTranslationBg",
                floatArrayOf(translation.x, translation.y)
            )
            uScale = Uniform(
                program,
                DataType.FLOAT,
                "uvScaleBg",
                scale
            )
        }
        with(aodImageData) {
            uTexture = Texture(
                program,
                "texAod",
                image?.buffer,
                image?.width,
                image?.height
            )
            uRatio = Uniform(
                program,
                DataType.FLOAT,
                "uvTexRatioAod",
                image?.ratio ?: 1f
            )
            uTranslation = Uniform(
                program,
                DataType.VEC2,
                "uvTranslationAod",
                floatArrayOf(translation.x, translation.y)
            )
            uScale = Uniform(
                program,
                DataType.FLOAT,
                "uvScaleAod",
                scale
            )
        }
        // Bg is added before aod, which fixes their slots in the sampler list.
        textureSet.add(bgImageData.uTexture)
        textureSet.add(aodImageData.uTexture)
        uAlpha = Uniform(
            program,
            DataType.FLOAT,
            "uAlpha",
            alpha
        )
        uProgress = Uniform(
            program,
            DataType.FLOAT,
            "uProgress",
            progress
        )
        uDirectionX = Uniform(
            program,
            DataType.FLOAT,
            "uDirectionX",
            direction.x
        )
        uDirectionY = Uniform(
            program,
            DataType.FLOAT,
            "uDirectionY",
            direction.y
        )
        /**
         * Attributes
         */
        aPos = Attribute(
            program,
            DataType.VEC3,
            "aPos",
            Mesh.QUAD_3D.data
        )
        // Uses the flipped uv set, paired position by position with QUAD_3D.
        aUv = Attribute(
            program,
            DataType.VEC2,
            "aUv",
            Mesh.QUAD_2D_UV_FLIP.data
        )
        // Order of elements in array is order of arguments in draw function
        attrSet.set(aPos, aUv)

        // The program comes first, followed by every uniform, texture and attribute object, and
        // then each image set's own uniforms.
        return arrayOf(
            program,
            uProjMatrix,
            uViewMatrix,
            uModelMatrix,
            textureSet,
            uAlpha,
            uProgress,
            uDirectionX,
            uDirectionY,
            attrSet
        ) + bgImageData.uniforms + aodImageData.uniforms
    }

    /**
     * No per-frame setup is needed, because uniform values are already pushed in
     * onGLObjectUpdated.
     */
    override fun onPrepare() {

    }

    /**
     * Becomes projMatrix, the leftmost factor in projMatrix * viewMatrix * modelMatrix in the
     * vertex shader.
     */
    override fun onProjectionUpdated(projectionMatrix: Matrix4) {
        uProjMatrix.set(projectionMatrix.raw())
    }

    /**
     * The clear runs every frame, so a skipped draw still leaves an opaque black frame.
     */
    override fun onRender() {
        GLES20.glClearColor(0f, 0f, 0f, 1f)
        GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT)

        if (progress < .0f) {
            return
        }

        GLES20.glDrawArrays(Mesh.QUAD_2D.order, 0, Mesh.QUAD_2D.dataCount)
    }

    /**
     * Becomes modelMatrix, which is applied to each vertex position before the view and projection
     * matrices.
     */
    override fun onTransformUpdated(transformMatrix: Matrix4) {
        uModelMatrix.set(transformMatrix.raw())
    }

    /**
     * Becomes viewMatrix, which sits between the projection and model matrices in the vertex
     * transform.
     */
    override fun onViewMatrixUpdated(viewMatrix: Matrix4) {
        uViewMatrix.set(viewMatrix.raw())
    }
}
