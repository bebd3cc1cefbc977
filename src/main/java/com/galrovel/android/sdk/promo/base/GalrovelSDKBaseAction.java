package com.galrovel.android.sdk.promo.base;

import android.app.Activity;

import com.galrovel.android.sdk.promo.protocol.AGalrovelSDKActionCallback;

/**
 * The base of the SDK's actions, whose create and release they call through super. It keeps
 * nothing: GalrovelAdvertisement holds its own activity.
 */
public class GalrovelSDKBaseAction {

	public void onGalroVelCreate(Activity activity, AGalrovelSDKActionCallback callback) {
	}

	public void onGalrovelRelease(Activity activity, AGalrovelSDKActionCallback callback) {
	}
}
