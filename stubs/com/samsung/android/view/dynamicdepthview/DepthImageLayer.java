// Stand-in for the vendor depth-effect image layer (com.samsung.android.view.dynamicdepthview.DepthImageLayer).
// Plain renderer: draws the colour bitmap as one textured quad (GLES 2.0) with global alpha, zoom, zoom
// centre and offset, shifted by the device tilt reported through onSensorChanged. The depth bitmap is kept
// but not used for per-pixel parallax.
package com.samsung.android.view.dynamicdepthview;

import android.content.Context;
import android.graphics.Bitmap;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.opengl.GLES20;
import android.opengl.GLUtils;
import android.os.PowerManager;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

public class DepthImageLayer {
    private static final String VERTEX =
            "attribute vec2 aPos;\n"
            + "attribute vec2 aUv;\n"
            + "uniform vec4 uTransform;\n"
            + "varying vec2 vUv;\n"
            + "void main() {\n"
            + "  vUv = aUv;\n"
            + "  gl_Position = vec4(aPos * uTransform.xy + uTransform.zw, 0.0, 1.0);\n"
            + "}\n";
    private static final String FRAGMENT =
            "precision mediump float;\n"
            + "uniform sampler2D uTex;\n"
            + "uniform float uAlpha;\n"
            + "varying vec2 vUv;\n"
            + "void main() {\n"
            + "  gl_FragColor = texture2D(uTex, vUv) * uAlpha;\n"
            + "}\n";
    private static final float MAX_TILT_SHIFT = 0.02f;

    private final Context mContext;
    private Bitmap mImage;
    private Bitmap mDepth;
    private final FloatBuffer mQuad;

    private int mProgram;
    private int mTexture;
    private int mWidth;
    private int mHeight;
    private int mOrientation;
    private float mAlpha = 1.0f;
    private float mScale = 1.0f;
    private float mScaleCenterX;
    private float mScaleCenterY;
    private float mOffsetX;
    private float mOffsetY;
    private float mTiltX;
    private float mTiltY;
    private boolean mPaused;
    private boolean mPowerSave;

    public DepthImageLayer(Context context, Bitmap image, Bitmap depth) {
        mContext = context;
        mImage = image;
        mDepth = depth;
        float[] quad = {
                -1f, -1f, 0f, 1f,
                1f, -1f, 1f, 1f,
                -1f, 1f, 0f, 0f,
                1f, 1f, 1f, 0f,
        };
        mQuad = ByteBuffer.allocateDirect(quad.length * 4).order(ByteOrder.nativeOrder()).asFloatBuffer();
        mQuad.put(quad).position(0);
        mOrientation = context.getResources().getConfiguration().orientation;
        updatePowerSaveState();
    }

    public void onSurfaceCreated(GL10 gl, EGLConfig config) {
        mProgram = buildProgram();
        mTexture = 0;
        uploadTexture();
    }

    public void onSurfaceChanged(GL10 gl, int width, int height) {
        mWidth = width;
        mHeight = height;
    }

    public boolean hasInvalidTextureHandle() {
        return mImage != null && mTexture <= 0;
    }

