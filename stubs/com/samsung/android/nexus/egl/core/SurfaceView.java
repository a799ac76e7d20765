// Stand-in for the vendor GL surface view (com.samsung.android.nexus.egl.core.SurfaceView): a SurfaceView that
// renders a container with GLES 2.0 through android.opengl.GLSurfaceView's GL thread. The GL window surface is
// made on whatever getHolder() returns, so a subclass can draw into another holder (e.g. a wallpaper engine's);
// holder callbacks are registered lazily, because subclasses may not be ready for getHolder() during
// construction. The container is drawn by the app's container renderer (app.render.GlRenderer with the
// container as host), or by the container itself if it is a GLSurfaceView.Renderer; setRenderer can replace
// that before the GL thread starts (on the first callback registration, render request or surface).
package com.samsung.android.nexus.egl.core;

import android.content.Context;
import android.graphics.Rect;
import android.opengl.GLSurfaceView;
import android.os.Handler;
import android.os.Looper;
import android.view.SurfaceHolder;

import app.render.ContainerView;
import app.render.GlRenderer;

import javax.microedition.khronos.egl.EGL10;
import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.egl.EGLDisplay;
import javax.microedition.khronos.egl.EGLSurface;

public class SurfaceView extends android.view.SurfaceView implements SurfaceHolder.Callback {
    private final ContainerView mContainer;
    private final GlThreadHost mGl;
    private GLSurfaceView.Renderer mRenderer;
    private int mRenderMode = GLSurfaceView.RENDERMODE_WHEN_DIRTY;
    private boolean mGlStarted;
    private SurfaceHolder mCallbackHolder;
    private boolean mSurfaceCreated;

    public SurfaceView(Context context, ContainerView container) {
        super(context);
        mContainer = container;
        mGl = new GlThreadHost(context);
        mGl.setEGLContextClientVersion(2);
        mGl.setEGLWindowSurfaceFactory(new GLSurfaceView.EGLWindowSurfaceFactory() {
            @Override
            public EGLSurface createWindowSurface(EGL10 egl, EGLDisplay display, EGLConfig config, Object nativeWindow) {
                try {
                    return egl.eglCreateWindowSurface(display, config, getHolder(), null);
                } catch (IllegalArgumentException e) {
                    return null;
                }
            }

            @Override
            public void destroySurface(EGL10 egl, EGLDisplay display, EGLSurface surface) {
                egl.eglDestroySurface(display, surface);
            }
        });
        if (container instanceof GLSurfaceView.Renderer) {
            mRenderer = (GLSurfaceView.Renderer) container;
        } else {
            // The app's container renderer draws the container's layers.
            GlRenderer renderer = new GlRenderer();
            renderer.setHost(container);
            mRenderer = renderer;
        }
        new Handler(Looper.getMainLooper()).post(this::ensureCallback);
    }

    public ContainerView getContainer() {
        return mContainer;
    }

    /** Replaces the renderer; only before the GL thread has started. */
    public void setRenderer(GLSurfaceView.Renderer renderer) {
        if (mGlStarted) {
            throw new IllegalStateException("setRenderer has already been called for this instance.");
        }
        mRenderer = renderer;
    }

    private void startGl() {
        if (!mGlStarted) {
            mGlStarted = true;
            mGl.setRenderer(mRenderer);
            mGl.setRenderMode(mRenderMode);
        }
    }

    /** Registers the holder callbacks once, and catches up when the surface already exists. */
    private void ensureCallback() {
        startGl();
        SurfaceHolder holder = getHolder();
        if (holder == null || holder == mCallbackHolder) {
            return;
        }
        if (mCallbackHolder != null) {
            mCallbackHolder.removeCallback(this);
        }
        mCallbackHolder = holder;
        holder.addCallback(this);
        if (holder.getSurface() != null && holder.getSurface().isValid() && !mSurfaceCreated) {
            surfaceCreated(holder);
            Rect frame = holder.getSurfaceFrame();
            if (frame != null) {
                surfaceChanged(holder, 0, frame.width(), frame.height());
            }
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        ensureCallback();
    }

    @Override
    protected void onDetachedFromWindow() {
        if (mSurfaceCreated && mCallbackHolder != null) {
            surfaceDestroyed(mCallbackHolder);
        }
        if (mGlStarted) {
            mGl.detach();
        }
        super.onDetachedFromWindow();
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        startGl();
        mSurfaceCreated = true;
        mGl.surfaceCreated(holder);
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
        mGl.surfaceChanged(holder, format, width, height);
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        mSurfaceCreated = false;
        mGl.surfaceDestroyed(holder);
    }

    public void onResume() {
        ensureCallback();
        mGl.onResume();
    }

    public void onPause() {
        startGl();
        mGl.onPause();
    }

    public void requestRender() {
        startGl();
        mGl.requestRender();
    }

    public void queueEvent(Runnable r) {
        startGl();
        mGl.queueEvent(r);
    }

    public void setRenderMode(int renderMode) {
        mRenderMode = renderMode;
        if (mGlStarted) {
            mGl.setRenderMode(renderMode);
        }
    }

    public int getRenderMode() {
        return mRenderMode;
    }

    /** Owns the GL thread; never shown itself. */
    private static final class GlThreadHost extends GLSurfaceView {
        GlThreadHost(Context context) {
            super(context);
        }

        void detach() {
            onDetachedFromWindow();
        }
    }
}
