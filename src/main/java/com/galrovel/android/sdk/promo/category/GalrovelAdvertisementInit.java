/*
 * Registers the device with the promo server: init reads screen metrics and three manifest
 * meta-data values, builds the request's parameter string, signs it with onSign and posts it. A
 * failed manifest check, a failed request or a rejected response ends in onInitFail. An errno
 * equal to CORRECT_CODE saves the returned uuid, calls onInitSuccess and then asks
 * GalrovelPromoSDK to request a recommendation. The static screen fields are shared state:
 * getScreenAttribute must fill them before the request and onSign read them. Both outcomes reach
 * the caller's GalrovelInitCallBack, held in htInitComplete, on the activity's UI thread.
 */
package com.galrovel.android.sdk.promo.category;

import android.app.Activity;
import android.util.DisplayMetrics;

import com.galrovel.android.sdk.promo.GalrovelPromoSDK;
import com.galrovel.android.sdk.promo.callback.GalrovelInitCallBack;
import com.galrovel.android.sdk.promo.constants.Constants;
import com.galrovel.android.sdk.promo.utils.Encrypter;
import com.galrovel.android.sdk.promo.utils.HttpHelper;
import com.galrovel.android.sdk.promo.utils.IHttpHelperListener;
import com.galrovel.android.sdk.promo.utils.Utils;
import com.galrovel.android.sdk.promo.utils.display.TerminalTypeHandler;
import com.galrovel.android.sdk.promo.utils.http.GalrovelADWebHandler;
import com.galrovel.android.sdk.promo.utils.json.JSONParser;
import com.galrovel.android.sdk.promo.utils.other.AppInfoHandler;
import com.galrovel.android.sdk.promo.utils.other.ErrorCode;
import com.galrovel.android.sdk.promo.utils.other.PhoneInfoHandler;
import com.galrovel.android.sdk.promo.utils.other.UUIDHandler;

import java.net.URLEncoder;

import org.json.JSONObject;

/**
 * Galrovel
 */
public class GalrovelAdvertisementInit {

	public static String TAG = "GalrovelUuidSDk";
	/**
	 * Filled by getScreenAttribute on each init call and zero until then; init and onSign both
	 * send them and pass them to TerminalTypeHandler.
	 */
	public static int screenWidth;
	public static int screenHeight;
	public static int dpi;
	public static float density;

	/**
	 * Holds the callback from the latest init call and is replaced on each call, so results of an
	 * earlier, still running init go to the newer callback.
	 */
	public static GalrovelInitCallBack htInitComplete = null;

	/**
	 * 获得分辨率
	 * 
	 * @param activity
	 */
	private static void getScreenAttribute(Activity activity) {

		DisplayMetrics dm = activity.getResources().getDisplayMetrics();
		screenWidth = dm.widthPixels;
		screenHeight = dm.heightPixels;
		// densityDpi is the bucketed dots-per-inch value; density is its scale factor relative to
		// 160 dpi.
		dpi = dm.densityDpi;
		density = dm.density;
	}

