/*
 * Draws a full-screen quad whose fragment shader splits the picture into numTiles strips and turns
 * each strip in a staggered perspective rotation, showing the bg image before the half-turn and
 * the aod image after it. onInitializeGLObjects builds the program, textures, uniforms and
 * attributes, and it must run before onGLObjectUpdated, because that method writes into lateinit
 * uniforms. Callers change progress, numTiles, vertical and displaySize, then onGLObjectUpdated
 * pushes them to the shader. The three listener callbacks feed the projection, view and model
 * matrices, and onRender clears the screen and draws.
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

class FlipRenderer : RendererBase(), IRendererProjectionListener,
        IRendererViewMatrixListener, IRendererTransformListener {

    private lateinit var program: Program
    private val textureSet: TextureSet = TextureSet()
    private lateinit var uProgress: Uniform
    private lateinit var uResolution: Uniform
    private lateinit var uNumTiles: Uniform
    private lateinit var uVertical: Uniform
    private lateinit var aPos: Attribute
    private lateinit var aUv: Attribute
    private val attrSet: AttributeSet = AttributeSet()
    private lateinit var uProjMatrix: Uniform
    private lateinit var uViewMatrix: Uniform
    private lateinit var uModelMatrix: Uniform

    var bgImageData: ImageDataSet = ImageDataSet()
    var aodImageData: ImageDataSet = ImageDataSet()

    /**
     * Drives every strip's angle. At 0 all strips sit at 0°, and at 1 or above every strip has
     * reached 180°, because the last strip's id is below 1. A negative value makes onRender draw
     * nothing.
     */
    var progress = 1.0f
    var numTiles = 20f
    /**
     * At 1 the strips run along y and rotate about the x axis; with any other value they run along
     * x and rotate about y.
     */
    var vertical = 1
    /**
     * Only its x and y values are read, in onGLObjectUpdated, for the images' aspect and for
     * uResolution.
     */
    var displaySize = Point()

    /**
     * Clears both images so this renderer no longer keeps their pixel data.
     */
    override fun onDestroyed() {
        bgImageData.image = null
        aodImageData.image = null
    }

    /**
     * Copies the current fields into the shader uniforms and has each image set recompute with the
     * display aspect.
     */
    override fun onGLObjectUpdated() {

        // Width over height; for example, 1080x2340 gives about 0.46.
        val aspect = displaySize.x.toFloat() / displaySize.y
        bgImageData.updateGLObjects(aspect)
        aodImageData.updateGLObjects(aspect)

        uProgress.set(progress)
        uVertical.set(vertical)
        uNumTiles.set(numTiles)
        uResolution.set(floatArrayOf(displaySize.x.toFloat(), displaySize.y.toFloat()))
    }

    override fun onInitializeGLObjects(): Array<IGLObject> {

        // Passes the quad's UVs through unchanged and places the quad with proj*view*model, which
        // are all identity until the listener callbacks set them.
        val vShader = Shader(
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
        )

        // For each fragment, the UV is scaled by dir so that floor gives the strip index (id, in
        // steps of 1/uNumTiles) and fract gives the position inside the strip. The angle is
        // (uProgress - id*0.5) clamped to 0..1, times 360, then clamped to 180. For example, with
        // 20 strips at progress 0.5, strip 10 (id 0.5) gets (0.5-0.25)*360 = 90° and strip 0 gets
        // 180°. Past 90° the UV is mirrored and aod replaces bg. UVs that the rotation pushes
        // outside 0..1 stay black.
        val fShader = Shader(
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
            uniform float uNumTiles;
            uniform int uVertical;
            
            in vec2 vUv;
            out vec4 FragColor;
            
            vec2 transformUv(vec2 uv, float ratio, vec2 trans, float scale) {
                vec2 xuv = vec2(uv.x / ratio, uv.y);
                return (xuv - trans) / scale;
            }
            
            vec4 textureXFormUv(sampler2D sampler, vec2 uv, float ratio, vec2 trans, float scale) {
                return texture(sampler, transformUv(uv, ratio, trans, scale));
            }
            
            vec2 rotateAxisY(vec2 uv, float angle) {
                uv -= 0.5;
                float r = radians(angle);
                vec3 ret = inverse(mat3(cos(r),0,-sin(r), 0,1,0, 0,0,2)) * vec3(uv, 2);
                return ret.xy / ret.z + 0.5;
            }
            
            vec2 rotateAxisX(vec2 uv, float angle) {
                uv -= 0.5;
                float r = radians(angle);
                vec3 ret = inverse(mat3(1,0,0, 0,cos(r),sin(r), 0,0,2)) * vec3(uv, 2);
                return ret.xy / ret.z + 0.5;
            }
            
            void main()
            {
                vec2 uv = vUv;
                vec2 dir = vec2(uNumTiles, 1.0);
                if (uVertical == 1) {
                    dir = vec2(1.0, uNumTiles);
                }
                uv *= dir;
                vec2 id = floor(uv) / uNumTiles;
                vec2 localUv = fract(uv);
                uv /= dir;
            
                float progress = uProgress;
                float flow = id.x;
                if (uVertical == 1) {
                    flow = id.y;
                }
                float angle = clamp(progress - flow * 0.5, 0.0, 1.0) * 360.0;
                angle = clamp(angle, 0.0, 180.0);
                if (uVertical == 1) {
                    uv = rotateAxisX(localUv, angle);
                } else {
                    uv = rotateAxisY(localUv, angle);
                }
                float flip = 90.0 < angle && angle < 270.0 ? 1.0 : 0.0;
                if (flip > 0.0) {
                    if (uVertical == 1) {
                        uv.y = 1.0 - uv.y;
                    } else {
                        uv.x = 1.0 - uv.x;
                    }
                }
            
                vec3 col = vec3(0.0);
                if (0.0 <= uv.x && uv.x <= 1.0 && 0.0 <= uv.y && uv.y <= 1.0) {
                    if (uVertical == 1) {
                        uv.y = uv.y / uNumTiles + id.y;
                    } else {
                        uv.x = uv.x / uNumTiles + id.x;
                    }
                    col = mix(
                        textureXFormUv(texBg, uv, uvTexRatioBg, uvTranslationBg, uvScaleBg).rgb,
                        textureXFormUv(texAod, uv, uvTexRatioAod, uvTranslationAod, uvScaleAod).rgb, flip);
                }
            
                FragColor = vec4(col, 1.0);
            }    
            """
        )
        // Every texture, uniform and attribute below is bound to this program, so the program has
        // to exist first.
        program = Program(vShader, fShader)

        // The buffer, width and height are all null when no image is set. The ratio below then
        // falls back to 1.
        bgImageData.uTexture = Texture(
            program, "texBg", bgImageData.image?.buffer,
            bgImageData.image?.width, bgImageData.image?.height
        )
        // Clamp-to-edge makes UVs that the ratio, translation and scale push outside 0..1 repeat
        // the edge pixels instead of tiling the image.
        bgImageData.uTexture.texParams.put(GLES20.GL_TEXTURE_WRAP_S, GLES20.GL_CLAMP_TO_EDGE)
        bgImageData.uTexture.texParams.put(GLES20.GL_TEXTURE_WRAP_T, GLES20.GL_CLAMP_TO_EDGE)
        // The shader samples at ((x / ratio, y) - translation) / scale, so these three uniforms
        // decide how the image fits the quad.
        bgImageData.uRatio = Uniform(
            program, DataType.FLOAT,
            "uvTexRatioBg", bgImageData.image?.ratio ?: 1f
        )
        bgImageData.uTranslation = Uniform(
            program, DataType.VEC2,
            "uvTranslationBg", bgImageData.translation.run { floatArrayOf(x, y) }
        )
        bgImageData.uScale = Uniform(
            program, DataType.FLOAT,
            "uvScaleBg", bgImageData.scale
        )

        // Set up the same way as the bg image, but under the Aod uniform names. This is the face
        // shown once a strip passes 90°.
        aodImageData.uTexture = Texture(
            program, "texAod", aodImageData.image?.buffer,
            aodImageData.image?.width, aodImageData.image?.height
        )
        aodImageData.uTexture.texParams.put(GLES20.GL_TEXTURE_WRAP_S, GLES20.GL_CLAMP_TO_EDGE)
        aodImageData.uTexture.texParams.put(GLES20.GL_TEXTURE_WRAP_T, GLES20.GL_CLAMP_TO_EDGE)
        aodImageData.uRatio = Uniform(
            program, DataType.FLOAT,
            "uvTexRatioAod", aodImageData.image?.ratio ?: 1f
        )
        aodImageData.uTranslation = Uniform(
            program, DataType.VEC2,
            "uvTranslationAod", aodImageData.translation.run { floatArrayOf(x, y) }
        )
        aodImageData.uScale = Uniform(
            program, DataType.FLOAT,
            "uvScaleAod", aodImageData.scale
        )

        // These stay identity until onProjectionUpdated, onViewMatrixUpdated and
        // onTransformUpdated replace them.
        uProjMatrix = Uniform(
            program, DataType.MAT4,
            "projMatrix", Matrix4.IDENTITY.raw()
        )
        uViewMatrix = Uniform(
            program, DataType.MAT4,
            "viewMatrix", Matrix4.IDENTITY.raw()
        )
        uModelMatrix = Uniform(
            program, DataType.MAT4,
            "modelMatrix", Matrix4.IDENTITY.raw()
        )

        textureSet.add(bgImageData.uTexture)
        textureSet.add(aodImageData.uTexture)
        // uProgress and uResolution start at 1 and (1,1) whatever the fields hold. Only
        // onGLObjectUpdated writes the field values into them.
        uProgress = Uniform(program, DataType.FLOAT, "uProgress", 1f)
        uResolution = Uniform(
            program, DataType.VEC2,
            "uResolution", floatArrayOf(1f, 1f)
        )
        uNumTiles = Uniform(program, DataType.FLOAT, "uNumTiles", numTiles)
        uVertical = Uniform(program, DataType.INT, "uVertical", vertical)

        // Positions come from the 3D quad and UVs from the flipped-UV quad, and the attribute set
        // groups the two.
        aPos = Attribute(program, DataType.VEC3, "aPos", Mesh.QUAD_3D.data)
        aUv = Attribute(program, DataType.VEC2, "aUv", Mesh.QUAD_2D_UV_FLIP.data)
        attrSet.set(aPos, aUv)

        // Returns the renderer's own GL objects, followed by the uniform objects each image set
        // exposes.
        return (
            arrayOf<IGLObject>(
                program,
                uProjMatrix, uViewMatrix, uModelMatrix,
                textureSet, uProgress,
                uResolution, uNumTiles, uVertical, attrSet
            ) + bgImageData.uniforms + aodImageData.uniforms
        )
    }

    override fun onPrepare() {

    }

    override fun onProjectionUpdated(projectionMatrix: Matrix4) {
        uProjMatrix.set(projectionMatrix.raw())
    }

    /**
     * Always clears to opaque black first, so a negative progress gives a black frame instead of
     * skipping the clear.
     */
    override fun onRender() {
        GLES20.glClearColor(0f, 0f, 0f, 1f)
        GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT)
        if (progress < 0f) {
            return
        }
        // Draws the single quad. Every pixel's colour, including the black gaps between turning
        // strips, comes from the fragment shader.
        GLES20.glDrawArrays(
            Mesh.QUAD_2D.order, 0, Mesh.QUAD_2D.dataCount
        )
    }

    override fun onTransformUpdated(transformMatrix: Matrix4) {
        uModelMatrix.set(transformMatrix.raw())
    }

    override fun onViewMatrixUpdated(viewMatrix: Matrix4) {
        uViewMatrix.set(viewMatrix.raw())
    }
}
