package com.valsatro.components;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import com.valsatro.amazingtextplus.R;

/**
 * This class is a wrapper for managing the custom action bar.
 *
 */
public class CustomActionBar {

    private Activity mActivity;
    private LayoutInflater mInflater;
    private ViewGroup mTitleBarLayout;
    private ViewGroup mActionItemsLayout;
    private TextView mTitleTextView;

    /**
     * The activity's content view must already hold the custom_actionbar views when this runs,
     * since they are looked up only once here.
     */
    public CustomActionBar(Activity activity) {
        mActivity = activity;
        mInflater = mActivity.getLayoutInflater();

        //Find the layout and the actionbar items
        mTitleBarLayout = (ViewGroup) mActivity.findViewById(R.id.custom_actionbar_layout);
        // addActionItem appends to this layout in call order; nothing here removes items or checks
        // for duplicates.
        mActionItemsLayout = (ViewGroup) mActivity.findViewById(R.id.custom_actionbar_buttons_layout);

        //the title
        mTitleTextView = (TextView) mActivity.findViewById(R.id.custom_actionbar_title);
    }

    public void setTitle(String title) {
        mTitleTextView.setText(title);
    }

    /**
     * Adds a action to the action menu list. This method accepts both icon and text. The icon is shown
     * when it is not -1, the text is shown when it is not null.
     *
     * @param iconResource The resource to be used for the icon
     * @param text The text to be used for text item
     * @param onClickListener The listener for clicks
     */
    public void addActionItem(int iconResource, CharSequence text, View.OnClickListener onClickListener) {
        // first initialize the layout from a layout xml
        View actionMenuLayout = mInflater.inflate(R.layout.custom_actionbar_menu_item, mActionItemsLayout, false);
        // The icon button always exists in the inflated item and is hidden when no icon is given.
        ImageButton actionMenuImageBtn = (ImageButton) actionMenuLayout.findViewById(R.id.custom_actionbar_menu_item_icon);

        //set the icon and the text
        //we assume both are not sent together
        if (iconResource != -1) { // -1 is for no icon
            actionMenuImageBtn.setImageResource(iconResource);
        }
        else {
            // -1 is the "no icon" marker; GONE frees its space so a text-only item has no empty
            // icon slot.
            actionMenuImageBtn.setVisibility(View.GONE);
        }

        // When text is null the text button keeps whatever visibility the inflated layout gives
        // it.
        if (text != null) {
            Button actionMenuTextButton = (Button) actionMenuLayout.findViewById(R.id.custom_actionbar_menu_item_text);
            actionMenuTextButton.setText(text);
            actionMenuTextButton.setVisibility(View.VISIBLE);
        }

        //set the click listener
        actionMenuLayout.setOnClickListener(onClickListener);

        // now add this view to the action items layout
        mActionItemsLayout.addView(actionMenuLayout);
    }

    public void addActionItem(int iconResource, View.OnClickListener onClickListener) {
        // Icon-only item.
        addActionItem(iconResource, null, onClickListener);
    }

    public void addActionItem(CharSequence text, View.OnClickListener onClickListener) {
        // Text-only item; -1 hides the icon.
        addActionItem(-1, text, onClickListener);
    }

    /**
     * Shows or hides the whole bar; GONE also frees its space in the layout.
     */
    public void show() {
        mTitleBarLayout.setVisibility(View.VISIBLE);
    }

    public void hide() {
        mTitleBarLayout.setVisibility(View.GONE);
    }
}
