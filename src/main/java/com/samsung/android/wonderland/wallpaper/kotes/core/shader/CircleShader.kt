/*
 * Draws a hard-edged disc: the vertex stage forwards each vertex's model-space xy and an opaque
 * per-vertex color, and the fragment stage keeps only points within 0.5 of the model origin.
 */
package com.samsung.android.wonderland.wallpaper.kotes.core.shader

class CircleShader {
    companion object {
        const val VERTEX = """#version 320 es
            precision highp float;
            
            uniform mat4 projMatrix;
            uniform mat4 viewMatrix;
            uniform mat4 modelMatrix;
            
            in vec3 aPos;
            in vec3 aColor;
            
            out vec4 vColor;
            out vec2 vPosHalfNDC;
            
            void main() {
                gl_Position = projMatrix * viewMatrix * modelMatrix * vec4(aPos, 1.0);
                vPosHalfNDC = aPos.xy;
                vColor = vec4(aColor, 1.0);
            }   
            """

        /**
         * step returns 1 once the length reaches 0.5, so circleAlpha is 1 inside and 0 outside; at
         * (0.3, 0.4) the length is exactly 0.5, and the fragment becomes transparent black.
         */
        const val FRAGMENT = """#version 320 es
            precision highp float;
            
            in vec2 vPosHalfNDC;
            in vec4 vColor;
            out vec4 FragColor;
            
            void main() {
                float circleAlpha = 1.0 - step(0.5, length(vPosHalfNDC));
                FragColor = mix(vec4(0.0, 0.0, 0.0, 0.0), vColor, circleAlpha);
            }
            """
    }
}
