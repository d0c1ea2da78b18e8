package com.valsatro.components;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TableLayout;
import android.widget.TableRow;

/**
 * This class is used to display a grid table.<br/>
 *
 * Call the public constructor to create this layout. e.g<br/>
 *     GridTableLayout(Context context, GridTableAdapter customAdapter, 2, 2)<br/>
 * This call will create a grid 2 x 2.<br/>
 * The behavior is made similar to Android list view to generate the cell views. You are supposed
 * to create a custom GridTableAdapter and provide it as the second argument to the constructor.
 *
 */
public class GridTableLayout extends TableLayout {

    /**
     * Set only by the four-argument constructor; the other constructors leave them unset and build
     * no cells.
     */
    private LayoutInflater mLayoutInflater;
    private GridTableAdapter mGridTableAdapter;
    private int mNumCols;
    private int mNumRows;

    /* Public constructors */
    public GridTableLayout(Context context) {
        super(context);
    }

    public GridTableLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Builds all cells once, row by row; e.g. 2 columns by 3 rows gives 6 getView calls. Zero or
     * negative counts give an empty table.
     */
    public GridTableLayout(Context context, GridTableAdapter gridTableAdapter, int numCols, int numRows) {
        this(context);

        mGridTableAdapter = gridTableAdapter;
        mLayoutInflater = LayoutInflater.from(context);
        mNumCols = numCols;
        mNumRows = numRows;

        // Weight 1 on every row makes the rows share the table height equally.
        LayoutParams layoutParams = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, 1f);

        // E.g. 3 columns in a 900 px row gives 300 px each. One params object is shared by every
        // cell.
        TableRow.LayoutParams tableRowlayoutParams = new TableRow.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1f);
        // this will cause all the column widths to equal to each other

        for (int row = 0; row < mNumRows; row++) {
            TableRow tableRow = new TableRow(context);
            tableRow.setLayoutParams(layoutParams);
            for (int col = 0; col < mNumCols; col++) {
                // Must return a view that has no parent yet; adding a view that already has one
                // throws.
                View view = mGridTableAdapter.getView(mLayoutInflater, row, col);
                view.setLayoutParams(tableRowlayoutParams);
                tableRow.addView(view);
            }

            this.addView(tableRow);
        }
    }

    /* Adapter style interface for adding custom views for each cell */
    public interface GridTableAdapter {

        public View getView(LayoutInflater layoutInflater, int row, int col);

    }
}
