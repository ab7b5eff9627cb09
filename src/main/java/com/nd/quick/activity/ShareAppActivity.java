/*
 * Shows this app's own installed APK on two tab pages and lets the user send it. onCreate looks up
 * the APK path through AppManagerUtil, takes its size from the file length and its icon from the
 * APK, and fills both pages with them; the second page also gets a QR image of a fixed link prefix
 * plus the package name. onCreate stores the name, path, size and icon in fields, and the share
 * button reads them later to build an App, make it the only pending item in the SendContent
 * singleton, and open SendActivity. Back and cancel both just finish.
 */
package com.nd.quick.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.format.Formatter;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.nd.android.anyshare.R;
import com.nd.hilauncherdev.framework.view.commonview.MyphoneTabContainer;
import com.nd.hilauncherdev.kitset.util.ScreenUtil;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.MultiFormatWriter;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.nd.quick.common.SendContent;
import com.nd.quick.model.App;
import com.nd.quick.utils.AppManagerUtil;
import com.nd.quick.utils.TabContainerUtil;

import java.io.File;

public class ShareAppActivity extends Activity {

	private MyphoneTabContainer container;

	ImageView imgQr, img1, img2;

	private TextView txtName1, txtName2, txtSize1, txtSize2;

	String name, packageName, path;

	long size;

	Drawable icon;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		TabContainerUtil.fullscreen(this);

		container = new MyphoneTabContainer(this);
		setContentView(container);

		final View layout1 = View.inflate(this, R.layout.activity_share_app, null);
		final View layout2 = View.inflate(this, R.layout.activity_share_app2, null);

		String title = getString(R.string.title_activity_share_app);
		// Two pages, and each tab label is a single space, so the tabs carry no visible text.
		container.initContainer(null, title, new View[] { layout1, layout2 }, new String[] { " ", " " });

		container.setGoBackListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});

		// Labels, backgrounds and listeners are matched by array index, so cancel must stay first
		// and share second in all three arrays.
		container.initBottom(new String[] { getString(R.string.common_button_cancel),
				getString(R.string.common_button_share) }, new int[] { R.drawable.common_btn_blue_selector,
				R.drawable.common_btn_blue_selector }, new View.OnClickListener[] { onCancelButtonClickedListener,
				onShareButtonClickedListener });

		// 获取信息
		name = "anyshare";
		packageName = "com.nd.android.anyshare";
		path = AppManagerUtil.getApkPath(this, packageName);
		// File.length returns 0 for a file that does not exist, so a missing APK shows as zero
		// bytes instead of failing here.
		size = (new File(path)).length();
		String sizeStr = Formatter.formatFileSize(this, size);
		icon = AppManagerUtil.getApkIconByApkPath(this, path);

		// 给view1初始化
		txtName1 = (TextView) layout1.findViewById(R.id.name);
		txtSize1 = (TextView) layout1.findViewById(R.id.size);
		img1 = (ImageView) layout1.findViewById(R.id.icon);

		img1.setImageDrawable(icon);
		txtName1.setText(name);
		txtSize1.setText(sizeStr);

		// 给view2初始化
		txtName2 = (TextView) layout2.findViewById(R.id.name);
		txtSize2 = (TextView) layout2.findViewById(R.id.size);
		img2 = (ImageView) layout2.findViewById(R.id.icon);
		imgQr = (ImageView) layout2.findViewById(R.id.imageView1);

		img2.setImageDrawable(icon);
		txtName2.setText(name);
		txtSize2.setText(sizeStr);
		try {
			// If encoding fails, the exception is only logged and the QR view stays empty; the
			// rest of the page is already filled.
			imgQr.setImageBitmap(create2DCode("anshare://" + packageName));
		} catch (WriterException e1) {
			e1.printStackTrace();

		}
	}

	View.OnClickListener onCancelButtonClickedListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			finish();
		}
	};

	/**
	 * Reads the fields set in onCreate, so it only works after onCreate has run; originalSize
	 * equals size because the whole APK is sent as is.
	 */
	View.OnClickListener onShareButtonClickedListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			App app = new App();
			app.id = packageName;
			app.name = name;
			app.size = size;
			app.originalSize = size;
			app.path = path;
			app.icon = icon;

			SendContent sc = SendContent.getInstance();
			// Clearing first makes this APK the only item handed to SendActivity and drops
			// anything queued elsewhere.
			sc.clearSendData();
			sc.addSendData(app);

			Intent it = new Intent(ShareAppActivity.this, SendActivity.class);
			it.putExtra("invokeByExternal", true);
			startActivity(it);
		}
	};

	/**
	 * Encodes str as a QR matrix at 200dp square, converted to pixels by ScreenUtil.dip2px, and
	 * paints each set module opaque black; unset pixels keep the array's default 0, which is fully
	 * transparent in ARGB_8888.
	 */
	private Bitmap create2DCode(String str) throws WriterException {
		// 生成二维矩阵,编码时指定大小,不要生成了图片以后再进行缩放,这样会模糊导致识别失败
		BitMatrix matrix = new MultiFormatWriter().encode(str, BarcodeFormat.QR_CODE,
				ScreenUtil.dip2px(this, 200), ScreenUtil.dip2px(this, 200));
		int width = matrix.getWidth();
		int height = matrix.getHeight();

		// 二维矩阵转为一维像素数组,也就是一直横着排了
		int[] pixels = new int[width * height];
		for (int y = 0; y < height; y++) {
			for (int x = 0; x < width; x++) {
				if (matrix.get(x, y)) {
					// Row-major index: with width 400, the module at x=3, y=2 goes to
					// pixels[2*400+3] = pixels[803].
					pixels[y * width + x] = 0xff000000;
				}
			}
		}

		// ARGB_8888 keeps the alpha channel, so the transparent pixels let the ImageView
		// background show through.
		Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		bitmap.setPixels(pixels, 0, width, 0, 0, width, height);
		return bitmap;
	}
}
