package com.galrovel.android.sdk.promo.category;

import android.app.Activity;

import com.galrovel.android.sdk.promo.base.GalrovelSDKBaseAction;
import com.galrovel.android.sdk.promo.callback.GalrovelAdvEventListener;
import com.galrovel.android.sdk.promo.callback.GalrovelSDKGetTaskCallback;
import com.galrovel.android.sdk.promo.callback.GalrovelSDKReportTasksCallback;
import com.galrovel.android.sdk.promo.callback.GalrovelSDKRewardsCallback;
import com.galrovel.android.sdk.promo.constants.Constants;
import com.galrovel.android.sdk.promo.protocol.AGalrovelSDKActionCallback;
import com.galrovel.android.sdk.promo.protocol.AGalrovelSDKView;
import com.galrovel.android.sdk.promo.protocol.IGalrovelSDKAction;
import com.galrovel.android.sdk.promo.utils.Encrypter;
import com.galrovel.android.sdk.promo.utils.HttpHelper;
import com.galrovel.android.sdk.promo.utils.IHttpHelperListener;
import com.galrovel.android.sdk.promo.utils.PhoneInfoUtils;
import com.galrovel.android.sdk.promo.utils.Utils;
import com.galrovel.android.sdk.promo.utils.json.JSONParser;
import com.galrovel.android.sdk.promo.utils.other.AppInfoHandler;
import com.galrovel.android.sdk.promo.utils.other.ErrorCode;
import com.galrovel.android.sdk.promo.utils.other.PhoneInfoHandler;
import com.galrovel.android.sdk.promo.utils.other.UUIDHandler;
import com.galrovel.android.sdk.promo.view.InterstitialTaskViewBase;
import com.galrovel.android.sdk.promo.view.InterstitialViewBase;

import org.json.JSONObject;

/**
 * 
 * 
 *         Galrovel 服务端交互SDK入口
 */

public class GalrovelAdvertisement extends GalrovelSDKBaseAction implements IGalrovelSDKAction {

	/**
	 * Set from the last response that parsed: "1" selects interstitial and "3" selects
	 * interstitialTask. Any other value makes onGalrovelShow report "2011".
	 */
	private String resourceType = null;
	/**
	 * Only the first activity passed in is kept. Ad requests and new views always use it, even
	 * after a later call passes a different activity.
	 */
	private Activity activity = null;
	private GalrovelAdvEventListener advEventListener = null;

	private InterstitialTaskViewBase interstitialTask = null;// 插屏任务视图
	private InterstitialViewBase interstitial = null;// 插屏视图

	@Override
	public int getID() {
		return 1;
	}

	@Override
	public AGalrovelSDKView getView() {
		return null;
	}

