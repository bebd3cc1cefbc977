package com.galrovel.android.sdk.promo.base;

import android.app.Activity;

import com.galrovel.android.sdk.promo.protocol.AGalrovelSDKActionCallback;

/**
 * Keeps the activity and the manager's callback an action was created with, until it is
 * released.
 */
public class GalrovelSDKBaseAction {

	protected Activity createActivity = null;
	protected AGalrovelSDKActionCallback createCallback = null;

	public void onGalroVelCreate(Activity activity, AGalrovelSDKActionCallback callback) {
		createActivity = activity;
		createCallback = callback;
	}

	public void onGalrovelRelease(Activity activity, AGalrovelSDKActionCallback callback) {
		createActivity = null;
		createCallback = null;
	}
}
