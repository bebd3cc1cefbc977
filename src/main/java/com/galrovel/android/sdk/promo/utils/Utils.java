package com.galrovel.android.sdk.promo.utils;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.util.Log;

public class Utils {

	public static final String TAG = "GalrovelSDK";

	/**
	 * Signs every request together with the app's secret; the promo server holds the same key.
	 * Constants.KEY_LENGTH characters.
	 */
	private static final String SERVER_KEY = "cfaf2defbf012fef48c07f1c042b31359b018ae39524303adb3595404b517c96";

	private static boolean isDebug = false;

	public static void setDebug(boolean debug) {
		isDebug = debug;
	}

	/** Writes to the log only while debug is on. */
	public static void log(String msg) {
		if (isDebug) {
			Log.d(TAG, msg);
		}
	}

	public static String getServerKey() {
		return SERVER_KEY;
	}

	public static boolean isNotNull(String value) {
		return value != null && value.length() > 0;
	}

	/**
	 * A &lt;meta-data&gt; value of the app's AndroidManifest.xml as text; null when it is absent.
	 */
	public static String getMetaDataValueFromManifest(Context context, String name) {
		try {
			Bundle metaData = context.getPackageManager().getApplicationInfo(context.getPackageName(),
					PackageManager.GET_META_DATA).metaData;
			// A value that looks like a number is stored as one, so it is read as an Object.
			Object value = metaData == null ? null : metaData.get(name);
			return value == null ? null : value.toString();
		} catch (PackageManager.NameNotFoundException e) {
			return null;
		}
	}
}