	/**
	 * 请求服务器插屏数据
	 */
	private void requestForAdvList() {

		String key = Utils.getMetaDataValueFromManifest(activity, "Galrovel_AppKey");
		String lang = PhoneInfoUtils.getLanguage(activity);
		String uuid = UUIDHandler.getUUID(activity);

		// Without a uuid no request is sent, and the failure goes only to the ad listener, as
		// "2001".
		if (!Utils.isNotNull(uuid)) {
			if (advEventListener != null) {
				advEventListener.onPreparedFail("2001");
			}
			return;
		}

		// Time is in seconds. The same value goes into the body and into the second hash round, so
		// both must use this one variable.
		long curTime = System.currentTimeMillis() / 1000;

		String appChannel = Utils.getMetaDataValueFromManifest(activity, "Galrovel_AppChannel");
		String appsecret = Utils.getMetaDataValueFromManifest(activity, "Galrovel_AppSecret");
		String encryptkey = Utils.getServerKey();
		
		// Fields are added in alphabetical key order. The signed text is exactly the body built so
		// far, so adding or reordering a field changes the signature.
		HttpHelper preContent = new HttpHelper();
		preContent.addValue("appChannel", appChannel);
		preContent.addValue("appVersion", AppInfoHandler.getAppVersionName(activity));
		preContent.addValue("appkey", key);
		preContent.addValue("lang", lang);
		preContent.addValue("net", PhoneInfoHandler.getNetEnv(activity));
		preContent.addValue("os", "android");
		preContent.addValue("sdkVersion", Constants.VERSION);
		preContent.addValue("showType", PhoneInfoHandler.getScreenOrientation(activity));
		preContent.addValue("systemVersion", PhoneInfoHandler.getAndroidVersionName());
		preContent.addValue("time", curTime);
		String needSignContent = preContent.addValue("uuid", uuid).toString();

		// Two-round signature: with body B, server key K, time T and secret S, sign = md5(md5(B +
		// "&encryptkey=" + K) + T + S), both hashes in lowercase hex.
		String sign = new StringBuilder(needSignContent).append("&encryptkey=").append(encryptkey).toString();

		sign = Encrypter.doMD5EncodeWithLowercase(sign);

		sign = new StringBuilder(sign).append(curTime).append(appsecret).toString();
		sign = Encrypter.doMD5EncodeWithLowercase(sign);

		// The sign field is added after hashing, so it is never part of its own input.
		String needPostConent = preContent.addValue("sign", sign).toString();

		String url = Constants.url.getInterstitial();

		HttpHelper.createHttpHelper().postContentFromUrl(url, false, needPostConent.getBytes(), new IHttpHelperListener() {

			@Override
			public void onSuccess(byte[] result) {

				String jsonResult = HttpHelper.getStringFromBytes(result);
				JSONObject retJson = JSONParser.buildJSON(jsonResult);
				Utils.log("showRecommendSuccess=" + jsonResult);
				// An errno of "0" means success. Any other errno is passed to the listener
				// unchanged as the failure code.
				String errno = JSONParser.getValueFromJSONObject(retJson, "errno");
				if (errno.equals(Constants.CORRECT_CODE)) {
					// 分析数据
					JSONObject data = JSONParser.getJSONObjectFromJSONObject(retJson, "data");
					analysisHtList(data.toString());
				} else {
					if (advEventListener != null) {
						advEventListener.onPreparedFail(errno);
					}
				}
				return;
			}

			@Override
			public void onFail(byte[] errorCode) {
				// A transport failure is always reported as "2006"; the error bytes are only
				// logged.
				Utils.log("showRecommendFail=" + HttpHelper.getStringFromBytes(errorCode));
				if (advEventListener != null) {
					advEventListener.onPreparedFail("2006");
				}
				return;
			}
		});
		return;
	}

	/**
	 * 分析插屏json数据
	 * 
	 * @param data
	 */
	private boolean analysisHtList(String data) {
		if (data != null) {
			try {
				JSONObject advertisement = JSONParser.buildJSON(data);
				if (advertisement != null) {
					resourceType = JSONParser.getValueFromJSONObject(advertisement,
							"resourceType");
					if (resourceType != null && resourceType.equals(Constants.RESOURCEType_IMAGE)) {
						// Each view is created once and reused. A later response of the same type
						// is parsed into the existing view.
						if (interstitial == null) {
							interstitial = new InterstitialViewBase(activity, advEventListener);
							interstitial.analysisAdsList(data);
						} else {
							interstitial.analysisAdsList(data);
						}
					} else if (resourceType != null
							&& resourceType.equals(Constants.RESOURCEType_TASK)) {
						if (interstitialTask == null) {
							interstitialTask = new InterstitialTaskViewBase(activity, advEventListener);
							interstitialTask.analysisAdsList(data);
						} else {
							interstitialTask.analysisAdsList(data);
						}
					} else {
						if (advEventListener != null) {
							advEventListener.onPreparedFail("2011");
						}
					}
				}
			} catch (Exception e) {
				if (advEventListener != null) {
					advEventListener.onPreparedFail("2010");
				}
			}
		}
		return true;
	}

