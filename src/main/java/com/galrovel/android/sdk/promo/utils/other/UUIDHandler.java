package com.galrovel.android.sdk.promo.utils.other;

import android.content.Context;

/**
 * Keeps the uuid the server gave the device at init across runs, in SharedPreferences.
 */
public class UUIDHandler {

	private static final String PREFS = "galrovel_promo";
	private static final String KEY_UUID = "uuid";

	/** the saved uuid, "" before the first successful init */
	public static String getUUID(Context context) {
		return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).getString(KEY_UUID, "");
	}

	public static void saveUUID(Context context, String uuid) {
		context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit().putString(KEY_UUID, uuid).apply();
	}
}
