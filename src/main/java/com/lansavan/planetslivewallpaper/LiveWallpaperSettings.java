/*
 * Builds the wallpaper's settings screen from R.xml.settings and keeps the renderer's static
 * fields in step with it. onCreate closes the activity if no WallpaperRenderer exists; otherwise
 * it creates the two shared listeners. onResume rebuilds the whole screen, wires listeners in
 * updatePreferences, adds recommended-app links and registers with WallpaperRenderer.prefs;
 * onPause undoes that wiring. The change listener writes new values into WallpaperRenderer.prefs,
 * and onSharedPreferenceChanged passes each changed key to applyPreference, which copies the
 * stored value into renderer fields. Rows in lockedPrefKeys become purchase prompts until the full
 * version is bought, and onPurchaseStateChanged rebuilds the screen.
 */
package com.lansavan.planetslivewallpaper;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.preference.PreferenceCategory;
import android.preference.PreferenceScreen;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lansavan.earthlivewallpaper.R;
import com.lansavan.opengleslivewallpaper.core.SeekBarPreference;
import com.lansavan.planetslivewallpaper.preferences.DynamicListPreference;
import com.lansavan.planetslivewallpaper.preferences.IconPreference;

import unnamed.ActivityStarter;
import unnamed.Ads;
import unnamed.EarthRenderer;
import unnamed.PackageUtils;
import unnamed.PlanetTextures;
import unnamed.TouchInput;
import unnamed.WallpaperRenderer;

/**
 * Implements ActivityProvider so the renderer can be handed this activity. It listens for shared
 * preference changes between onResume and onPause.
 */
public class LiveWallpaperSettings extends PreferenceActivity implements SharedPreferences.OnSharedPreferenceChangeListener, WallpaperRenderer.ActivityProvider {
    /**
     * This is static, so all instances share it. It is set true in onPostCreate and false in
     * onCreate and onDestroy, so it is false while the activity is still being set up.
     */
    public static boolean settingsReady = false;
    /**
     * Both listeners are created in initListeners and set to null in onDestroy. updatePreferences
     * does nothing while either one is null.
     */
    Preference.OnPreferenceClickListener clickListener = null;
    Preference.OnPreferenceChangeListener changeListener = null;
    /**
     * Keys that need the full version.
     */
    final String lockedPrefKeys[] = new String[]{
            WallpaperRenderer.prefAutoRotationKey,
            WallpaperRenderer.prefPackSizeKey,
            WallpaperRenderer.prefXPositionKey,
            WallpaperRenderer.prefYPositionKey};

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The screen reads and writes renderer state through getInstance, so without a running
        // wallpaper it closes with a toast instead of showing.
        if (WallpaperRenderer.getInstance() == null) {
            Toast.makeText(getApplicationContext(), "Please wait until wallpaper loaded", Toast.LENGTH_LONG).show();
            finish();
            return;
        }

        Ads.initWith(getApplicationContext());

        settingsReady = false;
        initListeners();

