package com.galrovel.android.sdk.promo.callback;

/**
 * 广告事件监听，由游戏实现；在UI线程中回调
 */
public interface GalrovelAdvEventListener {

	/** 广告图片已加载完成，可以调用show */
	void onPrepared();

	void onPreparedFail(String code);

	void onShowFail(String code);

	/** 广告已展示 */
	void onExposure();

	/**
	 * @param code "0" when the link is opened, else the reason it is not
	 */
	void onClicked(String code);

	void onClosed();
}
