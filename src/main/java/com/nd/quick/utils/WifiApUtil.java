/*
 * Finds the device's own address and hotspot name for sharing. The address is the first IPv4 one
 * on a wlan interface. The SSID comes from the sharing SDK when it has one, else from the system
 * hotspot configuration.
 */
package com.nd.quick.utils;

import android.content.Context;
import android.net.wifi.WifiManager;
import android.util.Log;

import com.lenovo.sharesdk.ShareWrapper;

import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.Enumeration;

public class WifiApUtil {
	/**
	 * Scans interfaces whose name contains "wlan" and returns the first non-loopback address that
	 * is 4 bytes long, so IPv6 is skipped; it gives null if none match or enumeration fails.
	 */
	public static String getWifiApIpAddress() {
		try {
			for (Enumeration<NetworkInterface> en = NetworkInterface.getNetworkInterfaces(); en.hasMoreElements();) {
				NetworkInterface intf = en.nextElement();
				if (intf.getName().contains("wlan")) {
					for (Enumeration<InetAddress> enumIpAddr = intf.getInetAddresses(); enumIpAddr.hasMoreElements();) {
						InetAddress inetAddress = enumIpAddr.nextElement();
						int len = inetAddress.getAddress().length;
						if (!inetAddress.isLoopbackAddress() && len == 4) {
							Log.d("WifiUtil", "@@@ Server Ip: " + inetAddress.getHostAddress());
							return inetAddress.getHostAddress();
						}
					}
				}
			}
		} catch (SocketException ex) {
			Log.e("WifiUtil", ex.toString());
		}
		return null;
	}

	public static String getWifiApSid(Context context) {
		ShareWrapper wrapper = ShareWrapper.getInstance();
		String ssid;
		if (wrapper != null) {
			ssid = wrapper.getSelfSsid();
			// An empty SSID or the literal text "null" counts as absent and falls through to the
			// system configuration.
			if (ssid != null && ssid.length() > 0 && !"null".equals(ssid)) {
				return ssid;
			}
		}

		WifiManager wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
		ssid = wifiManager.getWifiApConfiguration().SSID;
		return ssid;
	}
}
