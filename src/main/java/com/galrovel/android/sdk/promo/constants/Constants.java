/*
 * Holds the SDK's shared settings: server endpoint builders, resource type codes, the success
 * value for response errno fields, local directory paths, and fixed values such as the SDK
 * version.
 */
package com.galrovel.android.sdk.promo.constants;

public class Constants {
	
	public static final class url {
		/**
		 * Not final, so each getter reads its value at call time; changing it moves every endpoint
		 * at once, e.g. getInitUrl then returns the new host followed by "device/uuid".
		 */
		public static String HOST_HT = "https://promo.example/2.0/";
		
		public static String getInitUrl() {
			return HOST_HT + "device/uuid";
		}
		
		public static String getInterstitial() {
			return HOST_HT + "ad/getAd";
		}
		
		public static String getUpclick() {
			return HOST_HT + "ad/doClick";
		}
		
		public static String getRewardsUrl() {
			return HOST_HT + "order/getAward";
		}
		
		public static String getTaskListUrl() {
			return HOST_HT + "task/getList";
		}
		
		public static String getReportTaskUrl() {
			return HOST_HT + "task/finish";
		}
		
		public static String getReportShowUrl() {
			return HOST_HT + "ad/reportShow";
		}
	}
	//资源类型
	public static final String RESOURCEType_IMAGE = "1";
	public static final String RESOURCEType_VIDEO = "2";
	public static final String RESOURCEType_TASK = "3";
	
	// response
	public static final String CORRECT_CODE = "0";

	public static final class dir {
		/**
		 * All four directories nest under this path; IMAGE_CACHE, for example, is
		 * "/.galrovel/galrovelAD/cache/".
		 */
		private static final String HOST_DIR = "/.galrovel/galrovelAD/";
		
		public static final String IMAGE_CACHE = HOST_DIR + "cache/";
		public static final String HTML_TEMP = HOST_DIR +"html/";
		public static final String DIR_APK = HOST_DIR + "apk/";
		public static final String DIR_LOG = HOST_DIR + "log/";
		
	}
	
	/**
	 * Sent as sdkVersion in the init and ad requests and included in their signatures.
	 */
	public static final String VERSION = "2.2.0";
	
	public static final String OS = "0";
	
	public static final String AD_CHANNEL = "GALROVEL";

	public static final int UUID_LENGTH = 32;

	public static final int KEY_LENGTH = 64;

	public static final int SECRET_LENGTH = 40;
}
