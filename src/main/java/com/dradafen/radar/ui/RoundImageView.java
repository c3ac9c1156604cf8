/*
 * Clips drawing to a circle centred in the view before the normal image drawing runs.
 */
package com.dradafen.radar.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

/**
 * ImageView drawn inside the largest circle that fits it (user avatars).
 */
public class RoundImageView extends AppCompatImageView {

    private final Path mClip = new Path();

    public RoundImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        mClip.reset();
        // The path is rebuilt each draw so it follows size changes; the radius is half the shorter
        // side, e.g. 30 for 100×60.
        mClip.addCircle(getWidth() / 2f, getHeight() / 2f, Math.min(getWidth(), getHeight()) / 2f, Path.Direction.CW);
        // The clip must be set before super.onDraw, or the image would be drawn unclipped.
        canvas.clipPath(mClip);
        super.onDraw(canvas);
    }
}
