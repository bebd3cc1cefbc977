package com.galrovel.android.sdk.promo.utils;

import android.content.Context;

import com.galrovel.android.sdk.promo.utils.other.UUIDHandler;

public class GalrovelUtils {

	/**
	 * 设备唯一标识：初始化时服务器下发的uuid，初始化之前为空
	 */
	public static String getGalrovelDeviceID(Context context) {
		return UUIDHandler.getUUID(context);
	}
}
