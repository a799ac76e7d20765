// Stand-in for the vendor GL surface view (com.samsung.android.nexus.egl.core.SurfaceView): a SurfaceView that
// renders a container with GLES 2.0 on its own GL thread (EGL14, as android.opengl.GLSurfaceView does with EGL10:
// queued events first, then a frame when the surface is there, the view is not paused and a render is requested).
// The GL window surface is made on whatever getHolder() returns, so a subclass can draw into another holder (e.g. a
// wallpaper engine's); holder callbacks are registered lazily, because subclasses may not be ready for getHolder()
// during construction. The container is drawn by the app's container renderer (app.render.GlRenderer with the
// container as host), or by the container itself if it is a GLSurfaceView.Renderer; setRenderer can replace that
// before the GL thread starts (on the first callback registration, render request, event or surface).
package com.samsung.android.nexus.egl.core;

import android.content.Context;
import android.graphics.Rect;
import android.opengl.EGL14;
import android.opengl.EGLConfig;
import android.opengl.EGLContext;
import android.opengl.EGLDisplay;
import android.opengl.EGLSurface;
import android.opengl.GLSurfaceView;
import android.os.Handler;
import android.os.Looper;
import android.view.SurfaceHolder;

import app.render.ContainerView;
import app.render.GlRenderer;

import java.util.ArrayList;

public class SurfaceView extends android.view.SurfaceView implements SurfaceHolder.Callback {
    private final ContainerView mContainer;
    private GLSurfaceView.Renderer mRenderer;
    private int mRenderMode = GLSurfaceView.RENDERMODE_WHEN_DIRTY;
    private GlThread mGlThread;
    private SurfaceHolder mCallbackHolder;
    private boolean mSurfaceCreated;

