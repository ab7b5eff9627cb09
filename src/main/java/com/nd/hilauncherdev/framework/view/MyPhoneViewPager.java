/*
 * Lays out each child as a full-size page, side by side, and moves between pages by scrolling this
 * view horizontally. Touch goes first through onInterceptTouchEvent, which decides when a sideways
 * drag is taken from the pages. onTouchEvent then drags the scroll and, on release, picks a page
 * for snapToScreen. snapToScreen starts the Scroller and computeScroll steps it once per frame.
 * Every scroll change passes through onScrollChanged to the tab strip, so its highlight tracks the
 * position. currentScreen, dragging and the Scroller are shared by these paths, and onLayout
 * re-applies currentScreen only when no drag or snap is running.
 */
package com.nd.hilauncherdev.framework.view;

import android.content.Context;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.Scroller;

/**
 * 分页视图：每个子视图占满一页，左右滑动切换
 *
 */
public class MyPhoneViewPager extends ViewGroup {

    /**
     * Told when a page becomes the current one, by a swipe or a tab tap. setInitTab does not
     * call it.
     */
    public interface OnPageSelectedListenner {
        void onUpdate(int page);
    }

    /**
     * Animates snaps; forceFinished cancels it on a new touch or on a jump.
     */
    private final Scroller scroller;
    private final int touchSlop;
    private final int minFlingVelocity;
    /**
     * Obtained at the first onTouchEvent of a gesture and recycled at up or cancel, so it is null
     * between gestures.
     */
    private VelocityTracker velocityTracker;
    /**
     * downX and downY mark where the gesture began, for the slop test; lastX is the last x applied
     * to the scroll, so each move scrolls by the finger's change since then.
     */
    private float downX, downY, lastX;
    /**
     * True while a sideways drag owns the gesture, or from a down that interrupted a snap;
     * onLayout reads it so that it does not snap back in the middle of a drag.
     */
    private boolean dragging;
    private int currentScreen;
    private MyPhoneViewPagerTab tab;
    private OnPageSelectedListenner listener;

    public MyPhoneViewPager(Context context) {
        super(context);
        scroller = new Scroller(context);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        // 400 dip per second, rounded to the nearest pixel.
        minFlingVelocity = (int) (400 * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    /**
     * The tab strip whose highlight follows the scroll position.
     */
    public void setTab(MyPhoneViewPagerTab tab) {
        this.tab = tab;
    }

    public void setOnPageSelectedListenner(OnPageSelectedListenner listener) {
        this.listener = listener;
    }

    /**
     * Jumps to the page without animation and without telling the listener. Before the first
     * layout the jump happens in onLayout.
     */
    public void setInitTab(int page) {
        scroller.forceFinished(true);
        currentScreen = page;
        // Example: page 2 on a 480 px wide pager scrolls to x 960.
        scrollTo(page * getWidth(), 0);
    }

    public int getCurrentScreen() {
        return currentScreen;
    }

    /**
     * Scrolls to the page, clamped to the existing pages, and tells the listener if the current
     * page changes.
     */
    void snapToScreen(int page) {
        // Example: with 3 pages, 5 becomes 2 and -1 becomes 0; with no children the upper bound is
        // -1 and max gives 0.
        page = Math.max(0, Math.min(page, getChildCount() - 1));
        int dx = page * getWidth() - getScrollX();
        // The duration in ms equals the pixel distance, capped at 500. For example, from x 700 to
        // page 2 of width 480, dx is 260 and the snap takes 260 ms.
        scroller.startScroll(getScrollX(), 0, dx, 0, Math.min(Math.abs(dx), 500));
        invalidate();
        // currentScreen changes when the animation starts, so the listener hears the new page
        // before the scroll reaches it.
        if (page != currentScreen) {
            currentScreen = page;
            if (listener != null) {
                listener.onUpdate(page);
            }
        }
    }

    /**
     * Every page gets exactly the size of this view.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = MeasureSpec.getSize(heightMeasureSpec);
        // The spec sizes are taken whatever the mode, so AT_MOST is treated like EXACTLY.
        setMeasuredDimension(width, height);
        int childWidthSpec = MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY);
        int childHeightSpec = MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY);
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).measure(childWidthSpec, childHeightSpec);
        }
    }

    /**
     * Page i sits at i widths to the right. While idle the scroll position is put back on the
     * current page, which also applies a setInitTab made before the width was known.
     */
    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int width = r - l;
        for (int i = 0; i < getChildCount(); i++) {
            // Example: with width 480, page 2 spans 960 to 1440, and scrolling to 960 shows it.
            getChildAt(i).layout(i * width, 0, (i + 1) * width, b - t);
        }
        if (!dragging && scroller.isFinished()) {
            scrollTo(currentScreen * width, 0);
        }
    }

    @Override
    public void computeScroll() {
        // computeScrollOffset returns false once the animation is done, which ends the redraw loop
        // that invalidate keeps going.
        if (scroller.computeScrollOffset()) {
            scrollTo(scroller.getCurrX(), scroller.getCurrY());
            invalidate();
        }
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        // With width 0 the float division would give infinity or NaN, so the tab is not told.
        if (tab != null && getWidth() > 0) {
            // Example: scroll x 720 on a 480 px pager gives 1.5, halfway between tabs 1 and 2.
            tab.onPagerScrolled((float) l / getWidth());
        }
    }

    /**
     * Takes the gesture from the pages only once it moves sideways past the touch slop and more
     * than it moves vertically, so vertical lists in the pages keep working. A touch during a
     * running snap stops it and is taken at once.
     */
    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getAction() & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_DOWN:
                downX = lastX = ev.getX();
                downY = ev.getY();
                // A down during a snap sets dragging at once, so the pager takes the gesture and
                // the finger catches the moving pages.
                dragging = !scroller.isFinished();
                scroller.forceFinished(true);
                break;
            case MotionEvent.ACTION_MOVE:
                if (!dragging) {
                    float dx = Math.abs(ev.getX() - downX);
                    // Example: a move of 30 px sideways and 40 px down stays with the child even
                    // past the slop.
                    if (dx > touchSlop && dx > Math.abs(ev.getY() - downY)) {
                        dragging = true;
                        // Resets lastX so the first drag step does not jump by the slop distance.
                        lastX = ev.getX();
                    }
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                dragging = false;
                break;
        }
        // Returning true sends the rest of the gesture to onTouchEvent and gives the children a
        // cancel.
        return dragging;
    }

