/*
 * Builds a vertical panel: a 45 dip header with a back button, a centred title and a hidden
 * right-hand box, above a content area holding one view the caller supplies. The constructor only
 * sets size and orientation. initContainer creates the header and content tree and stores the
 * child views, and setTitle and setGoBackListener then act on them.
 */
package com.nd.hilauncherdev.framework.view.commonview;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nd.library.res.DrawableIds;

/**
 * Has only a Context constructor, so it is built in code and cannot be inflated from XML.
 */
public final class MyphoneContainer extends LinearLayout {

	private LinearLayout collapsedContent;
	private LinearLayout expandedContent;
    private LinearLayout contentContainer;
	private LinearLayout header;
	private LinearLayout arrowButton;
	private ImageView arrowImage;
	private ImageView indicator;
	private TextView titleView;
	/**
	 * Defaults to false, which sends hideContent into its else branch.
	 */
	private boolean expanded;
	private LinearLayout arrowBox;
	private Context context;
	
	/**
	 * Child views exist only after initContainer. Before that, setTitle would hit a null
	 * titleView and setGoBackListener does nothing.
	 */
	public MyphoneContainer(Context context) {
		super(context);
		this.context = context;
		// Fills the parent both ways; a parent that adds this view with its own params replaces
		// these.
		setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT,ViewGroup.LayoutParams.FILL_PARENT));
		setOrientation(LinearLayout.VERTICAL);
	}
	
    /**
     * Rounds to the nearest pixel. For example, 45 dip at density 2 gives 90 px.
     */
    private static int dipToPx(Context context, float dip) {
        return (int) (dip * context.getResources().getDisplayMetrics().density + 0.5f);
    }
	
    /**
     * Hides the collapsed part while expanded and the expanded part otherwise, skipping any part
     * that is null.
     */
    public void hideContent()
    {
    	if(expanded)
    	{
    		if(collapsedContent!=null)
       			collapsedContent.setVisibility(View.GONE);
    	}else {
    		if(expandedContent!=null)
    			expandedContent.setVisibility(View.GONE);
		}
    }
    
    public void setGoBackListener(android.view.View.OnClickListener listener)
    {
    	if(arrowButton!=null)
    		arrowButton.setOnClickListener(listener);
    }
	
	public final void setTitle(String title) {
		// A null title keeps the current text.
		if(title != null) {
			titleView.setText(title);
		
		}
	}
	
	/**
	 * Each call appends another header and content area to this panel, so call it once. content
	 * must not already have a parent, or addView throws. bottomType is not used; the only caller
	 * passes 0.
	 */
	public final void initContainer(String title, View content, int bottomType) {
		
		// Header row, left to right: back button, weighted title, then the arrow box.
		header = new LinearLayout(context);
		header.setOrientation(LinearLayout.HORIZONTAL);
		header.setGravity(Gravity.CENTER_VERTICAL);

		header.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, dipToPx(context,45)));
		header.setBackgroundResource(DrawableIds.headerBackground);
		
		
		// The back button; setGoBackListener attaches its click listener to this view.
		arrowButton = new LinearLayout(context);
		arrowButton.setLayoutParams(new LinearLayout.LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.FILL_PARENT));
		arrowButton.setGravity(Gravity.CENTER);
		arrowButton.setBackgroundResource(DrawableIds.headerButtonBackground);

		ImageView arrow_indicator = new ImageView(context);
		arrow_indicator.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		arrow_indicator.setImageResource(DrawableIds.backIcon);
		arrowButton.addView(arrow_indicator);
		header.addView(arrowButton);
		
		
		titleView =  new TextView(context);
		// Weight 1 lets the title take the width left between the back button and the 50 dip arrow
		// box.
		LinearLayout.LayoutParams tlp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT, 1);
		titleView.setLayoutParams(tlp);
		titleView.setGravity(Gravity.CENTER);
		// setTextSize with one argument uses sp, so size 20 scales with the user's font setting.
		titleView.setTextSize(20);
		titleView.setTextColor(Color.WHITE);
		header.addView(titleView);
		
		arrowBox = new LinearLayout(context);
		arrowBox.setLayoutParams(new LinearLayout.LayoutParams(dipToPx(context,50),ViewGroup.LayoutParams.FILL_PARENT));
		arrowBox.setGravity(Gravity.CENTER);
		arrowBox.setBackgroundResource(DrawableIds.headerButtonBackground);
		
		arrowImage =  new ImageView(context);
		arrowImage.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		arrowImage.setImageResource(DrawableIds.headerRightIcon);
		
		// INVISIBLE, not GONE, so the box keeps its 50 dip width in the header row while hidden.
		arrowBox.setVisibility(View.INVISIBLE);
		arrowBox.addView(arrowImage);
		header.addView(arrowBox);
		
		// Added before the content area, so the header sits above it in this vertical layout.
		addView(header);
		
		// Same null check as setTitle; a null title leaves the text empty.
		if(title != null) {
			titleView.setText(title);
		
		}
		
		RelativeLayout relativeLayout = new RelativeLayout(context);
		// Weight 1 makes the content area fill the height below the 45 dip header.
		relativeLayout.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT, 1));
		// The background sits on the wrapper, which fills the area even when the inner column or
		// content is smaller.
		relativeLayout.setBackgroundResource(DrawableIds.contentBackground);
		addView(relativeLayout);
		
        contentContainer = new LinearLayout(context);
        contentContainer.setOrientation(LinearLayout.VERTICAL);
		RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT);
		// Pins the content column to the top of the area.
		lp.addRule(RelativeLayout.ALIGN_PARENT_TOP);
		contentContainer.setLayoutParams(lp);
		relativeLayout.addView(contentContainer);

        // Weight 1 inside the vertical column gives the content all of the column's height.
        contentContainer.addView(content, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT, 1));
	}
	
	/**
	 * This container has no bottom bar, so there is nothing to show or hide.
	 */
	public void setBottomBgVisibility(int visibility) {
	}

	/**
	 * Has no effect while indicator is null.
	 */
	public void setSelected(boolean isExtend) {
		if(indicator!=null)
		{
			if (isExtend) {
				indicator.setBackgroundResource(DrawableIds.arrowSelected);
			} else {
				indicator.setBackgroundResource(DrawableIds.arrowNormal);
			}		
		}

	}
	
}
