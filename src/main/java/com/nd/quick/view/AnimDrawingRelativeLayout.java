/*
 * Plays an entry animation for the layout: a white rectangle with the children drawn over it is
 * revealed by clipping, sliding or scaling, depending on mAnimType. dispatchDraw calls
 * startAnimation on every draw, and the mAnimated flag lets the Scroller start only once until the
 * view is detached. Each frame turns the Scroller offset into a 0–1 progress and transforms the
 * canvas inside a save/restore pair. It keeps invalidating until the Scroller ends, then draws the
 * rectangle and children untransformed.
 */
package com.nd.quick.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.util.Log;
import android.view.animation.LinearInterpolator;
import android.widget.RelativeLayout;
import android.widget.Scroller;

public class AnimDrawingRelativeLayout extends RelativeLayout {
    public enum AnimationType {
        /**
         * clip window's bounds from 0 to its measured width
         */
        CLIP,
        /**
         * translate from -measureWidth's to 0
         */
        TRANSLATION,
        /***
         * scale uniformly around the center from 0 to its full bounds
         */
        SCALE
    }

    public final static int ANIMATION_DURATION = 500;
    /**
     * The scroll runs from 0 to this value, and progress is the current X divided by it.
     */
    public final static int SCROLL_FACTOR = 450;
    public final static String TAG = "AnimDrawingRelativeLayout";

    private Context mContext;
    private Scroller mScroller;
    private Paint mPaint;
    private Rect mRect = new Rect();
    /**
     * True from the first startAnimation until detach, so repeated draws do not restart the
     * Scroller.
     */
    private boolean mAnimated = false;
    private long mAnimStartTime = 0;
    private Matrix mMatrix = new Matrix();
    /**
     * No method here changes it, so the SCALE branch is the one that runs.
     */
    private AnimationType mAnimType = AnimationType.SCALE;

    public AnimDrawingRelativeLayout(Context context) {
        super(context);
        init(context);
    }

    public AnimDrawingRelativeLayout(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        init(context);
    }

    public AnimDrawingRelativeLayout(Context context, AttributeSet attributeSet, int defStyle) {
        super(context, attributeSet, defStyle);
        init(context);
    }

    private void init(Context context) {
        mContext = context;
        mPaint = new Paint();
        mPaint.setAntiAlias(false);
        mPaint.setColor(Color.WHITE);
        mScroller = new Scroller(context, new LinearInterpolator());
        setBackgroundColor(Color.TRANSPARENT);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        Log.i(TAG, "onAttachedToWindow");
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        Log.i(TAG, "onDetachedFromWindow");
        this.destroyDrawingCache();
        // Clearing the flag lets the first draw after reattaching replay the animation.
        mAnimated = false;
    }

    public void startAnimation() {
        if (!mAnimated) {
            mScroller.startScroll(0, 0, SCROLL_FACTOR, 0, ANIMATION_DURATION);
            mAnimStartTime = System.currentTimeMillis();
            mAnimated = true;
            invalidate();
        }
    }

    public boolean isAnimated() {
        return mAnimated;
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        startAnimation();
        canvas.save();
        if (mScroller.computeScrollOffset()) {
            // A wall-clock cutoff at 500 × 1.15 = 575 ms ends the Scroller if frames arrive late;
            // this frame still uses the offset just computed.
            if (System.currentTimeMillis() - mAnimStartTime > ANIMATION_DURATION * 1.15F)
                mScroller.forceFinished(true);
            float progress = mScroller.getCurrX() / (float)SCROLL_FACTOR;
            Log.i(TAG, "animation :: progress-->" + progress);

            if (mAnimType == AnimationType.CLIP) {
                final int left = 0, top = 0;
                // Reveals from the left: with width 400 and progress 0.5 the clip is 200 pixels
                // wide, and the children drawn later are cut by the same clip.
                final int right = (int)(getMeasuredWidth() * progress);
                final int bottom = getMeasuredHeight();
                mRect.set(left, top, right, bottom);
                canvas.clipRect(mRect);
                canvas.drawRect(mRect, mPaint);
            } else if (mAnimType == AnimationType.TRANSLATION) {
                // Slides in from the left: with width 400 and progress 0.25 the canvas shifts by
                // -300.
                final int deltaX = (int)(-getMeasuredWidth() * (1 - progress));
                canvas.translate(deltaX, 0);
                mRect.set(0, 0, getMeasuredWidth(), getMeasuredHeight());
                canvas.drawRect(mRect, mPaint);
            } else if (mAnimType == AnimationType.SCALE) {
                final float halfScale = 0.5F;
                float pivotX = getMeasuredWidth() * halfScale, pivotY = getMeasuredHeight()
                    * halfScale;
                // Scales around the view's center, so the content grows from a point to full size;
                // the reset after concat keeps scales from building up across frames.
                mMatrix.preScale(progress, progress);
                mMatrix.preTranslate(-pivotX, -pivotY);
                mMatrix.postTranslate(pivotX, pivotY);
                canvas.concat(mMatrix);
                mMatrix.reset();
                mRect.set(0, 0, getMeasuredWidth(), getMeasuredHeight());
                canvas.drawRect(mRect, mPaint);
            }
            invalidate();
        } else {
            // startAnimation has already set mAnimated on this call, so once the animation ends
            // the full white rectangle is drawn behind the children.
            if (mAnimated) {
                mRect.set(0, 0, getMeasuredWidth(), getMeasuredHeight());
                canvas.drawRect(mRect, mPaint);
            }
        }

        super.dispatchDraw(canvas);
        // Undoes the clip, translation or matrix so they do not leak past this method.
        canvas.restore();
    }
}
