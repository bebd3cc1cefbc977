package com.galrovel.android.sdk.promo.callback.ui;

import android.app.Activity;

import com.galrovel.android.sdk.promo.callback.GalrovelSDKReportTasksCallback;

/**
 * Hands the result to the game's callback on the activity's UI thread; with no callback it is
 * dropped.
 */
public class MGalrovelSDKReportTasksCallback implements GalrovelSDKReportTasksCallback {

	private final Activity activity;
	private final GalrovelSDKReportTasksCallback callback;

	private MGalrovelSDKReportTasksCallback(Activity activity, GalrovelSDKReportTasksCallback callback) {
		this.activity = activity;
		this.callback = callback;
	}

	public static GalrovelSDKReportTasksCallback onReportTasksCallback(Activity activity, GalrovelSDKReportTasksCallback callback) {
		return new MGalrovelSDKReportTasksCallback(activity, callback);
	}

	public void onSuccess() {
		activity.runOnUiThread(new Runnable() {
			public void run() {
				if (callback != null) {
					callback.onSuccess();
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
