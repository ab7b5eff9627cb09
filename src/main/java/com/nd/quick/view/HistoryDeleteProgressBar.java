/*
 * Draws a horizontal progress bar from three bitmap drawables: a background stretched across the
 * full width, a fill image clipped to the progress fraction, and a dot image on the fill edge with
 * an optional percentage label above it. Callers pass a value from 0 to 100 to setProgress, which
 * stores it and invalidates so onDraw repaints. enableProgressText only changes what the next
 * onDraw shows.
 */
package com.nd.quick.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;

import com.nd.android.anyshare.R;
import com.nd.hilauncherdev.kitset.util.ScreenUtil;

public class HistoryDeleteProgressBar extends View {
	
	public static final int DEFAULT_TEXT_SIZE = 15;

	private Drawable mBg = null;
	private Drawable mAbove = null;
	private Drawable mDot = null;
	private Rect mRect = null;
	private Paint mPaint = null;
	private Paint mTextPaint = null;
	/**
	 * Percentage from 0 to 100; onDraw multiplies it by 0.01 and the measured width to place the
	 * fill edge.
	 */
	private float mPogress = 0F;
	/**
	 * 是否显示文字
	 */
	private boolean mEnableText = true;
	/**
	 * 字体大小,单位为px
	 */
	private int mTextSize;

	public HistoryDeleteProgressBar(Context context) {
		super(context);
		mBg = this.getResources().getDrawable(R.drawable.anyshare_comm_progress_bg);
		mAbove = this.getResources().getDrawable(R.drawable.anyshare_comm_progress_above);
		mDot = this.getResources().getDrawable(R.drawable.anyshare_comm_progress_bar);
		mRect = new Rect();
		mPaint = new Paint();
		mTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		init(context);
	}

	public HistoryDeleteProgressBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		mBg = this.getResources().getDrawable(R.drawable.anyshare_comm_progress_bg);
		mAbove = this.getResources().getDrawable(R.drawable.anyshare_comm_progress_above);
		mDot = this.getResources().getDrawable(R.drawable.anyshare_comm_progress_bar);
		mRect = new Rect();
		mPaint = new Paint();
		mTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		init(context);
	}

	public HistoryDeleteProgressBar(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		mBg = this.getResources().getDrawable(R.drawable.anyshare_comm_progress_bg);
		mAbove = this.getResources().getDrawable(R.drawable.anyshare_comm_progress_above);
		mDot = this.getResources().getDrawable(R.drawable.anyshare_comm_progress_bar);
		mRect = new Rect();
		mPaint = new Paint();
		mTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		init(context);
	}

	public void setProgress(float pro) {

		this.mPogress = pro;
		this.invalidate();
	}

	/**
	 * Called by every constructor after mTextPaint exists, because it configures that paint.
	 */
	private void init(Context context) {

		mTextPaint.setStyle(Paint.Style.FILL);
		mTextPaint.setStrokeWidth(1.2f);
		mTextSize = ScreenUtil.sp2px(context, 10.0f);
	}

	public void enableProgressText(boolean enable) {

		this.mEnableText = enable;
	}

	@Override
	protected void onDraw(Canvas canvas) {

		final int measuredWidth = this.getMeasuredWidth();
		final int dotWidth = mDot.getIntrinsicWidth();
		final int dotHeight = mDot.getIntrinsicHeight();
		final int dotBgHeight = mBg.getIntrinsicHeight();
		mTextPaint.setTextSize(mTextSize);
		// Space reserved above the bar for the dot and label, 2.7 times the background height;
		// e.g. a 10 px background gives 27 px, so the clip below is 37 px tall.
		final int textHeight = (int) (dotBgHeight * 2.7f);
		canvas.save();
		canvas.clipRect(0, 0, measuredWidth, dotBgHeight + textHeight);
		// These casts require all three drawables to be BitmapDrawable; any other drawable type
		// throws ClassCastException here.
		final Bitmap bg = ((BitmapDrawable)mBg).getBitmap();
		final Bitmap above = ((BitmapDrawable)mAbove).getBitmap();
		final Bitmap dot = ((BitmapDrawable)mDot).getBitmap();
		// Pixel x of the fill edge; e.g. width 400 and progress 25 give 100.
		final int abovePos = (int)(measuredWidth * mPogress * 0.01f);
		canvas.save();
		canvas.translate(0, textHeight);
		mRect.set(0, 0, this.getMeasuredWidth(), mAbove.getIntrinsicHeight());
		canvas.drawBitmap(bg, null, mRect, mPaint);
		canvas.save();
		// Clipping at abovePos shows only the left part of the full-width fill image, so the bar
		// looks partly filled without resizing the bitmap.
		canvas.clipRect(0, 0, abovePos, dotBgHeight);
		canvas.drawBitmap(above, null, mRect, mPaint);
		canvas.restore();
		canvas.save();
		// At exactly 0 or 100, and outside that range, no dot or label is drawn, only the bar.
		if (mPogress>0 && mPogress<100) {
			// Centers the dot on the fill edge and lifts it by 27% of its height above the bar
			// top.
			canvas.translate(abovePos - dotWidth * 0.5f, -dotHeight * 0.27f);
			canvas.drawBitmap(dot, 0, 0, mPaint);
			if (mEnableText) {
				canvas.translate(-10, -2);
				// String.valueOf on a float always includes a decimal, so 25 shows as "25.0%". The
				// baseline sits 10 px left of and 2 px above the dot's top-left corner.
				canvas.drawText(new StringBuilder(String.valueOf(mPogress)).append("%").toString(), 0, 0, mTextPaint);					
			}
		}
		canvas.restore();
	}
}
