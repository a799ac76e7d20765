/*
 * Holds GLSL ES 3.20 fragment source for a single-direction weighted blur whose sample coordinates
 * are first warped toward a pivot.
 */
package com.samsung.android.wonderland.wallpaper.kotes.toolkit.shader

class BlurOffscreenShader {
    companion object {
        const val VERTEX = "\n                \n            "
        /**
         * The pivot's offset from (0.5, 0.5) is doubled into dirStretch in −1..1 and applied per
         * axis only when its magnitude reaches 0.01. stretchPositive keeps 0 and 1 fixed and pulls
         * the middle in: value 0.5, centre 1 and fluidity 1 give 0.25. The blur reads
         * 2·uBlurRadius + 1 taps along uTexelOffset, indexing uWeights up to uBlurRadius, so the
         * radius must stay below 32. Brightness is kept only when uWeights[0] + 2·Σ uWeights[1..r]
         * equals 1.
         */
        const val FRAGMENT = """#version 320 es
        precision highp float;

        uniform sampler2D tex;
        uniform int uBlurRadius;
        uniform vec2 uBlurPivot;    // (0.0, 0.0) to (1.0, 1.0), (0.5, 0.5) is center
        uniform float uFluidity;   // Higher value makes smoother distortion
        uniform vec2 uTexelOffset;  // (1.0/width, 0.0) for horizontal, (0.0, 1.0/height) for vertical
        uniform float[32] uWeights; // Gaussian weights

        in vec2 vUv;
        out vec4 FragColor;

        // Stretches 'value' (0.0 to 1.0) based on 'center' (-1.0 to 1.0) and 'fluidity'
        // 'center' > 0 stretches towards 1.0, 'center' < 0 stretches towards 0.0
        float stretchPositive(float value, float center, float fluidity) {
            // Ensure fluidity is not zero or too small to prevent division by zero or extreme distortion
            float f = max(fluidity, 0.1);
            // The pow exponent should be positive
            return value / (1.0 + center * pow(abs(sin(value * 3.141592)), 1.0 / f));
        }

        float stretch(float value, float center, float fluidity) {
            return mix(1.0 - stretchPositive(1.0 - value, -center, fluidity), stretchPositive(value, center, fluidity), step(0.0, center));
        }

        void main() {
            vec2 uv = vec2(vUv);

            // Calculate stretch direction and amount, normalized from -1.0 to 1.0
            // dirStretch.x > 0 means pivot is to the right, stretch towards right
            // dirStretch.y > 0 means pivot is to the bottom, stretch towards bottom
            vec2 dirStretch = (uBlurPivot - vec2(0.5)) * 2.0;

            // Apply stretch independently for X and Y axes if pivot is not exactly at center
            // doStretchX/Y will be 1.0 if there's a significant offset, 0.0 otherwise.
            float doStretchX = step(0.01, abs(dirStretch.x));
            uv.x = mix(uv.x, stretch(uv.x, dirStretch.x, uFluidity), doStretchX);

            float doStretchY = step(0.01, abs(dirStretch.y));
            uv.y = mix(uv.y, stretch(uv.y, dirStretch.y, uFluidity), doStretchY);

            // Apply blur
            vec4 color = texture(tex, uv) * uWeights[0];
            for (int i = 1; i <= uBlurRadius; i++) {
                color += texture(tex, uv + uTexelOffset * float(i)) * uWeights[i];
                color += texture(tex, uv - uTexelOffset * float(i)) * uWeights[i];
            }
            FragColor = color;
        }
        """
    }
}
