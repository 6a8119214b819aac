/*
 * Static helpers that read device identifiers, the OS version, local time and network state from
 * Android system services. getDeviceId combines two of these: it prefers the telephony id and
 * falls back to the Android id.
 */
package com.galvafen.gamedata.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;

/**
 * 设备信息工具类
 *
 */
public class DeviceUtil {

	/**
	 * 设备ID：有IMEI时用IMEI，否则用Android ID
	 */
	public static String getDeviceId(Context context) {
		String imei = getImei(context);
		return FormatUtil.isEmpty(imei) ? getLocalAndroidId(context) : imei;
	}

	/**
	 * 设备IMEI，无权限或取不到时为""
	 */
	public static String getImei(Context context) {
		try {
			TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
			// Without the permission this call throws, and the catch turns that, like any other
			// failure, into an empty string.
			return FormatUtil.formatString(tm.getDeviceId());
		} catch (Exception e) {
			return "";
		}
	}

	public static String getLocalAndroidId(Context context) {
		return FormatUtil.formatString(Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID));
	}

	/**
	 * WiFi网卡的Mac地址，取不到时为""
	 */
	public static String getLocalMac(Context context) {
		try {
			WifiManager wifiManager = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
			WifiInfo info = wifiManager.getConnectionInfo();
			// Any failure here, including a missing wifi service, gives an empty string.
			return FormatUtil.formatString(info.getMacAddress());
		} catch (Exception e) {
			return "";
		}
	}

	/**
	 * 本地时间，单位秒
	 */
	public static long getLocalTime() {
		// Integer division drops the milliseconds; for example, 1500 ms gives 1 second.
		return System.currentTimeMillis() / 1000;
	}

	public static String getOsVersionNumber() {
		return Build.VERSION.RELEASE;
	}

	public static boolean isNetworkAvailable(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cm.getActiveNetworkInfo();
		// False when there is no active network, or when one exists but isn't connected yet.
		return info != null && info.isConnected();
	}

}
