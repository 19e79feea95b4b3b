/*
 * Gives each wallpaper instance a GL engine that draws continuously with its own WallpaperRenderer
 * on an OpenGL ES 2 context. Touches go to the renderer's TouchInput only while touching is
 * enabled. They always go to a double-tap detector, which opens the settings activity when quick
 * settings are on.
 */
package com.lansavan.planetslivewallpaper;

import android.content.Intent;
import android.opengl.GLSurfaceView;
import android.view.GestureDetector;
import android.view.MotionEvent;

import unnamed.ActivityStarter;
import unnamed.WallpaperRenderer;

/**
 * The live wallpaper that Android starts, named in the manifest.
 */
public class PlanetsWallpaperService extends GLWallpaperService {

    @Override
    public Engine onCreateEngine() {
        return new PlanetEngine();
    }

    class PlanetEngine extends GLEngine {
        /**
         * Each engine builds a new renderer, whose constructor replaces the static instance and
         * prefs that the rest of the app reads.
         */
        private final WallpaperRenderer renderer = new WallpaperRenderer(PlanetsWallpaperService.this);
        private final GestureDetector doubleTap = new GestureDetector(PlanetsWallpaperService.this,
                new GestureDetector.SimpleOnGestureListener() {
                    @Override
                    public boolean onDoubleTap(MotionEvent e) {
                        if (WallpaperRenderer.quickSettingsEnabled) {
                            // The application context is not an activity, so
                            // FLAG_ACTIVITY_NEW_TASK is needed to start one from it.
                            ActivityStarter.start(getApplicationContext(), LiveWallpaperSettings.class, Intent.FLAG_ACTIVITY_NEW_TASK);
                        }
                        return true;
                    }
                });

        PlanetEngine() {
            setEglContextClientVersion(2);
            setRenderer(renderer);
            setRenderMode(GLSurfaceView.RENDERMODE_CONTINUOUSLY);
            setTouchEventsEnabled(true);
        }

        @Override
        public void onTouchEvent(MotionEvent event) {
            if (WallpaperRenderer.touchingEnabled) {
                renderer.touchInput.onTouchEvent(event);
            }
            // The detector sees every event, even with touching disabled, so a double tap still
            // works.
            doubleTap.onTouchEvent(event);
        }
    }
}
