precision mediump float;
uniform float uGlobalAlpha;
varying vec4 vColor;

void main() {
    gl_FragColor = vec4(vColor.rgb, vColor.a * uGlobalAlpha);
}
