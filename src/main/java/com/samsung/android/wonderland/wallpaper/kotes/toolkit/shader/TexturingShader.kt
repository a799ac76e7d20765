/*
 * Holds GLSL ES 3.20 sources for a textured mesh: one vertex shader and two fragment shaders, a
 * plain one and one that places a texture as TexturingBlendingShader does but with a set output
 * alpha.
 */
package com.samsung.android.wonderland.wallpaper.kotes.toolkit.shader

class TexturingShader {
    companion object {
        /**
         * Transforms aPos by projMatrix · viewMatrix · modelMatrix, so the model matrix applies
         * first. It forwards aUv as vUv, the input every fragment shader in these files reads.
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
         * Samples tex at vUv unchanged, keeping the texture's own alpha.
         */
        const val FRAGMENT = """#version 320 es
            precision highp float;
            
            uniform sampler2D tex;
            
            in vec2 vUv;
            out vec4 FragColor;
            
            void main() {
                FragColor = texture(tex, vUv);
            }
            """
        /**
         * Maps vUv to texBg with the same ratio, translation and scale mapping as the blending
         * shader, then replaces the sampled alpha with uAlpha.
         */
        const val FRAGMENT2 = """#version 320 es
            precision highp float;
            
            uniform sampler2D texBg;
            uniform float uvTexRatioBg;
            uniform vec2 uvTranslationBg;
            uniform float uvScaleBg;
            
            uniform float uAlpha;
            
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
                FragColor = vec4(textureXFormUv(texBg, vUv, uvTexRatioBg, uvTranslationBg, uvScaleBg).rgb, uAlpha);
            }
            """
    }
}
