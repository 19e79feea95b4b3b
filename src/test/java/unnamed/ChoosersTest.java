/*
 * Checks the three settings choosers end to end: each test opens the settings, works a chooser,
 * checks the stored preference, then draws a frame and checks that the renderer loaded the
 * matching texture. A loaded texture is identified by its pixel at (0, 0), compared with the same
 * asset loaded directly through Texture.loadAsset. Pictures serves a one-picture media store for
 * the gallery path, and opened() takes the activity intent the settings queued and builds that
 * activity from it.
 */
package unnamed;

import static com.lansavan.planetslivewallpaper.WallpaperHost.click;
import static com.lansavan.planetslivewallpaper.WallpaperHost.frames;
import static com.lansavan.planetslivewallpaper.WallpaperHost.openSettings;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.MotionEvent;

import com.lansavan.planetslivewallpaper.ChooseBackgroundActivity;
import com.lansavan.planetslivewallpaper.LiveWallpaperSettings;
import com.lansavan.planetslivewallpaper.PacksSelectionActivity;

import java.awt.image.BufferedImage;
import java.io.File;

import javax.imageio.ImageIO;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ChoosersTest {
    /** The gallery's media store: picture 1 is the one file, and there is no other. */
    public static class Pictures extends ContentProvider {
        /**
         * Static because Robolectric creates the provider itself; the test sets it before
         * registering the provider.
         */
        static String path;

        @Override
        public Cursor query(Uri uri, String[] columns, String selection, String[] args, String order) {
            // The row carries one value, so a query asking for other than one column makes
            // MatrixCursor.addRow throw; any id but 1 gives an empty cursor.
            MatrixCursor cursor = new MatrixCursor(columns);
            if (uri.getLastPathSegment().equals("1")) cursor.addRow(new Object[] {path});
            return cursor;
        }

        @Override public boolean onCreate() { return true; }
        @Override public String getType(Uri uri) { return null; }
        @Override public Uri insert(Uri uri, ContentValues values) { return null; }
        @Override public int delete(Uri uri, String selection, String[] args) { return 0; }
        @Override public int update(Uri uri, ContentValues values, String selection, String[] args) { return 0; }
    }

    /** The activity that was started last, as Android would create it. */
    private static <T extends Activity> T opened(Class<T> activity) {
        // getNextStartedActivity removes the intent from the queue and gives null when none is
        // queued, so a missing launch fails here with a NullPointerException.
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(activity.getName(), intent.getComponent().getClassName());
        // Built from the very intent that was started, so its extras reach the new activity.
        return Robolectric.buildActivity(activity, intent).setup().get();
    }

    private static int pixel(String asset) {
        return Texture.loadAsset(RuntimeEnvironment.getApplication(), asset, 0).getPixel(0, 0);
    }

    /** A finger from x1 to x2 across the chooser: a tap where they are the same. */
    private static void gesture(Activity chooser, float x1, float x2) {
        // All three events share the down time t; the move, halfway between x1 and x2, comes 20 ms
        // later and the lift 40 ms later, on a fixed y of 500.
        long t = android.os.SystemClock.uptimeMillis();
        chooser.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x1, 500, 0));
        chooser.onTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_MOVE, (x1 + x2) / 2, 500, 0));
        chooser.onTouchEvent(MotionEvent.obtain(t, t + 40, MotionEvent.ACTION_UP, x2, 500, 0));
    }

    /**
     * The stored level and the asset number differ by one, as the tests use them: level "2" shows
     * background3, level "0" shows background1.
     */
    private static void assertBackground(String level, int file) {
        assertEquals(level, WallpaperRenderer.prefs.get(WallpaperRenderer.backgroundImagePref, ""));
        // One frame lets the renderer pick up the changed preference before the texture is
        // checked.
        frames(1);
        assertEquals(pixel("textures/background/background" + file + ".jpg"),
                EarthRenderer.backgroundTexture.bitmap.getPixel(0, 0));
    }

    @Test
    public void packRowOpensThePacksAndTheWallpaperDrawsTheChosenOne() throws Exception {
        LiveWallpaperSettings settings = openSettings();
        click(settings, WallpaperRenderer.prefPackTypeKey);
        PacksSelectionActivity packs = opened(PacksSelectionActivity.class);
        // One list row per built-in pack plus one per extra pack.
        assertEquals(LicenseConfig.packNames.length + LicenseConfig.extraPacks.length, packs.getListAdapter().getCount());
        // Row 2 is the pack the test expects to be stored as "rome"; choosing it must also finish
        // the list.
        packs.getListView().performItemClick(null, 2, 0);
        assertTrue(packs.isFinishing());
        assertEquals("rome", WallpaperRenderer.prefs.get(WallpaperRenderer.prefPackTypeKey, ""));
        frames(1);
        for (int i = 0; i < PlanetTextures.NAMES.length; i++) {
            assertEquals(pixel("textures/rome/" + PlanetTextures.NAMES[i] + ".jpg"), PlanetTextures.textures[i].bitmap.getPixel(0, 0));
        }
    }

    @Test
    public void chooserFlingsWrapAroundAndTheWallpaperShowsTheChoice() throws Exception {
        click(openSettings(), "background");
        Activity chooser = opened(ChooseBackgroundActivity.class);
        gesture(chooser, 100, 600);
        assertBackground("2", 3);
        gesture(chooser, 600, 100);
        assertBackground("0", 1);
    }

    @Test
    public void ownPictureIsSavedAndShownUntilTheChooserPicksAgain() throws Exception {
        File picture = File.createTempFile("picture", ".jpg");
        // A black 40 by 20 image; its width of 40 later tells it apart from the built-in
        // backgrounds.
        ImageIO.write(new BufferedImage(40, 20, BufferedImage.TYPE_INT_RGB), "jpg", picture);
        Pictures.path = picture.getPath();
        Robolectric.setupContentProvider(Pictures.class, "pictures");
        LiveWallpaperSettings settings = openSettings();
        click(settings, WallpaperRenderer.prefBackgroundPathKey);
        ShadowActivity.IntentForResult pick = shadowOf(settings).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
        assertEquals(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, pick.intent.getData());

        // Two failures: an authority with no provider, and an id whose cursor is empty. Each must
        // show the same toast and leave no picture name set; reset() makes sure the toast read is
        // from this result.
        for (String nothing : new String[] {"content://nowhere/1", "content://pictures/2"}) {
            ShadowToast.reset();
            shadowOf(settings).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.parse(nothing)));
            assertEquals("Error loading image from this place", ShadowToast.getTextOfLatestToast());
            assertEquals("", EarthRenderer.getCurrentName());
        }

        // Only id 1 yields a row, so only this result stores the file path and lets the next frame
        // load the 40-pixel-wide picture.
        shadowOf(settings).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://pictures/1")));
        assertEquals(picture.getPath(), WallpaperRenderer.prefs.get(WallpaperRenderer.prefBackgroundPathKey, ""));
        frames(1);
        assertEquals(40, EarthRenderer.backgroundTexture.bitmap.getWidth());

        // A fresh chooser and a tap (equal start and end x) select level "1", showing background2
        // instead of the own picture.
        gesture(Robolectric.buildActivity(ChooseBackgroundActivity.class).setup().get(), 300, 300);
        assertBackground("1", 2);
    }
}
