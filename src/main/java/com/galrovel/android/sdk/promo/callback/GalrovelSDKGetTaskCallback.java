package com.galrovel.android.sdk.promo.callback;

/**
 * 获取任务列表结果回调，由游戏实现；在UI线程中回调
 */
public interface GalrovelSDKGetTaskCallback {

	/**
	 * @param data the server's task list as JSON array text
	 */
	void onSuccess(String data);

	void onFail(String code);
}