    /**
     * Drags the pages with the finger, within the first and last page. On release a fast enough
     * fling moves one page in its direction; otherwise the nearest page wins.
     */
    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (velocityTracker == null) {
            velocityTracker = VelocityTracker.obtain();
        }
        velocityTracker.addMovement(ev);
        float x = ev.getX();
        switch (ev.getAction() & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_DOWN:
                scroller.forceFinished(true);
                downX = lastX = x;
                break;
            case MotionEvent.ACTION_MOVE:
                if (!dragging && Math.abs(x - downX) > touchSlop) {
                    dragging = true;
                    lastX = x;
                }
                if (dragging) {
                    int max = Math.max(0, (getChildCount() - 1) * getWidth());
                    // A finger moving left lowers x and raises scrollX, so the content follows the
                    // finger.
                    int scrollX = getScrollX() + (int) (lastX - x);
                    scrollTo(Math.max(0, Math.min(scrollX, max)), 0);
                    lastX = x;
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // A width of 0 would divide by zero when picking the page, so no snap happens
                // then.
                if (getWidth() > 0) {
                    // 1000 gives pixels per second, the same unit as minFlingVelocity.
                    velocityTracker.computeCurrentVelocity(1000);
                    float velocity = velocityTracker.getXVelocity();
                    // Nearest page: with scrollX 700 and width 480, (700 + 240) / 480 = 1.
                    int page = (getScrollX() + getWidth() / 2) / getWidth();
                    // A rightward fling picks the page whose left part is showing (700 / 480 = 1),
                    // and a leftward one picks the next (2). A release without a drag keeps the
                    // nearest page.
                    if (dragging && velocity > minFlingVelocity) {
                        page = getScrollX() / getWidth();
                    } else if (dragging && velocity < -minFlingVelocity) {
                        page = getScrollX() / getWidth() + 1;
                    }
                    snapToScreen(page);
                }
                dragging = false;
                // Cleared after recycling so that the next gesture obtains a fresh tracker.
                velocityTracker.recycle();
                velocityTracker = null;
                break;
        }
        // Consumes every event, so the rest of the gesture keeps coming here after the down.
        return true;
    }
}
