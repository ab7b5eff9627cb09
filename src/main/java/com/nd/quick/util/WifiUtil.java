/*
 * Finds the device's Wi-Fi IPv4 address by walking network interfaces whose name contains "wlan"
 * and returning the first non-loopback address there as text. When no such address exists or
 * listing interfaces throws SocketException, it returns null.
 */
package com.nd.quick.util;

import android.util.Log;

import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.Enumeration;

public final class WifiUtil {
    public static String getWlanIpAddress() {
        try {
            for (Enumeration<NetworkInterface> en = NetworkInterface.getNetworkInterfaces(); en.hasMoreElements();) {
                NetworkInterface intf = en.nextElement();
                String name = intf.getName();
                if (name.contains("wlan")) {
                    for (Enumeration<InetAddress> enumIpAddr = intf.getInetAddresses(); enumIpAddr.hasMoreElements();) {
                        InetAddress inetAddress = enumIpAddr.nextElement();
                        // A 4-byte address is IPv4, so 16-byte IPv6 addresses on the same
                        // interface are skipped.
                        if (!inetAddress.isLoopbackAddress() && inetAddress.getAddress().length == 4/* v4IpAddress */) {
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

}
