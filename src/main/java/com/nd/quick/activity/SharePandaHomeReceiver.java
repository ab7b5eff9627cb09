/*
 * Updates the sharing screen when the sharing service reports its state. If the service_state
 * extra is true, it titles the screen as started, points the web server's home path at a looked-up
 * package path, and shows the server URL and the Wi-Fi network name as HTML with red highlights.
 * It also replaces the QR placeholder with a QR image of the URL. Otherwise it only sets the
 * stopped title.
 */
package com.nd.quick.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.wifi.WifiManager;
import android.text.Html;
import android.view.View;

import com.lenovo.sharesdk.ShareWrapper;
import com.nd.android.anyshare.R;
import com.nd.quick.service.webserver.Server;
import com.nd.quick.util.AppIcons;

final class SharePandaHomeReceiver extends BroadcastReceiver {
    final SharePandaHomeActivity activity;

    SharePandaHomeReceiver(SharePandaHomeActivity sharepandahomeactivity) {
        super();
        activity = sharepandahomeactivity;
    }

    public final void onReceive(Context context, Intent intent) {
        boolean started = false;
        try {
            // A missing extra counts as stopped.
            started = intent.getBooleanExtra("service_state", false);
            if (started) {
                activity.container.setTitle(activity.getString(R.string.share_service_started));
                // The web server's PATH_PANDA_HOME is pointed at the path looked up for the package
                // before the address is shown.
                Server.PATH_PANDA_HOME = AppIcons.getSourceDir(context,
                        "com.nd.android.pandahome2");
                String url = "http://" + intent.getStringExtra("server_ip") + ":" + Server.DEFAULT_PORT;
                String browserHtml = (new StringBuilder(String
                        .valueOf(activity.getString(R.string.sph_by_browser)))).append(
                        "<br/><font color='red'>").append(url).append(
                        "</font>").toString();
                activity.txtUrl.setText(Html.fromHtml(browserHtml));
                StringBuilder builder = (new StringBuilder(String.valueOf(activity
                        .getString(R.string.sph_wlan_name)))).append(
                        "&nbsp;<font color='red'>");
                // Prefer the SSID reported by the share SDK, else the hotspot configuration
                ShareWrapper wrapper = ShareWrapper.getInstance();
                String selfSsid;
                // The SDK value is rejected when the wrapper is absent or when the value is null,
                // empty or the literal text null.
                if (wrapper == null || (selfSsid = wrapper.getSelfSsid()) == null
                        || selfSsid.length() <= 0 || "null".equals(selfSsid)) {
                    selfSsid = ((WifiManager) activity.getSystemService(Context.WIFI_SERVICE))
                            .getWifiApConfiguration().SSID;
                }
                String wlanHtml = builder.append(selfSsid).append("</font>").toString();
                activity.txtWLanName.setText(Html.fromHtml(wlanHtml));
                // The text placeholder is swapped for the QR image of the same URL.
                activity.txtQrCode.setVisibility(View.GONE);
                activity.imgQrCode.setImageBitmap(activity.create2DCode(url));
                activity.imgQrCode.setVisibility(View.VISIBLE);
            } else {
                activity.container.setTitle(activity.getString(R.string.share_service_stoped));
            }
        } catch (Exception exception) {
            exception.printStackTrace();
        }
    }
}
