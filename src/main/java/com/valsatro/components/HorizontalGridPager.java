/*
 * A ViewPager that splits one flat list of items into pages of numColumns × numRows cells.
 * setGridAdapter wraps the caller's GridAdapter in a FragmentPagerAdapter. That adapter's page
 * count is the item count divided by the cells per page, rounded up, with a minimum of one page.
 * Each page is a fragment that builds a GridTableLayout and asks the GridAdapter for the view at
 * each cell's absolute list position. When the list is empty and an empty view or layout id has
 * been set, the single page shows that instead. The caching flag is copied into each page fragment
 * when it is created, so a later change reaches only pages built afterwards.
 */
package com.valsatro.components;

import android.app.Activity;
import android.content.Context;
import android.content.res.TypedArray;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.valsatro.amazingtext.log.L;
import com.valsatro.amazingtextplus.R;

import java.util.Arrays;
import java.util.List;

public class HorizontalGridPager extends ViewPager {
	/**
	 * Supplies the fragment manager that hosts the pages, the item list, and a view for an item
	 * given its absolute index in that list.
	 */
	static public interface GridAdapter<T> {
		public FragmentManager getFragmentManager();
		public View getView(LayoutInflater inflater, int position);
		public List<T> getItemsList();
	}

	/**
	 * Holds the three constructor values and returns two of them, so a subclass only has to
	 * implement getView.
	 */
	public static abstract class AbstractGridAdapter<T> implements GridAdapter<T> {
	    protected FragmentManager mFragmentManager;
	    protected List<T> mItemsList;
		public Activity mActivity;
		
	    public AbstractGridAdapter(Activity activity, FragmentManager fragmentManager, List<T> itemsList) {
			this.mActivity = activity;
			this.mItemsList = itemsList;
			this.mFragmentManager = fragmentManager;
		}

	    @Override
	    public abstract View getView(LayoutInflater inflater, int position);
	    
		@Override
		public FragmentManager getFragmentManager() {
			return this.mFragmentManager;
		}
		
		@Override
		public List<T> getItemsList() {
			return this.mItemsList;
		}
	}
	
	private GridAdapter<?> mGridAdapter;
	private int mNumColumns;
	private int mNumRows;

	/**
	 * -1 means that no layout resource is set; hasEmptyView and onCreateView both test for this
	 * value.
	 */
	private int mEmptyViewResourceId = -1;
	private View mEmptyView = null;

	/**
	 * When true, a page fragment hands back the view it built earlier instead of building a new
	 * one.
	 */
	private boolean mCanCacheViews = false;

    public static class CustomPagerAdapter extends FragmentPagerAdapter {
        private List<?> mItemsList;
        private HorizontalGridPager mGridPager;
        
        /**
         * One slot per page, filled lazily by getItem, so a given position always gets the same
         * fragment instance.
         */
        private CustomPageFragment cachedFragments[];

        public CustomPagerAdapter(HorizontalGridPager gridPager) {
            // The fragment manager is taken from the pager's GridAdapter, so setGridAdapter must
            // have stored that adapter before this runs.
            super(gridPager.mGridAdapter.getFragmentManager());
            init(gridPager);
        }
        
        private void init(HorizontalGridPager gridPager) {
            mItemsList = gridPager.mGridAdapter.getItemsList();
            L.d("CustomPagerAdapter.init() - num items: " + mItemsList.size());
            mGridPager = gridPager;
            // The array length equals the page count at this moment, which is always at least one.
            cachedFragments = new CustomPageFragment[getCount()];
            Arrays.fill(cachedFragments, null);
        }
            
        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            super.destroyItem(container, position, object);
            L.d("CustomPagerAdapter.destroyItem() pos " + position);
        }

        @Override
        public int getCount() {
            // The division is done in double because integer division would truncate. Example: 9
            // items in a 2×4 grid gives ceil(9/8.0) = 2 pages, while 8 items gives exactly 1 page,
            // which is why no extra page is added.
            int count = (int) Math.ceil(mItemsList.size() / (double) (mGridPager.getNumColumns() * mGridPager.getNumRows()));	//Do NOT put +1
            // An empty list still yields one page, so the empty view has a page to appear on.
            if (count==0) count = 1;
            return count;
        }

