/*
 * Reports the device's IPv4 address as text, and whether any network is connected.
 */
package com.example.huoban.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;

import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.util.Enumeration;

/**
 * 网络工具：本机 IP（作为参数发给服务器）与网络是否可用
 */
public class HttpUtil {

	/**
	 * 本机 IP：优先取 WIFI 地址，否则取第一个非回环的 IPv4 地址，都没有时为 127.0.0.1
	 */
	public static String readIp(Context context) {
		try {
			WifiManager wifi = (WifiManager) context.getApplicationContext()
					.getSystemService(Context.WIFI_SERVICE);
			if (wifi != null && wifi.isWifiEnabled() && wifi.getConnectionInfo() != null) {
				// WifiManager gives the address as an int with the first octet in the low byte; 0
				// means no address has been assigned yet.
				int ip = wifi.getConnectionInfo().getIpAddress();
				if (ip != 0) {
					// Example: 0x04030201 yields 1.2.3.4. Masking with 0xFF after each shift keeps
					// the top octet correct even when the int is negative.
					return (ip & 0xFF) + "." + ((ip >> 8) & 0xFF) + "."
							+ ((ip >> 16) & 0xFF) + "." + ((ip >> 24) & 0xFF);
				}
			}
		} catch (SecurityException e) {
			e.printStackTrace();
		}
		try {
			Enumeration<NetworkInterface> nis = NetworkInterface.getNetworkInterfaces();
			// Falls back to the first non-loopback IPv4 address in enumeration order, skipping
			// IPv6. The null check covers a device that reports no interfaces.
			while (nis != null && nis.hasMoreElements()) {
				Enumeration<InetAddress> addrs = nis.nextElement().getInetAddresses();
				while (addrs.hasMoreElements()) {
					InetAddress addr = addrs.nextElement();
					if (!addr.isLoopbackAddress() && addr instanceof Inet4Address) {
						return addr.getHostAddress();
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return "127.0.0.1";
	}

	/**
	 * 当前是否有可用的网络连接
	 */
	public static boolean isNetworkConnected(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		if (cm == null) {
			return false;
		}
		NetworkInfo info = cm.getActiveNetworkInfo();
		// An active network that is still connecting counts as not connected.
		return info != null && info.isConnected();
	}
}
