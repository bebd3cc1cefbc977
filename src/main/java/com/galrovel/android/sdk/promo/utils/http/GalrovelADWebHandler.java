package com.galrovel.android.sdk.promo.utils.http;

import android.app.Activity;

import com.galrovel.android.sdk.promo.utils.HttpHelper;

/**
 * Builds the body of a request to the promo server with HttpHelper's addValue.
 */
public class GalrovelADWebHandler extends HttpHelper {

	/**
	 * @param url the address the body is for; the caller sends it
	 * @param activity the activity that asks
	 */
	public GalrovelADWebHandler(String url, Activity activity) {
		super();
	}
}
