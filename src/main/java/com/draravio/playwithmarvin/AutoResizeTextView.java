package com.draravio.playwithmarvin;

import android.content.Context;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.TextView;

/**
 * A TextView whose text size shrinks, from the size the layout gives down to MIN_TEXT_SIZE, until
 * its text fits the view.
 */
public class AutoResizeTextView extends TextView {

    private static final float MIN_TEXT_SIZE = 12;

    /**
     * Ceiling for every resize, read once from the layout's size; resizeText changes the view's
     * size but not this, so later text can grow back.
     */
    private float m_maxTextSize;

    public AutoResizeTextView(Context context) {
        this(context, null);
    }

    public AutoResizeTextView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AutoResizeTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        m_maxTextSize = getTextSize();
    }

    /**
     * Fits the current text into the view's width and height; does nothing while the view has no
     * size.
     */
    public void resizeText() {
        int width = getWidth() - getCompoundPaddingLeft() - getCompoundPaddingRight();
        int height = getHeight() - getCompoundPaddingTop() - getCompoundPaddingBottom();
        if (width <= 0 || height <= 0) {
            return;
        }
        CharSequence text = getText();
        // Copy of the view's paint, so the trial sizes below change only the copy until the final
        // size is set.
        TextPaint paint = new TextPaint(getPaint());
        float size = m_maxTextSize;
        paint.setTextSize(size);
        // Shrinks one pixel per pass until the laid-out height fits or MIN_TEXT_SIZE is reached;
        // at the minimum the text is kept even if it still overflows.
        while (size > MIN_TEXT_SIZE && new StaticLayout(text, paint, width, Layout.Alignment.ALIGN_NORMAL,
                1.0f, 0.0f, true).getHeight() > height) {
            // Clamps the last step, e.g. 12.5 becomes 12 rather than 11.5.
            size = Math.max(MIN_TEXT_SIZE, size - 1);
            paint.setTextSize(size);
        }
        // getTextSize is in pixels, so the size goes back as pixels; the plain setTextSize(float)
        // would read it as sp.
        setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
    }
}
