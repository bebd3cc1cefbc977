package com.galrovel.android.sdk.promo.utils.other;

/**
 * Codes of the checks before a request and of a request that failed, apart from the 20xx codes
 * of the ad views and from the server's errno.
 */
public class ErrorCode {

	public static final String NOT_GALROVEL_APPKEY = "1001";
	public static final String NOT_GALROVEL_CHANNEL = "1002";
	public static final String NOT_GALROVEL_APPSECRET = "1003";
	/** no uuid yet: init has not succeeded */
	public static final String INIT_NOT_WORK = "1004";
	/** the request failed: no answer, or an HTTP status other than 200 */
	public static final String REQUEST_DATA_FAIL = "1005";
}
