/*
 * Runs the wallpaper through WallpaperHost and checks what frames do: which textures get uploaded,
 * how touch turns the planet, when a double tap opens the settings, and that saved preferences
 * take effect at start. Tests read and set the renderers' static fields directly
 * (lensFlaresEnabled, planetRotationSpeed, quickSettingsEnabled) and use RenderStats.time as the
 * planet's phase, so changes made mid-test hold for the frames that follow. Touches go straight to
 * the engine's onTouchEvent, and preferences saved before start() are the ones the wallpaper reads
 * at start.
 */
package unnamed;

import static com.lansavan.planetslivewallpaper.WallpaperHost.frames;
import static com.lansavan.planetslivewallpaper.WallpaperHost.start;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.service.wallpaper.WallpaperService;
import android.view.MotionEvent;

import com.lansavan.planetslivewallpaper.LiveWallpaperSettings;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class WallpaperTest {
    private static void touch(WallpaperService.Engine engine, int action, float x, long time) {
        // Down time and event time are the same, on a fixed y of 500.
        engine.onTouchEvent(MotionEvent.obtain(time, time, action, x, 500, 0));
    }

    @Test
    public void framesDrawBackgroundAndPlanetAndFlaresOnlyWhileOn() throws Exception {
        // Saved before start() so the wallpaper starts with lens flares off.
        new PrefsHelper(RuntimeEnvironment.getApplication()).put(WallpaperRenderer.prefLensFlaresKey, false);
        start();
        frames(2);
        WallpaperRenderer renderer = WallpaperRenderer.getInstance();
        assertTrue(EarthRenderer.backgroundTexture.uploaded);
        for (Texture texture : PlanetTextures.textures) {
            assertTrue(texture.uploaded);
        }
        // With flares off, neither the sun nor the flare texture may be uploaded.
        assertFalse(renderer.sunTexture.uploaded || renderer.flareTexture.uploaded);

        // Set on the static field rather than the preference; the next frame must upload both
        // textures.
        WallpaperRenderer.lensFlaresEnabled = true;
        frames(1);
        assertTrue(renderer.sunTexture.uploaded && renderer.flareTexture.uploaded);

        EarthRenderer.background.showToastIf("Background()", true);
        // The toast is posted to the main looper, so it shows only once the looper runs.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Background()", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void dragTurnsThePlanetAndAFlingSlowsDown() throws Exception {
        WallpaperService.Engine engine = start();
        float autoRotation = WallpaperRenderer.planetRotationSpeed;
        // Auto rotation is stopped so that only the drag and the fling change the phase; the saved
        // speed is put back at the end.
        WallpaperRenderer.planetRotationSpeed = 0;
        frames(1);
        float phase = RenderStats.time;
        touch(engine, MotionEvent.ACTION_DOWN, 100, SystemClock.uptimeMillis());
        // Ten moves of 50 pixels each, from 150 to 600, with one frame after each.
        for (int x = 150; x <= 600; x += 50) {
            touch(engine, MotionEvent.ACTION_MOVE, x, SystemClock.uptimeMillis());
            frames(1);
        }
        assertTrue(RenderStats.time > phase);

        // The lift ends the drag; the phase must still advance on the first frame after it (a
        // fling) and advance less by the sixth (slowing down).
        touch(engine, MotionEvent.ACTION_UP, 600, SystemClock.uptimeMillis());
        float[] steps = new float[6];
        for (int i = 0; i < steps.length; i++) {
            phase = RenderStats.time;
            frames(1);
            steps[i] = RenderStats.time - phase;
        }
        assertTrue(steps[0] > 0);
        assertTrue(steps[5] < steps[0]);
        WallpaperRenderer.planetRotationSpeed = autoRotation;
    }

    @Test
    public void doubleTapOpensSettingsOnlyWhileQuickSettingsAreOn() throws Exception {
        WallpaperService.Engine engine = start();
        // Off first, then on: the same two taps, 150 ms apart, must start nothing while off and
        // start the settings while on.
        for (boolean on : new boolean[] {false, true}) {
            WallpaperRenderer.quickSettingsEnabled = on;
            long t = SystemClock.uptimeMillis();
            touch(engine, MotionEvent.ACTION_DOWN, 300, t);
            touch(engine, MotionEvent.ACTION_UP, 300, t + 50);
            touch(engine, MotionEvent.ACTION_DOWN, 300, t + 150);
            touch(engine, MotionEvent.ACTION_UP, 300, t + 200);
            Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            if (!on) {
                assertNull(started);
            } else {
                assertEquals(LiveWallpaperSettings.class.getName(), started.getComponent().getClassName());
                // FLAG_ACTIVITY_NEW_TASK is required because the start comes from the wallpaper
                // service, not from an activity.
                assertTrue((started.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
            }
        }
    }

    @Test
    public void savedSettingsAreInForceWhenTheWallpaperStarts() throws Exception {
        PrefsHelper saved = new PrefsHelper(RuntimeEnvironment.getApplication());
        // Saved before start() so that start() reads these values.
        saved.put(WallpaperRenderer.prefPerformanceKey, "60");
        saved.put(WallpaperRenderer.backgroundImagePref, "2");
        saved.put(WallpaperRenderer.prefPackTypeKey, "rome");
        start();
        frames(1);
        // "60" must give 16 ms per frame, which is 1000 / 60 with the fraction dropped.
        assertEquals(16, WallpaperRenderer.frameTimeMillis);
        assertEquals(2, EarthRenderer.getCurrentLevel());
        assertEquals("rome", PlanetTextures.loadedPack);
        // A second start() with "30" saved; it is checked only in that it does not throw.
        saved.put(WallpaperRenderer.prefPerformanceKey, "30");
        start();
    }
}
