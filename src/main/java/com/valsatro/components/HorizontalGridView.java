/*
 * Combines a HorizontalGridPager, added first, with a row of page indicator images, added second.
 * setup builds both children and makes sure the pager has an id. setGridAdapter passes the adapter
 * to the pager and then rebuilds the indicators with one image per page, so the indicator count
 * follows the page count at that moment. Tapping an image moves the pager to that page, and a
 * page-change listener keeps exactly the current page's image selected. The other setters forward
 * to the pager.
 */
package com.valsatro.components;

import android.content.Context;
import android.content.res.TypedArray;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.valsatro.amazingtext.log.L;
import com.valsatro.amazingtextplus.R;

public class HorizontalGridView extends LinearLayout {

	private HorizontalGridPager mHorizontalGridPager;
	private LinearLayout mPageIndicatorLayout;
	
    public HorizontalGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
		setup(context, attrs, 0);
    }

    public HorizontalGridView(Context context) {
        super(context);
		setup(context, null, 0);
    }
    
	private void setup(Context context, AttributeSet attrs, int defStyle) {
		// A view built in code has no attributes, so its pager gets a generated id.
		int gridPagerId = attrs == null ? View.generateViewId() : View.NO_ID;
		
    	if (attrs!=null) {
	    	TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.HorizontalGridView);
	    	// Holds the id for the inner pager, or NO_ID if the attribute is missing.
	    	gridPagerId = a.getResourceId(R.styleable.HorizontalGridView_pager_id, View.NO_ID);
	    	L.d("pager_id: "+gridPagerId);
	        a.recycle();
    	}

    	//HorizontalGridPager
        mHorizontalGridPager = new HorizontalGridPager(getContext(), attrs);
        // A zero size with weight 1 lets the pager take whatever space the indicator row leaves
        // free along the layout's weighted axis.
        mHorizontalGridPager.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, 0, 1f));
        // FragmentPagerAdapter places page fragments in the pager by its id, so the pager needs a
        // real id.
        mHorizontalGridPager.setId(gridPagerId);
        
        // An inflated view without a pager_id attribute arrives here with NO_ID and fails at
        // construction.
        if (mHorizontalGridPager.getId() == View.NO_ID) {
        	throw new RuntimeException("HorizontalGridPager has no id");
        }
        
        //PageIndicatorLayout
        mPageIndicatorLayout = new LinearLayout(getContext());
        mPageIndicatorLayout.setOrientation(LinearLayout.HORIZONTAL);
        mPageIndicatorLayout.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, 0f));
        mPageIndicatorLayout.setGravity(Gravity.CENTER);
        int indicatorPadding = (int) getResources().getDimension(R.dimen.page_indicator_layout_padding);
        mPageIndicatorLayout.setPadding(indicatorPadding, indicatorPadding, indicatorPadding, indicatorPadding);
        
        addView(mHorizontalGridPager);
        addView(mPageIndicatorLayout);
    }
    
    public void setEmptyViewResourceId(int emptyViewResourceId) {
    	this.mHorizontalGridPager.setEmptyViewResourceId(emptyViewResourceId);
    }

    public void setEmptyView(View emptyView) {
    	this.mHorizontalGridPager.setEmptyView(emptyView);
    }

    public void setGridAdapter(HorizontalGridPager.GridAdapter<?> gridAdapter) {
        mHorizontalGridPager.setGridAdapter(gridAdapter);
        setupPageIndicator();
    }
    
    public void setCanCacheViews(boolean canCacheViews) {
		mHorizontalGridPager.setCanCacheViews(canCacheViews);
	}

    public void setCurrentItem(int item) {
    	mHorizontalGridPager.setCurrentItem(item, true);
    }

    private void setupPageIndicator() {
    	Context context = getContext();
        // The array length comes from the pager's adapter, so this method only works after
        // setGridAdapter has installed one.
        final ImageView[] pageIndicatorImageViews = new ImageView[mHorizontalGridPager.getAdapter().getCount()];
        // Clears the indicators left from a previous adapter before adding new ones.
        mPageIndicatorLayout.removeAllViews();
        for (int i = 0; i < mHorizontalGridPager.getAdapter().getCount(); i++) {
        	ImageView iv = new ImageView(context);
        	iv.setImageResource(R.drawable.page_indicator);
        	mPageIndicatorLayout.addView(iv);
    		// addView gives the image default LinearLayout params, so this cast holds, and weight
    		// 1 spreads the images evenly across the row.
    		LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) iv.getLayoutParams();
    		lp.weight = 1f;
    		iv.setLayoutParams(lp);
        	pageIndicatorImageViews[i] = iv;
        	// The final copy of the loop index lets each click listener keep its own page number.
        	final int ivPos = i;
        	iv.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					mHorizontalGridPager.setCurrentItem(ivPos, true);
				}
			});
        }

    	// Selects the image for the page the pager shows now, which may be a page that
    	// setGridAdapter restored.
    	pageIndicatorImageViews[mHorizontalGridPager.getCurrentItem()].setSelected(true);
        // The pager keeps only one listener through this setter, so each rebuild replaces the
        // previous listener along with its old array of images.
        mHorizontalGridPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageScrollStateChanged(int state) {}
			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {}
			@Override
			public void onPageSelected(int position) {
				// Every image is deselected first, so only the new page's image stays selected.
				for(ImageView iv : pageIndicatorImageViews) {
					iv.setSelected(false);
				}
            	pageIndicatorImageViews[position].setSelected(true);
			}
        });
        
        // The indicator row fades in each time it is rebuilt.
        Animation fadeInAnimation = AnimationUtils.loadAnimation(context, R.anim.fade_in);
    	mPageIndicatorLayout.startAnimation(fadeInAnimation);
    }
    
}