	/**
	 * 获取广告的积分等信息，通过回调的方式通知调用者
	 * 
	 * @param activity
	 * @param callback
	 *            回调参数
	 */
	private void galrovelGetRewards(Activity activity, final GalrovelSDKRewardsCallback callback) {

		// Checks run in this order, and each failure returns without sending a request: app key
		// (NOT_GALROVEL_APPKEY), then uuid (INIT_NOT_WORK), then secret (NOT_GALROVEL_APPSECRET).
		String key = Utils.getMetaDataValueFromManifest(activity, "Galrovel_AppKey");
		if (!Utils.isNotNull(key)) {
			if (callback != null) {
				callback.onFail(ErrorCode.NOT_GALROVEL_APPKEY);
			}
			return;
		}

		String uuid = UUIDHandler.getUUID(activity);
		if (!Utils.isNotNull(uuid)) {
			if (callback != null) {
				callback.onFail(ErrorCode.INIT_NOT_WORK);
			}
			return;
		}

		String appsecret = Utils.getMetaDataValueFromManifest(activity, "Galrovel_AppSecret");
		if (!Encrypter.isSecretValid(appsecret)) {
			callback.onFail(ErrorCode.NOT_GALROVEL_APPSECRET);
			return;
		}

		String encryptkey = Utils.getServerKey();
		long curTime = System.currentTimeMillis() / 1000;
		HttpHelper preContent = new HttpHelper();
		preContent.addValue("appkey", key);
		// Only appkey, time and uuid are signed here. The rule is the same two-round hash as in
		// requestForAdvList.
		preContent.addValue("time", curTime);
		String needSignContent = preContent.addValue("uuid", uuid).toString();
		String sign = new StringBuilder(needSignContent).append("&encryptkey=").append(encryptkey).toString();
		sign = Encrypter.doMD5EncodeWithLowercase(sign);
		sign = new StringBuilder(sign).append(curTime).append(appsecret).toString();
		sign = Encrypter.doMD5EncodeWithLowercase(sign);

		String needPostConent = preContent.addValue("sign", sign).toString();
		String url = Constants.url.getRewardsUrl();
		HttpHelper.createHttpHelper().postContentFromUrl(url, false, needPostConent.getBytes(),
				new IHttpHelperListener() {

					@Override
					public void onSuccess(byte[] result) {
						Utils.log("GetRewardsSuccess"
								+ HttpHelper.getStringFromBytes(result));
						JSONObject retJson = JSONParser.buildJSON(HttpHelper.getStringFromBytes(result));
						String errno = JSONParser.getValueFromJSONObject(retJson, "errno");
						if (errno.equals(Constants.CORRECT_CODE)) {
							// On success the callback gets the "data" array serialised as JSON
							// text.
							callback.onSuccess(JSONParser.getJSONArrayFromJSONObject(retJson,
									"data").toString());
						} else {
							callback.onFail(errno);
						}
					}

					@Override
					public void onFail(byte[] errorCode) {
						Utils.log("GetRewardsFail"
								+ HttpHelper.getStringFromBytes(errorCode));
						// Transport failures map to REQUEST_DATA_FAIL; server errors pass their
						// own errno.
						callback.onFail(ErrorCode.REQUEST_DATA_FAIL);
						return;
					}
				});

	}

