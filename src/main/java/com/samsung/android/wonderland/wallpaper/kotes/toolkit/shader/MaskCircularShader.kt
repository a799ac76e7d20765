/*
 * Holds GLSL ES 3.20 fragment source for a circular reveal mask drawn in black around uFocus.
 */
package com.samsung.android.wonderland.wallpaper.kotes.toolkit.shader

class MaskCircularShader {
    companion object {
        const val VERTEX = "\n                \n            "
        /**
         * Distances are in height units with x scaled by the aspect ratio. As uProgress goes from
         * 0 to 1, maxR moves from uMaxRadius·0.5·ratio to the distance from uFocus to the farthest
         * corner, and the feather band starting at (1 − uSmooth)·maxR shrinks to nothing, so the
         * screen ends fully transparent. Outside maxR the output is black at uAlpha, inside minR
         * it is transparent, and between them alpha rises by smoothstep. E.g. focus (0.5, 0.5) on
         * a 0.5-ratio screen gives a final radius of length(0.25, 0.5) ≈ 0.559.
         */
        const val FRAGMENT = """#version 320 es
            precision highp float;
            
            uniform float uProgress;
            uniform vec2 uResolution;
            uniform float uSmooth;
            uniform float uMaxRadius;
            
            uniform vec2 uFocus;
            uniform float uAlpha;
            
            in vec2 vUv;
            out vec4 FragColor;
            
            const vec4 BLACK = vec4(0.0, 0.0, 0.0, 1.0);
            const vec4 TRANSPARENT = vec4(0.0, 0.0, 0.0, 0.0);
            
            void main() {
                float displayRatio = uResolution.x / uResolution.y;
                float maxR = uMaxRadius * 0.5 * displayRatio;
            
                vec2 uv = vUv;
                vec2 centerUv = uFocus;
            
                // calculate radius value which is to cover the fullscreen
                float diagonalRadius = length(vec2(
                    max(centerUv.x, (1.0 - centerUv.x)) * displayRatio,
                    max(centerUv.y, (1.0 - centerUv.y))
                ));
                maxR = mix(maxR, diagonalRadius, uProgress);
                float minR = mix((1.0 - uSmooth) * maxR, maxR, uProgress);
            
                uv.x *= displayRatio;
                centerUv.x *= displayRatio;
            
                float dist = length(centerUv - uv);
                if (dist > maxR) {
                    FragColor = vec4(BLACK.rgb, uAlpha);
                    return;
                }
            
                if (maxR > dist && dist > minR) {
                    float alpha = smoothstep(minR / maxR, 1.0, dist / maxR);
                    FragColor = vec4(0.0, 0.0, 0.0, mix(0.0, 1.0, alpha) * uAlpha);
                    return;
                }
            
                FragColor = TRANSPARENT;
            }
            """
    }
}
