package com.galrovel.android.sdk.promo.utils;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

/**
 * Builds form bodies ("k=v&k=v") and sends requests on a worker thread.
 */
public class HttpHelper {

	private static final int TIMEOUT = 15000;

	private final StringBuffer content = new StringBuffer();

	public static HttpHelper createHttpHelper() {
		return new HttpHelper();
	}

	/**
	 * Appends key=value, with '&' before every pair but the first; the value goes in as given.
	 * 
	 * @return the body built so far
	 */
	public StringBuffer addValue(String key, Object value) {
		if (content.length() > 0) {
			content.append('&');
		}
		return content.append(key).append('=').append(value);
	}

	public static String getStringFromBytes(byte[] data) {
		return new String(data, StandardCharsets.UTF_8);
	}

	/**
	 * POSTs the form body to url.
	 * 
	 * @param isSync true runs the request on the calling thread, false on a worker thread
	 */
	public void postContentFromUrl(String url, boolean isSync, byte[] body, IHttpHelperListener listener) {
		request(url, isSync, body, listener);
	}

	/**
	 * GETs url, e.g. an ad image.
	 * 
	 * @param isSync true runs the request on the calling thread, false on a worker thread
	 */
	public void getContentFromUrl(String url, boolean isSync, IHttpHelperListener listener) {
		request(url, isSync, null, listener);
	}

	private void request(final String url, boolean isSync, final byte[] body, final IHttpHelperListener listener) {
		Runnable task = new Runnable() {
			public void run() {
				try {
					HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
					conn.setConnectTimeout(TIMEOUT);
					conn.setReadTimeout(TIMEOUT);
					if (body != null) {
						conn.setDoOutput(true);
						conn.setRequestMethod("POST");
						conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
						OutputStream out = conn.getOutputStream();
						out.write(body);
						out.close();
					}
					int status = conn.getResponseCode();
					if (status != HttpURLConnection.HTTP_OK) {
						conn.disconnect();
						listener.onFail(("HTTP " + status).getBytes(StandardCharsets.UTF_8));
						return;
					}
					InputStream in = conn.getInputStream();
					ByteArrayOutputStream answer = new ByteArrayOutputStream();
					byte[] buffer = new byte[4096];
					for (int n; (n = in.read(buffer)) != -1;) {
						answer.write(buffer, 0, n);
					}
					in.close();
					conn.disconnect();
					listener.onSuccess(answer.toByteArray());
				} catch (IOException e) {
					listener.onFail(String.valueOf(e).getBytes(StandardCharsets.UTF_8));
				}
			}
		};
		if (isSync) {
			task.run();
		} else {
			new Thread(task).start();
		}
	}
}
