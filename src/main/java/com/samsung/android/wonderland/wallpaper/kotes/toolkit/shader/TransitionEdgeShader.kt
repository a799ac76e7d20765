/*
 * Supplies GLSL ES 3.20 source for a transition that dissolves the background image into an
 * edge-detected rendering. FRAGMENT runs the same 3x3 edge filter over texBg and texAod, each with
 * its own ratio, translation and scale, and blends the two edge images by uProgress. It then
 * optionally reweights that result by its brightness and removes colour. Finally it blends the
 * result over the plain background by uProgress again. VERTEX applies the model, view and
 * projection matrices and forwards aUv as vUv, the input FRAGMENT reads, so the pair forms one
 * program.
 */
package com.samsung.android.wonderland.wallpaper.kotes.toolkit.shader

/**
 * The class has no state; both sources are compile-time constants in its companion.
 */
class TransitionEdgeShader {
    /**
     * In FRAGMENT's main, uSensitivity 0 keeps the blended edge colour, while 1 multiplies it by
     * its own length, so an edge of length 0.5 drops to 0.25 and one of length 1 is kept.
     * uGrayscaled blends toward one value built from the lum weights. uProgress 0 shows only the
     * untouched background and 1 shows only the edge image, and texAod appears only through its
     * edges.
     */
    companion object {
        /**
         * getEdgeColor samples nine points spaced uThickness*5 pixels apart around vUv and stores
         * them as c[3*i+j], with i stepping in x and j in y, so c[4] is the centre. dx sums
         * weighted left-right differences and dy sums up-down ones. The result is the centre
         * colour scaled by clamp(uBrightness*8*length((dx+dy)/8),0,1), so flat areas give zero and
         * go black. For a vertical step from 0 to 1 with the left column dark, dx is 4 per channel
         * and dy is 0, so delta is about 0.87 and with uBrightness 1 the factor clamps to 1.
         */
        const val FRAGMENT =
            "${"#version 320 es\n"}${"            precision highp float;\n"}" +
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
                    "            uniform float uThickness;\n" +
                    "            uniform float uBrightness;\n" +
                    "            uniform float uSensitivity;\n" +
                    "            uniform float uGrayscaled;\n" +
                    "            \n" +
                    "            in vec2 vUv;\n" +
                    "            out vec4 FragColor;\n" +
                    "            \n" +
                    "            vec3 generic_desaturate(vec3 color, float factor) {\n" +
                    "                vec3 lum = vec3(0.299, 0.587, 0.114);\n" +
                    "                vec3 gray = vec3(dot(lum, color));\n" +
                    "                return mix(color, gray, factor);\n" +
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
                    "            vec3 getEdgeColor(sampler2D tex, float texRatio, vec2 translation, float scale) {\n" +
                    "                /* adjacent texel array for texel[4]\n" +
                    "                036\n" +
                    "                147\n" +
                    "                258\n" +
                    "                */\n" +
                    "                vec3 c[9];\n" +
                    "                for (int i = 0; i < 3; ++i) for (int j = 0; j < 3; ++j) {\n" +
                    "                    vec2 uv = vUv + uThickness * 5.0 * vec2(i-1,j-1) / uResolution;\n" +
                    "                    c[3*i + j] = textureXFormUv(tex, uv, texRatio, translation, scale).rgb;\n" +
                    "                }\n" +
                    "            \n" +
                    "                vec3 dx = 2.0 * abs(c[7] - c[1]) + abs(c[2] - c[6]) + abs(c[8] - c[0]);\n" +
                    "                vec3 dy = 2.0 * abs(c[3] - c[5]) + abs(c[6] - c[8]) + abs(c[0] - c[2]);\n" +
                    "                float delta = length(0.25 * (dx + dy) * 0.5);\n" +
                    "                return clamp(uBrightness * 8.0 * delta, 0.0, 1.0) * c[4];\n" +
                    "            }\n" +
                    "            \n" +
                    "            void main() {\n" +
                    "                vec3 bgEdge = getEdgeColor(texBg, uvTexRatioBg, uvTranslationBg, uvScaleBg);\n" +
                    "                vec3 aodEdge = getEdgeColor(texAod, uvTexRatioAod, uvTranslationAod, uvScaleAod);\n" +
                    "                vec3 color_edge = mix(bgEdge, aodEdge, uProgress);\n" +
                    "                float intensity = length(color_edge);\n" +
                    "            \n" +
                    "                vec3 color = mix(1.0, intensity, uSensitivity) * color_edge;\n" +
                    "                color = mix(color, generic_desaturate(color, 1.0), uGrayscaled);\n" +
                    "            \n" +
                    "                FragColor = vec4(mix(\n" +
                    "                    textureXFormUv(texBg, vUv, uvTexRatioBg, uvTranslationBg, uvScaleBg).rgb,\n" +
                    "                    color,\n" +
                    "                    uProgress), 1.0);\n" +
                    "            }    \n" +
                    "            "
        /**
         * aPos gets w 1 and is multiplied by the model, then the view, then the projection matrix;
         * aUv passes through unchanged as vUv.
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
