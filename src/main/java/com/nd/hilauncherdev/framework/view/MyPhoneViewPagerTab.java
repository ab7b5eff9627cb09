/*
 * Draws a row of equal-width tab titles over one highlight drawable, whose left edge is position
 * times the tab width. The pager feeds position through onPagerScrolled as it scrolls, so the
 * highlight slides with the pages. A tap goes the other way: its x becomes a page index for the
 * pager's snapToScreen. Tab geometry is stored per item and recomputed by layoutItems whenever the
 * titles or the size change.
 */
package com.nd.hilauncherdev.framework.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.view.MotionEvent;
import android.view.View;

import com.nd.android.anyshare.R;

/**
 * 分页视图的标签栏：标题等宽排列，选中背景跟随分页滑动
 *
 */
public class MyPhoneViewPagerTab extends View {

    private final Paint textPaint;
    private final Drawable selectedBackground;
    /**
     * Empty until setTitles; drawing and taps do nothing while it is empty.
     */
    private TabItem[] items = new TabItem[0];
    private MyPhoneViewPager viewPager;
    /** The highlighted tab, in pages; fractional while the pager scrolls. */
    private float position;

    public MyPhoneViewPagerTab(Context context) {
        super(context);
        setBackgroundResource(R.drawable.tab_bg);
        selectedBackground = getResources().getDrawable(R.drawable.tab_selected_bg);
        textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setTextSize(getResources().getDimension(R.dimen.frame_viewpager_tab_textsize));
        textPaint.setColor(getResources().getColor(R.color.myphone_common_text_color));
    }

    /**
     * One tab per title, in page order.
     */
    public void setTitles(String[] titles) {
        // A null titles array throws a NullPointerException here.
        items = new TabItem[titles.length];
        for (int i = 0; i < titles.length; i++) {
            items[i] = new TabItem(this);
            items[i].title = titles[i];
        }
        // Before the first layout the size is 0, so the items get width 0 until onSizeChanged
        // recomputes them.
        layoutItems(getWidth(), getHeight());
        invalidate();
    }

    /**
     * The pager that a tap on a tab scrolls.
     */
    public void setViewpager(MyPhoneViewPager viewPager) {
        this.viewPager = viewPager;
    }

    /**
     * Highlights the tab at once, without animation.
     */
    public void setInitTab(int index) {
        position = index;
        invalidate();
    }

    /**
     * Called by the pager with its scroll position in pages.
     */
    void onPagerScrolled(float pagePosition) {
        position = pagePosition;
        invalidate();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        layoutItems(w, h);
    }

    /**
     * Equal widths; each title is centred in its tab.
     */
    private void layoutItems(int width, int height) {
        if (items.length == 0) {
            return;
        }
        float itemWidth = (float) width / items.length;
        // Baseline that centres the text vertically, since ascent is negative. Example: height 80,
        // ascent -20 and descent 5 give (80 + 20 - 5) / 2 = 47.5.
        float textY = (height - textPaint.ascent() - textPaint.descent()) / 2;
        for (int i = 0; i < items.length; i++) {
            items[i].itemWidth = itemWidth;
            items[i].itemHeight = height;
            // Example: 3 tabs over 480 px are 160 px wide, with centres at 80, 240 and 400.
            items[i].textX = itemWidth * i + itemWidth / 2;
            items[i].textY = textY;
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (items.length == 0) {
            return;
        }
        float itemWidth = items[0].itemWidth;
        // Example: position 1.5 with 160 px tabs puts the highlight at 240, straddling tabs 1 and
        // 2.
        int left = (int) (position * itemWidth);
        selectedBackground.setBounds(left, 0, (int) (left + itemWidth), getHeight());
        // Drawn before the titles, so the text stays on top of the highlight.
        selectedBackground.draw(canvas);
        for (TabItem item : items) {
            canvas.drawText(item.title, item.textX, item.textY, textPaint);
        }
    }

    /**
     * A tap on a tab scrolls the pager to its page; the highlight follows the pager.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_UP && viewPager != null && items.length > 0
                && items[0].itemWidth > 0) {
            // Example: a tap at x 300 with 160 px tabs gives page 1; snapToScreen clamps taps past
            // the last page.
            viewPager.snapToScreen((int) (event.getX() / items[0].itemWidth));
        }
        // Returning true keeps the down, so the up reaches this method.
        return true;
    }
}
