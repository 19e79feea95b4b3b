/*
 * Shows the base pack names followed by the extra ones. A tap stores the chosen name under the
 * pack preference key and also sets PlanetTextures.pack, which the renderer compares with the
 * loaded pack at its next frame, then closes the screen.
 */
package com.lansavan.planetslivewallpaper;

import android.app.ListActivity;
import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import unnamed.LicenseConfig;
import unnamed.PlanetTextures;
import unnamed.WallpaperRenderer;

/**
 * Lists the planet packs; a tap saves the pack and the wallpaper shows it.
 */
public class PacksSelectionActivity extends ListActivity {
    private final List<String> packs = new ArrayList<>(Arrays.asList(LicenseConfig.packNames));

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Extras are appended after the base names, so a list position is also the index into
        // packs.
        packs.addAll(Arrays.asList(LicenseConfig.extraPacks));
        setListAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, packs));
    }

    @Override
    protected void onListItemClick(ListView list, View view, int position, long id) {
        WallpaperRenderer.prefs.put(WallpaperRenderer.prefPackTypeKey, packs.get(position));
        // Setting the field as well as the preference lets a running renderer switch packs without
        // rereading preferences.
        PlanetTextures.pack = packs.get(position);
        finish();
    }
}
