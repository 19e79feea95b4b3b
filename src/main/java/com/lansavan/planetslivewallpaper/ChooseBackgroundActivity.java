/*
 * Lets the user flip through the bundled background images with swipes or taps, and saves the
 * image shown as the wallpaper background. onCreate builds an ImageSwitcher whose child views come
 * from makeView, then shows the image for the renderer's current level without saving anything.
 * Touches go through the GestureDetector to onFling and onSingleTapUp. Those call nextBackground
 * or previousBackground, which step the shared EarthRenderer level, pick the slide direction and
 * call showBackground with saving on. Every showBackground call sets EarthRenderer.reload, so the
 * renderer picks up the change.
 */
package com.lansavan.planetslivewallpaper;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.GestureDetector;
import android.view.Menu;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageSwitcher;
import android.widget.ImageView;
import android.widget.ViewSwitcher;

import com.lansavan.earthlivewallpaper.R;

import unnamed.EarthRenderer;
import unnamed.Texture;
import unnamed.WallpaperRenderer;

public class ChooseBackgroundActivity extends Activity implements GestureDetector.OnGestureListener, ViewSwitcher.ViewFactory {

    ImageSwitcher imageSwitcher;
    Animation slideInLeftAnim, slideInRightAnim, slideOutLeftAnim, slideOutRightAnim;
    private GestureDetector gestureDetector;

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = new Bundle();
        bundle.putString("item_category", "Background");
        WallpaperRenderer.analytics.logEvent("view_item", bundle);
        this.setContentView(R.layout.imageswitcher);

        imageSwitcher = findViewById(R.id.imageSwitcher);
        // The factory has to be set before showBackground calls setImageDrawable, because the
        // switcher asks makeView for its two child views when setFactory is called.
        imageSwitcher.setFactory(this);

        slideInLeftAnim = AnimationUtils.loadAnimation(this, R.anim.slide_in_left);
        slideInRightAnim = AnimationUtils.loadAnimation(this, R.anim.slide_in_right);
        slideOutLeftAnim = AnimationUtils.loadAnimation(this, R.anim.slide_out_left);
        slideOutRightAnim = AnimationUtils.loadAnimation(this, R.anim.slide_out_right);
        imageSwitcher.setInAnimation(slideInRightAnim);
        imageSwitcher.setOutAnimation(slideOutLeftAnim);

        // false: opening the screen only shows the level already in use, without rewriting
        // preferences or clearing the user's own picture.
        showBackground(imageSwitcher, false);

        gestureDetector = new GestureDetector(this, this);
    }

    void showBackground(ImageSwitcher is, boolean changeLevelToSave) {
        String path = "textures/background/background";
        // Levels start at zero and asset names start at 1, so level 0 loads
        // textures/background/background1.jpg and level 2 loads background3.jpg.
        int imageIndex = EarthRenderer.getCurrentLevel() + 1;
        path += imageIndex + ".jpg";
        Bitmap imageTexture = Texture.loadAsset(getApplicationContext(),
                path, 0.25f);
        is.setImageDrawable(new BitmapDrawable(imageTexture));
        if (changeLevelToSave) {
            // The level is stored as text, so level 2 is saved as "2".
            WallpaperRenderer.prefs.put(WallpaperRenderer.backgroundImagePref, String.valueOf(EarthRenderer.getCurrentLevel()));
            // The latest choice is shown: a background from here replaces an own picture.
            WallpaperRenderer.prefs.put(WallpaperRenderer.prefBackgroundPathKey, "");
            EarthRenderer.setCurrentName("");
        }
        // This is set even when nothing is saved, so just opening the screen also makes the
        // renderer reload.
        EarthRenderer.reload = true;
    }

    @Override
    public boolean onSingleTapUp(MotionEvent e) {
        // A tap anywhere moves forward, like a right-to-left swipe, and returning true marks the
        // tap as consumed.
        nextBackground();
        return true;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return true;
    }

    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
                           float velocityY) {
        // Any exception during the checks is swallowed, and the fling still counts as handled.
        try {
            // A fling with more than 250 px of vertical travel is ignored. Otherwise, horizontal
            // travel over 120 px at a speed above 100 px/s decides. Example: x going from 500 to
            // 300 at -800 px/s gives 200 > 120, so nextBackground runs; 300 to 500 calls
            // previousBackground; 500 to 420 does nothing.
            if (Math.abs(e1.getY() - e2.getY()) > 250)
                return false;
            // right to left swipe
            if (e1.getX() - e2.getX() > 120 && Math.abs(velocityX) > 100) {

                nextBackground();

            } else if (e2.getX() - e1.getX() > 120 && Math.abs(velocityX) > 100) {

                previousBackground();
            }

        } catch (Exception e) {
        }
        return true;
    }

    public void onLongPress(MotionEvent e) {

    }

    public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX,
                            float distanceY) {
        return false;
    }

    public void onShowPress(MotionEvent e) {

    }

    /**
     * The switcher calls this once for each of its two children. Center-crop fills the screen with
     * the image, and the opaque black background shows behind any transparent parts.
     */
    public View makeView() {
        ImageView iView = new ImageView(this);
        iView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        iView.setLayoutParams(new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
        iView.setBackgroundColor(0xFF000000);
        return iView;
    }

    @Override
    public boolean onDown(MotionEvent e) {
        // Returning false doesn't stop detection, because onTouchEvent feeds every event to the
        // detector anyway.
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent me) {
        // Every touch on the activity goes to the detector, and the detector's result becomes the
        // activity's result.
        return gestureDetector.onTouchEvent(me);
    }

    /**
     * Forward step: the new image enters from the right and the old one leaves to the left. The
     * level is switched before showBackground reads it.
     */
    public void nextBackground() {
        EarthRenderer.switchLevel(true);
        imageSwitcher.setInAnimation(slideInRightAnim);
        imageSwitcher.setOutAnimation(slideOutLeftAnim);
        showBackground(imageSwitcher, true);
    }

    /**
     * Backward step mirrors nextBackground: the new image enters from the left and the level goes
     * down before it is shown.
     */
    public void previousBackground() {
        EarthRenderer.switchLevel(false);
        imageSwitcher.setInAnimation(slideInLeftAnim);
        imageSwitcher.setOutAnimation(slideOutRightAnim);
        showBackground(imageSwitcher, true);
    }

}
