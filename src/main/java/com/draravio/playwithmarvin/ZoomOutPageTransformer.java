package com.draravio.playwithmarvin;

import android.view.View;

import androidx.viewpager2.widget.ViewPager2;

/**
 * Shrinks and fades the topic pages as they move away from the centre; pages more than one page
 * away are hidden.
 */
public class ZoomOutPageTransformer implements ViewPager2.PageTransformer {

    private static final float MIN_SCALE = 0.85f;
    private static final float MIN_ALPHA = 0.5f;

    @Override
    public void transformPage(View page, float position) {
        // position is the offset from the centre in pages; pages beyond one page either side are
        // made fully transparent.
        if (position < -1 || position > 1) {
            page.setAlpha(0f);
            return;
        }
        float scaleFactor = Math.max(MIN_SCALE, 1 - Math.abs(position));
        page.setScaleX(scaleFactor);
        page.setScaleY(scaleFactor);
        // Maps scale 0.85..1 linearly to alpha 0.5..1; at position 0.1 the scale is 0.9 and the
        // alpha about 0.67, and from 0.15 on both stay at their minimum.
        page.setAlpha(MIN_ALPHA + (scaleFactor - MIN_SCALE) / (1 - MIN_SCALE) * (1 - MIN_ALPHA));
    }
}
