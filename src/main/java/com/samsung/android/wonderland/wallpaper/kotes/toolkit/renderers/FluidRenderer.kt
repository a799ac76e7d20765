/*
 * Renders a transition between two images, bg and aod, as a fluid effect that warps its own
 * previous frame. Each frame, onRender sizes both fluid buffers from progress and cohesion. It
 * then draws program into fboFluid, either straight from the images or by advecting the previous
 * frame, and copies the result to the screen through programOutPass. Finally it swaps the two
 * buffers. onInitializeGLObjects must run before onGLObjectUpdated or onRender, because both use
 * lateinit uniforms that it creates; the listener callbacks feed the matrices that only the output
 * pass uses.
 */
package com.samsung.android.wonderland.wallpaper.kotes.toolkit.renderers

import android.graphics.Point
import android.opengl.GLES20
import android.util.Size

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

/**
 * Runs two passes each frame: program renders into fboFluid, reading the previous frame from
 * fboFluidPrev (the two swap after each frame), then programOutPass draws that
 * buffer's colour attachment to the default framebuffer with the projection, view and model
 * matrices.
 */
class FluidRenderer : RendererBase(),
    IRendererProjectionListener,
    IRendererViewMatrixListener,
    IRendererTransformListener
{
    // Bounds for the fluid speed and for cohesion. With cohesion between MIN_COHESION and
    // MAX_COHESION, the fluid buffer is between one half and one sixth of the display size in each
    // axis.
    companion object {
        const val MAX_FLUID_VELOCITY = 12f
        const val MIN_FLUID_VELOCITY = 2f
        const val MIN_COHESION = 2f
        const val MAX_COHESION = 6f
    }
    // Image source, transform uniforms and texture for texBg; its uniforms are created in
    // onInitializeGLObjects and refreshed with the display aspect ratio in onGLObjectUpdated.
    var bgImageData = ImageDataSet()
    // Same role as bgImageData, but bound to texAod; mixTexAod decides which of the two is the
    // target image.
    var aodImageData = ImageDataSet()

    private lateinit var programOutPass: Program
    private lateinit var program: Program

    // Declared var, not val, because onRender swaps fboFluid and fboFluidPrev after every frame.
    private var fboFluid = FrameBuffer()
    private var fboFluidPrev = FrameBuffer()
    // Holds the bg and aod textures for the whole lifetime. onRender adds the previous frame's
    // attachment only around the fluid draw.
    private val textureSet = TextureSet()
    // Uses the flipped UV quad, unlike attrSet, so the output pass samples the fluid buffer with
    // the other vertical orientation.
    private val attrSetForOutPass = AttributeSet()
    private val attrSet = AttributeSet()

    private lateinit var uProjMatrix: Uniform
    private lateinit var uViewMatrix: Uniform
    private lateinit var uModelMatrix: Uniform

    private lateinit var uProgress: Uniform // render mode : for 0.0~0.1 blur, 0.1~0.9 fluid rendering, 0.9~1.0 texturing
    private lateinit var uVelocity: Uniform
    private lateinit var uAngle: Uniform
    private lateinit var uMixTexAod: Uniform
    private lateinit var uTexturing: Uniform
    private lateinit var uResolution: Uniform

    private lateinit var aPos: Attribute
    private lateinit var aUv: Attribute

    var cohesion = MIN_COHESION // inverse scale of the fluid-buffer size
    var progress = 1f // 0~1
    // Multiplies the per-pixel displacement in the fluid shader, measured in fluid-buffer pixels
    // via uResolution.
    var velocity = 8f
    // Rotates the base flow direction (1, 1) in the shader; GLSL cos and sin take radians.
    var angle = 0f
    var mixTexAod = 1 // Displaying AOD Image if > 0
    private var texturing = 1 // Whether to initialize with texture rendering or not.
    // Drives the fluid buffer size, the aspect ratio given to the images, uResolution and the
    // viewport of the default framebuffer.
    var displaySize = Point()

    // Worked example with a 1080x2340 display and cohesion 2: during fluid rendering the size is
    // 540x1170. At progress 0 or 1 the scale is (0.1-0)*10 or (1-0.9)*10, which is 1.0, giving
    // 1080x2340. At progress 0.95 the scale is 0.5 again. So the buffer grows to full resolution
    // as the animation leaves the fluid range.
    private fun calculateFluidBufferSize(): Size {
        var scale = 1f / cohesion // 1f / MIN_COHESION ~ 1f / MAX_COHESION
        return if (doFluidRendering()) {
            Size((displaySize.x * scale).toInt(), (displaySize.y * scale).toInt())
        } else {
            scale = when {
                // At exactly 0.1 or 0.9 the ramp is 0, so coerceAtLeast keeps the buffer at the
                // fluid size instead of collapsing to zero pixels.
                progress <= 0.1 -> ((0.1f - progress) * 10f).coerceAtLeast(scale)
                else -> ((progress - 0.9f) * 10f).coerceAtLeast(scale)
            }
            Size((displaySize.x * scale).toInt(), (displaySize.y * scale).toInt())
        }
    }

    // An open interval: progress values of exactly 0.1 and 0.9 count as texture rendering, not
    // fluid.
    private fun doFluidRendering(): Boolean = 0.1 < progress && progress < 0.9

    // Only drops the image references; the GL objects built in onInitializeGLObjects are not
    // released here.
    override fun onDestroyed() {
        bgImageData.image = null
        aodImageData.image = null
    }

    // Pushes the public properties into their uniforms. progress reaches the shader only through
    // this call, although onRender reads progress directly for buffer sizing. uTexturing is set in
    // onRender instead.
    override fun onGLObjectUpdated() {
        val aspectRatio = displaySize.x.toFloat() / displaySize.y.toFloat()
        bgImageData.updateGLObjects(aspectRatio)
        aodImageData.updateGLObjects(aspectRatio)

        uProgress.set(progress)
        uVelocity.set(velocity)
        uAngle.set(angle)
        uMixTexAod.set(mixTexAod)
        // Uses the display size even though the fluid buffer may be smaller; the shader divides
        // pixel offsets by this value to get UV offsets.
        uResolution.set(floatArrayOf(displaySize.x.toFloat(), displaySize.y.toFloat()))
    }

    override fun onInitializeGLObjects(): Array<out IGLObject> {
        // Output pass: transforms the quad by projection, view and model, then samples tex
        // unchanged. Its matrix uniforms start as identity until the listener callbacks supply
        // real matrices.
        programOutPass = Program(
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
                vec4 outColor = texture(tex, vUv);
                FragColor = outColor;
            }
            """
            )
        )

        uProjMatrix = Uniform(
            programOutPass,
            DataType.MAT4,
            "projMatrix",
            Matrix4.IDENTITY.raw()
        )
        uViewMatrix = Uniform(
            programOutPass,
            DataType.MAT4,
            "viewMatrix",
            Matrix4.IDENTITY.raw()
        )
        uModelMatrix = Uniform(
            programOutPass,
            DataType.MAT4,
            "modelMatrix",
            Matrix4.IDENTITY.raw()
        )
        attrSetForOutPass.set(
            Attribute(programOutPass, DataType.VEC3, "aPos", Mesh.QUAD_3D.data),
            Attribute(programOutPass, DataType.VEC2, "aUv", Mesh.QUAD_2D_UV_FLIP.data)
        )


        // Fluid pass, drawn in clip space with no matrices. When uTexturing > 0 it draws the
        // target image sharply above progress 0.5. Below 0.5 it blurs the other image with a
        // five-tap kernel (weights 0.4 plus 4 x 0.15, summing to 1) at lod = smoothstep(0, 0.1,
        // progress) * 2. For example, progress 0.05 gives lod 1. Otherwise it displaces
        // prevTexture by summed rotational samples over up to 7 layers, each 5x5, with speed faded
        // by smoothstep(0, 0.1, 1 - progress). It then mixes toward the target image by progress
        // cubed, so progress 0.5 gives 0.125.
        program = Program(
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
            
            uniform sampler2D prevTexture;
            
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
            uniform int uMixTexAod;
            uniform int uTexturing;
            
            uniform float uVelocity;
            uniform float uAngle;
            
            in vec2 vUv;
            out vec4 FragColor;
            
            const float PI = 3.141592;
            const int RotLayerCount = 7;
            const int RotNum = 5;
            const float RotAngle = 2.0 * PI / float(RotNum);
            
            vec2 rotate(vec2 v, float angle) {
                return mat2(cos(angle), sin(angle), -sin(angle), cos(angle)) * v;
            }
            
            vec2 transformUv(vec2 uv, float ratio, vec2 trans, float scale) {
                vec2 xuv = vec2(uv.x / ratio, uv.y);
                return (xuv - trans) / scale;
            }
            
            vec4 textureXFormUv(sampler2D sampler, vec2 uv, float ratio, vec2 trans, float scale) {
                return texture(sampler, transformUv(uv, ratio, trans, scale));
            }
            
            vec4 textureLodXFormUv(sampler2D sampler, vec2 uv, float lod, float ratio, vec2 trans, float scale) {
                return textureLod(sampler, transformUv(uv, ratio, trans, scale), lod);
            }
            
            vec4 textureLodXFormUvBlur(sampler2D sampler, vec2 uv, float lod, float ratio, vec2 trans, float scale) {
                vec4 col = 0.4 * textureLodXFormUv(sampler, uv, lod, ratio, trans, scale);
                vec2 offset = vec2(pow(2.0, lod) * 0.5) / uResolution.xy;
                col += 0.15 * textureLodXFormUv(sampler, uv + offset.xy, lod, ratio, trans, scale);
                col += 0.15 * textureLodXFormUv(sampler, uv - offset.xy, lod, ratio, trans, scale);
                offset = vec2(offset.x, -offset.y);
                col += 0.15 * textureLodXFormUv(sampler, uv + offset.xy, lod, ratio, trans, scale);
                col += 0.15 * textureLodXFormUv(sampler, uv - offset.xy, lod, ratio, trans, scale);
                return col;
            }
            
            void main() {
                vec2 uv = vUv;
                if (uTexturing > 0) {
                    vec4 col = vec4(0.0);
                    if (uProgress > 0.5) {
                        if (uMixTexAod > 0) {
                            col = textureXFormUv(texAod, uv, uvTexRatioAod, uvTranslationAod, uvScaleAod);
                        } else {
                            col = textureXFormUv(texBg, uv, uvTexRatioBg, uvTranslationBg, uvScaleBg);
                        }
                    } else {
                        float lod = smoothstep(0.0, 0.1, uProgress) * 2.0;
                        if (uMixTexAod > 0) {
                            col = textureLodXFormUvBlur(texBg, uv, lod, uvTexRatioBg, uvTranslationBg, uvScaleBg);
                        } else {
                            col = textureLodXFormUvBlur(texAod, uv, lod, uvTexRatioAod, uvTranslationAod, uvScaleAod);
                        }
                    }
                    
                    FragColor = col;
                    return;
                }
                
                vec4 prevColor = texture(prevTexture, uv);
                vec2 angVel = normalize(prevColor.xy + prevColor.yz - vec2(1.0));
                
                vec2 v = vec2(0);
                vec2 fluidDir = rotate(vec2(1, 1), uAngle);
                float angMax = pow(0.7 * uResolution.y, 2.0);
                for(int i = 0; i < RotLayerCount; i++) {
                    if (dot(angVel, angVel) > angMax) break;
                    vec2 av = angVel;
                    for (int j = 0; j < RotNum; j++) {
                        float rot = 0.0;
                        vec2 dav = angVel;
                        for (int k = 0; k < RotNum; k++) {
                            vec2 duv = (dav + av) / uResolution.xy;
                            vec4 col = texture(prevTexture, fract(uv + duv));
                            vec2 dir = col.xy - vec2(0.5);
                            rot += dot(dir, dav.yx * fluidDir);
                            dav = rotate(dav, RotAngle);
                        }
                        rot = rot / float(RotNum) / dot(angVel, angVel);
                        v += av.yx * rot;
                        av = rotate(av, RotAngle);
                    }
                    angVel *= 2.0;
                }
                v *= vec2(-1, 1) * uVelocity * smoothstep(0.0, 0.1, 1.0 - uProgress);
                vec4 color = texture(prevTexture, fract(uv + v / uResolution.xy));
                vec4 dstColor = vec4(0.0); 
                if (uMixTexAod > 0) {
                    dstColor = textureXFormUv(texAod, uv, uvTexRatioAod, uvTranslationAod, uvScaleAod);
                }
                else {
                    dstColor = textureXFormUv(texBg, uv, uvTexRatioBg, uvTranslationBg, uvScaleBg);
                }
                FragColor = mix(color, dstColor, pow(uProgress, 3.0));
            }
            """
            )
        )

        // Sizes the buffers before the first frame, using the same rule as onRender.
        val size = calculateFluidBufferSize()
        fboFluid.setSize(size.width, size.height)
        fboFluidPrev.setSize(size.width, size.height)
        // Forces the texture branch when outside the fluid range, or when fboFluid reports a size
        // change. The shader then seeds the buffer from the images instead of advecting
        // prevTexture.
        texturing = if (!doFluidRendering()) 1 else 0
        if(fboFluid.sizeUpdated) texturing = 1

        val bgImage = bgImageData.image
        // A null image passes null buffer and dimensions to Texture; uRatio below then falls back
        // to 1.
        bgImageData.uTexture = Texture(
            program,
            "texBg",
            bgImage?.buffer,
            bgImage?.width,
            bgImage?.height,
            true
        ).also {
            // transformUv divides by ratio and scale and subtracts a translation, so coordinates
            // can leave 0..1; mirrored repeat reflects the image there.
            it.texParams.put(GLES20.GL_TEXTURE_WRAP_S, GLES20.GL_MIRRORED_REPEAT)
            it.texParams.put(GLES20.GL_TEXTURE_WRAP_T, GLES20.GL_MIRRORED_REPEAT)
        }
        // The texture, ratio, translation and scale set here are for the bg image; the aod block
        // below repeats them under the Aod uniform names.
        bgImageData.uRatio = Uniform(
            program,
            DataType.FLOAT,
            "uvTexRatioBg",
            bgImage?.ratio ?: 1f
        )
        bgImageData.uTranslation = Uniform(
            program,
            DataType.VEC2,
            "uvTranslationBg",
            floatArrayOf (
                bgImageData.translation.x,
                bgImageData.translation.y
            )
        )
        bgImageData.uScale = Uniform(
            program,
            DataType.FLOAT,
            "uvScaleBg",
            bgImageData.scale
        )


        val aodImage = aodImageData.image
        aodImageData.uTexture = Texture(
            program,
            "texAod",
            aodImage?.buffer,
            aodImage?.width,
            aodImage?.height,
            true
        ).also {
            it.texParams.put(GLES20.GL_TEXTURE_WRAP_S, GLES20.GL_MIRRORED_REPEAT)
            it.texParams.put(GLES20.GL_TEXTURE_WRAP_T, GLES20.GL_MIRRORED_REPEAT)
        }
        aodImageData.uRatio = Uniform(
            program,
            DataType.FLOAT,
            "uvTexRatioAod",
            aodImage?.ratio ?: 1f
        )
        aodImageData.uTranslation = Uniform(
            program,
            DataType.VEC2,
            "uvTranslationAod",
            floatArrayOf (
                aodImageData.translation.x,
                aodImageData.translation.y
            )
        )
        aodImageData.uScale = Uniform(
            program,
            DataType.FLOAT,
            "uvScaleAod",
            aodImageData.scale
        )
        // Only the two image textures join textureSet here; prevTexture changes each frame, so
        // onRender handles it.
        textureSet.add(bgImageData.uTexture)
        textureSet.add(aodImageData.uTexture)

        uProgress = Uniform(program, DataType.FLOAT, "uProgress", progress)
        uVelocity = Uniform(program, DataType.FLOAT, "uVelocity", velocity)
        uAngle = Uniform(program, DataType.FLOAT, "uAngle", angle)
        uMixTexAod = Uniform(program, DataType.INT, "uMixTexAod", mixTexAod)
        uTexturing = Uniform(program, DataType.INT, "uTexturing", texturing)
        // Placeholder resolution; onGLObjectUpdated replaces it with the display size.
        uResolution = Uniform(program, DataType.VEC2, "uResolution", floatArrayOf(1f, 1f))

        aPos = Attribute(program, DataType.VEC2, "aPos", Mesh.QUAD_2D.data)
        aUv = Attribute(program, DataType.VEC2, "aUv", Mesh.QUAD_2D_UV.data)
        attrSet.set(aPos, aUv)



        // Everything the base class manages is returned here, including both fluid buffers and the
        // per-image uniforms from each ImageDataSet.
        return arrayOf<IGLObject>(
            programOutPass,
            uProjMatrix,
            uViewMatrix,
            uModelMatrix,
            attrSetForOutPass,
            program,
            fboFluid,
            fboFluidPrev,
            uProgress,
            uVelocity,
            uAngle,
            uMixTexAod,
            uTexturing,
            uResolution,
            textureSet,
            attrSet,
        ) + bgImageData.uniforms + aodImageData.uniforms
    }

    override fun onPrepare() {
    }

    // Only programOutPass uses the projection; the fluid pass writes clip-space positions
    // directly.
    override fun onProjectionUpdated(projectionMatrix: Matrix4) {
        uProjMatrix.set(projectionMatrix.raw())
    }

    // A negative progress blanks the screen and returns early, which also skips the buffer swap,
    // so the previous frame is kept for later.
    override fun onRender() {
        if(progress < 0f) {
            FrameBuffer.glBindDefaultFrameBuffer(displaySize.x, displaySize.y)
            GLES20.glClearColor(0f, 0f, 0f, 1f)
            GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT)
            return
        }

        // The size is recomputed every frame because progress can move in or out of the fluid
        // range between frames.
        val size = calculateFluidBufferSize()
        fboFluid.setSize(size.width, size.height)
        fboFluidPrev.setSize(size.width, size.height)
        texturing = if (!doFluidRendering()) 1 else 0
        if(fboFluid.sizeUpdated) texturing = 1
        uTexturing.set(texturing)

        // program is bound before prevTexture's location is looked up in it.
        program.bind()

        // After the last swap, fboFluidPrev holds the previous frame's output, which the fluid
        // shader reads as prevTexture.
        val texture : Texture? = fboFluidPrev.colorAttachment
        texture?.glLocateToProgram(program, "prevTexture")
        // Added only for this draw and removed after it; otherwise each frame would leave its
        // attachment in the set, and since the buffers swap, both attachments would pile up there.
        if(texture != null) textureSet.add(texture)
        GLObjects(
            fboFluid,
            program,
            uProgress,
            uVelocity,
            uAngle,
            uMixTexAod,
            uTexturing,
            uResolution,
            textureSet,
            attrSet
        ).bindAll()

        // Only the texture branch clears first. In fluid mode the full-screen quad overwrites
        // every pixel from prevTexture.
        if(texturing > 0) {
            GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT)
        }

        GLES20.glDrawArrays(
            Mesh.QUAD_2D.order,
            0,
            Mesh.QUAD_2D.dataCount
        )

        if(texture != null) textureSet.remove(texture)

        FrameBuffer.glBindDefaultFrameBuffer(displaySize.x, displaySize.y)
        // A fresh TextureSet is built each frame so that the output pass binds only this frame's
        // attachment, as tex, and none of the image textures.
        val texture1 : Texture? = fboFluid.colorAttachment
        if(texture1 != null) {
            texture1.glLocateToProgram(programOutPass, "tex")
            val textureSet1 = TextureSet()
            textureSet1.add(texture1)
            GLObjects(
                programOutPass,
                uProjMatrix,
                uViewMatrix,
                uModelMatrix,
                textureSet1,
                attrSetForOutPass,
            ).bindAll()

            // Clears the default framebuffer because the transformed quad need not cover the whole
            // screen.
            GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT)

            GLES20.glDrawArrays(
                Mesh.QUAD_3D.order,
                0,
                Mesh.QUAD_3D.dataCount
            )
        }
        // This frame's result becomes the next frame's prevTexture.
        fboFluid = fboFluidPrev.also { fboFluidPrev = fboFluid }
    }

    // Becomes modelMatrix in the output pass only.
    override fun onTransformUpdated(transformMatrix: Matrix4) {
        uModelMatrix.set(transformMatrix.raw())
    }

    // Becomes viewMatrix in the output pass only.
    override fun onViewMatrixUpdated(viewMatrix: Matrix4) {
        uViewMatrix.set(viewMatrix.raw())
    }
}
