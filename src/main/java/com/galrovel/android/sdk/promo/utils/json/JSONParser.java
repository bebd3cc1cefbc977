package com.galrovel.android.sdk.promo.utils.json;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class JSONParser {

	/** the JSON object in text; null when text is not one */
	public static JSONObject buildJSON(String text) {
		if (text == null) {
			return null;
		}
		try {
			return new JSONObject(text);
		} catch (JSONException e) {
			return null;
		}
	}

	/** the value under key as text, e.g. "0" for errno 0; "" when obj or key is absent */
	public static String getValueFromJSONObject(JSONObject obj, String key) {
		return obj == null ? "" : obj.optString(key);
	}

	public static JSONObject getJSONObjectFromJSONObject(JSONObject obj, String key) {
		return obj == null ? null : obj.optJSONObject(key);
	}

	public static JSONArray getJSONArrayFromJSONObject(JSONObject obj, String key) {
		return obj == null ? null : obj.optJSONArray(key);
	}
}