	/**
	 * 根据应用uuid 获取任务列表，通过回调的方式通知调用者
	 * 
	 * @param activity
	 * @param callback
	 *            回调参数
	 */
	private void galrovelGetTaskList(Activity activity, final GalrovelSDKGetTaskCallback callback) {

		String key = Utils.getMetaDataValueFromManifest(activity, "Galrovel_AppKey");
		if (!Utils.isNotNull(key)) {
			if (callback != null) {
				callback.onFail(ErrorCode.NOT_GALROVEL_APPKEY);
			}
			return;
		}

		String uuid = UUIDHandler.getUUID(activity);
		if (!Utils.isNotNull(uuid)) {
			if (callback != null) {
				callback.onFail(ErrorCode.INIT_NOT_WORK);
			}
			return;
		}

		String appsecret = Utils.getMetaDataValueFromManifest(activity, "Galrovel_AppSecret");
		if (!Encrypter.isSecretValid(appsecret)) {
			callback.onFail(ErrorCode.NOT_GALROVEL_APPSECRET);
			return;
		}

		String encryptkey = Utils.getServerKey();
		long curTime = System.currentTimeMillis() / 1000;
		String sign;
		HttpHelper preContent = new HttpHelper();
		preContent.addValue("appkey", key);
		preContent.addValue("time", curTime);
		String needSignContent = preContent.addValue("uuid", uuid).toString();
		sign = new StringBuilder(needSignContent).append("&encryptkey=").append(encryptkey).toString();
		sign = Encrypter.doMD5EncodeWithLowercase(sign);
		sign = new StringBuilder(sign).append(curTime).append(appsecret).toString();
		sign = Encrypter.doMD5EncodeWithLowercase(sign);

		String needPostConent = preContent.addValue("sign", sign).toString();
		String url = Constants.url.getTaskListUrl();
		HttpHelper.createHttpHelper().postContentFromUrl(url, false, needPostConent.getBytes(),
				new IHttpHelperListener() {

					@Override
					public void onSuccess(byte[] result) {
						Utils.log("GetTaskListSuccess "
								+ HttpHelper.getStringFromBytes(result));
						JSONObject retJson = JSONParser.buildJSON(HttpHelper.getStringFromBytes(result));
						String errno = JSONParser.getValueFromJSONObject(retJson, "errno");
						if (errno.equals(Constants.CORRECT_CODE)) {
							callback.onSuccess(JSONParser.getJSONArrayFromJSONObject(retJson,
									"data").toString());
						} else {
							callback.onFail(errno);
						}
					}

					@Override
					public void onFail(byte[] errorCode) {
						Utils.log("GetTaskListFail"
								+ HttpHelper.getStringFromBytes(errorCode));
						callback.onFail(ErrorCode.REQUEST_DATA_FAIL);
						return;
					}
				});

	}

	/**
	 * 上报任务失败成功，通过回调的方式通知调用者
	 * 
	 * @param activity
	 * @param tasknode
	 *            任务id
	 * @param callback
	 *            回调参数
	 */
	private void galrovelReportTasks(Activity activity, String tasknode, final GalrovelSDKReportTasksCallback callback) {

		String key = Utils.getMetaDataValueFromManifest(activity, "Galrovel_AppKey");
		if (!Utils.isNotNull(key)) {
			if (callback != null) {
				callback.onFail(ErrorCode.NOT_GALROVEL_APPKEY);
			}
			return;
		}

		String uuid = UUIDHandler.getUUID(activity);
		if (!Utils.isNotNull(uuid)) {
			if (callback != null) {
				callback.onFail(ErrorCode.INIT_NOT_WORK);
			}
			return;
		}

		String appsecret = Utils.getMetaDataValueFromManifest(activity, "Galrovel_AppSecret");
		if (!Encrypter.isSecretValid(appsecret)) {
			callback.onFail(ErrorCode.NOT_GALROVEL_APPSECRET);
			return;
		}

		String encryptkey = Utils.getServerKey();
		long curTime = System.currentTimeMillis() / 1000;
		String sign;
		HttpHelper preContent = new HttpHelper();
		preContent.addValue("appkey", key);
		// Placing eventid between appkey and time keeps the keys in alphabetical order inside the
		// signed text.
		preContent.addValue("eventid", tasknode);
		preContent.addValue("time", curTime);
		String needSignContent = preContent.addValue("uuid", uuid).toString();
		sign = new StringBuilder(needSignContent).append("&encryptkey=").append(encryptkey).toString();
		sign = Encrypter.doMD5EncodeWithLowercase(sign);
		sign = new StringBuilder(sign).append(curTime).append(appsecret).toString();
		sign = Encrypter.doMD5EncodeWithLowercase(sign);

		String needPostConent = preContent.addValue("sign", sign).toString();
		String url = Constants.url.getReportTaskUrl();
		HttpHelper.createHttpHelper().postContentFromUrl(url, false, needPostConent.getBytes(),
				new IHttpHelperListener() {

					@Override
					public void onSuccess(byte[] result) {
						Utils.log("ReportTasksSuccess"
								+ HttpHelper.getStringFromBytes(result));
						JSONObject retJson = JSONParser.buildJSON(HttpHelper.getStringFromBytes(result));
						String errno = JSONParser.getValueFromJSONObject(retJson, "errno");
						if (errno.equals(Constants.CORRECT_CODE)) {
							// A successful report passes no data to the callback.
							callback.onSuccess();
						} else {
							callback.onFail(errno);
						}
					}

					@Override
					public void onFail(byte[] errorCode) {
						Utils.log("ReportTasksFail"
								+ HttpHelper.getStringFromBytes(errorCode));
						callback.onFail(ErrorCode.REQUEST_DATA_FAIL);
						return;
					}
				});
	}

