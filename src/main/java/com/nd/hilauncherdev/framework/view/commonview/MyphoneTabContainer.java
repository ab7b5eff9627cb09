/*
 * Builds a vertical screen with a 45 dip header made in the constructor. initContainer then adds a
 * content column holding a tab strip, a swipeable pager and, optionally, rows of bottom tabs. The
 * strip and pager are created in the constructor but attached and wired to each other only by
 * setupPager, so the strip's highlight tracks the pager and a tap on the strip moves the pager.
 * initBottom appends a 60 dip row of clickable tab buttons under the pager, each built by
 * createTab, which also records the button in tabItems. Calls must run in the order constructor,
 * initContainer, initBottom, because initBottom adds rows to the column that initContainer
 * creates.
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

import com.nd.library.res.ColorIds;
import com.nd.library.res.DrawableIds;
import com.nd.hilauncherdev.framework.view.MyPhoneViewPager;
import com.nd.hilauncherdev.framework.view.MyPhoneViewPagerTab;

import java.util.ArrayList;
import java.util.List;

/**
 * 带标签的标签选项卡视图
 * 
 */
public final class MyphoneTabContainer extends LinearLayout {

    /**
     * Column that initContainer creates and initBottom adds rows to; null until initContainer.
     */
    private LinearLayout contentLayout;
    private LinearLayout header;
    private LinearLayout arrowButton;
    private TextView titleView;
	private MyPhoneViewPagerTab tabStrip;
	private MyPhoneViewPager pager;
    /**
     * Refers to the most recent bottom row only; each initBottom call replaces it.
     */
    private LinearLayout tabRow;
    /**
     * Raw list, created by the first initBottom, that collects the outer cell of every bottom tab
     * across all rows.
     */
    private List tabItems;
    private Context context;
    private LinearLayout arrowBox;
    private ImageView arrowImage;

