package com.galrovel.android.sdk.promo.utils.display;

public class TerminalTypeHandler {

	public static final String PHONE = "phone";
	public static final String TABLET = "tablet";

	/** screens of 7 inches or more across are tablets */
	private static final double TABLET_INCHES = 7;

	/**
	 * @param density DisplayMetrics.density: pixels per dp, where a dp is 1/160 inch
	 */
	public static String getTerminalType(int width, int height, float density) {
		double inches = Math.sqrt((double) width * width + (double) height * height) / (density * 160);
		return inches >= TABLET_INCHES ? TABLET : PHONE;
	}
}