        @Override
        public Fragment getItem(int position) {
            L.d("PagerAdapter.getItem() - pos: " + position);
            // The position indexes the array sized in init, so it must lie between 0 and that page
            // count minus one.
            CustomPageFragment f = cachedFragments[position];
            if (f==null) {
	            f = new CustomPageFragment(mGridPager, position);
	            cachedFragments[position] = f;
            }
            return f;
        }
    }

    public static class CustomPageFragment extends Fragment implements GridTableLayout.GridTableAdapter {
        private int mPageNumber = 0;
        private HorizontalGridPager mGridPager = null;
        private List<?> mItemsList = null;
        private View cachedView = null;
        private boolean mCanCacheView;

        public CustomPageFragment(HorizontalGridPager gridPager, int pageNumber) {
        	this.mPageNumber = pageNumber;
        	this.mGridPager = gridPager;
        	this.mItemsList = gridPager.mGridAdapter.getItemsList();
	        mCanCacheView = gridPager.canCacheViews();
        }
        
        /**
         * A fragment recreated by the framework comes through this constructor and has no pager or
         * list, and onCreateView handles that case by finishing the activity.
         */
        public CustomPageFragment() {
        }
        
        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            L.d("HorizontalGridPager.CustomPageFragment.onCreateView()");
            
            // Defensive checks
            if (mItemsList == null || mGridPager == null) {
	        	getActivity().finish();//Attention: It does not stop the current method
	        	return null;
            }
            
	        //If you want to cache the views and they already have been... 
	        if (mCanCacheView && cachedView!=null) {
	            // A cached view can still be attached to the container from an earlier creation.
	            // Android throws if a view that already has a parent is added again, so it is
	            // detached first.
	            ViewGroup vg = (ViewGroup) cachedView.getParent();
    			if (vg!=null) vg.removeView(cachedView);
    			return cachedView;
	        }

            // The empty view is used only when the list is empty and an empty view was configured.
            // An empty list with nothing configured falls through to a grid of invisible cells.
            if (mItemsList.isEmpty() && mGridPager.hasEmptyView()) {
            	View emptyView;
            	// When both a layout id and a View object are set, the layout id wins.
            	if (mGridPager.getEmptyViewResourceId() != -1) {
            		//Inflate the view
            		emptyView = inflater.inflate(mGridPager.getEmptyViewResourceId(), container, false);
            	}
            	else {
            		emptyView = mGridPager.getEmptyView();
        			// The same View instance is reused every time, so it is removed from any
        			// previous parent before being returned.
        			ViewGroup vg = (ViewGroup) emptyView.getParent();
        			if (vg!=null) vg.removeView(emptyView);
            	}
    			// Both branches store the result in cachedView, so view caching also covers the
    			// empty page.
    			cachedView = emptyView;
            }
            else {
	            // Init page layout
	            GridTableLayout gridTableLayout = new GridTableLayout(getActivity(), this, mGridPager.getNumColumns(), mGridPager.getNumRows());
	            LinearLayout.LayoutParams llLayoutParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
	            gridTableLayout.setLayoutParams(llLayoutParams);
	            cachedView = gridTableLayout;
            }
            
            return cachedView;
        }

        @Override
        public void onActivityCreated(Bundle savedInstanceState) {
            super.onActivityCreated(savedInstanceState);
        }

        
        
		/*
		 * Implementation of GridTableAdapter interface
		 * 
		 * Remember: The table is not really a table. It is a vertical list of horizontal lists
		 */
		
		@Override
		public View getView(LayoutInflater inflater, int row, int col) {
			/* This is a table with 1 horizontal table per row.
			 * This means that the MAIN case when the row's column < num items is when:
			 *   row < num items
			 * In other words, the number of row tables which have to have a item view at position 0
			 */
			
			View ret;
			
			// The absolute position is computed from the pager's current grid size. Example: page
			// 1 of a 2-column, 4-row grid, at row 2 and column 1, gives 1*8 + 2*2 + 1 = 13.
			int absolutePosition = mPageNumber*mGridPager.mNumColumns*mGridPager.mNumRows + mGridPager.mNumColumns * row + col;
			// Cells past the end of the list on the last page get an invisible placeholder, so the
			// grid keeps its shape.
			if (absolutePosition >= mItemsList.size()) {
	        	//TODO this is very inefficient but it works. Replace with a recycled proper view
	            ret = new View(mGridPager.getContext());
	            ret.setVisibility(View.INVISIBLE);
	        } else {
	        	ret = mGridPager.mGridAdapter.getView(inflater, absolutePosition);
	        }
			return ret;
		}
	}





    /**
     * Without attributes, the grid defaults to 2 columns and 4 rows.
     */
    public HorizontalGridPager(Context context) {
        super(context);
        L.d("HorizontalGridPager(Context)");
        mNumColumns = 2;
        mNumRows = 4;
    }

    public HorizontalGridPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        L.d("HorizontalGridPager(Context, AttributeSet)");
    	TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.HorizontalGridPager);
        // The defaults of 2 and 4 match the Context-only constructor.
        mNumColumns = a.getInt(R.styleable.HorizontalGridPager_numColumns, 2);
        mNumRows = a.getInt(R.styleable.HorizontalGridPager_numRows, 4);	
        a.recycle();
    }

    public void setNumColumns(int numColumns) {
		this.mNumColumns = numColumns;
	}

    public void setNumRows(int numRows) {
		this.mNumRows = numRows;
	}

    public int getNumColumns() {
		return mNumColumns;
	}
	
    public int getNumRows() {
		return mNumRows;
	}
  	
	public boolean hasEmptyView() {
		// True when either form of empty view, the layout id or the View object, has been set.
		return mEmptyViewResourceId!=-1 || mEmptyView!=null;
	}


	public int getEmptyViewResourceId() {
		return mEmptyViewResourceId;
	}


	public View getEmptyView() {
		return mEmptyView;
	}

    public void setEmptyViewResourceId(int emptyViewResourceId) {
    	this.mEmptyViewResourceId = emptyViewResourceId;
    }

    public void setEmptyView(View emptyView) {
    	this.mEmptyView = emptyView;
    }

    public boolean canCacheViews() {
		return mCanCacheViews;
	}

    public void setCanCacheViews(boolean canCacheViews) {
		this.mCanCacheViews = canCacheViews;
	}
    
    public void setGridAdapter(GridAdapter<?> gridAdapter) {
        this.mGridAdapter = gridAdapter;
        // -1 marks that there was no previous adapter and so no page to restore.
        int selectedItem = -1;
        if(getAdapter() != null) {
        	selectedItem = getCurrentItem();        	
        }
        // A new pager adapter is built on every call, which recomputes the page count and starts
        // with an empty fragment cache.
        setAdapter(new CustomPagerAdapter(this));
        if(selectedItem != -1) {
        	// Returns the pager to the page it was showing under the previous adapter.
        	setCurrentItem(selectedItem);
        }
    }
}