	/**
	 * 初始化有同步参数、GalrovelUUID
	 * 
	 * @param activity
	 * @param initCallBack
	 */
	public static void init(final Activity activity, GalrovelInitCallBack initCallBack) {
		// Stored before the checks so that a failing check below can still reach the caller.
		htInitComplete = initCallBack;

		// Must run before the request is built, because screenHeight, screenWidth and density are
		// sent below and read again by onSign.
		getScreenAttribute(activity);
		// The checks run in the order key, channel, secret; the first one that fails reports its
		// ErrorCode and no request is sent. The secret is never added to the request; only onSign
		// uses it.
		String appKey = Utils.getMetaDataValueFromManifest(activity, "Galrovel_AppKey");
		if (!Utils.isNotNull(appKey)) {
			onInitFail(activity, ErrorCode.NOT_GALROVEL_APPKEY);
			return;
		}

		String GalroVelChannel = Utils.getMetaDataValueFromManifest(activity, "Galrovel_AppChannel");
		if (!Utils.isNotNull(GalroVelChannel)) {
			onInitFail(activity, ErrorCode.NOT_GALROVEL_CHANNEL);
			return;
		}

		String secret = Utils.getMetaDataValueFromManifest(activity, "Galrovel_AppSecret");
		if (!Encrypter.isSecretValid(secret)) {
			onInitFail(activity, ErrorCode.NOT_GALROVEL_APPSECRET);
			return;
		}

		// Whole seconds since the epoch, e.g. 1234567 ms gives 1234. The same value goes into the
		// code field, the time field and onSign, so a single instant ties the body to its sign.
		final int time = (int) (System.currentTimeMillis() / 1000);

		// The addValue calls follow the order onSign uses to build the signed string, so adding,
		// removing or moving a field here needs the same change there.
		GalrovelADWebHandler handle = new GalrovelADWebHandler(Constants.url.getInitUrl(), activity);
		handle.addValue("androidId", PhoneInfoHandler.getAndroidID(activity));
		handle.addValue("appChannel", GalroVelChannel);
		handle.addValue("appVersion", AppInfoHandler.getAppVersionName(activity));
		handle.addValue("appkey", appKey);
		// Model, manufacturer and brand are joined with time, the same second that onSign puts in
		// the signed code. The one-argument URLEncoder.encode uses the platform default charset.
		String plainCode = PhoneInfoHandler.getModel() + PhoneInfoHandler.getManufacture() + PhoneInfoHandler.getBrand()
				+ time;
		String code = URLEncoder.encode(plainCode);
		handle.addValue("code", code);
		handle.addValue("imei", PhoneInfoHandler.getDeviceID(activity));
		handle.addValue("imsi", PhoneInfoHandler.getIMSI(activity));
		PhoneInfoHandler.Location location = PhoneInfoHandler.getLocation(activity);
		handle.addValue("lat", location.lat);
		handle.addValue("lng", location.lng);
		handle.addValue("mac", PhoneInfoHandler.getMAC(activity));
		handle.addValue("net", PhoneInfoHandler.getNetEnv(activity));
		handle.addValue("os", "and");
		handle.addValue("packageName", activity.getPackageName());
		handle.addValue("plmn", PhoneInfoHandler.getPLMN(activity));
		handle.addValue("screenHeigh", screenHeight);
		handle.addValue("screenWidth", screenWidth);
		handle.addValue("sdkVersion", Constants.VERSION);
		handle.addValue("systemVersion", PhoneInfoHandler.getAndroidVersionName());
		// Sent URL-encoded here, while onSign signs the raw model string.
		String tel = URLEncoder.encode(PhoneInfoHandler.getModel());
		handle.addValue("telModel", tel);
		handle.addValue("terminalType", TerminalTypeHandler.getTerminalType(screenWidth, screenHeight, density));
		handle.addValue("time", time);
		// uuid is the last field the signature covers; sign is appended after it.
		handle.addValue("uuid", UUIDHandler.getUUID(activity));
		// The buffer returned by this last addValue is what gets posted as the request body.
		StringBuffer value = handle.addValue("sign", onSign(activity, time));

		// getBytes with no argument uses the platform default charset.
		byte[] data = value.toString().getBytes();

		// onInitSuccess and onInitFail post to the UI thread themselves, so the listener does not
		// depend on which thread it is called on.
		HttpHelper.createHttpHelper().postContentFromUrl(Constants.url.getInitUrl(), false, data, new IHttpHelperListener() {

			public void onSuccess(byte[] result) {
				Utils.log("InitSuccess" + HttpHelper.getStringFromBytes(result));

				JSONObject jobj = JSONParser.buildJSON(HttpHelper.getStringFromBytes(result));
				String code = JSONParser.getValueFromJSONObject(jobj, "errno");
				// Only an errno equal to CORRECT_CODE counts as success; any other errno is handed
				// to the callback as the failure code.
				if (code.equals(Constants.CORRECT_CODE)) {
					JSONObject dataobj = JSONParser.getJSONObjectFromJSONObject(jobj, "data");
					String uuid = JSONParser.getValueFromJSONObject(dataobj, "uuid");
					// The uuid is saved before the success callback and before the recommendation
					// request start.
					UUIDHandler.saveUUID(activity, uuid);
					onInitSuccess(activity);

					GalrovelPromoSDK.getInstance().requestRecommend(activity);

				} else {
					Utils.log("InitFail" + HttpHelper.getStringFromBytes(result));
					onInitFail(activity, code);
				}
			}

			public void onFail(byte[] result) {
				Utils.log("InitFaile" + HttpHelper.getStringFromBytes(result));
				// A failed request reports REQUEST_DATA_FAIL instead of a server errno.
				onInitFail(activity, ErrorCode.REQUEST_DATA_FAIL);
			}

		});
	}