    public SurfaceView(Context context, ContainerView container) {
        super(context);
        mContainer = container;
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

    /** The renderer that draws the container on the GL thread. */
    public GLSurfaceView.Renderer getRenderer() {
        return mRenderer;
    }

    /** Replaces the renderer; only before the GL thread has started. */
    public void setRenderer(GLSurfaceView.Renderer renderer) {
        if (mGlThread != null) {
            throw new IllegalStateException("setRenderer has already been called for this instance.");
        }
        mRenderer = renderer;
    }

    private synchronized GlThread gl() {
        if (mGlThread == null) {
            mGlThread = new GlThread(mRenderer);
            mGlThread.start();
        }
        return mGlThread;
    }

    /** Registers the holder callbacks once, and catches up when the surface already exists. */
    private void ensureCallback() {
        gl();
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
        GlThread thread;
        synchronized (this) {
            thread = mGlThread;
        }
        if (thread != null) {
            thread.exit();
        }
        super.onDetachedFromWindow();
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        mSurfaceCreated = true;
        gl().setSurface(holder);
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
        gl().setSize(width, height);
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        mSurfaceCreated = false;
        gl().setSurface(null);
    }

    public void onResume() {
        ensureCallback();
        gl().setPaused(false);
    }

    public void onPause() {
        gl().setPaused(true);
    }

    public void requestRender() {
        gl().requestRender();
    }

    public void queueEvent(Runnable r) {
        gl().queueEvent(r);
    }

    public void setRenderMode(int renderMode) {
        mRenderMode = renderMode;
        gl().requestRender();
    }

    public int getRenderMode() {
        return mRenderMode;
    }

    /**
     * The GL thread: owns the EGL context and window surface, runs queued events in order and
     * draws a frame when the surface is there, the view is not paused and a frame is due.
     */
    private final class GlThread extends Thread {
        private final GLSurfaceView.Renderer renderer;
        private final ArrayList<Runnable> events = new ArrayList<>();
        private SurfaceHolder holder;
        private int width;
        private int height;
        private boolean sizeChanged;
        private boolean paused;
        private boolean renderRequested = true;
        private boolean exited;
        /** The window surface could not be made; retried when the surface or its size changes. */
        private boolean surfaceBad;

        private EGLDisplay display;
        private EGLConfig config;
        private EGLContext context;
        private EGLSurface surface;

        GlThread(GLSurfaceView.Renderer renderer) {
            super("GLThread");
            this.renderer = renderer;
        }

        synchronized void setSurface(SurfaceHolder surfaceHolder) {
            holder = surfaceHolder;
            sizeChanged = true;
            surfaceBad = false;
            notifyAll();
        }

        synchronized void setSize(int w, int h) {
            width = w;
            height = h;
            sizeChanged = true;
            surfaceBad = false;
            renderRequested = true;
            notifyAll();
        }

        synchronized void setPaused(boolean pause) {
            paused = pause;
            renderRequested = true;
            notifyAll();
        }

        synchronized void requestRender() {
            renderRequested = true;
            notifyAll();
        }

        synchronized void queueEvent(Runnable r) {
            events.add(r);
            notifyAll();
        }

        synchronized void exit() {
            exited = true;
            notifyAll();
        }

        @Override
        public void run() {
            try {
                loop();
            } catch (InterruptedException e) {
                // exits
            } finally {
                releaseSurface();
                if (context != null) {
                    EGL14.eglDestroyContext(display, context);
                    context = null;
                }
            }
        }

        private void loop() throws InterruptedException {
            while (true) {
                Runnable event = null;
                SurfaceHolder target = null;
                boolean changed = false;
                int w = 0;
                int h = 0;
                synchronized (this) {
                    while (true) {
                        if (exited) {
                            return;
                        }
                        if (!events.isEmpty()) {
                            event = events.remove(0);
                            break;
                        }
                        if (holder == null && surface != null) {
                            break;
                        }
                        boolean ready = holder != null && !surfaceBad && !paused && width > 0 && height > 0;
                        if (ready && (renderRequested || sizeChanged || surface == null
                                || mRenderMode == GLSurfaceView.RENDERMODE_CONTINUOUSLY)) {
                            target = holder;
                            changed = sizeChanged || surface == null;
                            sizeChanged = false;
                            renderRequested = false;
                            w = width;
                            h = height;
                            break;
                        }
                        wait();
                    }
                }
                if (event != null) {
                    event.run();
                } else if (target == null) {
                    releaseSurface();
                } else {
                    draw(target, changed, w, h);
                }
            }
        }

        private void draw(SurfaceHolder target, boolean changed, int w, int h) {
            boolean newContext = false;
            if (context == null) {
                display = EGL14.eglGetDisplay(EGL14.EGL_DEFAULT_DISPLAY);
                int[] version = new int[2];
                EGL14.eglInitialize(display, version, 0, version, 1);
                int[] attributes = {EGL14.EGL_RED_SIZE, 8, EGL14.EGL_GREEN_SIZE, 8, EGL14.EGL_BLUE_SIZE, 8,
                        EGL14.EGL_ALPHA_SIZE, 8, EGL14.EGL_RENDERABLE_TYPE, EGL14.EGL_OPENGL_ES2_BIT, EGL14.EGL_NONE};
                EGLConfig[] configs = new EGLConfig[1];
                int[] count = new int[1];
                EGL14.eglChooseConfig(display, attributes, 0, configs, 0, 1, count, 0);
                config = configs[0];
                context = EGL14.eglCreateContext(display, config, EGL14.EGL_NO_CONTEXT,
                        new int[] {EGL14.EGL_CONTEXT_CLIENT_VERSION, 2, EGL14.EGL_NONE}, 0);
                newContext = true;
            }
            if (changed) {
                releaseSurface();
                surface = EGL14.eglCreateWindowSurface(display, config, target.getSurface(),
                        new int[] {EGL14.EGL_NONE}, 0);
            }
            if (surface == null || surface == EGL14.EGL_NO_SURFACE) {
                surface = null;
                synchronized (this) {
                    surfaceBad = true;
                }
                return;
            }
            EGL14.eglMakeCurrent(display, surface, surface, context);
            if (newContext) {
                renderer.onSurfaceCreated(null, null);
            }
            if (changed) {
                renderer.onSurfaceChanged(null, w, h);
            }
            renderer.onDrawFrame(null);
            EGL14.eglSwapBuffers(display, surface);
        }

        private void releaseSurface() {
            if (surface != null) {
                EGL14.eglMakeCurrent(display, EGL14.EGL_NO_SURFACE, EGL14.EGL_NO_SURFACE, EGL14.EGL_NO_CONTEXT);
                EGL14.eglDestroySurface(display, surface);
                surface = null;
            }
        }
    }
}
