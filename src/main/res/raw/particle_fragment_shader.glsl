precision mediump float;
uniform sampler2D uTexture;
uniform float uGlobalAlpha;
varying vec4 vColor;
varying float vRotation;

// The particle image in its own colours, faded by the particle's alpha.
void main() {
    vec2 p = gl_PointCoord - vec2(0.5);
    float c = cos(vRotation);
    float s = sin(vRotation);
    vec2 uv = vec2(c * p.x - s * p.y, s * p.x + c * p.y) + vec2(0.5);
    vec4 texel = texture2D(uTexture, uv);
    gl_FragColor = vec4(texel.rgb, texel.a * clamp(vColor.a, 0.0, 1.0));
}
