package com.galrovel.android.sdk.promo.callback.ui;

import android.app.Activity;

import com.galrovel.android.sdk.promo.callback.GalrovelSDKRewardsCallback;

/**
 * Hands the result to the game's callback on the activity's UI thread; with no callback it is
 * dropped.
 */
public class MGalrovelSDKRewardsCallback implements GalrovelSDKRewardsCallback {

	private final Activity activity;
	private final GalrovelSDKRewardsCallback callback;

	private MGalrovelSDKRewardsCallback(Activity activity, GalrovelSDKRewardsCallback callback) {
		this.activity = activity;
		this.callback = callback;
	}

	public static GalrovelSDKRewardsCallback getRewardsCallback(Activity activity, GalrovelSDKRewardsCallback callback) {
		return new MGalrovelSDKRewardsCallback(activity, callback);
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
