/*
 * A custom View that draws a horizontal progress bar from three bitmap drawables: a background, a
 * foreground clipped to the progress width, and a dot with a percentage label above it.
 * setProgress stores a 0–100 value and invalidates. onDraw reserves a text band above the bar
 * whose height is 2.7 times the background height.
 */
package com.nd.quick.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Paint.Style;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;

import com.nd.android.anyshare.R;
import com.nd.hilauncherdev.kitset.util.ScreenUtil;

public class MyProgressBar extends View {
	/** 默认字体大小 */
	public static final int DEFAULT_TEXT_SIZE = 15;
	private Drawable mBg;// 进度条背景
	private Drawable mAbove;// 进度条前景
	private Drawable mDot;// 进度块
	private Rect mRect = new Rect();
	private Paint mPaint = new Paint();// 调色板
	private Paint mTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);// 文字调色板
	/**
	 * Progress as a percentage. It is not clamped, so values outside 0–100 draw as given.
	 */
	private float mPogress = 0;// 真实进度
	private boolean mEnableText = true;// 是否显示百分比文字
	private int mTextSize;// 字体大小

	public MyProgressBar(Context context) {
		super(context);
		mBg = getResources().getDrawable(R.drawable.anyshare_comm_progress_bg);
		mAbove = getResources().getDrawable(R.drawable.anyshare_comm_progress_above);
		mDot = getResources().getDrawable(R.drawable.anyshare_comm_progress_bar);
		init(context);
	}

	public MyProgressBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		mBg = getResources().getDrawable(R.drawable.anyshare_comm_progress_bg);
		mAbove = getResources().getDrawable(R.drawable.anyshare_comm_progress_above);
		mDot = getResources().getDrawable(R.drawable.anyshare_comm_progress_bar);
		init(context);
	}

	public MyProgressBar(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		mBg = getResources().getDrawable(R.drawable.anyshare_comm_progress_bg);
		mAbove = getResources().getDrawable(R.drawable.anyshare_comm_progress_above);
		mDot = getResources().getDrawable(R.drawable.anyshare_comm_progress_bar);
		init(context);
	}

	/**
	 * 设置进度
	 * 
	 * @param progress
	 *            0-100
	 */
	public void setProgress(float progress) {
		mPogress = progress;
		// Triggers onDraw with the new value.
		invalidate();
	}

	private void init(Context context) {

		mTextPaint.setStyle(Style.FILL);
		// The text size is set from mTextSize on every draw instead of here.
		mTextPaint.setStrokeWidth(1.2f);

		// 设置字体大小
		mTextSize = ScreenUtil.sp2px(context, 10);
	}

	/**
	 * 是否显示进度比例<br>
	 * 默认显示
	 */
	public void enableProgressText(boolean enable) {
		mEnableText = enable;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		final int w = getMeasuredWidth();
		final int dotW = mDot.getIntrinsicWidth();
		final int dotH = mDot.getIntrinsicHeight();
		final int h = mBg.getIntrinsicHeight();
		mTextPaint.setTextSize(mTextSize);
		// For a background 10 px tall, the text band is 27 px high, so the clip below is 37 px
		// tall.
		final int textHeight = (int) (h * 2.7f);// 文本高度

		canvas.save();
		canvas.clipRect(0, 0, w, h + textHeight);// 裁剪文本高度

		// These casts require each drawable resource to be a BitmapDrawable.
		final Bitmap bg = ((BitmapDrawable) mBg).getBitmap();// 背景
		final Bitmap above = ((BitmapDrawable) mAbove).getBitmap();// 前景
		final Bitmap dot = ((BitmapDrawable) mDot).getBitmap();// 进度块

		// For example, a width of 300 px at progress 40 gives a foreground 120 px wide.
		final int aboveW = (int) (w * mPogress * 0.01f);// 前景画布的宽度

		canvas.save();
		canvas.translate(0, textHeight);// 具体绘制时偏移到文本以下
		// 画背景
		mRect.set(0, 0, getMeasuredWidth(), mAbove.getIntrinsicHeight());
		// The background is stretched to the full view width at the foreground drawable's height.
		canvas.drawBitmap(bg, null, mRect, mPaint);
		// 画前景
		canvas.save();
		// Clipping to aboveW shows only the left, completed part of the foreground.
		canvas.clipRect(0, 0, aboveW, h);
		canvas.drawBitmap(above, null, mRect, mPaint);
		canvas.restore();
		// 画进度块
		canvas.save();
		// The dot and label appear only when progress is strictly between 0 and 100, so they are
		// hidden at both ends.
		if (mPogress > 0 && mPogress < 100) {
			// Centres the dot on the foreground's right edge and lifts it by 27% of its own
			// height.
			canvas.translate(aboveW - dotW * 0.5f, -dotH * 0.27f);

			canvas.drawBitmap(dot, 0, 0, mPaint);
			// 画文字
			if (mEnableText) {
				// drawText places its baseline at y, so the label sits 2 px above the dot's top
				// and starts 10 px left of it.
				canvas.translate(-10, -2);
				// The float is formatted as given, for example "40.0%".
				canvas.drawText(mPogress + "%", 0, 0, mTextPaint);
			}
		}

		canvas.restore();

	}
}
