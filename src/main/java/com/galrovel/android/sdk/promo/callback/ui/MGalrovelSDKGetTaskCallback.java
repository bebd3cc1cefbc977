package com.galrovel.android.sdk.promo.callback.ui;

import android.app.Activity;

import com.galrovel.android.sdk.promo.callback.GalrovelSDKGetTaskCallback;

/**
 * Hands the result to the game's callback on the activity's UI thread; with no callback it is
 * dropped.
 */
public class MGalrovelSDKGetTaskCallback implements GalrovelSDKGetTaskCallback {

	private final Activity activity;
	private final GalrovelSDKGetTaskCallback callback;

	private MGalrovelSDKGetTaskCallback(Activity activity, GalrovelSDKGetTaskCallback callback) {
		this.activity = activity;
		this.callback = callback;
	}

	public static GalrovelSDKGetTaskCallback onGetTaskCallback(Activity activity, GalrovelSDKGetTaskCallback callback) {
		return new MGalrovelSDKGetTaskCallback(activity, callback);
	}

	public void onSuccess(final String data) {
		activity.runOnUiThread(new Runnable() {
			public void run() {
				if (callback != null) {
					callback.onSuccess(data);
				}
			}
		});
	}

	public void onFail(final String code) {
		activity.runOnUiThread(new Runnable() {
			public void run() {
				if (callback != null) {
					callback.onFail(code);
				}
			}
		});
	}
}
