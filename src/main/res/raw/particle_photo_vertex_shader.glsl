attribute vec3 aPosition;
attribute vec4 aColor;
attribute float aSize;
attribute float aRotation;
uniform mat4 uModelMatrix;
uniform mat4 uViewMatrix;
uniform mat4 uProjectionMatrix;
varying vec4 vColor;
varying float vRotation;

void main() {
    vColor = aColor;
    vRotation = aRotation;
    gl_PointSize = max(aSize, 1.0);
    gl_Position = uProjectionMatrix * uViewMatrix * uModelMatrix * vec4(aPosition, 1.0);
}
