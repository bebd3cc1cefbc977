package com.galrovel.android.sdk.promo.callback;

/**
 * 上报任务结果回调，由游戏实现；在UI线程中回调
 */
public interface GalrovelSDKReportTasksCallback {

	void onSuccess();

	void onFail(String code);
}
