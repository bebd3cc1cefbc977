package com.galrovel.android.sdk.promo.callback;

/**
 * 初始化结果回调，由游戏实现；在UI线程中回调
 */
public interface GalrovelInitCallBack {

	void onInitSuccess();

	/**
	 * @param code ErrorCode, or the server's errno
	 */
	void onInitFail(String code);
}
