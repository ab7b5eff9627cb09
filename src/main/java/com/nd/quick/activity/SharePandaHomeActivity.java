/*
 * Starts SharePandaHomeService when the screen opens and stops it when the screen is destroyed,
 * and meanwhile listens for the service's state broadcast. A "started" broadcast makes the
 * receiver point Server.PATH_PANDA_HOME at the installed APK of a fixed package and build an http
 * URL from the server_ip extra and Server.DEFAULT_PORT. It then shows that URL and the hotspot
 * SSID in red and replaces the QR placeholder text with a QR image of the URL. Any other state
 * only changes the title.
 */
package com.nd.quick.activity;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.nd.android.anyshare.R;
import com.nd.hilauncherdev.framework.view.commonview.MyphoneContainer;
import com.nd.hilauncherdev.kitset.util.ScreenUtil;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.MultiFormatWriter;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.nd.quick.service.SharePandaHomeService;
import com.nd.quick.service.webserver.Server;
import com.nd.quick.utils.AppManagerUtil;
import com.nd.quick.utils.TabContainerUtil;
import com.nd.quick.utils.WifiApUtil;

public class SharePandaHomeActivity extends Activity {

	MyphoneContainer container;

	TextView txtWLanName;

	TextView txtUrl;

	ImageView imgQrCode;

	TextView txtQrCode;

	private Intent mService;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		TabContainerUtil.fullscreen(this);

		container = new MyphoneContainer(this);
		setContentView(container);
		View layout = View.inflate(this, R.layout.activity_share_panda_home, null);

		String title = getString(R.string.start_share_service);
		container.initContainer(title, layout, 0);
		// This screen has no bottom buttons, so the bottom bar is hidden.
		container.setBottomBgVisibility(View.GONE);

		container.setGoBackListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});

		// 初始化，服务
		txtWLanName = (TextView) layout.findViewById(R.id.txt_wlan_name);
		// Placeholder text, replaced with the real hotspot name once the started broadcast
		// arrives.
		txtWLanName.setText(getString(R.string.get_wlan_name));
		txtUrl = (TextView) layout.findViewById(R.id.txt_by_browser);
		imgQrCode = (ImageView) layout.findViewById(R.id.qrcode);
		txtQrCode = (TextView) layout.findViewById(R.id.txtQrcode);
		// 获取服务状态信息
		IntentFilter filter = new IntentFilter("BROADCAST_ACTION_SHARE_SERVICE_STATE_CHANGED");
		// The receiver is registered before startService, so a state broadcast sent as soon as the
		// service starts still reaches it.
		registerReceiver(mServiceStateChangedReceiver, filter);

		// 开启服务
		mService = new Intent(this, SharePandaHomeService.class);
		startService(mService);
	}

	@Override
	protected void onDestroy() {
		// Undoes both steps of onCreate: stops listening, then stops the service.
		unregisterReceiver(mServiceStateChangedReceiver);
		stopService(mService);
		super.onDestroy();
	}

	private BroadcastReceiver mServiceStateChangedReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			try {
				// A broadcast without the extra counts as stopped.
				boolean state = intent.getBooleanExtra("service_state", false);
				if (state) {
					container.setTitle(getString(R.string.share_service_started));

					// 设置共享安装包路径
					Server.PATH_PANDA_HOME = AppManagerUtil.getApkPath(context, "com.nd.android.pandahome2");

					String ip = intent.getStringExtra("server_ip");
					String url = "http://" + ip + ":" + Server.DEFAULT_PORT;

					String content = getString(R.string.sph_by_browser) + "<br/><font color='red'>" + url + "</font>";
					txtUrl.setText(Html.fromHtml(content));

					content = getString(R.string.sph_wlan_name) + "&nbsp;<font color='red'>"
							+ WifiApUtil.getWifiApSid(SharePandaHomeActivity.this) + "</font>";
					txtWLanName.setText(Html.fromHtml(content));
					txtQrCode.setVisibility(View.GONE);
					// The QR encodes the same URL shown as text, so scanning it and typing it lead
					// to the same address.
					imgQrCode.setImageBitmap(create2DCode(url));
					imgQrCode.setVisibility(View.VISIBLE);
				} else {
					container.setTitle(getString(R.string.share_service_stoped));
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		};
	};

	/**
	 * Encodes str as a 200dp-square QR matrix and paints each set module opaque black, leaving the
	 * other pixels transparent.
	 */
	Bitmap create2DCode(String str) throws WriterException {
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
					pixels[y * width + x] = 0xff000000;
				}
			}
		}

		Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		bitmap.setPixels(pixels, 0, width, 0, 0, width, height);
		return bitmap;
	}
}
