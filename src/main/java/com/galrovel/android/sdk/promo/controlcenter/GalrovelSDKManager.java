/*
 * Routes the public SDK calls to an IGalrovelSDKAction chosen by ID, and every public entry point
 * here uses ID 1. Each private router reuses curAction when its ID matches. Otherwise
 * getActionByID finds or creates the action, caches it in actionList, makes it curAction and runs
 * the given callback, which then forwards the call. Event listeners and result callbacks are
 * wrapped by the M* helpers before they reach the action, and failures go to advEventListener or
 * the caller's callback on the UI thread.
 */
package com.galrovel.android.sdk.promo.controlcenter;

import android.app.Activity;
import android.util.Log;

import com.galrovel.android.sdk.promo.callback.GalrovelAdvEventListener;
import com.galrovel.android.sdk.promo.callback.GalrovelSDKGetTaskCallback;
import com.galrovel.android.sdk.promo.callback.GalrovelSDKReportTasksCallback;
import com.galrovel.android.sdk.promo.callback.GalrovelSDKRewardsCallback;
import com.galrovel.android.sdk.promo.callback.ui.MGalrovelAdvEventListener;
import com.galrovel.android.sdk.promo.callback.ui.MGalrovelSDKGetTaskCallback;
import com.galrovel.android.sdk.promo.callback.ui.MGalrovelSDKReportTasksCallback;
import com.galrovel.android.sdk.promo.callback.ui.MGalrovelSDKRewardsCallback;
import com.galrovel.android.sdk.promo.category.GalrovelAdvertisement;
import com.galrovel.android.sdk.promo.protocol.AGalrovelSDKActionCallback;
import com.galrovel.android.sdk.promo.protocol.IGalrovelSDKAction;
import com.galrovel.android.sdk.promo.utils.Utils;
import com.galrovel.android.sdk.promo.utils.GalrovelSDKConfig;
import com.galrovel.android.sdk.promo.utils.GalrovelUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * @description SDK管理器，所有调用SDK的方法，都放在此类进行中转
 */
public class GalrovelSDKManager {
	
	/**
	 * Holds the actions created so far, at most one per ID; getActionByID builds it on first use.
	 */
	private List<IGalrovelSDKAction> actionList = null;	
	/**
	 * The action that calls are forwarded to; getActionByID sets it before running its callback.
	 */
	private IGalrovelSDKAction curAction = null;
	
	/**
	 * May stay null; the failure paths in request and show then skip reporting.
	 */
	private GalrovelAdvEventListener advEventListener = null;

	private GalrovelSDKManager() {}
	
	/**
	 * Holder idiom: the JVM creates INSTANCE when getInstance first touches LazyHolder, and class
	 * initialization runs once, giving a single instance.
	 */
	private static class LazyHolder {
        private static final GalrovelSDKManager INSTANCE = new GalrovelSDKManager();
    }
 
	public static final GalrovelSDKManager getInstance() {
        return LazyHolder.INSTANCE;
    }
	
	/** 是否开启调试模式 */
	public void setDebug(boolean isDebug) {
		Utils.setDebug(isDebug);
	}
	
	/**
	 * 设置推广建广告和任务广告的监听器
	 * @param listener
	 */
	public void setAdvEventListener(GalrovelAdvEventListener listener) {
		advEventListener = listener;
	}

	/**
	 * 预加载推荐
	 */
	public void requestRecommend(Activity act) {	
		request(1, act);
	}
	
	public void show(Activity act) {
		show(1, act);
	}
	
	public void getRewards(Activity act, GalrovelSDKRewardsCallback callback) {
		rewards(1, act, callback);
	}
	
	public void getTaskList(Activity act, GalrovelSDKGetTaskCallback callback) {
		taskList(1, act, callback);
	}
	
	public void reportingTasks(Activity act, String tasknode, GalrovelSDKReportTasksCallback callback) {
		reporting(1, act, tasknode, callback);
	}
	
	public String getGalrovelDeviceID(Activity act) {
		return GalrovelUtils.getGalrovelDeviceID(act);
	}
	
