package com.galrovel.android.sdk.promo;

import android.app.Activity;

import com.galrovel.android.sdk.promo.callback.GalrovelAdvEventListener;
import com.galrovel.android.sdk.promo.callback.GalrovelInitCallBack;
import com.galrovel.android.sdk.promo.callback.GalrovelSDKGetTaskCallback;
import com.galrovel.android.sdk.promo.callback.GalrovelSDKReportTasksCallback;
import com.galrovel.android.sdk.promo.callback.GalrovelSDKRewardsCallback;
import com.galrovel.android.sdk.promo.category.GalrovelAdvertisementInit;
import com.galrovel.android.sdk.promo.controlcenter.GalrovelSDKManager;

/**
 * 
 * zplay增长SDK调用者
 *
 */
public class GalrovelPromoSDK {
	
	/**
	 * The holder class is only loaded on the first call here, and the JVM initialises it once, so
	 * every caller on any thread gets the same instance without locking.
	 */
	public static final GalrovelPromoSDK getInstance(){
		return LazyHolder.INSTANCE;
	}
	
	private static class LazyHolder{
		private static final GalrovelPromoSDK INSTANCE = new GalrovelPromoSDK();
	}
	
	/**
	 * 初始化接口
	 * 初始化完成后在回调接口返回给开发者
	 * @param activity
	 * @param htInitComplete
	 */
	public void init(Activity activity,GalrovelInitCallBack htInitComplete){
		// Call this before the request and show methods below; they all go through the shared
		// manager that this sets up.
		GalrovelAdvertisementInit.init(activity,htInitComplete);
	}
	/**
	 * 请求服务器数据，在UI线程中执行
	 * @param activity
	 */
	public void requestRecommend(final Activity activity){
		// The request is posted to the UI thread, so when called from another thread it runs later
		// and this method returns before the request starts.
		activity.runOnUiThread(new Runnable() {
			
			@Override
			public void run() {
				GalrovelSDKManager.getInstance().requestRecommend(activity);
			}
		});
	}
	
	/**
	 * 获取广告积分等信息
	 * @param activity
	 * @param callback
	 */
	public void getRewards(Activity activity,GalrovelSDKRewardsCallback callback){
		
		// Unlike requestRecommend, this and the calls below run on the caller's thread; results
		// come back only through the callback.
		GalrovelSDKManager.getInstance().getRewards(activity, callback);
	}
	
	
	/**
	 * 获取任务列表
	 * @param activity
	 * @param callback
	 */
	public void getTaskList(Activity activity,GalrovelSDKGetTaskCallback callback){
		GalrovelSDKManager.getInstance().getTaskList(activity, callback);
	}
	
	/**
	 * 上报任务
	 * @param activity
	 * @param eventId
	 * @param callback
	 */
	public void reportingTasks(Activity activity,String eventId,GalrovelSDKReportTasksCallback callback){
		GalrovelSDKManager.getInstance().reportingTasks(activity,eventId, callback);
	}
	
	/**
	 * 获取设备唯一标识id
	 * @param activity
	 * @return
	 */
	public String getGalrovelDeviceID(Activity activity){
		return GalrovelSDKManager.getInstance().getGalrovelDeviceID(activity);
	}
	
	/**
	 * 设置是否打印log
	 * @param isDebug
	 */
	public void setDebug(boolean isDebug){
		GalrovelSDKManager.getInstance().setDebug(isDebug);
	}
	/**
	 * 设置广告监听 事件
	 * @param advEventListener
	 */
	public void setAdvEventListener(GalrovelAdvEventListener advEventListener) {
		GalrovelSDKManager.getInstance().setAdvEventListener(advEventListener);
	}
	/**
	 * 显示广告,在正确设置广告监听之后调用
	 * @param activity
	 * 
	 */
	public void show(Activity activity) {
		GalrovelSDKManager.getInstance().show(activity);
	}
	
}
