/*
 * Static helpers that build an animation and start it on the given view right away. Fades go
 * through FadeAnimation's listener constructor, so they always run for 500 ms with an accelerating
 * curve and keep the final alpha once finished. Expand and collapse build an
 * ExpandCollapseAnimation of the matching type and may override its duration before starting it.
 */
package com.obvevex.anim;

import android.view.View;
import android.view.animation.Animation;

public class IMAnimation {

    public static void rotate3d(View viewRef, View view){
        // Delegates with the fixed pair 0 and 90; callers cannot choose other values here.
        Rotate3dAnimation.applyRotation(viewRef, view, 0, 90);
    }

    /**
     * Alpha arrives as int and widens to float, so only whole values such as 0 or 1 can be passed
     * through this method.
     */
    public static void fade(View view, int fromAlpha, int toAlpha, Animation.AnimationListener listener){
        FadeAnimation fadeAnimation = new FadeAnimation(fromAlpha, toAlpha, listener);
        view.startAnimation(fadeAnimation);
    }

    public static void fadeIn(View view, Animation.AnimationListener listener){
        IMAnimation.fade(view, 0, 1, listener);
    }

    public static void fadeOut(View view, Animation.AnimationListener listener){
        IMAnimation.fade(view, 1, 0, listener);
    }

    public static void expand(View view){
        ExpandCollapseAnimation eca = new ExpandCollapseAnimation(view, ExpandCollapseAnimation.Type.EXPAND);
        view.startAnimation(eca);
    }

    public static void collapse(View view){
        ExpandCollapseAnimation eca = new ExpandCollapseAnimation(view, ExpandCollapseAnimation.Type.COLLAPSE);
        view.startAnimation(eca);
    }

    /**
     * The duration is set after construction and before startAnimation, so it replaces the
     * animation's own duration for this run.
     */
    public static void expand(View view, int duration){
        ExpandCollapseAnimation eca = new ExpandCollapseAnimation(view, ExpandCollapseAnimation.Type.EXPAND);
        eca.setDuration(duration);
        view.startAnimation(eca);
    }

    public static void collapse(View view, int duration){
        ExpandCollapseAnimation eca = new ExpandCollapseAnimation(view, ExpandCollapseAnimation.Type.COLLAPSE);
        eca.setDuration(duration);
        view.startAnimation(eca);
    }
}