        Bundle params = new Bundle();
        params.putString("destination", "Settings");
        WallpaperRenderer.analytics.logEvent("app_open", params);
    }

    public void initListeners() {
        clickListener = new Preference.OnPreferenceClickListener() {

            @Override
            public boolean onPreferenceClick(Preference preference) {
                String prefKey = preference.getKey();

                if (prefKey.equals(WallpaperRenderer.prefMoreKey)) {
                    WallpaperRenderer.getInstance().getStoreHelper().openUrl(getString(R.string.all_apps), getApplicationContext());
                    return true;
                }

                // Keys containing prefLink are the recommended-app rows, and each resolves its own
                // URL resource by name. For example, key prefLink3 opens the string resource
                // prefLink3_url.
                if (prefKey.contains("prefLink")) {
                    int identifier = getResources()
                            .getIdentifier(prefKey + "_url", "string",
                                    getPackageName());
                    String url = getString(identifier);
                    WallpaperRenderer.getInstance().getStoreHelper().openUrl(url, getApplicationContext());
                } else if (prefKey.equals(WallpaperRenderer.prefVersionKey)) {
                    WallpaperRenderer.getInstance().getStoreHelper().rateApp(getApplicationContext());
                    Toast.makeText(getApplicationContext(), getString(R.string.vote_string), Toast.LENGTH_LONG).show();
                    Bundle bundle = new Bundle();
                    bundle.putString("item_name", "Version");
                    WallpaperRenderer.analytics.logEvent("view_item", bundle);
                    return true;
                } else if (prefKey.equals(WallpaperRenderer.prefShareKey)) {
                    WallpaperRenderer.getInstance().getStoreHelper().shareText(
                            getApplicationContext(),
                            getString(R.string.shared_name),
                            getString(R.string.shared_text) + " "
                                    + "https://play.google.com/store/apps/details?id="
                                    + "com.example.earthlivewallpaper");
                    Bundle bundle = new Bundle();
                    bundle.putString("item_name", "Share");
                    WallpaperRenderer.analytics.logEvent("view_item", bundle);
                    return true;
                } else if (prefKey.equals(WallpaperRenderer.prefAboutKey)) {
                    showHelpDialog();
                    return true;
                } else if (prefKey.equals(WallpaperRenderer.fullVersionPref)) {
                    WallpaperRenderer.getInstance().purchaseFullVersion(LiveWallpaperSettings.this);
                    Bundle bundle = new Bundle();
                    bundle.putString("item_name", "Full version locked content");
                    WallpaperRenderer.analytics.logEvent("view_item", bundle);
                    return true;
                } else if (prefKey.equals(WallpaperRenderer.prefPackTypeKey)) {
                    // The pack screen is started with the application context, which is why it
                    // needs FLAG_ACTIVITY_NEW_TASK.
                    ActivityStarter.start(getApplicationContext(), PacksSelectionActivity.class, Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    Bundle bundle = new Bundle();
                    bundle.putString("item_name", "Pack selection");
                    WallpaperRenderer.analytics.logEvent("view_item", bundle);
                    return true;
                } else if (prefKey.equals(WallpaperRenderer.prefBackgroundPathKey)) {
                    // Opens the gallery picker. Request code 200 is matched in onActivityResult,
                    // which stores the chosen file's path.
                    startActivityForResult(new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI), 200);
                    return true;
                }
                return false;
            }
        };

        changeListener = new Preference.OnPreferenceChangeListener() {
            @Override
            public boolean onPreferenceChange(Preference preference, Object newValue) {
                String prefKey = preference.getKey();
                // Only Boolean and String values are written to WallpaperRenderer.prefs. Returning
                // true lets the preference keep the new value; any other type is rejected by
                // returning false.
                if (newValue instanceof Boolean) {
                    WallpaperRenderer.prefs.put(prefKey, (Boolean) newValue);
                    return true;
                } else if (newValue instanceof String) {
                    WallpaperRenderer.prefs.put(prefKey, (String) newValue);
                    return true;
                }

                return false;
            }
        };

    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);

        settingsReady = true;
    }

    /**
     * Probes the string resources prefLink1_name, prefLink2_name and so on until one is missing,
     * so the links must be numbered without gaps. Example: with prefLink1 and prefLink2 defined
     * and only the second app installed, one row is added. If no row is added, the whole
     * recommended category is removed.
     */
    private void addRecommendedLinks(PreferenceScreen screen, Context context) {
        PreferenceCategory category = (PreferenceCategory) screen.findPreference("recommended");
        PackageManager pm = context.getPackageManager();
        String baseKey = "prefLink";
        int counter = 0;
        int identifier;
        int i = 1;
        while (true) {
            String prefKey = baseKey + i;
            identifier = getResources()
                    .getIdentifier(prefKey + "_name", "string",
                            getPackageName());
            // getIdentifier returns 0 for a missing resource, which ends the scan.
            if (identifier == 0) {
                break;
            }
            int identifier2 = getResources()
                    .getIdentifier(prefKey + "_url", "string",
                            getPackageName());
            String url = getString(identifier2);
            // strip the link prefix, leaving the package name
            url = url.substring(11);
            boolean installed = PackageUtils
                    .isInstalled(url, pm);
            if (!installed) {
                IconPreference iconPreference = new IconPreference(
                        context);
                iconPreference.setKey(prefKey);
                iconPreference.setTitle(getString(identifier));

                iconPreference.setOnPreferenceClickListener(clickListener);
                category.addPreference(iconPreference);
                counter++;
            }

            i++;
        }
        if (counter == 0) {
            screen.removePreference(category);
        }
    }

    /**
     * The category is absent once addRecommendedLinks has removed it, hence the null check. Every
     * child is cast to IconPreference, and the loop stops at the first null child.
     */
    private void clearRecommendedListeners(PreferenceScreen screen, Context context) {
        PreferenceCategory category = (PreferenceCategory) screen.findPreference("recommended");
        if (category != null) {
            int prefsCount = category.getPreferenceCount();
            for (int i = 0; i < prefsCount; i++) {
                IconPreference iconPreference = (IconPreference) category.getPreference(i);
                if (iconPreference == null)
                    return;
                iconPreference.setOnPreferenceClickListener(null);
            }
        }
    }

    /**
     * flags goes back to 0 here; onResume, updatePreferences and onActivityResult set it to 1.
     */
    protected void onDestroy() {
        clickListener = null;
        changeListener = null;
        WallpaperRenderer.flags = 0;
        Ads.init();
        settingsReady = false;
        super.onDestroy();
    }

    /**
     * The screen is cleared and inflated again on every resume, so updatePreferences always works
     * on fresh Preference objects. This also brings back the real keys of locked rows that were
     * renamed to fullVersionPref. The XML must be added before updatePreferences and
     * addRecommendedLinks, because both look rows up on the screen.
     */
    protected void onResume() {
        super.onResume();
        if (WallpaperRenderer.getInstance() == null)
            return;
        if (getPreferenceScreen() != null)
            getPreferenceScreen().removeAll();

        WallpaperRenderer.flags = 1;

        Ads.attach(this, getApplicationContext());
        addPreferencesFromResource(R.xml.settings);
        updatePreferences();
        addRecommendedLinks(getPreferenceScreen(), getApplicationContext());
        // This registration pairs with the unregisterListener in onPause, so applyPreference only
        // runs while the screen is in the foreground.
        if (WallpaperRenderer.getInstance() != null && WallpaperRenderer.prefs != null)
            WallpaperRenderer.prefs
                    .registerListener(this);
        if (WallpaperRenderer.getInstance() != null &&
                WallpaperRenderer.getInstance().getStoreHelper() != null)
            WallpaperRenderer.getInstance().getStoreHelper().setActivity(
                    this);
        WallpaperRenderer.startBilling();
    }

    protected void onPause() {
        super.onPause();
        WallpaperRenderer.prefs.unregisterListener(this);
        // Undoes the wiring from updatePreferences. Locked rows still carry the key
        // fullVersionPref unless the full version is bought, so looking them up by their real keys
        // finds them only in that case.
        for (String key : lockedPrefKeys) {
            Preference pref = getPreferenceScreen().findPreference(key);
            if (pref != null) {
                pref.setLayoutResource(0);
                pref.setWidgetLayoutResource(0);
                pref.setOnPreferenceClickListener(null);
            }

        }
        findPreference(WallpaperRenderer.prefPlanetRotationKey).setOnPreferenceChangeListener(null);
        findPreference(WallpaperRenderer.prefLensFlaresKey).setOnPreferenceChangeListener(null);
        findPreference(WallpaperRenderer.prefTouchingKey).setOnPreferenceChangeListener(null);
        findPreference(WallpaperRenderer.prefQuickSettingsKey).setOnPreferenceChangeListener(null);
        findPreference(WallpaperRenderer.prefAboutKey).setOnPreferenceClickListener(null);
        findPreference(WallpaperRenderer.prefVersionKey).setOnPreferenceClickListener(null);
        findPreference(WallpaperRenderer.prefShareKey).setOnPreferenceClickListener(null);
        findPreference(WallpaperRenderer.prefMoreKey).setOnPreferenceClickListener(null);
        clearRecommendedListeners(getPreferenceScreen(), getApplicationContext());
    }

    public void onBackPressed() {
        // Back leaves the screen only when Ads.isReady returns false; otherwise the press is
        // consumed here.
        if (!Ads.isReady(this)) {
            super.onBackPressed();
        }
    }

    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        WallpaperRenderer.flags = 1;
        // Only the gallery pick started by the click listener is handled. Every other result goes
        // straight to the superclass.
        if (requestCode == 200) {
            if (resultCode == RESULT_OK) {
                if (data != null) {
                    Uri uri = data.getData();

                    // Asks the media provider for the DATA column, which holds the picked image's
                    // file path. The query runs through WallpaperRenderer.activity's resolver.
                    String[] filePathColumn = {MediaStore.MediaColumns.DATA};
                    Cursor cursor = WallpaperRenderer.activity.getContentResolver()
                            .query(uri, filePathColumn, null, null, null);
                    // An empty cursor, or one without the path column, holds no picture either.
                    if (cursor != null && (!cursor.moveToFirst() || cursor.getColumnIndex(filePathColumn[0]) < 0)) {
                        cursor.close();
                        cursor = null;
                    }
                    if (cursor == null) {
                        Toast.makeText(this, "Error loading image from this place",
                                Toast.LENGTH_LONG).show();

                    } else {
                        int columnIndex = cursor.getColumnIndex(filePathColumn[0]);
                        String picturePath = cursor.getString(columnIndex);
                        cursor.close();
                        // The path becomes the renderer's current name and is saved under
                        // prefBackgroundPathKey. This is the reverse of ChooseBackgroundActivity,
                        // which clears both; setting reload makes the renderer load the picture.
                        EarthRenderer.setCurrentName(picturePath);
                        WallpaperRenderer.prefs.put(WallpaperRenderer.prefBackgroundPathKey, picturePath);
                        EarthRenderer.reload = true;
                    }
                }
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onPurchaseStateChanged() {
        // Reapplies the lock state so a purchase unlocks items without reopening the screen. The
        // locked rows lost their keys, so the rows are read again as in onResume.
        getPreferenceScreen().removeAll();
        addPreferencesFromResource(R.xml.settings);
        updatePreferences();
        addRecommendedLinks(getPreferenceScreen(), getApplicationContext());
    }

    public void onSharedPreferenceChanged(SharedPreferences sharedPreferences,
                                          String key) {
        applyPreference(key);
    }

    public void showHelpDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        View content = LayoutInflater.from(this).inflate(R.layout.help, null);

        TextView helpTextView = content.findViewById(R.id.helpTextView);
        // Without the full version, the lite word is added in parentheses after the description.
        if (WallpaperRenderer.fullVersionBought) {
            helpTextView.setText(getString(R.string.description) + "\n\n"
                    + getString(R.string.help_text));
        } else {
            helpTextView.setText(getString(R.string.description) + " ("
                    + getString(R.string.lite_word) + ")\n\n"
                    + getString(R.string.help_text));
        }
        builder.setView(content);
        builder.setTitle(getString(R.string.about_word));
        builder.show();

        Bundle bundle = new Bundle();
        bundle.putString("item_name", "Help");
        WallpaperRenderer.analytics.logEvent("view_item", bundle);
    }

    /**
     * Reads the stored value for the key, with the current field as the default so a missing entry
     * leaves the field unchanged. Unknown keys change no field, but frameReady is set for every
     * key.
     */
    public static void applyPreference(String key) {
        if (key.equals(WallpaperRenderer.prefPerformanceKey)) {
            WallpaperRenderer.targetFps = WallpaperRenderer.prefs.get(key, WallpaperRenderer.targetFps);
            // A negative target gives a frame time of 0. Otherwise the frame time is 1000 divided
            // by fps, truncated: 30 fps gives 33 ms and 60 gives 16. A target of exactly 0 divides
            // to infinity, which the long cast turns into Long.MAX_VALUE.
            if (WallpaperRenderer.targetFps < 0) {
                WallpaperRenderer.frameTimeMillis = 0;
            } else {
                WallpaperRenderer.frameTimeMillis = (long) (1000f / WallpaperRenderer.targetFps);
            }
        } else if (key.equals(WallpaperRenderer.prefTexturesQualityKey)) {
            EarthRenderer.texturesQuality = WallpaperRenderer.prefs.get(key, EarthRenderer.texturesQuality);
            EarthRenderer.reload = true;
        } else if (key.equals(WallpaperRenderer.prefLensFlaresKey)) {
            WallpaperRenderer.lensFlaresEnabled = WallpaperRenderer.prefs.get(key, WallpaperRenderer.lensFlaresEnabled);
        } else if (key.equals(WallpaperRenderer.prefTouchingKey)) {
            WallpaperRenderer.touchingEnabled = WallpaperRenderer.prefs.get(key, WallpaperRenderer.touchingEnabled);
        } else if (key.equals(WallpaperRenderer.prefQuickSettingsKey)) {
            WallpaperRenderer.quickSettingsEnabled = WallpaperRenderer.prefs.get(key, WallpaperRenderer.quickSettingsEnabled);
        } else if (key.equals(WallpaperRenderer.prefPackSizeKey)) {
            // Zoom and offsets are stored first and then applied together. Each offset key
            // rewrites one axis and passes the other through unchanged.
            PlanetTextures.setZoom(WallpaperRenderer.prefs.get(key, PlanetTextures.zoom));
            PlanetTextures.applyPlanetSettings();
        } else if (key.equals(WallpaperRenderer.prefXPositionKey)) {
            PlanetTextures.setOffset(WallpaperRenderer.prefs.get(key, PlanetTextures.offsetX), PlanetTextures.offsetY);
            PlanetTextures.applyPlanetSettings();
        } else if (key.equals(WallpaperRenderer.prefYPositionKey)) {
            PlanetTextures.setOffset(PlanetTextures.offsetX, WallpaperRenderer.prefs.get(key, PlanetTextures.offsetY));
            PlanetTextures.applyPlanetSettings();
        } else if (key.equals(WallpaperRenderer.prefPlanetRotationKey)) {
            WallpaperRenderer.planetRotation = WallpaperRenderer.prefs.get(key, WallpaperRenderer.planetRotation);
        } else if (key.equals(WallpaperRenderer.prefAutoRotationKey)) {
            WallpaperRenderer.planetRotationSpeed = WallpaperRenderer.prefs.get(key, WallpaperRenderer.planetRotationSpeed);
        } else if (key.equals(WallpaperRenderer.prefInertionDecayKey)) {
            TouchInput.inertiaDecay = WallpaperRenderer.prefs.get(key, TouchInput.inertiaDecay);
        }
        WallpaperRenderer.frameReady = true;
    }

    /**
     * Must run after addPreferencesFromResource, since every step looks rows up on the current
     * screen.
     */
    public void updatePreferences() {
        if (changeListener == null || clickListener == null)
            return;
        if (!WallpaperRenderer.fullVersionBought) {
            // Locked preferences open the full version purchase instead
            for (String key : lockedPrefKeys) {
                Preference pref = getPreferenceScreen().findPreference(key);
                if (pref != null) {
                    // After this rename, the rows can't be found by their real keys until the
                    // screen is inflated again.
                    pref.setKey(WallpaperRenderer.fullVersionPref);
                    pref.setLayoutResource(R.layout.fullversion_preference);
                    pref.setWidgetLayoutResource(R.layout.fullversion_preference);
                    pref.setOnPreferenceClickListener(clickListener);
                    pref.setSummary(getString(R.string.full_required));
                    if (pref instanceof DynamicListPreference) {
                        ((DynamicListPreference) pref).setUnlocked(false);
                    }
                }
            }
        } else {

            // When an ad view is present, it is hidden, the parent's views are removed and the
            // settings are inflated again. The prefs listener is unregistered during the rebuild
            // and registered again afterwards.
            RelativeLayout adsLayout = findViewById(R.id.adsLayout);
            if (adsLayout != null && adsLayout.getChildCount() > 0) {
                adsLayout.setVisibility(View.GONE);
                WallpaperRenderer.prefs.unregisterListener(this);
                ViewGroup viewGroup = (ViewGroup) adsLayout.getParent();
                if (viewGroup != null) {
                    viewGroup.removeAllViewsInLayout();
                }
                addPreferencesFromResource(R.xml.settings);
                WallpaperRenderer.prefs
                        .registerListener(this);
            }
            for (String key : lockedPrefKeys) {
                Preference pref = getPreferenceScreen().findPreference(key);
                // Only locked rows that aren't seek bars get the change listener here.
                if (!(pref instanceof SeekBarPreference) && null != pref) {
                    pref.setOnPreferenceChangeListener(changeListener);
                }
            }
        }

        // The list's stored value is parsed as a float and compared with the live targetFps after
        // rounding both. Example: a list value of "30" matches targetFps 30, while targetFps 60
        // rewrites the list from String.valueOf(targetFps).
        DynamicListPreference lp = (DynamicListPreference) findPreference(WallpaperRenderer.prefPerformanceKey);
        if (lp != null) {
            lp.setOnPreferenceChangeListener(changeListener);
            float prefValue = Float.parseFloat(lp.getValue());
            if (Math.round(WallpaperRenderer.targetFps) != Math.round(prefValue)) {
                lp.setValue(String.valueOf(WallpaperRenderer.targetFps));
            }
        }

        SeekBarPreference zoomPref = (SeekBarPreference) findPreference(WallpaperRenderer.prefPackSizeKey);
        if (zoomPref != null) {
            zoomPref.setLocked(!WallpaperRenderer.fullVersionBought);
        }
        SeekBarPreference xPref = (SeekBarPreference) findPreference(WallpaperRenderer.prefXPositionKey);
        if (xPref != null) {
            xPref.setLocked(!WallpaperRenderer.fullVersionBought);
        }
        SeekBarPreference yPref = (SeekBarPreference) findPreference(WallpaperRenderer.prefYPositionKey);
        if (yPref != null) {
            yPref.setLocked(!WallpaperRenderer.fullVersionBought);
        }

        // These rows are looked up without null checks, so each of these keys must exist in
        // R.xml.settings.
        findPreference(WallpaperRenderer.prefPlanetRotationKey).setOnPreferenceChangeListener(changeListener);
        findPreference(WallpaperRenderer.prefLensFlaresKey).setOnPreferenceChangeListener(changeListener);
        findPreference(WallpaperRenderer.prefTouchingKey).setOnPreferenceChangeListener(changeListener);
        findPreference(WallpaperRenderer.prefQuickSettingsKey).setOnPreferenceChangeListener(changeListener);
        findPreference(WallpaperRenderer.prefTexturesQualityKey).setOnPreferenceChangeListener(changeListener);
        findPreference(WallpaperRenderer.prefInertionDecayKey).setOnPreferenceChangeListener(changeListener);
        findPreference(WallpaperRenderer.prefPackTypeKey).setOnPreferenceClickListener(clickListener);
        findPreference(WallpaperRenderer.prefBackgroundPathKey).setOnPreferenceClickListener(clickListener);
        findPreference(WallpaperRenderer.prefAboutKey).setOnPreferenceClickListener(clickListener);
        Preference pref = findPreference(WallpaperRenderer.prefVersionKey);

        pref.setOnPreferenceClickListener(clickListener);
        pref.setSummary(getString(R.string.version_word) + " " + "2.0");

        findPreference(WallpaperRenderer.prefShareKey).
                setOnPreferenceClickListener(clickListener);
        findPreference(WallpaperRenderer.prefMoreKey).setOnPreferenceClickListener(clickListener);
        WallpaperRenderer.flags = 1;
    }

    @Override
    public Activity getActivity() {
        return this;
    }

}
