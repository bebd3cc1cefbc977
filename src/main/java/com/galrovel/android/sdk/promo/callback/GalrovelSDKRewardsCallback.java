package com.galrovel.android.sdk.promo.callback;

/**
 * 获取积分结果回调，由游戏实现；在UI线程中回调
 */
public interface GalrovelSDKRewardsCallback {

	/**
	 * @param data the server's award list as JSON array text
	 */
	void onSuccess(String data);

	void onFail(String code);
}