    public void onDrawElements() {
        if (mProgram <= 0 || mTexture <= 0) {
            return;
        }
        GLES20.glUseProgram(mProgram);
        GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, mTexture);
        GLES20.glUniform1i(GLES20.glGetUniformLocation(mProgram, "uTex"), 0);
        GLES20.glUniform1f(GLES20.glGetUniformLocation(mProgram, "uAlpha"), mAlpha);
        float tiltX = (mPaused || mPowerSave) ? 0f : mTiltX;
        float tiltY = (mPaused || mPowerSave) ? 0f : mTiltY;
        float tx = (mScaleCenterX - mScaleCenterX * mScale) + mOffsetX * 2f * mScale + tiltX;
        float ty = (mScaleCenterY - mScaleCenterY * mScale) - mOffsetY * 2f * mScale + tiltY;
        GLES20.glUniform4f(GLES20.glGetUniformLocation(mProgram, "uTransform"), mScale, mScale, tx, ty);
        int aPos = GLES20.glGetAttribLocation(mProgram, "aPos");
        int aUv = GLES20.glGetAttribLocation(mProgram, "aUv");
        mQuad.position(0);
        GLES20.glVertexAttribPointer(aPos, 2, GLES20.GL_FLOAT, false, 16, mQuad);
        GLES20.glEnableVertexAttribArray(aPos);
        mQuad.position(2);
        GLES20.glVertexAttribPointer(aUv, 2, GLES20.GL_FLOAT, false, 16, mQuad);
        GLES20.glEnableVertexAttribArray(aUv);
        GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, 4);
        GLES20.glDisableVertexAttribArray(aPos);
        GLES20.glDisableVertexAttribArray(aUv);
    }

    public void setGlobalAlpha(float alpha) {
        mAlpha = alpha;
    }

    public void setScaleXY(float scale) {
        mScale = scale;
    }

    public void setScaleCenterX(float x) {
        mScaleCenterX = x;
    }

    public void setScaleCenterY(float y) {
        mScaleCenterY = y;
    }

    public void setOffset(float x, float y) {
        mOffsetX = x;
        mOffsetY = y;
    }

    public void onSensorChanged(SensorEvent event) {
        if (event == null || event.sensor == null || event.values == null || event.values.length < 2) {
            return;
        }
        int type = event.sensor.getType();
        if (type == Sensor.TYPE_ACCELEROMETER || type == Sensor.TYPE_GRAVITY) {
            mTiltX = clamp(-event.values[0] / 9.81f) * MAX_TILT_SHIFT;
            mTiltY = clamp(event.values[1] / 9.81f) * MAX_TILT_SHIFT;
        }
    }

    public void onResume() {
        mPaused = false;
        checkOrientation();
    }

    public void onPause() {
        mPaused = true;
    }

    public void checkOrientation() {
        int orientation = mContext.getResources().getConfiguration().orientation;
        if (orientation != mOrientation) {
            mOrientation = orientation;
            mTiltX = 0f;
            mTiltY = 0f;
        }
    }

    public void updatePowerSaveState() {
        PowerManager pm = (PowerManager) mContext.getSystemService(Context.POWER_SERVICE);
        mPowerSave = pm != null && pm.isPowerSaveMode();
    }

    public void clear() {
        if (mTexture > 0) {
            GLES20.glDeleteTextures(1, new int[]{mTexture}, 0);
        }
        mTexture = 0;
        if (mProgram > 0) {
            GLES20.glDeleteProgram(mProgram);
        }
        mProgram = 0;
        mImage = null;
        mDepth = null;
    }

    private void uploadTexture() {
        if (mImage == null || mImage.isRecycled()) {
            return;
        }
        int[] ids = new int[1];
        GLES20.glGenTextures(1, ids, 0);
        mTexture = ids[0];
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, mTexture);
        GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_LINEAR);
        GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_LINEAR);
        GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_S, GLES20.GL_CLAMP_TO_EDGE);
        GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_T, GLES20.GL_CLAMP_TO_EDGE);
        GLUtils.texImage2D(GLES20.GL_TEXTURE_2D, 0, mImage, 0);
    }

    private static int buildProgram() {
        int vs = compile(GLES20.GL_VERTEX_SHADER, VERTEX);
        int fs = compile(GLES20.GL_FRAGMENT_SHADER, FRAGMENT);
        int program = GLES20.glCreateProgram();
        GLES20.glAttachShader(program, vs);
        GLES20.glAttachShader(program, fs);
        GLES20.glLinkProgram(program);
        GLES20.glDeleteShader(vs);
        GLES20.glDeleteShader(fs);
        return program;
    }

    private static int compile(int type, String source) {
        int shader = GLES20.glCreateShader(type);
        GLES20.glShaderSource(shader, source);
        GLES20.glCompileShader(shader);
        return shader;
    }

    private static float clamp(float v) {
        return Math.max(-1f, Math.min(1f, v));
    }
}
