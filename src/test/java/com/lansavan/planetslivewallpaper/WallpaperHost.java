/*
 * Drives the wallpaper through a Robolectric-hosted Android lifecycle for tests and a runnable
 * demo. start() creates the manifest's wallpaper service, its engine and a surface, then gives the
 * shared WallpaperRenderer singleton the same surface size, so start() must run before frames().
 * openSettings() builds the settings activity on top of a started wallpaper, and click() taps a
 * preference row in any PreferenceActivity. All of these share static renderer state, so tests see
 * what earlier calls left there.
 */
package com.lansavan.planetslivewallpaper;

import android.app.Activity;
import android.app.WallpaperInfo;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.PixelFormat;
import android.os.Looper;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.service.wallpaper.WallpaperService;
import android.widget.ListAdapter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import static org.robolectric.Shadows.shadowOf;

import unnamed.RenderStats;
import unnamed.WallpaperRenderer;

/**
 * The wallpaper's host: Robolectric stands for Android. It starts the wallpaper service that the
 * manifest names, its engine and a surface, then runs the renderer as the GL thread would, since
 * Robolectric has no EGL. The README's start command runs it and prints what the program logs.
 */
@RunWith(RobolectricTestRunner.class)
public class WallpaperHost {
    /**
     * Portrait surface size, passed to both the engine and the renderer so the two agree.
     */
    public static final int WIDTH = 1080, HEIGHT = 1920;

    private static ResolveInfo wallpaper() {
        // Takes the first service that answers the wallpaper action, so it throws
        // IndexOutOfBoundsException when none is declared; GET_META_DATA is needed so that
        // WallpaperInfo in openSettings() can read the settings activity from the service's
        // meta-data.
        return RuntimeEnvironment.getApplication().getPackageManager().queryIntentServices(
                new Intent(WallpaperService.SERVICE_INTERFACE), PackageManager.GET_META_DATA).get(0);
    }

    /** Starts the wallpaper as Android does, and gives its engine. */
    public static WallpaperService.Engine start() throws Exception {
        // The class comes from the manifest entry rather than a fixed name; create() runs the
        // service's onCreate before the engine is made.
        WallpaperService service = Robolectric.buildService(
                Class.forName(wallpaper().serviceInfo.name).asSubclass(WallpaperService.class)).create().get();
        WallpaperService.Engine engine = service.onCreateEngine();
        // Created before changed, the order Android uses, so the engine sees a surface before it
        // learns its size.
        engine.onSurfaceCreated(engine.getSurfaceHolder());
        engine.onSurfaceChanged(engine.getSurfaceHolder(), PixelFormat.RGBA_8888, WIDTH, HEIGHT);
        // getInstance() returns the shared renderer, so these calls set up the same instance that
        // frames() draws with.
        WallpaperRenderer.getInstance().onSurfaceCreated(null, null);
        WallpaperRenderer.getInstance().onSurfaceChanged(null, WIDTH, HEIGHT);
        return engine;
    }

    /** Draws frames as the GL thread would. */
    public static void frames(int count) {
        // Each pass is one onDrawFrame on the shared renderer; a count of zero draws nothing.
        for (int i = 0; i < count; i++) {
            WallpaperRenderer.getInstance().onDrawFrame(null);
        }
    }

    /** Starts the wallpaper and opens its settings entry: the activity its meta-data names. */
    public static LiveWallpaperSettings openSettings() throws Exception {
        start();
        // WallpaperInfo parses the service's meta-data; getSettingsActivity() gives the class name
        // written there.
        String settings = new WallpaperInfo(RuntimeEnvironment.getApplication(), wallpaper()).getSettingsActivity();
        // The cast throws ClassCastException if the meta-data names an activity other than
        // LiveWallpaperSettings.
        return (LiveWallpaperSettings) Robolectric.buildActivity(
                Class.forName(settings).asSubclass(Activity.class)).setup().get();
    }

    /** Taps the row of the preference with this key. */
    public static void click(PreferenceActivity screen, String key) {
        // Runs queued main-thread work first so the list adapter holds the current rows.
        shadowOf(Looper.getMainLooper()).idle();
        Preference preference = screen.findPreference(key);
        ListAdapter rows = screen.getListView().getAdapter();
        for (int i = 0; i < rows.getCount(); i++) {
            // Matches by identity and clicks every matching row; a key with no row clicks nothing.
            if (rows.getItem(i) == preference) {
                screen.getListView().performItemClick(null, i, 0);
            }
        }
    }

    @Test
    public void run() throws Exception {
        // Sends android.util.Log output to standard output so the run prints what the program
        // logs.
        ShadowLog.stream = System.out;
        start();
        frames(30);
        System.out.println("Drew 30 frames; the planet turned to phase " + RenderStats.time);
    }
}
