/*
 * Holds GLSL ES 3.20 source for a straight vertical wipe from texBg to texAod. uTexturingType
 * picks the mode: 0 slides both images together, and 1 keeps them fixed while a boundary moves
 * across. uInverseDirection flips the direction, and any other uTexturingType value outputs
 * transparent black.
 */
package com.samsung.android.wonderland.wallpaper.kotes.toolkit.shader

/**
 * Holds no state; the companion carries both shader strings.
 */
class TransitionSlideShader {
    companion object {
        /**
         * Forwards aUv as vUv; both modes test the y coordinate against 0 and 1, so the quad's UVs
         * are expected to span that range.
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
         * In swipe mode both textures are sampled at y shifted by the clamped uProgress, and
         * texAod is used wherever the shifted y reaches or leaves 0..1. At uProgress = 0.3 without
         * inversion, rows with vUv.y >= 0.7 show texAod; with inversion, rows with vUv.y <= 0.3
         * do. Overlap mode samples at the unshifted UV and switches on a threshold instead:
         * without inversion texAod covers y >= 1 - 0.3 = 0.7, and with inversion it covers y <
         * 0.3.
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
            
            uniform float uProgress;
            uniform vec2 uResolution;
            uniform int uInverseDirection;
            uniform int uTexturingType;
            
            in vec2 vUv;
            out vec4 FragColor;
            
            vec2 transformUv(vec2 uv, float ratio, vec2 trans, float scale) {
                vec2 xuv = vec2(uv.x / ratio, uv.y);
                return (xuv - trans) / scale;
            }
            
            vec4 textureXFormUv(sampler2D sampler, vec2 uv, float ratio, vec2 trans, float scale) {
                return texture(sampler, transformUv(uv, ratio, trans, scale));
            }
            
            vec4 getSwipeType(vec2 uv, float progress) {
                if (uInverseDirection > 0) {
                    uv.y -= clamp(progress, 0.0, 1.0);
                } else {
                    uv.y += clamp(progress, 0.0, 1.0);
                }
                
                vec4 texFrom = textureXFormUv(texBg, uv, uvTexRatioBg, uvTranslationBg, uvScaleBg);
                vec4 texTo = textureXFormUv(texAod, uv, uvTexRatioAod, uvTranslationAod, uvScaleAod);
                vec4 col = texFrom;
                if (uv.y >= 1.0 || uv.y <= 0.0) {
                    col = texTo;                
                }
                return col;
            }
            
            vec4 getOverlapType(vec2 uv, float progress) {
                float separator = clamp(progress, 0.0, 1.0); 
                if (uInverseDirection > 0) {
                    separator = clamp(progress, 0.0, 1.0);
                }
                
                vec4 texFrom = textureXFormUv(texBg, uv, uvTexRatioBg, uvTranslationBg, uvScaleBg);
                vec4 texTo = textureXFormUv(texAod, uv, uvTexRatioAod, uvTranslationAod, uvScaleAod);
                vec4 col = texFrom;
                if (uInverseDirection == 0) {
                    if (uv.y >= 1.0 - separator) {
                        col = texTo;                
                    }
                }
                else {
                    col = texTo;
                    if (uv.y >= separator) {
                        col = texFrom;
                    }    
                }
                return col;
            }
            
            void main()
            {
                vec2 uv = vUv;
                float progress = uProgress;
                vec4 col = vec4(0.0);
                if (uTexturingType == 0) {
                    col = getSwipeType(uv, progress);
                } else if (uTexturingType == 1) {
                    col = getOverlapType(uv, progress);                                        
                }
                
                FragColor = col;
            }    
            """
    }
}
