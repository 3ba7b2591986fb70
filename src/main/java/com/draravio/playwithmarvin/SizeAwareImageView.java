/*
 * Behaves exactly as an ImageView: each constructor passes its arguments unchanged to the matching
 * ImageView constructor, so it inflates from layout XML like a plain one.
 */
package com.draravio.playwithmarvin;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * The ImageView that shows Marvin in the learn layout.
 */
public class SizeAwareImageView extends ImageView {

    public SizeAwareImageView(Context context) {
        super(context);
    }

    public SizeAwareImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SizeAwareImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
}
