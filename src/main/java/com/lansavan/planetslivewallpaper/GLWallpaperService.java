/*
 * Hosts a GLSurfaceView inside a wallpaper engine so that a GL renderer can draw to the
 * wallpaper's surface. GLEngine creates the view lazily in onSurfaceCreated and overrides its
 * getHolder, so the view draws into the engine's surface holder instead of a window's. Until the
 * view exists, setter calls and surface or visibility callbacks are queued in pendingActions and
 * replayed in call order. After that they go straight to the view. The view and the queue are
 * guarded by lock, except in requestRender, and onDestroy stops the view's GL thread through
 * reflection.
 */
package com.lansavan.planetslivewallpaper;

import android.opengl.GLSurfaceView;
import android.os.Build;
import android.service.wallpaper.WallpaperService;
import android.view.SurfaceHolder;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

public abstract class GLWallpaperService extends WallpaperService {

    /**
     * GLSurfaceView needs the EGL client version and the preserve flag set before setRenderer, and
     * setRenderMode called after it. The queue replays calls in the order they were made, so
     * callers must keep that order whether or not the surface already exists.
     */
    public class GLEngine extends Engine {
        /**
         * Guards surfaceView and pendingActions, which are shared between the engine callbacks and
         * callers of the setters on other threads.
         */
        private Object lock = new Object();
        private GLSurfaceView surfaceView = null;
        private int renderMode;
        // Calls made before the surface exists, replayed in onSurfaceCreated
        private List<Runnable> pendingActions = new ArrayList<>();

        public GLEngine() {
        }

        public void setRenderer(final GLSurfaceView.Renderer renderer) {
            synchronized (lock) {
                if (surfaceView != null) {
                    surfaceView.setRenderer(renderer);
                    // A renderer attached while the wallpaper is hidden has its GL thread paused
                    // straight away, so it doesn't draw while invisible.
                    if (!isVisible()) {
                        surfaceView.onPause();
                    }
                } else {
                    // The queued call re-enters setRenderer during replay, when surfaceView is
                    // already set, so it takes the first branch. The other queued setters work the
                    // same way.
                    pendingActions.add(new Runnable() {
                        @Override
                        public void run() {
                            setRenderer(renderer);
                        }
                    });
                }
            }
        }

        public void setEglContextClientVersion(final int version) {
            synchronized (lock) {
                Method setEGLContextClientVersion;
                try {
                    // The method is looked up by reflection so the code still runs where
                    // GLSurfaceView lacks it. In that case the call is dropped, not queued, and
                    // errors from invoke are ignored.
                    setEGLContextClientVersion = GLSurfaceView.class.getMethod("setEGLContextClientVersion", Integer.TYPE);
                } catch (NoSuchMethodException ignored) {
                    return;
                }
                if (surfaceView != null) {
                    try {
                        setEGLContextClientVersion.invoke(surfaceView, version);
                    } catch (IllegalAccessException ignored) {
                    } catch (InvocationTargetException ignored) {
                    }
                } else {
                    pendingActions.add(new Runnable() {
                        @Override
                        public void run() {
                            setEglContextClientVersion(version);
                        }
                    });

                }
            }
        }

        public void setPreserveEglContextOnPause(final boolean preserve) {
            synchronized (lock) {
                Method setPreserveEGLContextOnPause;
                try {
                    setPreserveEGLContextOnPause = GLSurfaceView.class.getMethod("setPreserveEGLContextOnPause", Boolean.TYPE);
                } catch (NoSuchMethodException ignored) {
                    return;
                }
                if (surfaceView != null) {
                    try {
                        setPreserveEGLContextOnPause.invoke(surfaceView, preserve);
                    } catch (IllegalAccessException ignored) {
                    } catch (InvocationTargetException ignored) {
                    }
                } else {
                    pendingActions.add(new Runnable() {
                        @Override
                        public void run() {
                            // The replayed call also checks the SDK level and is skipped below
                            // Honeycomb.
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                                setPreserveEglContextOnPause(preserve);
                            }
                        }
                    });

                }
            }
        }

        public void setRenderMode(final int mode) {
            synchronized (lock) {
                if (surfaceView != null) {
                    surfaceView.setRenderMode(mode);
                } else {
                    this.renderMode = mode;
                    pendingActions.add(new Runnable() {
                        @Override
                        public void run() {
                            setRenderMode(mode);
                        }
                    });
                }
            }
        }

        public void requestRender() {
            // This check is neither synchronized nor queued, so a render request made before the
            // surface exists is simply dropped.
            if (surfaceView != null) {
                surfaceView.requestRender();
            }
        }

        @Override
        public void onVisibilityChanged(final boolean visible) {
            super.onVisibilityChanged(visible);
            synchronized (lock) {
                if (surfaceView != null) {
                    if (visible) {
                        surfaceView.onResume();
                    } else {
                        surfaceView.onPause();
                    }
                } else {
                    // The queued action uses surfaceView directly instead of calling back in, so
                    // it must only run during replay, after the view has been built. Replay
                    // happens before surfaceCreated, so the view is resumed or paused before it
                    // sees its surface.
                    pendingActions.add(new Runnable() {
                        @Override
                        public void run() {
                            if (visible) {
                                surfaceView.onResume();
                            } else {
                                surfaceView.onPause();
                            }
                        }
                    });
                }
            }
        }

        @Override
        public void onSurfaceChanged(final SurfaceHolder holder, final int format, final int width, final int height) {
            synchronized (lock) {
                if (surfaceView != null) {
                    surfaceView.surfaceChanged(holder, format, width, height);
                } else {
                    pendingActions.add(new Runnable() {
                        @Override
                        public void run() {
                            onSurfaceChanged(holder, format, width, height);
                        }
                    });
                }
            }
        }

        @Override
        public void onSurfaceCreated(final SurfaceHolder holder) {
            synchronized (lock) {
                // The view is built once per engine. A later onSurfaceCreated reuses it and only
                // forwards the new holder.
                if (surfaceView == null) {
                    // The view is never added to a window, so getHolder is overridden to give it
                    // the engine's holder. That holder is how the view reaches the surface it
                    // draws into.
                    surfaceView = new GLSurfaceView(GLWallpaperService.this) {
                        @Override
                        public SurfaceHolder getHolder() {
                            return GLEngine.this.getSurfaceHolder();
                        }
                    };
                    // Replay runs under lock and before surfaceCreated, so the renderer, EGL
                    // settings and render mode are in place when the view first gets its surface.
                    // Clearing the list afterwards stops later surface recreations from replaying
                    // them.
                    for (Runnable task : pendingActions) {
                        task.run();
                    }
                    pendingActions.clear();
                }
                surfaceView.surfaceCreated(holder);
            }
        }

        @Override
        public void onSurfaceDestroyed(final SurfaceHolder holder) {
            synchronized (lock) {
                if (surfaceView != null) {
                    surfaceView.surfaceDestroyed(holder);
                }
            }
        }

        @Override
        public void onDestroy() {
            super.onDestroy();
            synchronized (lock) {
                if (surfaceView != null) {
                    try {
                        // Detaching ends the view's GL thread. The view is never attached to a window,
                        // so the engine detaches it here; the method is protected, hence reflection.
                        Method onDetachedFromWindow = GLSurfaceView.class.getDeclaredMethod("onDetachedFromWindow");
                        // setAccessible is needed because the method is protected. Any reflection
                        // failure is ignored.
                        onDetachedFromWindow.setAccessible(true);
                        onDetachedFromWindow.invoke(surfaceView);
                    } catch (ReflectiveOperationException ignored) {
                    }
                }
            }
        }
    }
}
