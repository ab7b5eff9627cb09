/*
 * Animates a fly-to effect: a drawable icon and a bitmap snapshot of a TextView each slide in a
 * straight line from a start rectangle's center to a destination rectangle's center, and the icon
 * shrinks as it goes. setStartAndDstRect must run first to copy the rectangles and capture the
 * snapshot. startAnimation then starts a linear Scroller, and dispatchDraw turns its offset into a
 * 0–1 progress on each frame. Each frame draws both bitmaps through a reused Matrix and
 * invalidates again until the Scroller ends, when the final callback runs.
 */
package com.nd.quick.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.widget.Scroller;
import android.widget.TextView;

import com.nd.android.anyshare.R;

/***
 * animation frame, draws an icon and a text snapshot moving from their start to their destination
 *
 */
public class AnimDrawingFrame extends View {
    public final static int ANIMATION_DURATION = 500;
    /**
     * Used only as a scale: dispatchDraw divides the Scroller's current X by it to get progress
     * from 0 to 1.
     */
    public final static int SCROLL_FACTOR = 500;

    private Context mContext;
    private Scroller mScroller;
    private BitmapDrawable mDrawable;
    private Rect mIconStartRect, mIconDstRect, mTextStartRect, mTextDstRect;
    private Paint mPaint;
    private boolean mInited = false;
    private Bitmap mTextBg;
    private int mTextWidth = 0, mTextHeight = 0;
    private Matrix mMatrix, mTranslateMatrix;
    private Runnable mFinalCallback;
    /**
     * Set after the final callback runs and never cleared, so the callback fires at most once per
     * instance even if startAnimation is called again.
     */
    private boolean mFinalCallbacked = false;

    public AnimDrawingFrame(Context context) {
        super(context);
        init(context);
    }

    public AnimDrawingFrame(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        init(context);
    }

    public AnimDrawingFrame(Context context, AttributeSet attributeSet, int defStyle) {
        super(context, attributeSet, defStyle);
        init(context);
    }

    private void init(Context context) {
        mIconStartRect = new Rect();
        mIconDstRect = new Rect();
        mTextStartRect = new Rect();
        mTextDstRect = new Rect();
        mDrawable = (BitmapDrawable)getResources().getDrawable(R.drawable.framwork_viewfactory_load_data_img);
        mContext = context;
        mScroller = new Scroller(context, new LinearInterpolator());
        mPaint = new Paint();
        mMatrix = new Matrix();
        mTranslateMatrix = new Matrix();
    }

