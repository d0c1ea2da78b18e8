/*
 * A LinearLayout that finishes a collapse started by ExpandableSelector: the selector sets the
 * animation state before starting a scale animation, and when that animation ends a collapsing
 * state hides the view.
 */
package com.valsatro.components;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

public class ExpandableSelectorContainer extends LinearLayout {

    public static final int ANIMATION_STATE_EXPANDING = 0;
    public static final int ANIMATION_STATE_COLLAPSING = 1;
    public static final int ANIMATION_STATE_NONE = 2;

    private int mAnimationState = ANIMATION_STATE_NONE;

    public ExpandableSelectorContainer(Context context) {
        this(context, null);
    }

    public ExpandableSelectorContainer(Context context, AttributeSet attrs) {
        super(context, attrs);

    }

    /**
     * This is switches visibility of the view once the animation is complete.
     */
    @Override
    protected void onAnimationEnd() {
        super.onAnimationEnd();

        // Only a collapse changes visibility here, since an expand makes the view visible before
        // animating, and resetting to NONE stops a later animation from hiding it.
        if (mAnimationState == ANIMATION_STATE_COLLAPSING) {
            this.setVisibility(View.GONE);
        }

        //finally reset the animation state
        mAnimationState = ANIMATION_STATE_NONE;
    }

    public void setAnimationState(int animationState) {
        mAnimationState = animationState;
    }
}
