/*
 * Expands and collapses a sibling container when this selector is clicked, animating it rather
 * than swapping layouts. The container's id comes from the innerViewId attribute. setup() must run
 * once this view has a ViewGroup parent: it finds the container, queues hiding it and installs the
 * click handler. Each click measures the container, scales it open or shut from its top edge and
 * slides each non-gone sibling after it by that height. ExpandableSelectorContainer turns the
 * container GONE when a collapse ends.
 */
package com.valsatro.components;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;

import com.valsatro.amazingtext.log.L;
import com.valsatro.amazingtextplus.R;

public class ExpandableSelector extends Selector {

    public static final long EXPAND_COLLAPSE_ANIMATION_DURATION = 400;

    private ViewGroup mParentViewGroup; //parent of both the selector and the inner view
    private ExpandableSelectorContainer mInnerView;
    /**
     * Stays -1 when the innerViewId attribute is absent, and setup() then throws.
     */
    private int mInnerViewId = -1;

    private int mInnerViewIndexInParent;

    public ExpandableSelector(Context context) {
        this(context, null);
    }

    public ExpandableSelector(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ExpandableSelector(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        if (attrs != null) {
            TypedArray attributes = context.obtainStyledAttributes(attrs, R.styleable.Selector);

            //get the id of inner view
            mInnerViewId = attributes.getResourceId(R.styleable.Selector_innerViewId, -1);

            attributes.recycle();
        }
    }

    /**
     * Looks up the inner view, hides it and sets up the expand/collapse click handling.
     */
    public void setup() {
        mParentViewGroup = (ViewGroup) getParent();

        if (mInnerViewId != -1) {
            // findViewById searches the parent's whole subtree, but the index taken below counts
            // only direct children; for a nested container it is -1, and every child of the parent
            // would slide.
            mInnerView = (ExpandableSelectorContainer) mParentViewGroup.findViewById(mInnerViewId);

            L.d("inner: " + mInnerView);
        }

        if (mInnerView == null) {
            throw new RuntimeException("ExpandableSelector.setup() - no inner view found..");
        }

        mInnerViewIndexInParent= mParentViewGroup.indexOfChild(mInnerView);

        // we hide the inner view by default
        mInnerView.post(new Runnable() {
            @Override
            public void run() {
                // Posted rather than applied at once, so the container stays visible until this
                // runnable runs on the UI thread.
                mInnerView.setVisibility(View.GONE);
            }
        });

        // on_click listener - here instead of having 2 different layouts for the inner view(
        // expanded, collapsed), we simulate the collapsed layout using the animation
        this.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                L.d("ExpandableSelector onClick - container measured height before re-measure: " + mInnerView.getMeasuredHeight());
                // A spec of 0 is UNSPECIFIED with size 0, so the container reports its full
                // natural height even while GONE, and that height sets the sibling offset.
                mInnerView.measure(0, 0);
                L.d("ExpandableSelector onClick - container measured height: " + mInnerView.getMeasuredHeight());
                final int innerViewHeight = mInnerView.getMeasuredHeight();

                final int animationState;

                //first check for visibility - if the inner view is visible then to hide the view we
                //make it collapsed from full length, so y scale will be 1f to 0f, and vice versa.
                if (mInnerView.getVisibility() == View.VISIBLE) {
                    // Set before starting the animation, because the container reads it in
                    // onAnimationEnd to decide whether to become GONE.
                    animationState = ExpandableSelectorContainer.ANIMATION_STATE_COLLAPSING;
                    mInnerView.setAnimationState(animationState);

                    // Y scales from 1 to 0 around the default top-left pivot, so the container
                    // shrinks upward while it stays laid out until the animation ends.
                    ScaleAnimation scaleAnimation = new ScaleAnimation(1f, 1f, 1f, 0f);
                    scaleAnimation.setDuration(EXPAND_COLLAPSE_ANIMATION_DURATION);
                    scaleAnimation.setInterpolator(new AccelerateDecelerateInterpolator());
                    mInnerView.startAnimation(scaleAnimation);
                }
                else {
                    //expanding
                    animationState = ExpandableSelectorContainer.ANIMATION_STATE_EXPANDING;
                    mInnerView.setAnimationState(animationState);
                    // Made visible first, so the next layout gives the container its space and the
                    // 0 to 1 scale grows it down from its top.
                    mInnerView.setVisibility(View.VISIBLE);

                    ScaleAnimation scaleAnimation = new ScaleAnimation(1f, 1f, 0f, 1f);
                    scaleAnimation.setDuration(EXPAND_COLLAPSE_ANIMATION_DURATION);
                    mInnerView.startAnimation(scaleAnimation);
                }

                //translate the visible views below the inner view UP/DOWN (collapsing/expanding)
                int childCount = mParentViewGroup.getChildCount();
                for (int i = mInnerViewIndexInParent + 1; i < childCount; i++) {
                    View siblingView = mParentViewGroup.getChildAt(i);
                    if (siblingView.getVisibility() == View.GONE) {
                        continue;
                    }

                    Animation slidingAnimation;
                    if (animationState == ExpandableSelectorContainer.ANIMATION_STATE_COLLAPSING) {

                        // Siblings are still laid out below the container, so they slide up by its
                        // height, e.g. 0 to -120px for a 120px container, matching where the
                        // layout puts them once it turns GONE.
                        slidingAnimation = new TranslateAnimation(0, 0, 0, -innerViewHeight);
                    }
                    else {
                        // EXPANDING
                        slidingAnimation = new TranslateAnimation(0, 0, -innerViewHeight, 0);
                    }

                    slidingAnimation.setInterpolator(new AccelerateDecelerateInterpolator());
                    slidingAnimation.setDuration(EXPAND_COLLAPSE_ANIMATION_DURATION);
                    siblingView.startAnimation(slidingAnimation);
                }
            }
        });
    }

    /**
     * mInnerView is assigned only in setup(), so this method and the two below need setup() to
     * have run first.
     */
    public boolean isContainerVisible() {
        return mInnerView.getVisibility() == View.VISIBLE;
    }

    public void setContainerVisiblity(int visibility) {
        mInnerView.setVisibility(visibility);
    }

    public ExpandableSelectorContainer getContainer() {
        return mInnerView;
    }
}
