/*
 * Supplies GLSL ES 3.20 source for a swirling, smeared crossfade between texBg and texAod.
 * FRAGMENT has two branches chosen by uTexturing. One draws a still image straight from the two
 * textures. The other moves the colours already in prevTexture along a field it estimates from
 * that same texture, and fades toward the target image. uMixTexAod sets the direction: when set,
 * texAod is the target and texBg the source, and when clear the roles swap. VERTEX puts 2D
 * positions straight into clip space, and its vUv output matches the input both FRAGMENT and
 * FRAGMENT2 declare.
 */
package com.samsung.android.wonderland.wallpaper.kotes.toolkit.shader

/**
 * rotate uses a column-major mat2, giving (x cos a - y sin a, x sin a + y cos a), a
 * counter-clockwise turn, and RotAngle is a fifth of a circle. textureLodXFormUvBlur weights the
 * centre 0.4 and four diagonal neighbours 0.15 each, which sum to 1 so brightness is kept. It
 * spaces the neighbours 2^lod*0.5 pixels apart: 0.5 pixels at lod 0 and 2 pixels at lod 2.
 * textureLod reads the given mip level, so an lod above 0 only softens textures that have mipmaps.
 */
class TransitionFluidShader {
    /**
     * Within FRAGMENT, a uTexturing above 0 skips prevTexture. Above uProgress 0.5 it shows the
     * target sharp; below that it shows the source blurred, with lod rising from 0 to 2 as
     * uProgress goes from 0 to 0.1. In the other branch the displacement has its x negated and is
     * scaled by uVelocity and by smoothstep(0,0.1,1-uProgress), which is full strength until 0.9
     * and zero at 1. The moved colour is then mixed with the target by uProgress cubed: 0.125 at
     * 0.5 and 0.729 at 0.9.
     */
    companion object {
        /**
         * The advection branch turns the prevTexture colour at vUv into a unit start vector,
         * angVel. Each of up to 7 layers doubles angVel, so the radii run 1, 2, 4 up to 64 pixels.
         * Each layer takes 5 directions 72 degrees apart and 5 samples around each, wrapped by
         * fract. Each sample's red-green offset from 0.5 is dotted with the swapped offset times
         * fluidDir, which is (1,1) turned by uAngle. The result is averaged, divided by the
         * squared radius and added to v. Layers stop early once the radius passes
         * 0.7*uResolution.y, which happens only for heights below about 92 pixels.
         */
        const val FRAGMENT =
            "${"#version 320 es\n"}${"            precision highp float;\n"}" +
                    "            \n" +
                    "            uniform sampler2D prevTexture;\n" +
                    "            \n" +
                    "            uniform sampler2D texBg;\n" +
                    "            uniform float uvTexRatioBg;\n" +
                    "            uniform vec2 uvTranslationBg;\n" +
                    "            uniform float uvScaleBg;\n" +
                    "            \n" +
                    "            uniform sampler2D texAod;\n" +
                    "            uniform float uvTexRatioAod;\n" +
                    "            uniform vec2 uvTranslationAod;\n" +
                    "            uniform float uvScaleAod;\n" +
                    "            \n" +
                    "            uniform float uProgress;\n" +
                    "            uniform vec2 uResolution;\n" +
                    "            uniform int uMixTexAod;\n" +
                    "            uniform int uTexturing;\n" +
                    "            \n" +
                    "            uniform float uVelocity;\n" +
                    "            uniform float uAngle;\n" +
                    "            \n" +
                    "            in vec2 vUv;\n" +
                    "            out vec4 FragColor;\n" +
                    "            \n" +
                    "            const float PI = 3.141592;\n" +
                    "            const int RotLayerCount = 7;\n" +
                    "            const int RotNum = 5;\n" +
                    "            const float RotAngle = 2.0 * PI / float(RotNum);\n" +
                    "            \n" +
                    "            vec2 rotate(vec2 v, float angle) {\n" +
                    "                return mat2(cos(angle), sin(angle), -sin(angle), cos(angle)) * v;\n" +
                    "            }\n" +
                    "            \n" +
                    "            vec2 transformUv(vec2 uv, float ratio, vec2 trans, float scale) {\n" +
                    "                vec2 xuv = vec2(uv.x / ratio, uv.y);\n" +
                    "                return (xuv - trans) / scale;\n" +
                    "            }\n" +
                    "            \n" +
                    "            vec4 textureXFormUv(sampler2D sampler, vec2 uv, float ratio, vec2 trans, float scale) {\n" +
                    "                return texture(sampler, transformUv(uv, ratio, trans, scale));\n" +
                    "            }\n" +
                    "            \n" +
                    "            vec4 textureLodXFormUv(sampler2D sampler, vec2 uv, float lod, float ratio, vec2 trans, float scale) {\n" +
                    "                return textureLod(sampler, transformUv(uv, ratio, trans, scale), lod);\n" +
                    "            }\n" +
                    "            \n" +
                    "            vec4 textureLodXFormUvBlur(sampler2D sampler, vec2 uv, float lod, float ratio, vec2 trans, float scale) {\n" +
                    "                vec4 col = 0.4 * textureLodXFormUv(sampler, uv, lod, ratio, trans, scale);\n" +
                    "                vec2 offset = vec2(pow(2.0, lod) * 0.5) / uResolution.xy;\n" +
                    "                col += 0.15 * textureLodXFormUv(sampler, uv + offset.xy, lod, ratio, trans, scale);\n" +
                    "                col += 0.15 * textureLodXFormUv(sampler, uv - offset.xy, lod, ratio, trans, scale);\n" +
                    "                offset = vec2(offset.x, -offset.y);\n" +
                    "                col += 0.15 * textureLodXFormUv(sampler, uv + offset.xy, lod, ratio, trans, scale);\n" +
                    "                col += 0.15 * textureLodXFormUv(sampler, uv - offset.xy, lod, ratio, trans, scale);\n" +
                    "                return col;\n" +
                    "            }\n" +
                    "            \n" +
                    "            void main() {\n" +
                    "                vec2 uv = vUv;\n" +
                    "                if (uTexturing > 0) {\n" +
                    "                    vec4 col = vec4(0.0);\n" +
                    "                    if (uProgress > 0.5) {\n" +
                    "                        if (uMixTexAod > 0) {\n" +
                    "                            col = textureXFormUv(texAod, uv, uvTexRatioAod, uvTranslationAod, uvScaleAod);\n" +
                    "                        } else {\n" +
                    "                            col = textureXFormUv(texBg, uv, uvTexRatioBg, uvTranslationBg, uvScaleBg);\n" +
                    "                        }\n" +
                    "                    } else {\n" +
                    "                        float lod = smoothstep(0.0, 0.1, uProgress) * 2.0;\n" +
                    "                        if (uMixTexAod > 0) {\n" +
                    "                            col = textureLodXFormUvBlur(texBg, uv, lod, uvTexRatioBg, uvTranslationBg, uvScaleBg);\n" +
                    "                        } else {\n" +
                    "                            col = textureLodXFormUvBlur(texAod, uv, lod, uvTexRatioAod, uvTranslationAod, uvScaleAod);\n" +
                    "                        }\n" +
                    "                    }\n" +
                    "                    \n" +
                    "                    FragColor = col;\n" +
                    "                    return;\n" +
                    "                }\n" +
                    "                \n" +
                    "                vec4 prevColor = texture(prevTexture, uv);\n" +
                    "                vec2 angVel = normalize(prevColor.xy + prevColor.yz - vec2(1.0));\n" +
                    "                \n" +
                    "                vec2 v = vec2(0);\n" +
                    "                vec2 fluidDir = rotate(vec2(1, 1), uAngle);\n" +
                    "                float angMax = pow(0.7 * uResolution.y, 2.0);\n" +
                    "                for(int i = 0; i < RotLayerCount; i++) {\n" +
                    "                    if (dot(angVel, angVel) > angMax) break;\n" +
                    "                    vec2 av = angVel;\n" +
                    "                    for (int j = 0; j < RotNum; j++) {\n" +
                    "                        float rot = 0.0;\n" +
                    "                        vec2 dav = angVel;\n" +
                    "                        for (int k = 0; k < RotNum; k++) {\n" +
                    "                            vec2 duv = (dav + av) / uResolution.xy;\n" +
                    "                            vec4 col = texture(prevTexture, fract(uv + duv));\n" +
                    "                            vec2 dir = col.xy - vec2(0.5);\n" +
                    "                            rot += dot(dir, dav.yx * fluidDir);\n" +
                    "                            dav = rotate(dav, RotAngle);\n" +
                    "                        }\n" +
                    "                        rot = rot / float(RotNum) / dot(angVel, angVel);\n" +
                    "                        v += av.yx * rot;\n" +
                    "                        av = rotate(av, RotAngle);\n" +
                    "                    }\n" +
                    "                    angVel *= 2.0;\n" +
                    "                }\n" +
                    "                v *= vec2(-1, 1) * uVelocity * smoothstep(0.0, 0.1, 1.0 - uProgress);\n" +
                    "                vec4 color = texture(prevTexture, fract(uv + v / uResolution.xy));\n" +
                    "                vec4 dstColor = vec4(0.0); \n" +
                    "                if (uMixTexAod > 0) {\n" +
                    "                    dstColor = textureXFormUv(texAod, uv, uvTexRatioAod, uvTranslationAod, uvScaleAod);\n" +
                    "                }\n" +
                    "                else {\n" +
                    "                    dstColor = textureXFormUv(texBg, uv, uvTexRatioBg, uvTranslationBg, uvScaleBg);\n" +
                    "                }\n" +
                    "                FragColor = mix(color, dstColor, pow(uProgress, 3.0));\n" +
                    "            }\n" +
                    "            "
        /**
         * Positions arrive as 2D clip-space coordinates and are used with z 0 and w 1, with no
         * matrices, so the quad covers exactly the area its corners name; aUv passes through as
         * vUv.
         */
        const val VERTEX =
            "${"#version 320 es\n"}${"            precision highp float;\n"}" +
                    "            \n" +
                    "            in vec2 aPos;\n" +
                    "            in vec2 aUv;\n" +
                    "            \n" +
                    "            out vec2 vUv;\n" +
                    "            \n" +
                    "            void main() {\n" +
                    "                gl_Position = vec4(aPos, 0.0, 1.0);\n" +
                    "                vUv = aUv;\n" +
                    "            }\n" +
                    "            "
        /**
         * Samples tex at vUv and writes the result unchanged, alpha included, with nothing else
         * computed.
         */
        const val FRAGMENT2 =
            "${"#version 320 es\n"}${"            precision highp float;\n"}" +
                    "            uniform sampler2D tex;\n" +
                    "            \n" +
                    "            in vec2 vUv;\n" +
                    "            out vec4 FragColor;\n" +
                    "            \n" +
                    "            void main() {\n" +
                    "                vec4 outColor = texture(tex, vUv);\n" +
                    "                FragColor = outColor;\n" +
                    "            }\n" +
                    "            "
    }
}
