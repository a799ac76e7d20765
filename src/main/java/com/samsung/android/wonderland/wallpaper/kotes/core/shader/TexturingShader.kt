/*
 * Shader pair that maps a texture onto transformed geometry: vertices pass through model, view and
 * projection matrices, and their aUv coordinates reach the fragment stage unchanged, where tex is
 * sampled.
 */
package com.samsung.android.wonderland.wallpaper.kotes.core.shader

class TexturingShader {
    companion object {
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
         * Output is the sampled texel as is, alpha included, with no tint.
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
    }
}
