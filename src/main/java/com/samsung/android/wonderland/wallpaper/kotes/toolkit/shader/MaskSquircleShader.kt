/*
 * Holds GLSL ES 3.20 fragment source for the same reveal mask shaped as a squircle, using a
 * fourth-power distance.
 */
package com.samsung.android.wonderland.wallpaper.kotes.toolkit.shader

class MaskSquircleShader {
    companion object {
        const val VERTEX = "\n                \n            "
        /**
         * squircleDistance applies the aspect correction itself and returns (dx⁴ + dy⁴)^¼, which
         * never exceeds the Euclidean distance. E.g. a (0.1, 0.1) offset gives about 0.119 against
         * 0.141. Since diagonalRadius stays Euclidean, every pixel lies within maxR at uProgress
         * 1, and the mask then clears fully. Equal-distance contours bulge toward the diagonals,
         * giving the squarer shape. The radius interpolation, the uSmooth feather band and the
         * black-at-uAlpha outside follow the circular mask.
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
            
            float squircleDistance(vec2 center, vec2 uv) {
                float displayRatio = uResolution.x / uResolution.y;

                // Scale coordinates for aspect ratio correction
                vec2 scaledUV = vec2(uv.x * displayRatio, uv.y);
                vec2 scaledCenter = vec2(center.x * displayRatio, center.y);

                // Calculate absolute distance for each component
                vec2 diff = abs(scaledUV - scaledCenter);
                float dx4 = pow(diff.x, 4.0);
                float dy4 = pow(diff.y, 4.0);

                return sqrt(sqrt(dx4 + dy4));
            }
            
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
            
                float dist = squircleDistance(centerUv, uv);
                if (dist > maxR) {
                    FragColor = vec4(0.0, 0.0, 0.0, uAlpha);
                    return;
                }
            
                if (maxR > dist && dist > minR) {
                    float alpha = smoothstep(minR / maxR, 1.0, dist / maxR);
                    FragColor = vec4(0.0, 0.0, 0.0, alpha * uAlpha);
                    return;
                }
            
                FragColor = TRANSPARENT;
            }
            """
    }
}
