package com.dradafen.radar.ui.tablayout;

import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;

public class AnimationUtils {

    /**
     * Endless turn about the view's centre, one turn a second, for progress icons.
     */
    public static Animation getRotateAnimation() {
        // The pivot is half the view's own width and height. The linear interpolator keeps the
        // speed even, so there is no pause between turns.
        RotateAnimation rotate = new RotateAnimation(0f, 360f,
                Animation.RELATIVE_TO_SELF, 0.5f,
                Animation.RELATIVE_TO_SELF, 0.5f);
        rotate.setInterpolator(new LinearInterpolator());
        rotate.setDuration(1000);
        rotate.setRepeatCount(Animation.INFINITE);
        return rotate;
    }
}
