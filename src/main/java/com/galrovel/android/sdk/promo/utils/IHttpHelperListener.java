package com.galrovel.android.sdk.promo.utils;

/**
 * The answer of an HttpHelper request, called on its worker thread.
 */
public interface IHttpHelperListener {

	/** HTTP 200: the answer's body */
	void onSuccess(byte[] result);

	/** any other status, or the request failed: bytes that say what failed */
	void onFail(byte[] result);
}
