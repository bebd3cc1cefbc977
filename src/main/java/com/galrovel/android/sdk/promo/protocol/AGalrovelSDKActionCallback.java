package com.galrovel.android.sdk.promo.protocol;

/**
 * Tells the SDK manager whether an action could be had.
 */
public abstract class AGalrovelSDKActionCallback {

	/**
	 * @param stateCode GalrovelSDKConfig.GALROVEL_SDK_CALLBACK_SUCCESS, or another code on failure
	 * @param stateDesc what failed, null on success
	 */
	public abstract void onCallback(int stateCode, String stateDesc);
}
