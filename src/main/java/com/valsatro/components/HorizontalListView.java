/*
 * Shows adapter-built views in one horizontally scrolling row and lets the user long-press an item
 * to drag it to a new position. Inside the scroll view sits a frame that holds the item row, an
 * optional empty view and, during a drag, a floating copy of the pressed item. A long click starts
 * the drag. onTouchEvent then moves the copy, slides the hidden original between its neighbours
 * and auto-scrolls near the edges through a repeating handler task. On release it asks the adapter
 * to reorder and rebuilds the row. Every raw screen X handled during a drag is converted with the
 * left-margin value that setup computes in a posted task.
 */
package com.valsatro.components;

import android.content.Context;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;

import com.valsatro.amazingtext.log.L;
import com.valsatro.amazingtextplus.R;

public class HorizontalListView extends HorizontalScrollView {

	public static final int DRAG_DIRECTION_LEFT = 0;
	public static final int DRAG_DIRECTION_RIGHT = 1;
	private LinearLayout mHorizontalLinearLayout;
	private FrameLayout mContainerFrameLayout;
	
	private Adapter<?> mAdapter;
	
	private View mEmptyView;
	
	public HorizontalListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		setup(context, attrs, defStyle);
	}

	public HorizontalListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setup(context, attrs, 0);
	}

	public HorizontalListView(Context context) {
		super(context);
		setup(context, null, 0);		
	}

	private void setup(Context context, AttributeSet attrs, int defStyle) {
		// Posted so it runs after the view is attached, when its own and its parent's layout
		// params exist. The three steps add this view's left margin, the parent's left margin and
		// the parent's left padding into mLeftMargin.
		post(new Runnable() {
			
			@Override
			public void run() {
				// 0. Calculate main left margin
				ViewGroup.LayoutParams layoutParams = getLayoutParams();
				if (layoutParams instanceof MarginLayoutParams) {
					final MarginLayoutParams param = (MarginLayoutParams) layoutParams;
					mLeftMargin = param.leftMargin;
					L.d("Left margin: " + mLeftMargin);
				} else {
					mLeftMargin = 0;
				}
				
				// 1. Add parent left margin
				final ViewGroup parent = (ViewGroup)getParent();
				layoutParams = parent.getLayoutParams();
				if (layoutParams instanceof MarginLayoutParams) {
					final MarginLayoutParams param = (MarginLayoutParams) layoutParams;
					mLeftMargin += param.leftMargin;
					L.d("With Parent Left margin: " + mLeftMargin);
				}
				// 2. Check parent paddings
				mLeftMargin += parent.getPaddingLeft();
				L.d("With Parent Left padding: " + mLeftMargin);
			}
		});
		// Upper bound, in pixels, of one auto-scroll step, read from a dimension resource.
		mScrollSpeedMax = (int)context.getResources().getDimension(R.dimen.horizontal_listview_drag_scroll_max_speed);
		mContainerFrameLayout = new FrameLayout(context);
		mContainerFrameLayout.setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		
		mHorizontalLinearLayout = new LinearLayout(context);
		mHorizontalLinearLayout.setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		mHorizontalLinearLayout.setOrientation(LinearLayout.HORIZONTAL);
		
		mContainerFrameLayout.addView(mHorizontalLinearLayout);
		addView(mContainerFrameLayout);
		
	}
	
	
	public void setAdapter(Adapter<?> adapter) {
		mAdapter = adapter;
		// Replacing the adapter rebuilds the row at once.
		layoutContent();
	}
	
	/**
	 * Set empty view which is to be shown when data set is empty
	 * @param layoutResourceId
	 */
	public void setEmptyView(int layoutResourceId) {
		// Inflated with the frame as parent for its layout params but not attached yet. It is then
		// added as a hidden overlay next to the row, and layoutContent decides whether it shows.
		mEmptyView = LayoutInflater.from(getContext()).inflate(layoutResourceId, mContainerFrameLayout, false);
		mEmptyView.setVisibility(View.GONE);
		mContainerFrameLayout.addView(mEmptyView);
		layoutContent();
	}
	
	/**
	 * Subtracted from raw screen X to get an X relative to this view's left side. It stays 0 until
	 * the posted task in setup has run.
	 */
	private int mLeftMargin;
	/**
	 * Adapter position of the long-pressed item, captured when the drag starts and passed as the
	 * source to reorderItems.
	 */
	private int mDragPositionFrom; 	// Used for reordering items
	/**
	 * Frame overlaid in mContainerFrameLayout that holds the floating copy. Its leftMargin is what
	 * moves during a drag, and it is null outside a drag.
	 */
	private FrameLayout mDraggingContainer = null;
	private View mDraggingOriginalView;
	/**
	 * Non-null from startDragOperation until finishedDragOperation. onTouchEvent and
	 * onInterceptTouchEvent treat it as the drag-in-progress flag.
	 */
	private View mDraggingView = null;
	private int[] mDraggingViewLocation = new int[2];
	private int[] mDraggingViewBeforeReparentLocation = new int[2];
	private int[] mDraggingViewAfterReparentLocation = new int[2];
	/**
	 * Set on the first touch event after a drag starts, so the grab offset is measured once, when
	 * the copy already has a width.
	 */
	private boolean mDragInitialized = false;
	private int mDragOffset = 0;
	/**
	 * Row index the hidden original currently sits at. It is -1 until the finger first crosses a
	 * child: the first move then gets no slide animation, and a release at -1 does no reorder.
	 */
	private int mDragPositionTo = -1;
	private int mDragDirection = DRAG_DIRECTION_LEFT;
	
	// Scrolling step
	private Handler mHandler = new Handler();
	/**
	 * Nonzero while the scroll task is scheduled. startScrollTask checks it so repeated move
	 * events do not reschedule the task.
	 */
	private long mStartTime = 0;
	private int mDistanceForScroll;
	private int mScrollSpeedMax;
	/**
	 * Runs every 20 ms during an edge drag. It scrolls toward the edge, then replays the last
	 * touch as a synthetic move so the floating copy and the reorder follow newly visible content
	 * even while the finger is still.
	 */
	private Runnable mScrollTask = new Runnable() {
		
		@Override
		public void run() {
			final int lastTouchX = mLastTouchX;
			final int lastTouchY = mLastTouchY;
			
			L.d("ScrollTask - lastTouchX: " + lastTouchX);
			L.d("ScrollTask - distanceForScroll: " + mDistanceForScroll);
			
			// Distance of the finger from the left edge; for a right drag it becomes the distance
			// from the right edge. The formula maps it to a step from -mScrollSpeedMax at the edge
			// to 0 at the zone boundary, and the sign makes it positive for right drags. Example:
			// zone 400, max speed 30, finger 100 px from the left gives 100/400*30-30 = -22.5,
			// cast to -22, so it scrolls 22 px left.
			int scrollStep = lastTouchX - mLeftMargin;
			int scrollDirection = 1;
			if (mDragDirection == DRAG_DIRECTION_RIGHT) {
				scrollStep = getWidth() - scrollStep;
				scrollDirection = -1;
			}
			scrollStep = scrollDirection * (int) ((double) scrollStep / mDistanceForScroll * mScrollSpeedMax - mScrollSpeedMax);
			
			// The two-argument smoothScrollBy is the inherited HorizontalScrollView one, not the
			// timer-based overload further down.
			smoothScrollBy(scrollStep, 0);
			MotionEvent move = MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(), MotionEvent.ACTION_MOVE, lastTouchX, lastTouchY, 0);
			// Feeding the synthetic move through onTouchEvent reuses the whole drag path. The
			// event is recycled afterwards because it was obtained here.
			onTouchEvent(move);
			move.recycle();
			mHandler.postDelayed(mScrollTask, 20);
		}
	};
	private int mLastTouchX = -1;
	private int mLastTouchY = -1;
	/**
	 * Fraction of the width that forms each edge zone. At 0.4, a 1000 px view has 400 px zones on
	 * both sides, and only the middle 200 px stops auto-scrolling.
	 */
	private double percentageForScroll = 0.4;
	
	/**
	 * Called from an item's long click. INVISIBLE hides the original but keeps its slot. A fresh,
	 * selected view for the same position is built from the adapter, wrapped in a new frame and
	 * overlaid at the item's content X, so the copy covers the original.
	 */
	private void startDragOperation(View v, int position) {
		mDragPositionFrom = position;
		
		// 1. Calculate original view's position
		mDraggingOriginalView = v;
		mDraggingOriginalView.setVisibility(View.INVISIBLE);
		
		v.getLocationOnScreen(mDraggingViewBeforeReparentLocation);
		L.d("mDraggingView location-x: " + mDraggingViewBeforeReparentLocation[0]);
		
		// Adding the scroll offset turns the on-screen X into an X inside the scrolled content,
		// which is the space the container frame's margins use.
		mDraggingViewBeforeReparentLocation[0] += getScrollX();
		L.d("mDraggingView scroll-x: " + getScrollX());
		
		mDraggingContainer = new FrameLayout(getContext());
		
		mDraggingView = mAdapter.getView(LayoutInflater.from(getContext()), position, mDraggingContainer);
		mDraggingView.setSelected(true);
		mDraggingContainer.addView(mDraggingView);
		
		final FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		layoutParams.leftMargin = mDraggingViewBeforeReparentLocation[0] - mLeftMargin;
		layoutParams.gravity = Gravity.LEFT;
		L.d("mDraggingContainer.leftMargin: " + layoutParams.leftMargin);
		mDraggingContainer.setLayoutParams(layoutParams);
		
		mContainerFrameLayout.addView(mDraggingContainer);
		L.d("mContainerFrameLayout.width: " + mContainerFrameLayout.getWidth());
		
	}

	private void startScrollTask() {
		if (mStartTime == 0) {
			mStartTime = System.currentTimeMillis();
			// Removing first keeps at most one pending run of the task.
			mHandler.removeCallbacks(mScrollTask);
			mHandler.postDelayed(mScrollTask, 20);
		}
	}
	
	private void stopScrollTask() {
		mHandler.removeCallbacks(mScrollTask);
		mStartTime = 0;
	}
	
	/**
	 * While a drag is active, every event is consumed here and never reaches the scroll view's own
	 * scrolling. Otherwise normal handling applies.
	 */
	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		
		if (ev.getAction() != MotionEvent.ACTION_MOVE)
			L.d("HorizontalListView.onTouchEvent() - Action: " + ev.getAction());
		
		computeHorizontalScrollRange();
		int touchX_onScreen;
		int touchY_onScreen;
		
		if (mDraggingView != null) {
			touchX_onScreen = (int)ev.getRawX();
			touchY_onScreen = (int)ev.getRawY();
			
			mLastTouchX = touchX_onScreen;
			mLastTouchY = touchY_onScreen;
			
			// Init drag operation if needed
			if (!mDragInitialized) {
				mDragInitialized = true;
				mDraggingContainer.getLocationOnScreen(mDraggingViewLocation);
				// Half the copy's width, so the copy stays centered under the finger rather than
				// at the grab point.
				mDragOffset = mDraggingContainer.getWidth() / 2;
			}
			
			switch (ev.getAction()) {
				case MotionEvent.ACTION_MOVE:
				case MotionEvent.ACTION_DOWN:
					// Down and move share one path: choose an auto-scroll edge zone, place the
					// copy, then find the child under the finger.
					mDistanceForScroll = (int)(getWidth() * percentageForScroll);
					final int [] thisLoc = new int[2];
					getLocationOnScreen(thisLoc);
					L.d("HorizontalListView location-x: " + thisLoc[0]);
					
					// The task keeps running while the finger stays inside an edge zone. It stops
					// as soon as the finger reaches the middle.
					if (touchX_onScreen - mLeftMargin < mDistanceForScroll) {
						L.d("Start scroll to the LEFT");
						mDragDirection = DRAG_DIRECTION_LEFT;
						startScrollTask();
					} else if (touchX_onScreen - mLeftMargin > getWidth() - mDistanceForScroll) {
						L.d("Start scroll to the RIGHT");
						mDragDirection = DRAG_DIRECTION_RIGHT;
						startScrollTask();
					} else {
						stopScrollTask();
					}
					
					final int horizontalScrollRange = computeHorizontalScrollRange();
					final FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) mDraggingContainer.getLayoutParams();
					// Content X for the copy's left edge, kept between 0 and scroll range minus
					// copy width. Example: finger 500, scrollX 300, half width 50, margin 20 gives
					// 730, used as is with range 2000 and width 100. A value of 1950 would be
					// clamped to 1900.
					final int newLeftMargin = touchX_onScreen + getScrollX() - mDragOffset - mLeftMargin;
					if (newLeftMargin >= 0 && mDraggingContainer.getWidth() + newLeftMargin < horizontalScrollRange) {
						layoutParams.leftMargin = newLeftMargin;
					} else if (newLeftMargin < 0) {
						layoutParams.leftMargin = 0;
					} else {
						layoutParams.leftMargin = horizontalScrollRange - mDraggingContainer.getWidth();
					}
					mDraggingContainer.setLayoutParams(layoutParams);
					
					L.d("mDraggingContainer - leftMargin: " + layoutParams.leftMargin);
					
					int childCount = mHorizontalLinearLayout.getChildCount();
					child_iteration:
					for (int i = 0; i < childCount; i++) {
						final View child = mHorizontalLinearLayout.getChildAt(i);
						final int[] childLocation = new int[2];
						child.getLocationOnScreen(childLocation);
						
						final int startX = childLocation[0];
						final int endX = startX + child.getWidth();
						
						// The child whose on-screen span strictly contains the finger becomes the
						// target. Exactly on a border no child matches, and the original stays
						// where it is.
						if (touchX_onScreen > startX && touchX_onScreen < endX) {
							final int childIndex = i;
							
							// Animate
							if (i != mDragPositionTo) {
								if (mDragPositionTo != -1) {
									final int direction = i > mDragPositionTo ? 1 : -1;
									final View toAnimView = mHorizontalLinearLayout.getChildAt(childIndex);
									final int wid = toAnimView.getWidth();
									final TranslateAnimation anim = new TranslateAnimation(
											wid * direction, 0,
											0, 0);
									
									anim.setDuration(200);
									anim.setInterpolator(new AccelerateDecelerateInterpolator());
									toAnimView.startAnimation(anim);
								}
								
								mHorizontalLinearLayout.removeView(mDraggingOriginalView);
								mHorizontalLinearLayout.addView(mDraggingOriginalView, childIndex);
								mDragPositionTo = childIndex;
							}
							
							break child_iteration;
						}
					}
					
					break;

				// Any other action ends the drag. Only an up with both positions inside the
				// adapter range commits a reorder. The row is then rebuilt so each listener
				// captures its new position.
				default:
					if (ev.getAction() == MotionEvent.ACTION_UP) {
						if (isValidAdapterIndex(mDragPositionFrom) && isValidAdapterIndex(mDragPositionTo)) {
							mAdapter.reorderItems(mDragPositionFrom, mDragPositionTo);
							notifyDatasetChanged();
						}
					}
					
					finishedDragOperation();
					
					break;
			}
			
			return true;
		}
		
		return super.onTouchEvent(ev);
	}
	
	private boolean isValidAdapterIndex(int position) {
		return position >= 0 && position < mAdapter.getCount();
	}
	
	/**
	 * Clearing mDraggingView returns touch handling to normal scrolling. The row keeps its
	 * rearranged views.
	 */
	private void finishedDragOperation() {
		// Finish drag operation
		stopScrollTask();
		// The original is shown again in the slot it was last moved to. The floating copy and its
		// frame are discarded and the drag state is reset for the next long click.
		mDraggingOriginalView.setVisibility(View.VISIBLE);
		
		mDraggingContainer.removeAllViews();
		mContainerFrameLayout.removeView(mDraggingContainer);
		mDraggingContainer = null;
		mDragInitialized = false;
		mDraggingView = null;
		mDragPositionTo = -1;
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		L.d("HorizontalListView.onInterceptTouchEvent() - Action: " + ev.getAction());
		
		// An up or cancel seen while intercepting ends the drag through finishedDragOperation,
		// which never calls reorderItems.
		if (mDraggingView != null) {
			switch (ev.getAction()) {
				case MotionEvent.ACTION_UP:
				case MotionEvent.ACTION_CANCEL:
					finishedDragOperation();
					break;
			}
		}
		return super.onInterceptTouchEvent(ev);
	}
	
	/**
	 * Rebuilds the row from scratch, adding one view per adapter position, each with a long-click
	 * listener that starts a drag. With no adapter or zero items the row stays empty and the empty
	 * view, if set, is shown.
	 */
	private void layoutContent() {
		mHorizontalLinearLayout.removeAllViews();
		if (mAdapter != null && mAdapter.getCount() != 0) {
			if (mEmptyView != null) {
				mEmptyView.setVisibility(View.GONE);
			}
			final LayoutInflater inflater = LayoutInflater.from(getContext());
			for(int i = 0; i < mAdapter.getCount(); i++) {
				final int position = i;
				final View view = mAdapter.getView(inflater, position, mHorizontalLinearLayout);
				
				// Each listener keeps the position it was built with, so a drop rebuilds the row.
				view.setOnLongClickListener(new OnLongClickListener() {
					
					@Override
					public boolean onLongClick(View v) {
						startDragOperation(v, position);
						return true;
					}
				});
				mHorizontalLinearLayout.addView(view);
			}
		} else {
			if (mEmptyView != null) {
				mEmptyView.setVisibility(View.VISIBLE);
			}
		}
	}
	
	public void notifyDatasetChanged() {
		mHorizontalLinearLayout.removeAllViews();
		layoutContent();
	}

	/**
	 * Supplies the row. getView builds both the row items and the floating drag copy. getCount
	 * bounds the valid positions. reorderItems receives the source and target of a finished drag,
	 * and the row is rebuilt from getView right after.
	 */
	public static interface Adapter<T> {
		public View getView(LayoutInflater inflater, int position, ViewGroup parent);
		
		public int getCount();
		
		public void reorderItems(int indexFrom, int indexTo);
	}
	
	/**
	 * Smoothly scrolls to a specified location ith specified duration.
     * The animation is done using a counting down timer
	 * @param dx Amount of the Horizontal scroll (x-axe)
	 * @param dy Amount of the Vertical scroll (y-axe)
	 * @param duration Time in millis
	 */
	public void smoothScrollBy(final int dx, final int dy, final long duration) {
        final int start = getScrollX();
        final int end = start + dx;

        // Ticks every 20 ms. Each tick scrolls the remaining distance divided by the estimated
        // number of ticks left, so the view lands near end by the deadline.
        new CountDownTimer(duration, 20) {
            private double avgCallbacks; 	//average interval between callbacks
            private long avgSum = 0;     	//sum of all callback intervals so far
            private long prevCallback = duration;  // time of previous callback (millis remaining)
            private int numCallbacks = 0;  	//numbers of callbacks so far


            @Override
            public void onTick(long millisUntilFinished) {
                // The average tick interval is taken over windows of up to three ticks, then
                // reset. The first interval is measured from the full duration.
                if (numCallbacks > 2) {
                    numCallbacks = 0;
                    avgSum = 0;
                }
                numCallbacks++;
                avgSum += prevCallback - millisUntilFinished;

                avgCallbacks = (double) avgSum / numCallbacks;

                int diff = end - getScrollX(); 			// scroll difference
                // Example: 300 px to go, 200 ms left and a 20 ms average give 10 ticks, so the
                // step is 30 px. The int cast truncates toward zero.
                int sx = (int) (diff / (millisUntilFinished / avgCallbacks));
                
                scrollBy(sx, 0);

                prevCallback = millisUntilFinished;
            }

			@Override
			public void onFinish() {
				// The ticks round down and skip the last interval, so the rest is scrolled here.
				scrollBy(end - getScrollX(), 0);
			}

        }.start();
    }
	
	public void scrollToEnd() {
		final int scrollMax = computeHorizontalScrollRange();
		smoothScrollTo(scrollMax, getScrollY());
	}
	
	public void animateLastElement() {
		final View childView = mHorizontalLinearLayout.getChildAt(mHorizontalLinearLayout.getChildCount() - 1);
		
		final Animation animation = AnimationUtils.loadAnimation(getContext(), R.anim.flash);
		childView.startAnimation(animation);
	}
	
	/**
	 * Plays the shrink animation on the child at index, reporting to the caller's listener. One
	 * shared animation slides every following child left by that child's width over the same 300
	 * ms. The child itself is not removed here.
	 */
	public void animateRemovedElement(int index, final Animation.AnimationListener animationListener) {
		final View childView = mHorizontalLinearLayout.getChildAt(index);
		final Animation animation = AnimationUtils.loadAnimation(getContext(), R.anim.shrink);
		animation.setAnimationListener(animationListener);
		animation.setDuration(300);
		childView.startAnimation(animation);
		
		final TranslateAnimation translateAnimation = new TranslateAnimation(0, -childView.getWidth(), 0, 0);
		translateAnimation.setDuration(300);
		// Iterate all other child views after the one we delete
		for (int i = index + 1; i < mHorizontalLinearLayout.getChildCount(); i++) {
			final View followingChildView = mHorizontalLinearLayout.getChildAt(i);
			followingChildView.startAnimation(translateAnimation);
		}
		
		// If the content right of the scroll position would be narrower than the view once the
		// child is gone, it scrolls left by the shortfall. Example: range 1000, child 100, scrollX
		// 500, width 450 gives 900 - 500 = 400 < 450, so it scrolls by -50.
		final int scrollMax = computeHorizontalScrollRange();
		final int scrollMax_modified = scrollMax - childView.getWidth();
		
		if (scrollMax_modified - getScrollX() < getWidth()) {
			int scrollBy = scrollMax_modified - getScrollX() - getWidth();
			
			smoothScrollBy(scrollBy, 0);
		}
		
	}
}
