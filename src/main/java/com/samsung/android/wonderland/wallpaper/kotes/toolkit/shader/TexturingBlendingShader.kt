/*
 * Holds GLSL ES 3.20 fragment source that cross-fades two textures, each placed by its own ratio,
 * translation and scale.
 */
package com.samsung.android.wonderland.wallpaper.kotes.toolkit.shader

class TexturingBlendingShader {
    companion object {
        const val VERTEX = "\n                \n            "
        /**
         * transformUv divides x by the ratio, then maps the point to (p − trans) / scale. E.g. uv
         * (0.5, 0.5), ratio 1, trans (−0.25, 0) and scale 2 sample (0.375, 0.25). uProgress 0
         * shows only texBg and 1 shows only texAod. Alpha is forced to 1, so only colour is
         * blended.
         */
        const val FRAGMENT = """#version 320 es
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
                FragColor = mix(
                    textureXFormUv(texBg, vUv, uvTexRatioBg, uvTranslationBg, uvScaleBg),
                    textureXFormUv(texAod, vUv, uvTexRatioAod, uvTranslationAod, uvScaleAod),
                    uProgress
                );
                FragColor.a = 1.0; // rgb color blending only.
            }
            """
    }
}
