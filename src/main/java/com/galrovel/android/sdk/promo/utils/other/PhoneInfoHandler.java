package com.galrovel.android.sdk.promo.utils.other;

import android.content.Context;
import android.content.res.Configuration;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import java.util.Locale;

/**
 * Device facts sent to the promo server. Where the platform refuses one (no permission, no
 * radio, no fix) it is "", never an exception.
 */
public class PhoneInfoHandler {

	public static class Location {
		public String lat = "";
		public String lng = "";
	}

	/** the active network's type, e.g. "wifi" or "mobile"; "" when offline */
	public static String getNetEnv(Context context) {
		try {
			ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
			NetworkInfo info = cm.getActiveNetworkInfo();
			return info == null ? "" : info.getTypeName().toLowerCase(Locale.US);
		} catch (RuntimeException e) {
			return "";
		}
	}

	/** "1" landscape, "2" portrait */
	public static String getScreenOrientation(Context context) {
		return context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE ? "1" : "2";
	}

	public static String getAndroidVersionName() {
		return Build.VERSION.RELEASE;
	}

	public static String getAndroidID(Context context) {
		return orEmpty(Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID));
	}

	public static String getModel() {
		return Build.MODEL;
	}

	public static String getManufacture() {
		return Build.MANUFACTURER;
	}

	public static String getBrand() {
		return Build.BRAND;
	}

	/** the IMEI */
	public static String getDeviceID(Context context) {
		try {
			return orEmpty(telephony(context).getDeviceId());
		} catch (RuntimeException e) {
			return "";
		}
	}

	public static String getIMSI(Context context) {
		try {
			return orEmpty(telephony(context).getSubscriberId());
		} catch (RuntimeException e) {
			return "";
		}
	}

	/** MCC and MNC of the network the phone is on */
	public static String getPLMN(Context context) {
		try {
			return orEmpty(telephony(context).getNetworkOperator());
		} catch (RuntimeException e) {
			return "";
		}
	}

	public static String getMAC(Context context) {
		try {
			WifiManager wifi = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
			return orEmpty(wifi.getConnectionInfo().getMacAddress());
		} catch (RuntimeException e) {
			return "";
		}
	}

	/** the newest known fix of any provider; empty fields without one */
	public static Location getLocation(Context context) {
		Location location = new Location();
		try {
			LocationManager lm = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
			android.location.Location newest = null;
			for (String provider : lm.getProviders(true)) {
				android.location.Location fix = lm.getLastKnownLocation(provider);
				if (fix != null && (newest == null || fix.getTime() > newest.getTime())) {
					newest = fix;
				}
			}
			if (newest != null) {
				location.lat = String.valueOf(newest.getLatitude());
				location.lng = String.valueOf(newest.getLongitude());
			}
		} catch (RuntimeException e) {
			// no location permission
		}
		return location;
	}

	private static TelephonyManager telephony(Context context) {
		return (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
	}

	private static String orEmpty(String value) {
		return value == null ? "" : value;
	}
}