	private void request(int ID, final Activity act) {
		// The listener is wrapped and set again before every request, so the action always gets
		// the current advEventListener and activity.
		if (curAction != null && curAction.getID() == ID) {							// 如果SDK已实例化
			curAction.onSetAdvEventListener(MGalrovelAdvEventListener.getEventListener(act, advEventListener));  
			curAction.onGalrovelRequest(act);								// 预加载
		} else {
			// getActionByID sets curAction and calls this callback before it returns, so the
			// callback already finds the new action in curAction; this assignment then stores the
			// same object again.
			curAction = getActionByID(ID, act, new AGalrovelSDKActionCallback() {		// 如果SDK未实例化
				
				@Override
				public void onCallback(int stateCode, String stateDesc) {
					if (stateCode == GalrovelSDKConfig.GALROVEL_SDK_CALLBACK_SUCCESS) {
						if (GalrovelSDKManager.this.curAction != null) {
							GalrovelSDKManager.this.curAction.onSetAdvEventListener(MGalrovelAdvEventListener.getEventListener(act, advEventListener));
							GalrovelSDKManager.this.curAction.onGalrovelRequest(act);
						}
					} else {
						
						act.runOnUiThread(new Runnable() {
							
							public void run() {
								// Skipped when setAdvEventListener was never called. The fixed code
								// "2010" is delivered on the UI thread.
								if (GalrovelSDKManager.this.advEventListener != null) {
									GalrovelSDKManager.this.advEventListener.onPreparedFail("2010");
								}
							}
						});
						
						Log.e("====== GalrovelSDK Error ======", stateDesc);
					}
				}
			});
		}
		
	}

	private void show(int ID, final Activity act) {
		// Unlike request, show runs the listener setup and onGalrovelShow on the UI thread in both
		// branches.
		if (curAction != null && curAction.getID() == ID) {
			act.runOnUiThread(new Runnable() {
				public void run() {
					GalrovelSDKManager.this.curAction.onSetAdvEventListener(MGalrovelAdvEventListener.getEventListener(act, advEventListener));
					GalrovelSDKManager.this.curAction.onGalrovelShow(act);
				}
			});
			
		} else {
			curAction = getActionByID(ID, act, new AGalrovelSDKActionCallback() {
				public void onCallback(int stateCode, String stateDesc) {
					if (stateCode == GalrovelSDKConfig.GALROVEL_SDK_CALLBACK_SUCCESS) {
						if (GalrovelSDKManager.this.curAction != null) {
							act.runOnUiThread(new Runnable() {
								public void run() {
									GalrovelSDKManager.this.curAction.onSetAdvEventListener(MGalrovelAdvEventListener.getEventListener(act, advEventListener));
									GalrovelSDKManager.this.curAction.onGalrovelShow(act);
								}
							});
						}
					} else {
						act.runOnUiThread(new Runnable() {
							public void run() {
								if (GalrovelSDKManager.this.advEventListener != null) {
									GalrovelSDKManager.this.advEventListener.onPreparedFail("2010");
								}
							}
						});
						
						Log.e("====== GalrovelSDK Error ======", stateDesc);
					}
				}
			});
		}
	}
	
	private void rewards(int ID, final Activity act, final GalrovelSDKRewardsCallback callback) {
		// rewards, taskList and reporting follow the same pattern without setting the listener; on
		// failure they pass stateDesc to the caller's callback, so that callback must not be null.
		if (curAction != null && curAction.getID() == ID) {
			curAction.onGalrovelRewards(act, MGalrovelSDKRewardsCallback.getRewardsCallback(act, callback));
		} else {
			curAction = getActionByID(ID, act, new AGalrovelSDKActionCallback() {
				public void onCallback(int stateCode, String stateDesc) {
					if (stateCode == GalrovelSDKConfig.GALROVEL_SDK_CALLBACK_SUCCESS) {
						if (GalrovelSDKManager.this.curAction != null) {
							GalrovelSDKManager.this.curAction.onGalrovelRewards(act, MGalrovelSDKRewardsCallback.getRewardsCallback(act, callback));
						}
					} else {
						act.runOnUiThread(new Runnable() {
							public void run() {
								callback.onFail(stateDesc);
							}
						});
						
						Log.e("====== GalrovelSDK Error ======", stateDesc);
					}
				}
			});
		}
	}
	
