/*
 * Holds GLSL ES 3.20 source for a transition from the texBg image to the texAod image through a
 * grid of hexagonal cells ordered by their distance from a focus point. The vertex stage only
 * places the quad and forwards its UV. The fragment stage tiles the aspect-corrected screen into
 * hexagons and sizes each cell from uProgress and its distance to uFocus. Near each cell's edge it
 * pulls samples inward for a sense of depth. Both strings are compiled into one program whose
 * uniforms the caller sets, and uNumTiles must be nonzero because several values are divided by
 * it.
 */
package com.samsung.android.wonderland.wallpaper.kotes.toolkit.shader

/**
 * Serves only as a namespace: it holds no state, and both sources live in its companion.
 */
class TransitionHexagonShader {
    /**
     * Because they are const val, both strings are compile-time constants that Kotlin inlines
     * wherever they are read.
     */
    companion object {
        /**
         * Transforms aPos by projMatrix * viewMatrix * modelMatrix and copies aUv to vUv
         * untouched; the fragment math centres on vUv - 0.5, so the quad's UVs are expected to
         * span 0 to 1. The string begins right after the quotes, which keeps #version ahead of all
         * other code as GLSL requires.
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
         * hexTiles keeps the nearer of two offset lattice centres, so the focus cell's id has
         * hexDist 0 and each of its six neighbours has 1/uNumTiles; with uNumTiles = 10, the 0.05
         * threshold selects the focus cell alone. hexSize = (1 - uProgress) * spreadSpeed -
         * distFromHexId, so as uProgress rises the farthest cells lose their mask first. When
         * uNumTiles <= 12, the focus cell keeps progress at least stop: uRoundness = 1 gives stop
         * = 0.45, and uProgress = 0 maps to 0.45 + 0.3 * 0.55 = 0.615. Both textures are scaled by
         * distMapInv, so masked pixels are transparent black until uProgress >= 1 with
         * uShowAodImage > 0 brings back 70% of the unwarped texAod.
         */
        const val FRAGMENT = """#version 320 es
            precision highp float;
            
            const float MAX_TILES = 12.0f;
            const float MAX_DEPTH_FEELING = 20.0f;
            
            uniform sampler2D texBg;
            uniform float uvTexRatioBg;
            uniform vec2 uvTranslationBg;
            uniform float uvScaleBg;
            
            uniform sampler2D texAod;
            uniform float uvTexRatioAod;
            uniform vec2 uvTranslationAod;
            uniform float uvScaleAod;
            
            uniform float uProgress;
            uniform vec2 uResolution;
            
            uniform float uNumTiles; // number of tiles [1.0, ~]
            uniform float uGradientSize; // hexagon appearing gradient [0.0, ~]
            uniform float uDepthFeeling; // depth feeling by distortion of border of hexagon [1.0, 20.0]
            uniform float uRoundness; // amount of rounding edge of the hexagon [0.0, 1.0] 
            uniform vec2 uFocus; // focus position [0,1]
            
            uniform int uShowAodImage;
            
            in vec2 vUv;
            out vec4 FragColor;
            
            const vec2 MAKE_HEX_LINE = vec2(1, sqrt(3.0));
            const vec2 HALF_HEX_LINE = 0.5 * MAKE_HEX_LINE;
            
            float hexDist(vec2 localUv) {
                localUv = abs(localUv);
                float dist = dot(localUv, normalize(MAKE_HEX_LINE));
                return max(dist, localUv.x);
            }
            
            vec4 hexTiles(vec2 uv, float amount) {
                uv *= amount;
                vec2 a = mod(uv, MAKE_HEX_LINE) - HALF_HEX_LINE;
                vec2 b = mod(uv - HALF_HEX_LINE, MAKE_HEX_LINE) - HALF_HEX_LINE;
            
                vec2 hex;
                if (length(a) < length(b)) {
                    hex = a;
                } else {
                    hex = b;
                }
                vec2 id = uv - hex;
                return vec4(hex.x, hex.y, id.x, id.y); // hex(x,y) with id(x,y)
            }
            
            float getDiagonalLength(vec2 focus) {
                float aspectRatio = uResolution.x / uResolution.y;
                return length(vec2(
                max(focus.x, (1.0 - focus.x)) * aspectRatio,
                max(focus.y, (1.0 - focus.y))
                ));
            }
            
            vec2 transformUv(vec2 uv, float ratio, vec2 trans, float scale) {
                vec2 xuv = vec2(uv.x / ratio, uv.y);
                return (xuv - trans) / scale;
            }
            
            vec4 textureXFormUv(sampler2D sampler, vec2 uv, float ratio, vec2 trans, float scale) {
                return texture(sampler, transformUv(uv, ratio, trans, scale));
            }
            
            void main() {
                float progress = 1.0 - uProgress;
                float aspectRatio = uResolution.x / uResolution.y;
                vec2 tuv = vUv;
                vec2 uv = tuv - 0.5;
                uv.x *= aspectRatio;
            
                vec2 focus = uFocus - 0.5;
                focus.x *= aspectRatio;
            
                vec4 hexData = hexTiles(uv - focus, uNumTiles);
                vec2 hexLocalUv = hexData.xy / uNumTiles;
                vec2 hexId = hexData.zw / uNumTiles;
                float distFromHexId = hexDist(hexId);
                float minHexagonLength = 0.5 / uNumTiles;
            
                float spreadSpeed = (1.0 + uGradientSize) * getDiagonalLength(uFocus);
                float normDepthFeeling = uDepthFeeling / MAX_DEPTH_FEELING;
                
                // To keep a center hexagon remained with rounded shape 
                if (uNumTiles <= MAX_TILES && distFromHexId <= minHexagonLength) {
                    float stop = 0.25 + 0.2 * uRoundness;
                    progress = clamp(progress, stop, 1.0);
                    // make slower
                    spreadSpeed = 1.0;
                    if (progress >= stop) {
                        progress = stop + 0.3 * (progress - stop); 
                    }
                }
                float hexSize = progress * spreadSpeed - distFromHexId;
                if (uGradientSize > 0.0) {
                    hexSize /= uGradientSize;
                }
            
                float stepMin = clamp(hexSize * (1.0 - normDepthFeeling * uProgress), 0.0, 1.0);
                float stepMax = clamp(hexSize * (1.0 + normDepthFeeling), 0.0, 1.0);
                
                // To keep a center hexagon remained with no depth feeling
                if (uNumTiles <= MAX_TILES && distFromHexId <= minHexagonLength) {
                    stepMin = clamp(hexSize, 0.0, 1.0);
                    stepMax = clamp(hexSize, 0.0, 1.0);
                }
                float hDist = hexDist(hexData.xy);
                float roundedHexDist = mix(hDist, length(hexLocalUv) * uNumTiles * (3.0 - progress), uRoundness);
                roundedHexDist = mix(roundedHexDist, hDist, smoothstep(0.0, 1.0, progress));
                float distMap = smoothstep(stepMin, stepMax, roundedHexDist);
                float distMapInv = 1.0 - distMap;
                float depth = clamp(distMapInv + distMap * progress, 0.0, 1.0);
                depth = pow(depth, uDepthFeeling);
            
                vec2 finalUv = tuv + hexLocalUv * (1.0 - depth);
            
                FragColor = mix(
                    distMapInv * textureXFormUv(texBg, finalUv, uvTexRatioBg, uvTranslationBg, uvScaleBg),
                    distMapInv * textureXFormUv(texAod, finalUv, uvTexRatioAod, uvTranslationAod, uvScaleAod),
                    uProgress);
            
                if (uProgress >= 1.0 && uShowAodImage > 0) {
                    FragColor = mix(
                        textureXFormUv(texAod, tuv, uvTexRatioAod, uvTranslationAod, uvScaleAod),
                        distMapInv * textureXFormUv(texAod, finalUv, uvTexRatioAod, uvTranslationAod, uvScaleAod), 0.3);
                }
            }    
            """
    }
}