	/**
	 * htInitComplete is read when the Runnable runs, not when it is posted, so its value at that
	 * moment decides who, if anyone, is told.
	 */
	private static void onInitFail(Activity activity, final String code) {
		activity.runOnUiThread(new Runnable() {

			@Override
			public void run() {
				if (htInitComplete != null) {
					htInitComplete.onInitFail(code);
				}

			}
		});

	}

	private static void onInitSuccess(Activity activity) {
		activity.runOnUiThread(new Runnable() {

			@Override
			public void run() {
				if (htInitComplete != null) {
					htInitComplete.onInitSuccess();
				}
			}
		});
	}

	/**
	 * 计算sign
	 * 
	 * @param activity
	 * @return
	 */
	private static String onSign(Activity activity, int time) {
		// Reads the manifest values again instead of receiving them from init.
		String appKey = Utils.getMetaDataValueFromManifest(activity, "Galrovel_AppKey");
		String channelId = Utils.getMetaDataValueFromManifest(activity, "Galrovel_AppChannel");
		String Galrovel_secret = Utils.getMetaDataValueFromManifest(activity, "Galrovel_AppSecret");
		String encryptKey = Utils.getServerKey();

		// Uses the same fields in the same order as init, but without sign, and with code and
		// telModel not URL-encoded.
		GalrovelADWebHandler handle = new GalrovelADWebHandler(Constants.url.getInitUrl(), activity);
		handle.addValue("androidId", PhoneInfoHandler.getAndroidID(activity));
		handle.addValue("appChannel", channelId);
		handle.addValue("appVersion", AppInfoHandler.getAppVersionName(activity));
		handle.addValue("appkey", appKey);
		handle.addValue(
				"code",
				PhoneInfoHandler.getModel() + PhoneInfoHandler.getManufacture() + PhoneInfoHandler.getBrand()
						+ time);
		handle.addValue("imei", PhoneInfoHandler.getDeviceID(activity));
		handle.addValue("imsi", PhoneInfoHandler.getIMSI(activity));
		PhoneInfoHandler.Location location = PhoneInfoHandler.getLocation(activity);
		handle.addValue("lat", location.lat);
		handle.addValue("lng", location.lng);
		handle.addValue("mac", PhoneInfoHandler.getMAC(activity));
		handle.addValue("net", PhoneInfoHandler.getNetEnv(activity));
		handle.addValue("os", "and");
		handle.addValue("packageName", activity.getPackageName());
		handle.addValue("plmn", PhoneInfoHandler.getPLMN(activity));
		handle.addValue("screenHeigh", screenHeight);
		handle.addValue("screenWidth", screenWidth);
		handle.addValue("sdkVersion", Constants.VERSION);
		handle.addValue("systemVersion", PhoneInfoHandler.getAndroidVersionName());
		handle.addValue("telModel", PhoneInfoHandler.getModel());
		handle.addValue("terminalType", TerminalTypeHandler.getTerminalType(screenWidth, screenHeight, density));
		handle.addValue("time", time);
		StringBuffer signBuf = handle.addValue("uuid", UUIDHandler.getUUID(activity));
		// Two rounds of lowercase-hex MD5: first over the field string plus "&encryptkey=" and the
		// server key, then over that hash followed by time and the app secret.
		String str = Encrypter.doMD5EncodeWithLowercase(signBuf + "&encryptkey=" + encryptKey);
		return Encrypter.doMD5EncodeWithLowercase(str + time + Galrovel_secret);
	}
}
