/*
 * Robolectric tests that drive the settings screen through WallpaperHost's openSettings and click.
 * They check the renderer's static state, the intents started for the store and for sharing, the
 * dialogs and toasts shown, and the rows locked until the full version is bought.
 * Billing.recordPurchase records a purchase of the full version. Since settings live in static
 * fields, tests set changed values back before they end.
 */
package com.lansavan.planetslivewallpaper;

import static com.lansavan.planetslivewallpaper.WallpaperHost.click;
import static com.lansavan.planetslivewallpaper.WallpaperHost.openSettings;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.preference.Preference;
import android.preference.PreferenceCategory;
import android.widget.SeekBar;
import android.widget.TextView;

import com.lansavan.earthlivewallpaper.R;

import billing.Billing;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import unnamed.EarthRenderer;
import unnamed.PlanetTextures;
import unnamed.TouchInput;
import unnamed.WallpaperRenderer;

@RunWith(RobolectricTestRunner.class)
public class SettingsTest {
    private static Intent started() {
        // Takes the next activity started from the application, so each call returns the following
        // one, or null if there is none.
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    private static String helpText(LiveWallpaperSettings settings) {
        // The About row opens the help dialog, whose text view is read back.
        click(settings, WallpaperRenderer.prefAboutKey);
        AlertDialog help = ShadowAlertDialog.getLatestAlertDialog();
        return ((TextView) help.findViewById(R.id.helpTextView)).getText().toString();
    }

    /** Picks an item of a list row's dialog. */
    private static void choose(LiveWallpaperSettings settings, String key, int item) {
        click(settings, key);
        AlertDialog list = ShadowAlertDialog.getLatestAlertDialog();
        list.getListView().performItemClick(null, item, 0);
        list.dismiss(); // the list posts its dismiss to its window, which Robolectric does not run
        // Runs the posted work, so change listeners have acted before the caller asserts.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void listAndCheckBoxChangesReachTheRenderer() throws Exception {
        LiveWallpaperSettings settings = openSettings();
        choose(settings, WallpaperRenderer.prefTexturesQualityKey, 2);
        // Item 2 of the quality list sets a quality of 2.
        assertEquals(2f, EarthRenderer.texturesQuality, 0);
        choose(settings, WallpaperRenderer.prefInertionDecayKey, 0);
        assertEquals(0.5f, TouchInput.inertiaDecay, 0);
        // Chooses other items again, so later tests do not inherit the values set above.
        choose(settings, WallpaperRenderer.prefTexturesQualityKey, 0);
        choose(settings, WallpaperRenderer.prefInertionDecayKey, 1);

        click(settings, WallpaperRenderer.prefLensFlaresKey);
        assertFalse(WallpaperRenderer.lensFlaresEnabled);
        // A second click turns the check box back on.
        click(settings, WallpaperRenderer.prefLensFlaresKey);
        assertTrue(WallpaperRenderer.lensFlaresEnabled);
    }

    @Test
    public void lockedRowsOpenThePurchaseUntilBoughtThenTheSeekBarWorks() throws Exception {
        LiveWallpaperSettings settings = openSettings();
        int locked = 0;
        for (int i = 0; i < settings.getPreferenceScreen().getPreferenceCount(); i++) {
            Preference row = settings.getPreferenceScreen().getPreference(i);
            // Locked rows share the full-version key and use the full-version layout and summary.
            if (WallpaperRenderer.fullVersionPref.equals(row.getKey())) {
                assertEquals(R.layout.fullversion_preference, row.getLayoutResource());
                assertEquals(settings.getString(R.string.full_required), row.getSummary());
                locked++;
            }
        }
        assertEquals(4, locked);
        // Before the purchase there is no pack size row.
        assertNull(settings.findPreference(WallpaperRenderer.prefPackSizeKey));
        click(settings, WallpaperRenderer.fullVersionPref);
        // A locked row opens no dialog and does not mark the version as bought.
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        assertFalse(WallpaperRenderer.fullVersionBought);

        Billing.recordPurchase(WallpaperRenderer.fullVersionPref);
        // After the purchase the pack size row can be found.
        Preference size = settings.findPreference(WallpaperRenderer.prefPackSizeKey);
        // getView binds a new row view, which runs onBindView and sets up the bar.
        SeekBar bar = (SeekBar) size.getView(null, settings.getListView()).findViewById(R.id.seekBar);
        assertTrue(bar.isEnabled());
        // With a minimum of 30, position 90 writes (30 + 90) / 100 = 1.2.
        bar.setProgress(120 - 30);
        assertEquals(1.2f, PlanetTextures.zoom, 1e-5f);
        // Moves the zoom back to 1.0 for later tests.
        bar.setProgress(100 - 30);
    }

    @Test
    public void aboutShowsTheHelpWithTheLiteWordUntilBought() throws Exception {
        LiveWallpaperSettings settings = openSettings();
        // The lite word follows the description in brackets until the full version is bought.
        String lite = " (" + settings.getString(R.string.lite_word) + ")";
        assertEquals(settings.getString(R.string.description) + lite + "\n\n" + settings.getString(R.string.help_text),
                helpText(settings));
        Billing.recordPurchase(WallpaperRenderer.fullVersionPref);
        assertFalse(helpText(settings).contains(lite));
    }

    @Test
    public void versionOpensThisAppsStorePageAndAsksForAVote() throws Exception {
        LiveWallpaperSettings settings = openSettings();
        click(settings, WallpaperRenderer.prefVersionKey);
        // The Version row opens this app's own store page.
        assertEquals("market://details?id=com.lansavan.earthlivewallpaper", started().getDataString());
        assertEquals(settings.getString(R.string.vote_string), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void shareSendsTheTextAndStoreLinkThroughAChooser() throws Exception {
        LiveWallpaperSettings settings = openSettings();
        click(settings, WallpaperRenderer.prefShareKey);
        Intent chooser = started();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The chooser wraps the share intent in EXTRA_INTENT.
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(settings.getString(R.string.shared_name), share.getStringExtra(Intent.EXTRA_SUBJECT));
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).startsWith(settings.getString(R.string.shared_text)));
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).contains("details?id="));
    }

    @Test
    public void moreOpensAllApps() throws Exception {
        LiveWallpaperSettings settings = openSettings();
        click(settings, WallpaperRenderer.prefMoreKey);
        assertEquals("market://" + settings.getString(R.string.all_apps), started().getDataString());
    }

    @Test
    public void recommendedListsAppsNotInstalledAndGoesWhenNoneIsLeft() throws Exception {
        PackageInfo moon = new PackageInfo();
        moon.packageName = "com.example.moonwallpaper";
        // With the moon app installed, only the stars app stays in the recommended category.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(moon);
        LiveWallpaperSettings settings = openSettings();
        PreferenceCategory recommended = (PreferenceCategory) settings.findPreference("recommended");
        assertEquals(1, recommended.getPreferenceCount());
        // prefLink2 is the row of the stars app, which opens its store page.
        click(settings, "prefLink2");
        assertEquals("market://details?id=com.example.starswallpaper", started().getDataString());

        PackageInfo stars = new PackageInfo();
        stars.packageName = "com.example.starswallpaper";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(stars);
        // Once every recommended app is installed, the whole category is removed.
        assertNull(openSettings().findPreference("recommended"));
    }
}
