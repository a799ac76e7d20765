/*
 * Provides GLSL ES 3.20 source for a cross-fade from texBg to texAod through square pixel blocks.
 * The vertex stage forwards UVs, and the fragment stage snaps each UV to the centre of a block
 * whose size grows with uPixelateProgress. uProgress separately drives the colour blend, so block
 * size and blend can follow different curves.
 */
package com.samsung.android.wonderland.wallpaper.kotes.toolkit.shader

/**
 * A namespace with no state; callers read the shader constants from its companion.
 */
class TransitionPixelateShader {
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
         * Block size in pixels is floor(1 + 200 * uSize * uPixelateProgress): with uSize = 0.5 and
         * uPixelateProgress = 0.5 it is 51, and at 0 it is 1, which moves each sample by at most
         * half a pixel. The UV is measured from uCenterPoint in pixels via uResolution before
         * snapping, so block borders line up on uCenterPoint and blocks grow outward from it. The
         * colour mix uses smoothstep(0, 1, uProgress), so it eases in and out.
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
            
            uniform float uAlpha;
            uniform float uProgress;
            uniform float uPixelateProgress;
            uniform vec2 uResolution;
            uniform vec2 uCenterPoint;
            uniform float uSize;
            
            in vec2 vUv;
            out vec4 FragColor;
            
            vec4 generic_desaturate(vec3 color, float factor)
            {
                vec3 lum = vec3(0.299, 0.587, 0.114);
                vec3 gray = vec3(dot(lum, color));
                return vec4(mix(color, gray, factor), 1.0);
            }
            
            vec2 transformUv(vec2 uv, float ratio, vec2 trans, float scale) {
                vec2 xuv = vec2(uv.x / ratio, uv.y);
                return (xuv - trans) / scale;
            }
            
            vec4 textureXFormUv(sampler2D sampler, vec2 uv, float ratio, vec2 trans, float scale) {
                return texture(sampler, transformUv(uv, ratio, trans, scale));
            }
            
            void main() {
                float maximumBlockSize = 200.0 * uSize;
                float animBlockSize = floor(1.0 + maximumBlockSize * uPixelateProgress);
            
                vec2 uv = vUv;
                uv -= uCenterPoint;
                uv *= uResolution.xy;
                uv /= animBlockSize;
                uv = floor(uv) + vec2(0.5, 0.5);
                uv *= animBlockSize;
                uv /= uResolution.xy;
                uv += uCenterPoint;
            
                FragColor = mix(
                    textureXFormUv(texBg, uv, uvTexRatioBg, uvTranslationBg, uvScaleBg),
                    textureXFormUv(texAod, uv, uvTexRatioAod, uvTranslationAod, uvScaleAod),
                    smoothstep(0.0, 1.0, uProgress)
                );
            }    
            """
    }
}
