/*
 * Draws one quad whose fragment shader wraps a background image onto a sphere seen from a fixed
 * camera, surrounds it with a blurred glow, and, as progress changes, zooms and unfolds it into a
 * flat image that blends into a second image. onInitializeGLObjects builds the program, both
 * textures, the uniforms and the quad attributes, and returns them as IGLObjects.
 * onGLObjectUpdated copies the public fields into those uniforms, and the projection, view and
 * transform callbacks feed the three matrices. onRender clears to black and then draws. The
 * lateinit uniforms exist only after onInitializeGLObjects, so every other override here depends
 * on it having run first.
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

class SphereUnwrapRenderer : RendererBase(), IRendererProjectionListener, IRendererViewMatrixListener,
        IRendererTransformListener {

    /**
     * Background image; its texture, ratio, translation and scale uniforms are created in
     * onInitializeGLObjects, with mirrored-repeat wrapping.
     */
    var bgImageData = ImageDataSet()
    /**
     * Second image, wrapped with clamp-to-edge; the flat branch of the shader mixes it in with
     * smoothstep(0.3, 1.0, progress), and the glow mixes it linearly by progress.
     */
    var aodImageData = ImageDataSet()
    /**
     * Sent to the shader as 1 or 0; it only matters in the glow branch and only when progress is
     * at least 1, where half of this image is added on top.
     */
    var showAodImage : Boolean = false

    private lateinit var program: Program
    private lateinit var uProjMatrix: Uniform
    private lateinit var uViewMatrix: Uniform
    private lateinit var uModelMatrix: Uniform
    private lateinit var uResolution: Uniform
    private lateinit var uAlpha: Uniform
    private lateinit var uProgress: Uniform
    private lateinit var uGlowIntensity: Uniform
    private lateinit var uGlowSize: Uniform
    private lateinit var uCenterPoint: Uniform
    private lateinit var uSize : Uniform
    private lateinit var uShowAodImage: Uniform

    private lateinit var aPos: Attribute
    private lateinit var aUv: Attribute

    /**
     * Holds both image textures so they can be returned together as one object.
     */
    private var textureSet = TextureSet()
    private var attrSet = AttributeSet()


    /**
     * These tuning values reach the shader only as initial uniform values in onInitializeGLObjects
     * and through onGLObjectUpdated.
     */
    var alpha = 1.0f
    /**
     * The shader computes t = mod(2*(1 - progress), 2.1): progress 1 gives t 0 (sphere), 0.75
     * gives t 0.5, and 0.5 gives t 1, which leaves the sphere branch and shows the flat image; a
     * negative value stops onRender from drawing.
     */
    var progress = 1.0f
    /**
     * Base sphere zoom is 3*sphereSize, so the default 0.5 gives zoom 1.5 at t 0; at t 0.5 the
     * zoom is 1 + 1.5 = 2.5.
     */
    var sphereSize = 0.5f
    /**
     * Scales the glow radius by 0.9 + 0.2*glowSize, so values from 0 to 1 give factors from 0.9 to
     * 1.1.
     */
    var glowSize = 0.5f
    /**
     * Glow falloff exponent is 6 + 4*glowIntensity; the default 0.5 gives (radius/dist)^8.
     */
    var glowIntensity =0.5f
    /**
     * Used in pixels for uResolution and as x/y for the aspect ratio; a zero height makes that
     * ratio infinite or NaN.
     */
    var displaySize = Point()
    /**
     * Normalized; the shader subtracts 0.5, so (0.5, 0.5) means no offset, and the shift moves the
     * sphere centre and the sampled uv together.
     */
    var centerPoint = PointF(0.5f, 0.5f)

    /**
     * Only drops the image references; the GL objects made from them are not touched here.
     */
    override fun onDestroyed() {
        bgImageData.image = null
        aodImageData.image = null
    }

    override fun onGLObjectUpdated() {
        // The display aspect ratio is handed to both image sets so their uv ratio uniforms follow
        // the screen.
        val ratio = displaySize.x.toFloat()/displaySize.y.toFloat()
        bgImageData.updateGLObjects(ratio)
        aodImageData.updateGLObjects(ratio)
        uAlpha.set(alpha)
        uProgress.set(progress)
        uResolution.set(floatArrayOf(displaySize.x.toFloat(), displaySize.y.toFloat()))
        uGlowIntensity.set(glowIntensity)
        uGlowSize.set(glowSize)
        uCenterPoint.set(floatArrayOf(centerPoint.x, centerPoint.y))
        uSize.set(sphereSize)
        uShowAodImage.set(if (showAodImage) 1 else 0)
    }

    override fun onInitializeGLObjects(): Array<IGLObject> {
        // The vertex shader applies projection*view*model and passes the uv through. The fragment
        // shader maps the uv to [-0.5, 0.5], shifts it by the centre and stretches x by the aspect
        // ratio. While t < 1 it casts a ray from a camera at z 1.25 toward the unit sphere; h is
        // the discriminant, and a hit becomes longitude/latitude scaled by zoom, which then falls
        // through to the flat lookup. A miss draws the glow at LOD 7 and returns early.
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
            """,

                ), Shader(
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
            
            #define PI 3.14159265359
            #define CAMERA_DIST 1.25
            #define LOD_BLUR 7.0
            
            uniform float uAlpha;
            uniform int uFadeDirX;
            uniform int uFadeDirY;
            uniform float uProgress;
            uniform float uGlowIntensity;
            uniform float uGlowSize;
            uniform float uSize;
            uniform vec2 uResolution;
            uniform vec2 uCenterPoint;
            
            uniform int uShowAodImage;
            
            in vec2 vUv;
            out vec4 FragColor;
            
            float getGlow(float dist, float radius, float intensity) {
                 return pow(radius/dist, intensity);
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
            
            void main() {
                vec2 p = 2.0 * vUv.xy - 1.0;
                p *= 0.5; // [-0.5, 0.5]
                float displayRatio = uResolution.x / uResolution.y;
            
                vec2 centerPoint = uCenterPoint - 0.5;
                p -= centerPoint;
                p.x *= displayRatio;
            
                float t = mod(2.*(1. - uProgress), 2.1);
            
                if (t < 1.) {
                    float zoom = pow(2. * t, 5.) + 3.0 * uSize;
                    vec3 dir = normalize(vec3(PI * p, -zoom * (CAMERA_DIST - 1.)));
                    float b = CAMERA_DIST * dir.z;
                    float h = b * b - CAMERA_DIST * CAMERA_DIST + 1.;
                    if (h >= 0.) {
                        vec3 q = vec3(0., 0.0, CAMERA_DIST) - dir * (b + sqrt(h));
                        p = zoom * vec2(atan(q.x, q.z) / PI, 0.5 - acos(q.y / length(q)) / PI);
                    } else {
                        // glow
                        vec2 p2 = p;
                        p2.x /= displayRatio;
                        vec2 duv = p2*clamp(t, 0.5, 1.0) + 0.5;
                        duv += centerPoint;
                        vec4 glowColor =
                            mix(textureLodXFormUv(texBg, duv, LOD_BLUR, uvTexRatioBg, uvTranslationBg, uvScaleBg),
                            textureLodXFormUv(texAod, duv, LOD_BLUR, uvTexRatioAod, uvTranslationAod, uvScaleAod), uProgress);
                        FragColor = glowColor * vec4(vec3(getGlow(
                            length(p)*uResolution.x,
                            zoom * uResolution.x * 0.1 * (0.9 + 0.2 * uGlowSize),
                            6.0 + 4.0 * uGlowIntensity)), 1.0);
            
                        if (uProgress >= 1.0 && uShowAodImage > 0) {
                            FragColor += 0.5 * textureXFormUv(texAod, vUv, uvTexRatioAod, uvTranslationAod, uvScaleAod);
                        }
                        FragColor.a *= uAlpha;
                        return;
                    }
                }
                p.x /= displayRatio;
                vec2 uv = p * clamp(t, 0.5, 1.0) + 0.5;
                uv += centerPoint;
                FragColor = mix(
                    textureXFormUv(texBg, uv, uvTexRatioBg, uvTranslationBg, uvScaleBg),
                    textureXFormUv(texAod, uv, uvTexRatioAod, uvTranslationAod, uvScaleAod),
                    smoothstep(0.3, 1.0, uProgress));
                FragColor.a *= uAlpha;
                // do simple blur
                /*
                float normRadius = uProgress;
                float lod = normRadius * normRadius * 6.0 + 1.0; // map to [1,8] with sqrt interpolation
                float dUv = lod - 1.0;
                dUv *= 0.001;
            
                vec4 color = textureLod(tex, uv, lod);
                color += textureLod(tex, uv + dUv * vec2(1.0, 1.0), lod);
                color += textureLod(tex, uv + dUv * vec2(1.0, -1.0), lod);
                color += textureLod(tex, uv + dUv * vec2(-1.0, 1.0), lod);
                color += textureLod(tex, uv + dUv * vec2(-1.0, -1.0), lod);
                color *= 0.2;
                FragColor = color;
                */
            }
            """
                )
        )
        // The matrices start as identity until the listener callbacks supply real values.
        uProjMatrix = Uniform(program,
                DataType.MAT4, "projMatrix", Matrix4.IDENTITY.raw())
        uViewMatrix = Uniform(program,
                DataType.MAT4, "viewMatrix", Matrix4.IDENTITY.raw())
        uModelMatrix = Uniform(program,
                DataType.MAT4, "modelMatrix", Matrix4.IDENTITY.raw())

        // Mirrored repeat lets background uvs beyond [0,1], such as zoomed sphere coordinates,
        // keep sampling without hard edges; the second image clamps instead.
        val bgClampType = GLES20.GL_MIRRORED_REPEAT
        bgImageData.run {
            // The image may be null, and then null buffer and size values are passed on; the ratio
            // uniform falls back to 1.0.
            uTexture = Texture(program, "texBg", image?.buffer, image?.width, image?.height, true).apply {
                texParams.put(GLES20.GL_TEXTURE_WRAP_S, bgClampType)
                texParams.put(GLES20.GL_TEXTURE_WRAP_T, bgClampType)
            }
            uRatio = Uniform(program, DataType.FLOAT, "uvTexRatioBg", image?.ratio ?: 1.0f)
            uTranslation = Uniform(program, DataType.VEC2, "uvTranslationBg",
                    floatArrayOf(translation.x, translation.y))
            uScale = Uniform(program, DataType.FLOAT, "uvScaleBg", scale)
        }
        val aodClampType = GLES20.GL_CLAMP_TO_EDGE
        aodImageData.run {
            uTexture = Texture(program, "texAod", image?.buffer, image?.width, image?.height, true).apply {
                texParams.put(GLES20.GL_TEXTURE_WRAP_S, aodClampType)
                texParams.put(GLES20.GL_TEXTURE_WRAP_T, aodClampType)
            }
            uRatio = Uniform(program, DataType.FLOAT, "uvTexRatioAod", image?.ratio ?: 1.0f)
            uTranslation = Uniform(program, DataType.VEC2, "uvTranslationAod",
                    floatArrayOf(translation.x, translation.y))
            uScale = Uniform(program, DataType.FLOAT, "uvScaleAod", scale)
        }

        // Both textures must be created above before they are added here.
        textureSet.add(bgImageData.uTexture)
        textureSet.add(aodImageData.uTexture)

        // Starts at 1x1 until onGLObjectUpdated sets the real display size.
        uResolution = Uniform(program,
                DataType.VEC2, "uResolution", floatArrayOf(1.0f, 1.0f))
        uAlpha = Uniform(program, DataType.FLOAT, "uAlpha", alpha)

        // Set from the field values at creation time; later changes reach the shader through
        // onGLObjectUpdated.
        uProgress = Uniform(program, DataType.FLOAT, "uProgress", progress)
        uGlowIntensity = Uniform(program, DataType.FLOAT, "uGlowIntensity", glowIntensity)
        uGlowSize = Uniform(program, DataType.FLOAT, "uGlowSize", glowSize)
        uSize = Uniform(program, DataType.FLOAT, "uSize", sphereSize)
        uCenterPoint = Uniform(program, DataType.VEC2, "uCenterPoint",
                floatArrayOf(centerPoint.x, centerPoint.y))
        uShowAodImage = Uniform(program, DataType.INT, "uShowAodImage", if (showAodImage) 1 else 0)

        // Quad positions and flipped uvs; the shader builds all of its sphere geometry from the
        // interpolated uv, not from this mesh.
        aPos = Attribute(program, DataType.VEC3, "aPos", Mesh.QUAD_3D.data)
        aUv = Attribute(program, DataType.VEC2, "aUv", Mesh.QUAD_2D_UV_FLIP.data)

        // Groups both attributes into one set for the returned array.
        attrSet.set(aPos, aUv)

        // The per-image uniforms that ImageDataSet keeps are appended after the renderer's own
        // objects.
        return arrayOf(program,
                uProjMatrix,
                uViewMatrix, uModelMatrix,
                textureSet,
                uAlpha,
                uProgress, uGlowIntensity, uGlowSize, uSize, uCenterPoint,
                uShowAodImage,
                uResolution, attrSet) + bgImageData.uniforms + aodImageData.uniforms
    }

    override fun onPrepare() {
    }

    /**
     * Copies the new projection into the projMatrix uniform.
     */
    override fun onProjectionUpdated(projectionMatrix: Matrix4) {
        uProjMatrix.set(projectionMatrix.raw())
    }

    /**
     * The clear runs before the progress check, so a negative progress leaves an opaque black
     * frame.
     */
    override fun onRender() {
        GLES20.glClearColor(0f, 0f, 0f, 1f)
        GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT)

        if (progress < 0.0f) {
            return
        }

        // One draw call covers the quad, and each fragment then picks the sphere, glow or flat
        // branch.
        GLES20.glDrawArrays(Mesh.QUAD_2D.order, 0, Mesh.QUAD_2D.dataCount)
    }

    /**
     * Copies the transform into the modelMatrix uniform, the last factor in the vertex shader's
     * product.
     */
    override fun onTransformUpdated(transformMatrix: Matrix4) {
        uModelMatrix.set(transformMatrix.raw())
    }

    /**
     * Copies the view matrix into the viewMatrix uniform.
     */
    override fun onViewMatrixUpdated(viewMatrix: Matrix4) {
        uViewMatrix.set(viewMatrix.raw())
    }
}
