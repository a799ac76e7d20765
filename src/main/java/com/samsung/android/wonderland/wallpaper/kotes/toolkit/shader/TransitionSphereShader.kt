/*
 * Holds the GLSL ES source for a transition that carries the background texture into the AOD
 * texture by way of a sphere. The vertex stage multiplies aPos by the projection, view and model
 * matrices and passes aUv through. The fragment stage does the work from uniforms the caller sets,
 * chiefly uProgress. It computes t = 2·(1 − uProgress), which the mod by 2.1 leaves unchanged for
 * uProgress in [0, 1]. At t ≥ 1 (uProgress ≤ 0.5) it draws a flat cross-fade. At t < 1 it casts a
 * ray at a unit sphere seen from distance 1.25, drawing a wrapped image where the ray hits and a
 * blurred glow where it misses.
 */
package com.samsung.android.wonderland.wallpaper.kotes.toolkit.shader

/**
 * In the flat path p is the pixel's offset from uCenterPoint, and the shader builds uv =
 * p·clamp(t, 0.5, 1) + 0.5 + centerPoint. At t ≥ 1 this gives back vUv, and smaller t magnifies
 * around the center point by up to 2×. The two textures blend by smoothstep(0.3, 1, uProgress), so
 * at uProgress 0.25 (t = 1.5) the pixel is pure background. Sphere hits also reach this path.
 * There p is replaced by the hit point's longitude and latitude, divided by π and scaled by zoom,
 * so the images appear wrapped on the sphere.
 */
class TransitionSphereShader {

    /**
     * zoom = (2t)^5 + 3·uSize controls how much of the screen the sphere covers, and at t = 0.5 it
     * is 1 + 3·uSize. A ray hits when h = b² − 0.5625 ≥ 0, which means |dir.z| ≥ 0.6, and a larger
     * zoom tilts every ray further along −z. Missed pixels sample both textures with a mip bias of
     * 7, mix them by uProgress and scale the result by (radius/dist)^(6 + 4·uGlowIntensity). Here
     * dist is length(p) times the width, and radius is 0.1·zoom·width·(0.9 + 0.2·uGlowSize). At
     * full progress with uShowAodImage set, half of the unwarped AOD image is added on top.
     */
    companion object {

        // language=glsl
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

        // language=glsl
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
            
            #define PI 3.14159265359
            #define CAMERA_DIST 1.25
            #define LOD_BLUR 7.0
            
            uniform float uAlpha;
            uniform int uFadeDirX;
            uniform int uFadeDirY;
            uniform float uProgress;
            uniform float uGlowIntensity;
            uniform float uGlowSize;
            uniform float uSize;
            uniform vec2 uResolution;
            uniform vec2 uCenterPoint;
            
            uniform int uShowAodImage;
            
            in vec2 vUv;
            out vec4 FragColor;
            
            float getGlow(float dist, float radius, float intensity) {
                 return pow(radius/dist, intensity);
            }
            
            vec2 transformUv(vec2 uv, float ratio, vec2 trans, float scale) {
                vec2 xuv = vec2(uv.x / ratio, uv.y);
                return (xuv - trans) / scale;
            }
            
            vec4 textureXFormUv(sampler2D sampler, vec2 uv, float ratio, vec2 trans, float scale) {
                return texture(sampler, transformUv(uv, ratio, trans, scale));
            }
            
            vec4 textureLodXFormUv(sampler2D sampler, vec2 uv, float lod, float ratio, vec2 trans, float scale) {
                return texture(sampler, transformUv(uv, ratio, trans, scale), lod);
            }
            
            void main() {
                vec2 p = 2.0 * vUv.xy - 1.0;
                p *= 0.5; // [-0.5, 0.5]
                float displayRatio = uResolution.x / uResolution.y;
            
                vec2 centerPoint = uCenterPoint - 0.5;
                p -= centerPoint;
                p.x *= displayRatio;
            
                float t = mod(2.*(1. - uProgress), 2.1);
            
                if (t < 1.) {
                    float zoom = pow(2. * t, 5.) + 3.0 * uSize;
                    vec3 dir = normalize(vec3(PI * p, -zoom * (CAMERA_DIST - 1.)));
                    float b = CAMERA_DIST * dir.z;
                    float h = b * b - CAMERA_DIST * CAMERA_DIST + 1.;
                    if (h >= 0.) {
                        vec3 q = vec3(0., 0.0, CAMERA_DIST) - dir * (b + sqrt(h));
                        p = zoom * vec2(atan(q.x, q.z) / PI, 0.5 - acos(q.y / length(q)) / PI);
                    } else {
                        // glow
                        vec2 p2 = p;
                        p2.x /= displayRatio;
                        vec2 duv = p2*clamp(t, 0.5, 1.0) + 0.5;
                        duv += centerPoint;
                        vec4 glowColor =
                            mix(textureLodXFormUv(texBg, duv, LOD_BLUR, uvTexRatioBg, uvTranslationBg, uvScaleBg),
                            textureLodXFormUv(texAod, duv, LOD_BLUR, uvTexRatioAod, uvTranslationAod, uvScaleAod), uProgress);
                        FragColor = glowColor * vec4(vec3(getGlow(
                            length(p)*uResolution.x,
                            zoom * uResolution.x * 0.1 * (0.9 + 0.2 * uGlowSize),
                            6.0 + 4.0 * uGlowIntensity)), 1.0);
            
                        if (uProgress >= 1.0 && uShowAodImage > 0) {
                            FragColor += 0.5 * textureXFormUv(texAod, vUv, uvTexRatioAod, uvTranslationAod, uvScaleAod);
                        }
                        return;
                    }
                }
                p.x /= displayRatio;
                vec2 uv = p * clamp(t, 0.5, 1.0) + 0.5;
                uv += centerPoint;
                FragColor = mix(
                    textureXFormUv(texBg, uv, uvTexRatioBg, uvTranslationBg, uvScaleBg),
                    textureXFormUv(texAod, uv, uvTexRatioAod, uvTranslationAod, uvScaleAod),
                    smoothstep(0.3, 1.0, uProgress));
                // do simple blur
                /*
                float normRadius = uProgress;
                float lod = normRadius * normRadius * 6.0 + 1.0; // map to [1,8] with sqrt interpolation
                float dUv = lod - 1.0;
                dUv *= 0.001;
            
                vec4 color = textureLod(tex, uv, lod);
                color += textureLod(tex, uv + dUv * vec2(1.0, 1.0), lod);
                color += textureLod(tex, uv + dUv * vec2(1.0, -1.0), lod);
                color += textureLod(tex, uv + dUv * vec2(-1.0, 1.0), lod);
                color += textureLod(tex, uv + dUv * vec2(-1.0, -1.0), lod);
                color *= 0.2;
                FragColor = color;
                */
            }
            """
    }

}
