/*
 * Provides GLSL ES 3.20 source for a ripple transition between texBg and texAod, with circular
 * waves spreading from uCenterPoint. Each wave both displaces the sampling UV along the radius and
 * sets the blend weight between the two textures. uProgress drives the wave clock, while
 * uFrequency and uDepth tune ring density and displacement. uSwapTexture picks which image the
 * waves end on, and uAlpha scales the output alpha.
 */
package com.samsung.android.wonderland.wallpaper.kotes.toolkit.shader

/**
 * Has no state of its own; only the companion's constants are used.
 */
class TransitionRippleShader {
    companion object {
        /**
         * Forwards aUv as vUv, which the fragment stage maps to [-1, 1] around the ripple centre.
         */
        const val VERTEX = """#version 320 es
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

        /**
         * For inputs from 0 to 1, freq spans 4 to 16 and displacement spans 0.05 to 0.55.
         * frame_time = (1 - uProgress) * 7.99 stays below the period of 8, so it falls from 7.99
         * to 0 without wrapping. Pixels farther than frame_time get pixel_time 0, where frac = 1
         * and the second texture of the mix shows; wave_scale reaches 0 once pixel_time passes 3,
         * giving frac 0. So at uProgress = 1 every pixel shows the second texture (texAod unless
         * uSwapTexture == 1), and at uProgress = 0 any pixel with D below 4.99 shows the first.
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
            
            uniform float uAlpha;
            uniform float uProgress;
            uniform float uFrequency;
            uniform float uDepth;
            uniform int uSwapTexture;
            uniform vec2 uResolution;
            uniform vec2 uCenterPoint;
            in vec2 vUv;
            out vec4 FragColor;
            
            // frequency factor of the wave
            const float min_freq = 4.0;
            const float max_freq = 12.0;
            // depth-feeling by displacement
            const float min_displacement = 0.05;
            const float max_displacement = 0.5;
            // fade out factor of the wave
            const float fade = 3.0;
            
            // tune the speed with uProgress, not these factors
            const float period = 8.0;
            const float speed = 7.99;
            
            vec2 transformUv(vec2 uv, float ratio, vec2 trans, float scale) {
                vec2 xuv = vec2(uv.x / ratio, uv.y);
                return (xuv - trans) / scale;
            }
            
            vec4 textureXFormUv(sampler2D sampler, vec2 uv, float ratio, vec2 trans, float scale) {
                return texture(sampler, transformUv(uv, ratio, trans, scale));
            }
            
            void main() {
                float freq = min_freq + uFrequency * max_freq;
                float displacement = min_displacement + uDepth * max_displacement;
                float displayRatio = uResolution.x / uResolution.y;
            
                vec2 U = 2.0 * vUv - 1.0; // [-1,1]
                U -= 2.0 * uCenterPoint - 1.0;
                U.x *= displayRatio;
                float D = length(U);
            
                float frame_time = mod((1.0 - uProgress) * speed, period);
                float pixel_time = max(0.0, frame_time - D);
            
                float wave_height = (cos(pixel_time * freq) + 1.0) / 2.0;
                float wave_scale = (1.0 - min(1.0, pixel_time / fade));
                float frac =  wave_height * wave_scale;
            
                vec2 tc = vUv + ((U / D) *
                            -((sin(pixel_time * freq) / fade) * wave_scale) * displacement);
            
                vec4 color = vec4(1.0);
                if (uSwapTexture == 1) {
                    color = mix(
                        textureXFormUv(texAod, tc, uvTexRatioAod, uvTranslationAod, uvScaleAod),
                        textureXFormUv(texBg, tc, uvTexRatioBg, uvTranslationBg, uvScaleBg),
                        frac);
                }
                else {
                    color = mix(
                        textureXFormUv(texBg, tc, uvTexRatioBg, uvTranslationBg, uvScaleBg),
                        textureXFormUv(texAod, tc, uvTexRatioAod, uvTranslationAod, uvScaleAod),
                        frac);
                }
                color.a *= uAlpha;
                FragColor = color;
            }
            """
    }
}