    /**
     * The constructor adds only the header. tabStrip and pager are created here but attached to
     * the layout by initContainer, so getPagerTab and getViewPager return views that may not be
     * attached yet.
     */
    public MyphoneTabContainer(Context context) {
        super(context);
        this.context = context;
        setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT));
        setOrientation(LinearLayout.VERTICAL);

		header = new LinearLayout(this.context);
		header.setOrientation(LinearLayout.HORIZONTAL);
		header.setGravity(Gravity.CENTER_VERTICAL);

		header.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, dipToPx(this.context,45)));
		header.setBackgroundResource(DrawableIds.headerBackground);


		arrowButton = new LinearLayout(this.context);
		arrowButton.setLayoutParams(new LinearLayout.LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.FILL_PARENT));
		arrowButton.setGravity(Gravity.CENTER);
		arrowButton.setBackgroundResource(DrawableIds.headerButtonBackground);

		ImageView arrow_indicator = new ImageView(this.context);
		arrow_indicator.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		arrow_indicator.setImageResource(DrawableIds.backIcon);
		arrowButton.addView(arrow_indicator);
		header.addView(arrowButton);


		titleView =  new TextView(this.context);
		LinearLayout.LayoutParams tlp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT, 1);
		titleView.setLayoutParams(tlp);
		titleView.setGravity(Gravity.CENTER);
		titleView.setTextSize(20);
		titleView.setTextColor(Color.WHITE);
		header.addView(titleView);

		arrowBox = new LinearLayout(this.context);
		// Unlike the 50 dip box in MyphoneContainer, this box wraps its icon, so the room left for
		// the title depends on the icon width.
		arrowBox.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,ViewGroup.LayoutParams.FILL_PARENT));
		arrowBox.setGravity(Gravity.CENTER);
		arrowBox.setBackgroundResource(DrawableIds.headerButtonBackground);

		arrowImage =  new ImageView(this.context);
		arrowImage.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		arrowImage.setImageResource(DrawableIds.headerRightIcon);

		// INVISIBLE, not GONE, so the box keeps its width in the header row while hidden.
		arrowBox.setVisibility(View.INVISIBLE);
		arrowBox.addView(arrowImage);
		header.addView(arrowBox);

		addView(header);
		
		tabStrip = new MyPhoneViewPagerTab(this.context);
		// LayoutParams resolves to LinearLayout.LayoutParams through inheritance; the strip is 40
		// dip high.
		tabStrip.setLayoutParams(new LayoutParams(LayoutParams.FILL_PARENT, dipToPx(this.context,40)));

		pager = new MyPhoneViewPager(this.context);
		// Weight 1 gives the pager the height left after the 40 dip tab strip and any 60 dip tab
		// row added below it.
		pager.setLayoutParams(new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT, 1));

    }
	/**
	 * 将dip或dp值转换为px值，保证尺寸大小不变
	 */
    private static int dipToPx(Context context, float dip) {
        // Rounds to the nearest pixel. For example, 40 dip at density 1.5 gives 60.0 + 0.5, which
        // truncates to 60 px.
        return (int) (dip * context.getResources().getDisplayMetrics().density + 0.5f);
    }

  
    /**
     * tabItems must be non-null, which initBottom ensures. Only a positive iconResId adds an icon
     * view before the text, so -1 or 0 means no icon. Ids 199 and 299 repeat on every tab.
     */
    private RelativeLayout createTab(String text, int iconResId, OnClickListener listener) {
		
		RelativeLayout relativeLayout = new RelativeLayout(context);
		// Weight 1 makes all cells in a row share its width equally.
		LinearLayout.LayoutParams rParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT, 1);
        // Together with the row's 6 dip left padding, this right margin leaves equal gaps at both
        // ends of the row.
        rParams.setMargins(0, 0, dipToPx(context,6), 0);
		relativeLayout.setLayoutParams(rParams);

        LinearLayout subContainer = new LinearLayout(context);
        subContainer.setId(199);
        RelativeLayout.LayoutParams subContainerParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT);
        subContainer.setLayoutParams(subContainerParams);
        subContainer.setBackgroundResource(DrawableIds.tabButtonBackground);
        subContainer.setGravity(Gravity.CENTER);
        if (iconResId > 0) {
            ImageView icon = new ImageView(context);
            icon.setBackgroundResource(iconResId);
            subContainer.addView(icon);
        }

		TextView textView = new TextView(context);
		textView.setId(299);
		textView.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		textView.setGravity(Gravity.CENTER);
		textView.setTextSize(18);
		textView.setTextColor(getResources().getColor(ColorIds.tabButtonText));
		textView.setText(text);
		LinearLayout.LayoutParams textViewParam = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,ViewGroup.LayoutParams.WRAP_CONTENT);
		textViewParam.setMargins(dipToPx(context,3), 0, 0, 0);
		// Replaces the params set above with the same size plus a 3 dip left margin, which
		// separates the text from any icon.
		textView.setLayoutParams(textViewParam);
        subContainer.addView(textView);

		// The whole inner container, icon and text, takes the click, not the outer cell.
		subContainer.setOnClickListener(listener);
		relativeLayout.addView(subContainer);

		// The outer cell is what both tabItems and the caller's row hold.
		tabItems.add(relativeLayout);
		return relativeLayout;
	}

    /**
     * A null views array adds no pages. titles are handed to the strip unchanged. The strip and
     * pager are wired to each other after the pages are added.
     */
    private void setupPager(String title, View[] views, String titles[]) {

        // A null title clears the text, since TextView treats null as empty.
        titleView.setText(title);

        if(views != null) {
            for(int i=0;i<views.length;i++) {
                // Each view becomes one page, in array order; a view that already has a parent
                // makes addView throw IllegalStateException.
                pager.addView(views[i]);
            }
        }

        // A null titles array makes setTitles throw; titles and pages are matched only by index,
        // and nothing checks that their counts agree.
        tabStrip.setTitles(titles);
        tabStrip.setViewpager(pager);
        // Two-way link: taps on the strip call pager.snapToScreen, and pager scrolling calls the
        // strip's onPagerScrolled.
        pager.setTab(tabStrip);

    }
    
    public final MyPhoneViewPagerTab getPagerTab() {
    	return tabStrip;
    }

    /**
     * The listener goes to the left back button, not to the hidden arrow box.
     */
    public final void setGoBackListener(android.view.View.OnClickListener listener) {
    	arrowButton.setOnClickListener(listener);
    }
    
    /**
     * Call once, and before initBottom. tabStrip and pager are added to a new contentLayout here,
     * and adding them again while they already have a parent makes addView throw. headerView is
     * not used; every caller passes null.
     */
    public final void initContainer(View headerView, String title, View[] views, String[] titles) {
		RelativeLayout relativeLayout = new RelativeLayout(context);
		// Weight 1 gives the content area all the height below the 45 dip header.
		relativeLayout.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT, 1));
		relativeLayout.setBackgroundResource(DrawableIds.contentBackground);
		addView(relativeLayout);
		
        contentLayout = new LinearLayout(context);
        contentLayout.setOrientation(LinearLayout.VERTICAL);
		RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT);
		lp.addRule(RelativeLayout.ALIGN_PARENT_TOP);
		contentLayout.setLayoutParams(lp);
		relativeLayout.addView(contentLayout);
		
		// Order matters: strip first, then pager, then any bottom rows that initBottom appends.
		contentLayout.addView(tabStrip);
		contentLayout.addView(pager);
        // Pages and titles are filled in after both views are attached to the column.
        setupPager(title, views,titles);
    }
    
    /**
     * Null titles do nothing. Each call adds another tab row below the pager and appends to a
     * tabItems list that is kept across calls. contentLayout must exist, so initContainer comes
     * first. Non-null iconResIds and listeners need at least titles.length entries.
     */
    public final void initBottom(String titles[], int iconResIds[], OnClickListener listeners[]) {

    	if(titles != null) {
    		
    		if (tabItems == null) {
    			tabItems = new ArrayList();
    		}
            tabRow = new LinearLayout(context);
            LayoutParams tabRowParams = new LayoutParams(LayoutParams.FILL_PARENT, dipToPx(context,60));

    		tabRow.setGravity(Gravity.CENTER);
    		tabRow.setOrientation(LinearLayout.HORIZONTAL);
    		tabRow.setLayoutParams(new LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, dipToPx(context,60)));
    		tabRow.setBackgroundResource(DrawableIds.footerBackground);
    		// 6 dip padding on the left, top and bottom; the right edge gets its gap from the last
    		// tab's right margin.
    		tabRow.setPadding(dipToPx(context,6), dipToPx(context,6), 0, dipToPx(context,6));
    		// This second setLayoutParams replaces the one above with equal values: full width and
    		// 60 dip high.
    		tabRow.setLayoutParams(tabRowParams);
            // The row goes below the pager, whose weight makes it shrink by the row's 60 dip.
            contentLayout.addView(tabRow);
            
            for(int i=0;i<titles.length;i++) {
                
                // -1 tells createTab to add no icon.
                int iconResId = -1;
                if(iconResIds!=null)
                	iconResId = iconResIds[i];

                // Both branches make the same call in effect, because a missing listener is passed
                // on as null either way.
                if(listeners != null && listeners[i] != null) {
                	tabRow.addView(createTab(titles[i], iconResId, listeners[i]));
                } else {
                    tabRow.addView(createTab(titles[i], iconResId, null));
                	
                }
            }
        }
        
    }
    
    public final MyPhoneViewPager getViewPager() {
    	return pager;
    }
}
