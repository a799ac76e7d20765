/*
 * GLSL ES 3.20 shader pair for flat-colored geometry: the vertex stage applies model, then view,
 * then projection matrices to each position, and the fragment stage paints uColor.
 */
package com.samsung.android.wonderland.wallpaper.kotes.core.shader

class BaseShader {
    companion object {
        const val VERTEX = """#version 320 es
            precision highp float;
            
            uniform mat4 projMatrix;
            uniform mat4 viewMatrix;
            uniform mat4 modelMatrix;
            
            in vec3 aPos;
            
            void main() {
                gl_Position = projMatrix * viewMatrix * modelMatrix * vec4(aPos, 1.0);
            }    
            """

        /**
         * Every fragment gets the same uColor with alpha uAlpha, and no per-vertex input affects
         * it.
         */
        const val FRAGMENT = """#version 320 es
            precision highp float;
            
            uniform vec3 uColor;
            uniform float uAlpha;
            
            out vec4 FragColor;
            
            void main() {
                FragColor = vec4(uColor, uAlpha);
            }
            """
    }
}