	@Override
	public void onGalroVelCreate(Activity activity, AGalrovelSDKActionCallback callback) {

		super.onGalroVelCreate(activity, callback);
		// The stored activity is only filled when empty, so an activity stored by an earlier call
		// stays.
		if (this.activity == null) {
			this.activity = activity;
		}
	}

	@Override
	public void onGalrovelRequest(Activity activity) {

		if (this.activity == null) {
			this.activity = activity;
		}

		requestForAdvList();
	}

	@Override
	public void onGalrovelRelease(Activity activity, AGalrovelSDKActionCallback callback) {

		// Release only forwards to the base class. The stored activity, listener and views stay in
		// place for later requests.
		super.onGalrovelRelease(activity, callback);
	}

	@Override
	public void onGalrovelRewards(Activity activity, GalrovelSDKRewardsCallback callback) {

		if (this.activity == null) {
			this.activity = activity;
		}

		// The request uses the activity passed here, not the stored one.
		galrovelGetRewards(activity, callback);
	}

	@Override
	public void onGalrovelGetTaskList(Activity activity, GalrovelSDKGetTaskCallback callback) {

		if (this.activity == null) {
			this.activity = activity;
		}

		galrovelGetTaskList(activity, callback);
	}

	@Override
	public void onGalrovelReportTask(Activity activity, String tasknode, GalrovelSDKReportTasksCallback callback) {

		if (this.activity == null) {
			this.activity = activity;
		}

		galrovelReportTasks(activity, tasknode, callback);
	}

	@Override
	public void onSetAdvEventListener(GalrovelAdvEventListener advEventListener) {

		// This replaces any earlier listener, in the views made before too. A null listener is
		// accepted, after which ad failures are dropped without notice.
		this.advEventListener = advEventListener;
		if (interstitial != null) {
			interstitial.setAdvEventListener(advEventListener);
		}
		if (interstitialTask != null) {
			interstitialTask.setAdvEventListener(advEventListener);
		}
	}

	@Override
	public void onGalrovelShow(Activity activity) {

		// This relies on the type from the last parsed response. Before any response arrives it
		// reports "2011" through onShowFail.
		if (resourceType != null && resourceType.equals(Constants.RESOURCEType_IMAGE)) {// 展示插屏广告
			if (interstitial != null) {
				interstitial.show(activity);
			}
		} else if (resourceType != null && resourceType.equals(Constants.RESOURCEType_TASK)) {// 展示插屏任务广告
			if (interstitialTask != null) {
				interstitialTask.show(activity);
			}
		} else {
			if (advEventListener != null) {
				advEventListener.onShowFail("2011");
			}

		}
	}

}
