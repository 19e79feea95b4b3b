/*
 * Stops the list dialog from opening while the row is locked by skipping ListPreference's onClick.
 * The unlocked flag starts true and changes only through setUnlocked.
 */
package com.lansavan.planetslivewallpaper.preferences;

import android.content.Context;
import android.preference.ListPreference;
import android.util.AttributeSet;

/**
 * A list whose dialog opens only while it is unlocked; a locked click reaches the click listener.
 */
public class DynamicListPreference extends ListPreference {
    private boolean unlocked = true;

    public DynamicListPreference(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setUnlocked(boolean unlocked) {
        // Takes effect at the next click; the row is not redrawn.
        this.unlocked = unlocked;
    }

    @Override
    protected void onClick() {
        if (unlocked) {
            super.onClick();
        }
    }
}
