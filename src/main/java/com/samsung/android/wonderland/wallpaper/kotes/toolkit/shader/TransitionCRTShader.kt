/*
 * Supplies GLSL ES 3.20 source for a two-stage fade to black on a single background texture.
 * VERTEX moves each vertex by the projection, view and model matrices and hands aUv on as vUv,
 * which is the input FRAGMENT reads, so the two strings link as one program. FRAGMENT drives the
 * whole effect from uProgress in [0,1]. It stretches the sampled coordinates away from the centre
 * along the axes flagged by uFadeDirX and uFadeDirY, and blacks out pixels pushed out of range. It
 * tints the remaining pixels toward uColor, and past a late threshold it paints the whole quad
 * black.
 */
package com.samsung.android.wonderland.wallpaper.kotes.toolkit.shader

/**
 * The class has no state or members of its own; both shader sources are compile-time constants in
 * its companion.
 */
class TransitionCRTShader {
    /**
     * Each string starts with the #version directive as its very first characters, which GLSL ES
     * requires before any other token.
     */
    companion object {
        /**
         * Background lookups go through transformUv: x is divided by uvTexRatioBg, uvTranslationBg
         * is subtracted and the result is divided by uvScaleBg, so ratio 2, translation (0.1,0)
         * and scale 0.5 map (0.6,0.5) to (0.4,1.0). The fade term pow(2*sin(uProgress*pi/2),16)
         * stays under 1 until uProgress reaches 1/3, and it is 256 at 0.5. At 0.5, a pixel 0.01
         * right of centre with uFadeDirX set gets xx=1.28 and rr of about 8.2, and it samples
         * x=0.582; a pixel 0.3 out turns black. The tint sqrt(term/256) reaches 1 at 0.5, and from
         * about 0.8 every pixel is black.
         */
        const val FRAGMENT =
            "${"#version 320 es\n"}${"            precision highp float;\n"}" +
                    "            \n" +
                    "            uniform sampler2D texBg;\n" +
                    "            uniform float uvTexRatioBg;\n" +
                    "            uniform vec2 uvTranslationBg;\n" +
                    "            uniform float uvScaleBg;\n" +
                    "            \n" +
                    "            uniform float uAlpha;\n" +
                    "            uniform int uFadeDirX;\n" +
                    "            uniform int uFadeDirY;\n" +
                    "            uniform float uProgress;\n" +
                    "            uniform vec2 uResolution;\n" +
                    "            uniform vec4 uColor;\n" +
                    "            in vec2 vUv;\n" +
                    "            out vec4 FragColor;\n" +
                    "            \n" +
                    "            const float corner_harshness = 0.5;\n" +
                    "            const float corner_ease = 4.;\n" +
                    "            const float fade_amount = 16.;\n" +
                    "            const float fade_speed = 2.0;\n" +
                    "            const float half_pi = 3.141592 * 0.5;\n" +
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
                    "            void main() {\n" +
                    "                // Normalized pixel coordinates (from 0 to 1)\n" +
                    "                vec2 uv = vUv;\n" +
                    "            \n" +
                    "                float interpolation = pow(sin(uProgress * half_pi) * fade_speed, fade_amount); // todo\n" +
                    "                float fade = max(interpolation, 1.);\n" +
                    "            \n" +
                    "                float xx=(abs(uv.x - 0.5) * corner_harshness) * (uFadeDirX == 1 ? fade : 1.0);\n" +
                    "                float yy=(abs(uv.y - 0.5) * corner_harshness) * (uFadeDirY == 1 ? fade : 1.0);\n" +
                    "                float rr=(1. + pow((xx * xx + yy * yy), corner_ease));\n" +
                    "            \n" +
                    "                vec2 tuv = (uv - 0.5) * rr + 0.5;\n" +
                    "                float uvOutScope = length(floor(abs(tuv))); // out of scope [0,1]\n" +
                    "                if (uvOutScope >= 1.0) {\n" +
                    "                    FragColor = vec4(0.0, 0.0, 0.0, 1.0);\n" +
                    "                    return;\n" +
                    "                }\n" +
                    "            \n" +
                    "                if (interpolation >= pow(fade_speed * 0.95, fade_amount)) {\n" +
                    "                    FragColor = vec4(0.0, 0.0, 0.0, 1.0);\n" +
                    "                    return;\n" +
                    "                }\n" +
                    "            \n" +
                    "                vec4 color = textureXFormUv(texBg, tuv, uvTexRatioBg, uvTranslationBg, uvScaleBg);\n" +
                    "            \n" +
                    "                const float maximalInterpolation = pow(fade_speed, fade_amount*0.5);\n" +
                    "                float color_distortion = min(sqrt(interpolation / maximalInterpolation), 1.0); // [0,1]\n" +
                    "            \n" +
                    "                FragColor = color + (uColor - color) * color_distortion;\n" +
                    "            }\n" +
                    "\n" +
                    "            "

        /**
         * aPos becomes a point with w 1 and is multiplied by the model, then the view, then the
         * projection matrix; aUv is copied unchanged into vUv for FRAGMENT to interpolate.
         */
        const val VERTEX =
            "${"#version 320 es\n"}${"            precision highp float;\n"}" +
                    "            \n" +
                    "            uniform mat4 projMatrix;\n" +
                    "            uniform mat4 viewMatrix;\n" +
                    "            uniform mat4 modelMatrix;\n" +
                    "            \n" +
                    "            in vec3 aPos;\n" +
                    "            in vec2 aUv;\n" +
                    "            \n" +
                    "            out vec2 vUv;\n" +
                    "            \n" +
                    "            void main() {\n" +
                    "                gl_Position = projMatrix * viewMatrix * modelMatrix * vec4(aPos, 1.0);\n" +
                    "                vUv = aUv;\n" +
                    "            }    \n" +
                    "            "
    }
}