	private void taskList(int ID, final Activity act, final GalrovelSDKGetTaskCallback callback) {
		if (curAction != null && curAction.getID() == ID) {
			curAction.onGalrovelGetTaskList(act, MGalrovelSDKGetTaskCallback.onGetTaskCallback(act, callback));
		} else {
			curAction = getActionByID(ID, act, new AGalrovelSDKActionCallback() {
				public void onCallback(int stateCode, String stateDesc) {
					if (stateCode == GalrovelSDKConfig.GALROVEL_SDK_CALLBACK_SUCCESS) {
						if (GalrovelSDKManager.this.curAction != null) {
							GalrovelSDKManager.this.curAction.onGalrovelGetTaskList(act, MGalrovelSDKGetTaskCallback.onGetTaskCallback(act, callback));
						}
					} else {
						act.runOnUiThread(new Runnable() {
							public void run() {
								callback.onFail(stateDesc);
							}
						});
						Log.e("====== GalrovelSDK Error ======", stateDesc);
					}
				}
			});
		}
	}
	
	private void reporting(int ID, final Activity act, final String tasknode, final GalrovelSDKReportTasksCallback callback) {
		if (curAction != null && curAction.getID() == ID) {
			curAction.onGalrovelReportTask(act, tasknode, MGalrovelSDKReportTasksCallback.onReportTasksCallback(act, callback));
		} else {
			curAction = getActionByID(ID, act, new AGalrovelSDKActionCallback() {
				public void onCallback(int stateCode, String stateDesc) {
					if (stateCode == GalrovelSDKConfig.GALROVEL_SDK_CALLBACK_SUCCESS) {
						if (GalrovelSDKManager.this.curAction != null) {
							GalrovelSDKManager.this.curAction.onGalrovelReportTask(act, tasknode, MGalrovelSDKReportTasksCallback.onReportTasksCallback(act, callback));
						}
					} else {
						act.runOnUiThread(new Runnable() {
							public void run() {
								callback.onFail(stateDesc);
							}
						});
						Log.e("====== GalrovelSDK Error ======", stateDesc);
					}
				}
			});
		}
	}
	

	/**
	 * Scans actionList for the ID; on a miss it creates a new action (only ID 1 maps, to
	 * GalrovelAdvertisement), hands it the callback in onGalroVelCreate and stores it.
	 */
	private IGalrovelSDKAction getActionByID(int ID, Activity act, AGalrovelSDKActionCallback callback) {
		if (actionList == null) {
			actionList = new ArrayList<IGalrovelSDKAction>();
		}
		
		IGalrovelSDKAction action;
		
		int j = actionList.size();
		action = null;
		for (int i=0; i<j; i++) {
			action = actionList.get(i);
			if (action.getID() == ID) {
				break;
			}
			// Clearing on each mismatch leaves action null when the loop ends without a match.
			action = null;
		}
		
		if (action == null) {
			switch (ID) {
			case 1:
				action = new GalrovelAdvertisement();
				break;
			}
			action.onGalroVelCreate(act, callback);
			actionList.add(action);
		}
		curAction = action;
		// Success is reported right away, whether the action was found or just created, so the
		// failure branches in the callers' callbacks run only if the action, which received the
		// callback in onGalroVelCreate, calls it with another code.
		callback.onCallback(GalrovelSDKConfig.GALROVEL_SDK_CALLBACK_SUCCESS, null);
		return action;
	}
	
	/**
	 * Releases the first action with this ID and removes it from actionList, and does nothing when
	 * the list was never built; curAction is left unchanged.
	 */
	private void removeActionByID(int ID) {
		if (actionList == null) return;
		
		int j = actionList.size();
		IGalrovelSDKAction action;
		for (int i=0; i<j; i++) {
			action = actionList.get(i);
			if (ID == action.getID()) {
				// Both release arguments are passed as null.
				action.onGalrovelRelease(null, null);
				actionList.remove(i);
				break;
			}
		}
	}
}
