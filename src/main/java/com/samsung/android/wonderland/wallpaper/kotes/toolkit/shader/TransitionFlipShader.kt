/*
 * Supplies GLSL ES 3.20 source for a transition that cuts the quad into uNumTiles strips and turns
 * each strip over in perspective, with texBg on the front and texAod on the back. When uVertical
 * is 1 the strips are horizontal and turn about the x axis; any other value gives vertical strips
 * turning about the y axis. The strips start one after another, so the flip sweeps across the
 * screen as uProgress rises. VERTEX supplies vUv through the usual model, view and projection
 * transform.
 */
package com.samsung.android.wonderland.wallpaper.kotes.toolkit.shader

/**
 * The class has no state; the sources are compile-time constants in its companion.
 */
class TransitionFlipShader {
    /**
     * rotateAxisY centres the strip coordinate and builds a matrix with columns (cos,0,-sin),
     * (0,1,0) and (0,0,2). It multiplies the inverse of that matrix with (u,v,2) and divides by z,
     * which gives a projected turn. At 0 degrees the inverse is diag(1,1,0.5), so the point comes
     * back unchanged. At 180 degrees it is diag(-1,1,0.5), so x becomes 1-x, and the back-face
     * mirror in main turns it back to x, leaving the AOD image upright. rotateAxisX does the same
     * with cos and sin in the second column, acting on y.
     */
    companion object {
        /**
         * main multiplies vUv by (uNumTiles,1), or by (1,uNumTiles) when vertical. floor of that,
         * divided back, gives id, the strip's start in [0,1), and fract gives the position inside
         * the strip. A strip starting at id turns while uProgress runs from id/2 to id/2+0.5, with
         * the angle rising from 0 to 180. With 4 strips the first turns over 0 to 0.5 and the last
         * over 0.375 to 0.875. Past 90 degrees, flip mirrors the local coordinate and switches the
         * sample from texBg to texAod at once. Points projected outside the strip stay black; the
         * rest are divided by uNumTiles and offset by id.
         */
        const val FRAGMENT =
            "${"#version 320 es\n"}${"            precision highp float;\n"}" +
                    "            \n" +
                    "            uniform sampler2D texBg;\n" +
                    "            uniform float uvTexRatioBg;\n" +
                    "            uniform vec2 uvTranslationBg;\n" +
                    "            uniform float uvScaleBg;\n" +
                    "            \n" +
                    "            uniform sampler2D texAod;\n" +
                    "            uniform float uvTexRatioAod;\n" +
                    "            uniform vec2 uvTranslationAod;\n" +
                    "            uniform float uvScaleAod;\n" +
                    "            \n" +
                    "            uniform float uProgress;\n" +
                    "            uniform vec2 uResolution;\n" +
                    "            uniform float uNumTiles;\n" +
                    "            uniform int uVertical;\n" +
                    "            \n" +
                    "            in vec2 vUv;\n" +
                    "            out vec4 FragColor;\n" +
                    "            \n" +
                    "            vec2 transformUv(vec2 uv, float ratio, vec2 trans, float scale) {\n" +
                    "                vec2 xuv = vec2(uv.x / ratio, uv.y);\n" +
                    "                return (xuv - trans) / scale;\n" +
                    "            }\n" +
                    "            \n" +
                    "            vec4 textureXFormUv(sampler2D sampler, vec2 uv, float ratio, vec2 trans, float scale) {\n" +
                    "                return texture(sampler, transformUv(uv, ratio, trans, scale));\n" +
                    "            }\n" +
                    "            \n" +
                    "            vec2 rotateAxisY(vec2 uv, float angle) {\n" +
                    "                uv -= 0.5;\n" +
                    "                float r = radians(angle);\n" +
                    "                vec3 ret = inverse(mat3(cos(r),0,-sin(r), 0,1,0, 0,0,2)) * vec3(uv, 2);\n" +
                    "                return ret.xy / ret.z + 0.5;\n" +
                    "            }\n" +
                    "            \n" +
                    "            vec2 rotateAxisX(vec2 uv, float angle) {\n" +
                    "                uv -= 0.5;\n" +
                    "                float r = radians(angle);\n" +
                    "                vec3 ret = inverse(mat3(1,0,0, 0,cos(r),sin(r), 0,0,2)) * vec3(uv, 2);\n" +
                    "                return ret.xy / ret.z + 0.5;\n" +
                    "            }\n" +
                    "            \n" +
                    "            void main()\n" +
                    "            {\n" +
                    "                vec2 uv = vUv;\n" +
                    "                vec2 dir = vec2(uNumTiles, 1.0);\n" +
                    "                if (uVertical == 1) {\n" +
                    "                    dir = vec2(1.0, uNumTiles);\n" +
                    "                }\n" +
                    "                uv *= dir;\n" +
                    "                vec2 id = floor(uv) / uNumTiles;\n" +
                    "                vec2 localUv = fract(uv);\n" +
                    "                uv /= dir;\n" +
                    "            \n" +
                    "                float progress = uProgress;\n" +
                    "                float flow = id.x;\n" +
                    "                if (uVertical == 1) {\n" +
                    "                    flow = id.y;\n" +
                    "                }\n" +
                    "                float angle = clamp(progress - flow * 0.5, 0.0, 1.0) * 360.0;\n" +
                    "                angle = clamp(angle, 0.0, 180.0);\n" +
                    "                if (uVertical == 1) {\n" +
                    "                    uv = rotateAxisX(localUv, angle);\n" +
                    "                } else {\n" +
                    "                    uv = rotateAxisY(localUv, angle);\n" +
                    "                }\n" +
                    "                float flip = 90.0 < angle && angle < 270.0 ? 1.0 : 0.0;\n" +
                    "                if (flip > 0.0) {\n" +
                    "                    if (uVertical == 1) {\n" +
                    "                        uv.y = 1.0 - uv.y;\n" +
                    "                    } else {\n" +
                    "                        uv.x = 1.0 - uv.x;\n" +
                    "                    }\n" +
                    "                }\n" +
                    "            \n" +
                    "                vec3 col = vec3(0.0);\n" +
                    "                if (0.0 <= uv.x && uv.x <= 1.0 && 0.0 <= uv.y && uv.y <= 1.0) {\n" +
                    "                    if (uVertical == 1) {\n" +
                    "                        uv.y = uv.y / uNumTiles + id.y;\n" +
                    "                    } else {\n" +
                    "                        uv.x = uv.x / uNumTiles + id.x;\n" +
                    "                    }\n" +
                    "                    col = mix(\n" +
                    "                        textureXFormUv(texBg, uv, uvTexRatioBg, uvTranslationBg, uvScaleBg).rgb,\n" +
                    "                        textureXFormUv(texAod, uv, uvTexRatioAod, uvTranslationAod, uvScaleAod).rgb, flip);\n" +
                    "                }\n" +
                    "            \n" +
                    "                FragColor = vec4(col, 1.0);\n" +
                    "            }    \n" +
                    "            "

        /**
         * aPos gets w 1 and is multiplied by the model, then the view, then the projection matrix;
         * aUv passes through unchanged as vUv.
         */
        const val VERTEX =
            "${"#version 320 es\n"}${"            precision highp float;\n"}" +
                    "            \n" +
                    "            uniform mat4 projMatrix;\n" +
                    "            uniform mat4 viewMatrix;\n" +
                    "            uniform mat4 modelMatrix;\n" +
                    "            \n" +
                    "            in vec3 aPos;\n" +
                    "            in vec2 aUv;\n" +
                    "            \n" +
                    "            out vec2 vUv;\n" +
                    "            \n" +
                    "            void main() {\n" +
                    "                gl_Position = projMatrix * viewMatrix * modelMatrix * vec4(aPos, 1.0);\n" +
                    "                vUv = aUv;\n" +
                    "            }    \n" +
                    "            "
    }
}