    public void setStartAndDstRect(Rect iconStart, Rect iconDst, Rect textStart, Rect textDst,
                                   TextView textView) {
        mIconStartRect.set(iconStart.left, iconStart.top, iconStart.right, iconStart.bottom);
        mIconDstRect.set(iconDst.left, iconDst.top, iconDst.right, iconDst.bottom);
        mTextStartRect.set(textStart.left, textStart.top, textStart.right, textStart.bottom);
        mTextDstRect.set(textDst.left, textDst.top, textDst.right, textDst.bottom);

        // The snapshot size comes from the start text rectangle, not the TextView's own size; a
        // zero width or height makes createBitmap throw.
        mTextWidth = Math.abs(textStart.right - textStart.left);
        mTextHeight = Math.abs(textStart.bottom - textStart.top);
        mTextBg = Bitmap.createBitmap(mTextWidth, mTextHeight, Bitmap.Config.ARGB_4444);
        Canvas c = new Canvas(mTextBg);
        // The TextView draws itself at the bitmap's origin, so only its top-left area of the start
        // rectangle's size is captured.
        textView.draw(c);

        // dispatchDraw draws nothing until this flag is set.
        if (!mInited) {
            mInited = true;
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Frees the snapshot's pixels; only another setStartAndDstRect call creates it again.
        if (null != mTextBg && !mTextBg.isRecycled()) {
            mTextBg.recycle();
            mTextBg = null;
        }
    }

    public void setFinalCallback(Runnable callback) {
        mFinalCallback = callback;
    }

    public void startAnimation() {
        mScroller.startScroll(0, 0, SCROLL_FACTOR, 0, ANIMATION_DURATION);
        this.invalidate();
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        float progress = 0.0F;
        int startX = 0, startY = 0, dx = 0, dy = 0, currentX = 0, currentY = 0;
        final float halfScale = 0.5F;
        float pivotX = 0.0F, pivotY = 0.0F;

        if (!mInited)
            return;

        // draw drawable
        if (mScroller.computeScrollOffset()) {
            progress = mScroller.getCurrX() / (float)SCROLL_FACTOR;
        } else {
            // Once the Scroller has already reported its end, nothing is drawn and no new
            // invalidate is requested.
            return;
        }

        // calculate bounds and translate of drawable
        pivotX = mDrawable.getIntrinsicWidth() * halfScale;
        // The pivot is half the bitmap's size, so subtracting it from a rectangle's center gives
        // the top-left that centers the bitmap on that rectangle.
        pivotY = mDrawable.getIntrinsicHeight() * halfScale;

        // translate
        startX = (int)(mIconStartRect.left + (mIconStartRect.right - mIconStartRect.left)
            * halfScale - pivotX);
        startY = (int)(mIconStartRect.top + (mIconStartRect.bottom - mIconStartRect.top)
            * halfScale - pivotY);
        // dx and dy are the destination top-left, not a distance: the destination center (right
        // minus half the width) minus the pivot.
        dx = (int)(mIconDstRect.right - (mIconDstRect.right - mIconDstRect.left) * halfScale
            - pivotX);
        dy = (int)(mIconDstRect.bottom - (mIconDstRect.bottom - mIconDstRect.top) * halfScale
            - pivotY);
        // Linear interpolation between the two top-left points; for example, startX 100, dx 300
        // and progress 0.25 give 100 - (100 - 300) * 0.25 = 150.
        currentX = (int)(startX - (startX - dx) * progress);
        currentY = (int)(startY - (startY - dy) * progress);

        // Goes from 1 at the start to 20 / intrinsic height at the end, so the icon ends 20 pixels
        // tall; with height 80 and progress 0.5 this is 1 - 0.75 * 0.5 = 0.625.
        float scale = 1.0F - (1.0F - 20.0F / mDrawable.getIntrinsicHeight()) * progress;
        // begin draw
        canvas.save();
        // Builds translate(pivot) · scale · translate(-pivot), which scales around the bitmap's
        // center; the post-concatenated translation then moves the result to the interpolated
        // top-left.
        mMatrix.preScale(scale, scale);
        mMatrix.preTranslate(-pivotX, -pivotY);
        mMatrix.postTranslate(pivotX, pivotY);
        mTranslateMatrix.setTranslate(currentX, currentY);
        mMatrix.postConcat(mTranslateMatrix);
        canvas.drawBitmap(mDrawable.getBitmap(), mMatrix, mPaint);
        canvas.restore();
        // Pre and post operations accumulate, so without these resets each frame would compound
        // the previous frame's transform.
        mMatrix.reset();
        mTranslateMatrix.reset();

        // draw text
        // 通过矩阵来控制Text的位移
        pivotX = mTextBg.getWidth() * halfScale;
        pivotY = mTextBg.getHeight() * halfScale;

        // translate
        startX = (int)(mTextStartRect.left + (mTextStartRect.right - mTextStartRect.left)
            * halfScale - pivotX);
        startY = (int)(mTextStartRect.top + (mTextStartRect.bottom - mTextStartRect.top)
            * halfScale - pivotY);
        dx = (int)(mTextDstRect.right - (mTextDstRect.right - mTextDstRect.left) * halfScale
            - pivotX);
        dy = (int)(mTextDstRect.bottom - (mTextDstRect.bottom - mTextDstRect.top) * halfScale
            - pivotY);
        currentX = (int)(startX - (startX - dx) * progress);
        currentY = (int)(startY - (startY - dy) * progress);

        // begin draw
        canvas.save();
        // The snapshot is not scaled, so the pivot translations cancel and only the interpolated
        // move remains.
        mMatrix.preScale(1, 1);
        mMatrix.preTranslate(-pivotX, -pivotY);
        mMatrix.postTranslate(pivotX, pivotY);
        mTranslateMatrix.setTranslate(currentX, currentY);
        mMatrix.postConcat(mTranslateMatrix);
        canvas.drawBitmap(mTextBg, mMatrix, mPaint);
        canvas.restore();
        mMatrix.reset();
        mTranslateMatrix.reset();

        invalidate();

        // end animation
        if (mScroller.isFinished() && !mFinalCallbacked) {
            mFinalCallback.run();
            mFinalCallbacked = true;
        }
    }
}
