package com.galrovel.android.sdk.promo.utils.other;

import android.content.Context;
import android.content.pm.PackageManager;

public class AppInfoHandler {

	/** the app's versionName, "" when it has none */
	public static String getAppVersionName(Context context) {
		try {
			String name = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
			return name == null ? "" : name;
		} catch (PackageManager.NameNotFoundException e) {
			return "";
		}
	}
}
