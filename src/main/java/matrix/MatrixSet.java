package matrix;

import android.opengl.GLES20;
import android.opengl.Matrix;

import app.render.ShaderProgram;

/**
 * Model ({@link #matrix}), view and projection matrices of a layer, column-major as GL reads them.
 * {@link #apply(ShaderProgram)} loads them into the program's "uModelMatrix", "uViewMatrix" and
 * "uProjectionMatrix" uniforms; a uniform the program lacks is skipped.
 */
public class MatrixSet {
    public final float[] matrix = new float[16];
    public final float[] view = new float[16];
    public final float[] projection = new float[16];

    public MatrixSet() {
        Matrix.setIdentityM(matrix, 0);
        Matrix.setIdentityM(view, 0);
        Matrix.setIdentityM(projection, 0);
    }

    /**
     * Camera on the z axis looking at the z = 0 plane, which it maps one unit to one pixel of a
     * width x height screen.
     */
    public MatrixSet(int width, int height) {
        this();
        final float len = Math.max(width, height);
        final int cameraDist = (int) (len * 0.5f);
        Matrix.setLookAtM(view, 0, 0, 0, cameraDist << 1, 0, 0, 0, 0, 1, 0);
        Matrix.frustumM(projection, 0,
                -0.25f * width, 0.25f * width,
                -0.25f * height, 0.25f * height,
                cameraDist, cameraDist * 3);
    }

    public void apply(ShaderProgram program) {
        upload(program.getLocation("uModelMatrix"), matrix);
        upload(program.getLocation("uViewMatrix"), view);
        upload(program.getLocation("uProjectionMatrix"), projection);
    }

    private static void upload(int location, float[] values) {
        if (location >= 0) {
            GLES20.glUniformMatrix4fv(location, 1, false, values, 0);
        }
    }
}
