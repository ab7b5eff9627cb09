/*
 * Builds a horizontal footer bar of equal-width text tabs inside a 60dp inner row with a
 * background drawable. Each tab is a RelativeLayout that wraps a centered LinearLayout; that inner
 * layout carries the button background, the click listener and a white 18sp label. createButtons
 * and createSingleButton both clear the row and restart tabItems, so the footer holds only the
 * last set built. setSelected only swaps the arrow drawable while arrowImage is non-null.
 */
package com.nd.hilauncherdev.framework.view.commonview;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nd.library.res.DrawableIds;

import java.util.ArrayList;
import java.util.List;

public class FooterView extends LinearLayout {

	/**
	 * Inner row that holds the tab views; both create methods empty and refill it, while the outer
	 * view only centers it.
	 */
	private LinearLayout container;
	
	/**
	 * Null until the first createButtons or createSingleButton call; after that it holds the
	 * wrapper of each tab built since the last rebuild, in the same order as in container.
	 */
	private List tabItems;
	
	private ImageView arrowImage;
	
	private Context context;
	
	public FooterView(Context context) {
		super(context);
		this.context = context;
		initView();
	}
	
	public FooterView(Context context,AttributeSet set){
		super(context,set);
		this.context = context;
		initView();
	}

    /**
     * Converts dp to pixels and rounds to the nearest pixel: 60dp at density 1.5 is 90 + 0.5, cast
     * to 90; 6dp at density 0.75 is 4.5 + 0.5 = 5.
     */
    private static int dipToPx(Context context, float dip) {
        return (int) (dip * context.getResources().getDisplayMetrics().density + 0.5f);
    }
	
	/**
	 * Called by both constructors only after the context field is set, because container is built
	 * with it.
	 */
	private void initView(){
		setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		setOrientation(LinearLayout.HORIZONTAL);
		setGravity(Gravity.CENTER);
		
		container = new LinearLayout(context);
		container.setOrientation(LinearLayout.HORIZONTAL);
		container.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, dipToPx(context,60)));
		container.setBackgroundResource(DrawableIds.footerBackground);
		// Padding is on the left, top and bottom only; the right side stays 0 because each tab
		// already ends with a 6dp right margin.
		container.setPadding(dipToPx(context,6), dipToPx(context,6), 0, dipToPx(context,6));
		addView(container);
    }
	
	/**
	 * tabItems must already be non-null, which createButtons ensures before calling this. Ids 199
	 * and 299 repeat on every tab, so findViewById on the footer returns only the first match.
	 */
	private RelativeLayout createTabItem(String title, OnClickListener listener) {
		
		RelativeLayout relativeLayout = new RelativeLayout(context);
		// Weight 1 on every tab makes them share the row equally; for example, three tabs each
		// take a third of the row after margins.
		LinearLayout.LayoutParams rParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT, 1);
        rParams.setMargins(0, 0, dipToPx(context,6), 0);
		relativeLayout.setLayoutParams(rParams);

        LinearLayout subContainer = new LinearLayout(context);
        subContainer.setId(199);
        RelativeLayout.LayoutParams subContainerParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT);
        subContainer.setLayoutParams(subContainerParams);
        subContainer.setBackgroundResource(DrawableIds.tabButtonBackground);
        subContainer.setGravity(Gravity.CENTER);

		TextView textView = new TextView(context);
		textView.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		textView.setGravity(Gravity.CENTER);
		textView.setId(299);
		textView.setTextSize(18);
		textView.setTextColor(Color.WHITE);
		textView.setText(title);
		LinearLayout.LayoutParams textViewParam = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,ViewGroup.LayoutParams.WRAP_CONTENT);
		// The 3dp left margin moves the label slightly right of the exact center.
		textViewParam.setMargins(dipToPx(context,3), 0, 0, 0);
		textView.setLayoutParams(textViewParam);
        subContainer.addView(textView);

		// The listener is set on the inner layout, which fills the wrapper, so a tap anywhere on
		// the tab reaches it.
		subContainer.setOnClickListener(listener);
		relativeLayout.addView(subContainer);
		
		// Added to the list before the caller adds the view to container, so the list and the row
		// stay in the same order.
		tabItems.add(relativeLayout);
		return relativeLayout;
	}
	
	/**
	 * Replaces all existing tabs with this single one and starts a new tabItems list rather than
	 * appending. iconResId is not used; the caller passes -1.
	 */
	public final void createSingleButton(String title, int iconResId,
			OnClickListener listener) {
        container.removeAllViews();
        tabItems = new ArrayList();

		// Builds the same structure as createTabItem, inline, with the same ids, background, text
		// style and margins.
		RelativeLayout relativeLayout = new RelativeLayout(context);
		LinearLayout.LayoutParams rParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT, 1);
        rParams.setMargins(0, 0, dipToPx(context,6), 0);
		relativeLayout.setLayoutParams(rParams);

        LinearLayout subContainer = new LinearLayout(context);
        subContainer.setId(199);
        RelativeLayout.LayoutParams subContainerParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT);
        subContainer.setLayoutParams(subContainerParams);
        subContainer.setBackgroundResource(DrawableIds.tabButtonBackground);
        subContainer.setGravity(Gravity.CENTER);

		TextView textView = new TextView(context);
		textView.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		textView.setGravity(Gravity.CENTER);
		textView.setId(299);
		textView.setTextSize(18);
		textView.setTextColor(Color.WHITE);
		textView.setText(title);
		LinearLayout.LayoutParams textViewParam = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,ViewGroup.LayoutParams.WRAP_CONTENT);
		textViewParam.setMargins(dipToPx(context,3), 0, 0, 0);
		textView.setLayoutParams(textViewParam);
        subContainer.addView(textView);

		subContainer.setOnClickListener(listener);
		relativeLayout.addView(subContainer);
		
		tabItems.add(relativeLayout);
		// A single tab with weight 1 fills the whole row except its 6dp right margin.
		container.addView(relativeLayout);
		
	}
	
	/**
	 * Rebuilds the footer from titles. listeners may be null or hold null entries, which gives
	 * tabs without a click listener. If listeners is non-null, it needs at least titles.length
	 * entries. iconResIds is not used; callers pass null.
	 */
	public final void createButtons(String[] titles, int[] iconResIds, OnClickListener[] listeners) {
        container.removeAllViews();
        tabItems = new ArrayList();

		// titles must be non-null; an empty array leaves an empty row and an empty tabItems.
		for (int i=0; i<titles.length; i++) {
			
			// Both branches go through createTabItem; this check only decides whether that tab's
			// listener is null.
			if (listeners != null && listeners[i] != null) {
				container.addView(createTabItem(titles[i], listeners[i]));
			} else {
				container.addView(createTabItem(titles[i], null));
			}
		}
	}
	
	/**
	 * true shows the selected arrow and false the normal one.
	 */
	public void setSelected(boolean isExtend) {
		if(arrowImage!=null)
		{
			if (isExtend) {
				arrowImage.setBackgroundResource(DrawableIds.arrowSelected);
			} else {
				arrowImage.setBackgroundResource(DrawableIds.arrowNormal);
			}		
		}
	}
	
}
