/*
 * Holds the GLSL ES source for a directional-warp transition from the background texture to the
 * AOD texture. The vertex stage transforms aPos by the projection, view and model matrices and
 * forwards aUv. The fragment stage computes a per-pixel blend weight m from uProgress and the
 * direction uniforms. It shrinks the background's coordinates by 1 − m and the AOD's by m around
 * the center, mixes the two samples by m and scales alpha by uAlpha.
 */
package com.samsung.android.wonderland.wallpaper.kotes.toolkit.shader

class TransitionWarpShader {

    /**
     * A worked case for direction (1, 0): v stays (1, 0) after dividing by |x| + |y|, d = 0.5, and
     * m = 1 − smoothstep(−1.8, 0, uv.x − 2.8·uProgress). At uProgress 0 every pixel has m = 0,
     * pure background, and at 1 every pixel has m = 1, pure AOD. In between, the edge sweeps along
     * x. Each texture lookup first divides x by its ratio, subtracts its translation and divides
     * by its scale.
     */
    companion object {

        // language=glsl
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

        // language=glsl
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
    }

}
