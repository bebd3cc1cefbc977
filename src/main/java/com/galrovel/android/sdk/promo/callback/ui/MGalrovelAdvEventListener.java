package com.galrovel.android.sdk.promo.callback.ui;

import android.app.Activity;

import com.galrovel.android.sdk.promo.callback.GalrovelAdvEventListener;

/**
 * Hands every event to the game's listener on the activity's UI thread, whichever thread it
 * comes from; with no listener the events are dropped.
 */
public class MGalrovelAdvEventListener implements GalrovelAdvEventListener {

	private final Activity activity;
	private final GalrovelAdvEventListener listener;

	private MGalrovelAdvEventListener(Activity activity, GalrovelAdvEventListener listener) {
		this.activity = activity;
		this.listener = listener;
	}

	public static GalrovelAdvEventListener getEventListener(Activity activity, GalrovelAdvEventListener listener) {
		return new MGalrovelAdvEventListener(activity, listener);
	}

	public void onPrepared() {
		activity.runOnUiThread(new Runnable() {
			public void run() {
				if (listener != null) {
					listener.onPrepared();
				}
			}
		});
	}

	public void onPreparedFail(final String code) {
		activity.runOnUiThread(new Runnable() {
			public void run() {
				if (listener != null) {
					listener.onPreparedFail(code);
				}
			}
		});
	}

	public void onShowFail(final String code) {
		activity.runOnUiThread(new Runnable() {
			public void run() {
				if (listener != null) {
					listener.onShowFail(code);
				}
			}
		});
	}

	public void onExposure() {
		activity.runOnUiThread(new Runnable() {
			public void run() {
				if (listener != null) {
					listener.onExposure();
				}
			}
		});
	}

	public void onClicked(final String code) {
		activity.runOnUiThread(new Runnable() {
			public void run() {
				if (listener != null) {
					listener.onClicked(code);
				}
			}
		});
	}

	public void onClosed() {
		activity.runOnUiThread(new Runnable() {
			public void run() {
				if (listener != null) {
					listener.onClosed();
				}
			}
		});
	}
}
