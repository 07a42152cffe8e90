/*
 * The clip path is rebuilt on each draw, so the circle follows the view's current size.
 */
package com.quanozo.share;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * An ImageView that shows its picture in a circle.
 */
public class RoundImageView extends ImageView {
    private final Path m_circle = new Path();

    public RoundImageView(Context context) {
        super(context);
    }

    public RoundImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Reset first so that circles from earlier draws do not pile up in the path.
        m_circle.reset();
        // The radius is half the shorter side; a 200 x 100 view gets a circle of radius 50 centred
        // at (100, 50).
        m_circle.addCircle(getWidth() / 2f, getHeight() / 2f, Math.min(getWidth(), getHeight()) / 2f, Path.Direction.CW);
        // Save and restore keep the clip from carrying over to later drawing on the same canvas.
        canvas.save();
        canvas.clipPath(m_circle);
        super.onDraw(canvas);
        canvas.restore();
    }
}
