/*
 * A plain preference row, built in code, that shows the platform's default app icon.
 */
package com.lansavan.planetslivewallpaper.preferences;

import android.content.Context;
import android.preference.Preference;

/**
 * A row with an app icon.
 */
public class IconPreference extends Preference {
    public IconPreference(Context context) {
        super(context);
        setIcon(android.R.drawable.sym_def_app_icon);
    }
}
