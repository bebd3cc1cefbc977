package com.galrovel.android.sdk.promo.utils;

import android.app.Activity;
import android.content.Context;
import android.util.DisplayMetrics;

import java.util.Locale;

public class PhoneInfoUtils {

	/** width / height of a landscape background image; InterstitialViewBase fits it by this too */
	public static final double IMAGE_RATIO = 1.6021505376344085;

	/** the device's language, e.g. "zh" or "en" */
	public static String getLanguage(Context context) {
		return Locale.getDefault().getLanguage();
	}

	/**
	 * Size of the background image for showType ("1" landscape, "2" portrait, whose image is the
	 * landscape one turned upright), fitted into the screen less a 40-unit border scaled to a
	 * 720-pixel-wide screen.
	 * 
	 * @return [width, height] in pixels
	 */
	public static float[] getAdaptationSize(Activity activity, String showType) {
		DisplayMetrics dm = new DisplayMetrics();
		activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
		double border = 40d * dm.widthPixels / 720d;
		double ratio = "1".equals(showType) ? IMAGE_RATIO : 1 / IMAGE_RATIO;
		double width = dm.widthPixels - border;
		double height = width / ratio;
		if (height > dm.heightPixels - border) {
			height = dm.heightPixels - border;
			width = height * ratio;
		}
		return new float[] { (float) width, (float) height };
	}
}
