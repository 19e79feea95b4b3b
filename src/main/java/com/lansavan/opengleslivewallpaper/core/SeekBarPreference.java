/*
 * Maps a seek bar's positions onto a stored float in hundredths. The constructor reads the bounds
 * from the android attributes, and onGetDefaultValue keeps the XML default. onBindView sets the
 * bar from the stored value, or from that default when nothing is stored. Every progress change
 * writes (min + progress) / 100 straight through WallpaperRenderer.prefs, so the Preference's own
 * persistence is never used.
 */
package com.lansavan.opengleslivewallpaper.core;

import android.content.Context;
import android.content.res.TypedArray;
import android.preference.Preference;
import android.util.AttributeSet;
import android.view.View;
import android.widget.SeekBar;

import com.lansavan.earthlivewallpaper.R;

import unnamed.WallpaperRenderer;

/**
 * A row with a seek bar from android:min to android:max, in hundredths. It writes its value as a
 * float through WallpaperRenderer.prefs itself.
 */
public class SeekBarPreference extends Preference implements SeekBar.OnSeekBarChangeListener {
    private static final String ANDROID = "http://schemas.android.com/apk/res/android";
    /**
     * Bounds in hundredths; the bar itself runs 0 .. max - min, so position p stands for (min + p)
     * / 100.
     */
    private final int min, max;
    private float defaultValue = 0f;
    private boolean locked = false;

    public SeekBarPreference(Context context, AttributeSet attrs) {
        super(context, attrs);
        min = attrs.getAttributeIntValue(ANDROID, "min", 0);
        // Without the attributes the row spans 0 .. 100, that is 0.0 .. 1.0.
        max = attrs.getAttributeIntValue(ANDROID, "max", 100);
        setWidgetLayoutResource(R.layout.seekbar_preference);
    }

    public void setLocked(boolean locked) {
        this.locked = locked;
        // notifyChanged has the list rebind the row, so the bar's enabled state follows the new
        // lock.
        notifyChanged();
    }

    @Override
    protected Object onGetDefaultValue(TypedArray a, int index) {
        // The XML default is an integer in hundredths, for example 120 becomes 1.2.
        defaultValue = a.getInt(index, 0) / 100f;
        // Nothing is handed back as a default, since the value is read and written through
        // WallpaperRenderer.prefs instead.
        return null;
    }

    @Override
    protected void onBindView(View view) {
        super.onBindView(view);
        // The full-version layout of a locked row has no seek bar.
        SeekBar bar = view.findViewById(R.id.seekBar);
        if (bar != null) {
            // The listener is detached first so that setMax and setProgress below do not write the
            // stored value back.
            bar.setOnSeekBarChangeListener(null);
            bar.setMax(max - min);
            // With min 30 and a stored 1.2, this gives round(120) - 30 = 90.
            bar.setProgress(Math.round(WallpaperRenderer.prefs.get(getKey(), defaultValue) * 100) - min);
            bar.setEnabled(!locked);
            bar.setOnSeekBarChangeListener(this);
        }
    }

    @Override
    public void onProgressChanged(SeekBar bar, int progress, boolean fromUser) {
        // Writes on every change, whether from the user or from code, while the bar is dragged
        // too.
        WallpaperRenderer.prefs.put(getKey(), (min + progress) / 100f);
    }

    @Override
    public void onStartTrackingTouch(SeekBar bar) {
    }

    @Override
    public void onStopTrackingTouch(SeekBar bar) {
    }
}
