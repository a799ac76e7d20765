/*
 * Provides GLSL ES 3.20 source for a slice transition that cuts the screen into uNumSlices
 * parallel strips at an angle. Each strip of texBg slides off in a shared direction but on its own
 * schedule, uncovering texAod. A strip's schedule comes from a pseudo-random value hashed from its
 * index and uSeed. Moving images are sampled with a growing level-of-detail bias and dimmed, never
 * below half brightness, and uProgress = 0 shows texBg in place.
 */
package com.samsung.android.wonderland.wallpaper.kotes.toolkit.shader

class TransitionSliceShader {
    companion object {
        /**
         * Forwards aUv as vUv; sliceData rotates that UV about its 0,0 corner, so the strips are
         * laid out in the quad's UV space.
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
         * sliceAngle = uAngle + uAngleVariation * (2 * uSeed - 1), so a seed in 0..1 tilts the
         * angle by up to uAngleVariation either way. remap lifts hash values below 0.2 into
         * 0.2..1; for example, 0.1 becomes 4 * 0.1 + 0.2 = 0.6. smoothstep(0, r, 1 - uProgress)
         * therefore holds a strip still until 1 - uProgress drops below r, so strips with r = 0.2
         * wait until uProgress passes 0.8. texBg is drawn at vUv + offset only while that UV stays
         * inside 0..1; elsewhere the dimmed texAod, shifted by offset2 * 0.3, shows through.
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
            uniform float uNumSlices;
            uniform float uAngle;
            uniform float uAngleVariation;
            uniform float uSeed;
            
            in vec2 vUv;
            out vec4 FragColor;
            
            vec2 transformUv(vec2 uv, float ratio, vec2 trans, float scale) {
                vec2 xuv = vec2(uv.x / ratio, uv.y);
                return (xuv - trans) / scale;
            }
            
            vec4 textureXFormUv(sampler2D sampler, vec2 uv, float ratio, vec2 trans, float scale, float lod) {
                return texture(sampler, transformUv(uv, ratio, trans, scale), lod);
            }
            
            float random (vec2 st) {
                return fract(sin(dot(st.xy, vec2(12.9798,78.323))) * 43758.5453234);
            }
            
            float remap(float r, float minVal) { // remap value from [0, min] to [min,1]
                if (r < minVal) {
                    r = (1.0 - minVal) / minVal * r + minVal;
                }
                return r;
            }
            
            vec2 rotate(vec2 p, float angle) {
                float r = radians(angle);
                float s = sin(r);
                float c = cos(r);
                return mat2(c, -s, s, c) * p;
            }
            
            vec2 sliceData(vec2 p, float count, float angle, float seed) {
                p = rotate(p, angle);
                float sliceId = floor(p.x * count);
                return vec2(remap(random(vec2(sliceId) + seed), 0.2), sliceId);
            }
            
            vec2 clampByAngle(vec2 offset, float angle) {
                angle = mod(angle, 360.0);
                vec2 ret = offset;
                if (0.0 <= angle && angle < 90.0) {
                    ret.x = clamp(ret.x, 0.0, 1.0);
                    ret.y = clamp(ret.y, -1.0, 0.0);
                } else if (90.0 <= angle && angle < 180.0) {
                    ret.x = clamp(ret.x, 0.0, 1.0);
                    ret.y = clamp(ret.y, 0.0, 1.0);
                } else if (180.0 <= angle && angle < 270.0) {
                    ret.x = clamp(ret.x, -1.0, 0.0);
                    ret.y = clamp(ret.y, 0.0, 1.0);
                } else if (270.0 <= angle && angle < 360.0) {
                    ret.x = clamp(ret.x, -1.0, 0.0);
                    ret.y = clamp(ret.y, -1.0, 0.0);
                }
                return ret;
            }
            
            void main()
            {
                vec2 uv = vUv;
                float progress = 1.0 - uProgress;
                float sliceAngle = uAngle + uAngleVariation * (2.0 * uSeed - 1.0);
                float sliceCount = uNumSlices;
            
                vec2 data = sliceData(uv, sliceCount, sliceAngle, uSeed);
                float r = data.x; // random value for each slice
                float id = data.y;
            
                progress = smoothstep(0.0, r, progress);
                vec2 dir = rotate(vec2(1.0), -45.0 - sliceAngle);
                vec2 offset = vec2(1.0 - progress);
                vec2 offset2 = -vec2(1.0) + offset;
                offset = rotate(offset, -45.0 - sliceAngle);
                offset2 = rotate(offset2, -45.0 - sliceAngle) + normalize(dir)*0.398;
                offset2 = clampByAngle(offset2, sliceAngle);
            
                uv += offset2 * 0.3;
                vec4 color = vec4(0.0);
                color = textureXFormUv(texAod, uv, uvTexRatioAod, uvTranslationAod, uvScaleAod, smoothstep(0.0, 1.0, progress) * 8.0);
                color *= clamp(smoothstep(1.0, 0.5, progress), 0.5, 1.0);
                uv += offset - offset2 * 0.3;
                if (0.0 <= uv.x && uv.x <= 1.0 && 0.0 <= uv.y && uv.y <= 1.0) {
                    color = textureXFormUv(texBg, uv, uvTexRatioBg, uvTranslationBg, uvScaleBg, smoothstep(0.0, 1.0, 1.0 - progress) * 8.0);
                    color *= clamp(smoothstep(-0.3, 1.0, progress), 0.5, 1.0);
                }
                FragColor = color;
            }    
            """
    }
}
