package com.galrovel.android.sdk.promo.utils;

public class GalrovelSDKConfig {

	/** stateCode of AGalrovelSDKActionCallback when the action is ready */
	public static final int GALROVEL_SDK_CALLBACK_SUCCESS = 0;
}
