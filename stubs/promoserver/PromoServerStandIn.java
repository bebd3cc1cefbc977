/*
 * STAND-IN, not the real promo server: a small local replacement of it for the tests and the
 * example, on the JDK's HTTP server at 127.0.0.1 on a free port. It answers the seven paths of
 * Constants.url under /2.0/ with {"errno": ..., "data": ...} computed from the form fields sent,
 * and serves the placeholder images beside this file. It checks no signature.
 */
package promoserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.math.BigInteger;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PromoServerStandIn {

	/** the tasks a game can finish: eventid to award */
	private static final Map<String, Integer> TASKS = new LinkedHashMap<>();
	static {
		TASKS.put("login", 10);
		TASKS.put("level5", 50);
		TASKS.put("share", 20);
	}

	private final HttpServer server;
	private final Map<String, String> lastBodies = new ConcurrentHashMap<>();
	/** uuid given out to its finished eventids */
	private final Map<String, Set<String>> devices = new ConcurrentHashMap<>();
	private int adsServed = 0;

	/** resourceType of the ads: "1" interstitial, "3" interstitial task */
	public volatile String resourceType = "1";
	/** the ads' link; null: a link of this server's */
	public volatile String download = null;

	public PromoServerStandIn() throws IOException {
		server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
		server.createContext("/2.0/", exchange -> {
			try {
				handle(exchange);
			} catch (Exception e) {
				reply(exchange, 500, String.valueOf(e).getBytes(StandardCharsets.UTF_8));
			}
		});
		server.start();
	}

	/** what Constants.url.HOST_HT is set to */
	public String baseUrl() {
		return "http://127.0.0.1:" + server.getAddress().getPort() + "/2.0/";
	}

	/** the last body sent to path, e.g. "ad/doClick"; null if none */
	public String lastBody(String path) {
		return lastBodies.get(path);
	}

	public void stop() {
		server.stop(0);
	}

	private void handle(HttpExchange exchange) throws Exception {
		String path = exchange.getRequestURI().getPath().substring("/2.0/".length());
		if (path.startsWith("img/")) {
			InputStream image = PromoServerStandIn.class.getResourceAsStream(path.substring(4));
			if (image == null) {
				reply(exchange, 404, new byte[0]);
			} else {
				reply(exchange, 200, image.readAllBytes());
			}
			return;
		}
		String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
		lastBodies.put(path, body);
		Map<String, String> form = new HashMap<>();
		for (String pair : body.split("&")) {
			int eq = pair.indexOf('=');
			if (eq > 0) {
				form.put(pair.substring(0, eq), pair.substring(eq + 1));
			}
		}
		String uuid = form.getOrDefault("uuid", "");
		Set<String> finished = devices.get(uuid);
		JSONObject answer;
		switch (path) {
		case "device/uuid":
			if (form.getOrDefault("appkey", "").isEmpty()) {
				answer = answer("1", "no appkey");
			} else {
				uuid = md5(form.get("androidId") + form.get("packageName"));
				devices.putIfAbsent(uuid, ConcurrentHashMap.newKeySet());
				answer = answer("0", new JSONObject().put("uuid", uuid));
			}
			break;
		case "ad/getAd":
			answer = finished == null ? unknownDevice() : answer("0", ad());
			break;
		case "ad/reportShow":
		case "ad/doClick":
			answer = answer("0", null);
			break;
		case "task/getList":
			if (finished == null) {
				answer = unknownDevice();
			} else {
				JSONArray tasks = new JSONArray();
				for (Map.Entry<String, Integer> task : TASKS.entrySet()) {
					tasks.put(new JSONObject().put("eventid", task.getKey()).put("award", task.getValue())
							.put("finished", finished.contains(task.getKey())));
				}
				answer = answer("0", tasks);
			}
			break;
		case "task/finish":
			if (finished == null) {
				answer = unknownDevice();
			} else if (!TASKS.containsKey(form.get("eventid"))) {
				answer = answer("3", "unknown eventid");
			} else {
				finished.add(form.get("eventid"));
				answer = answer("0", null);
			}
			break;
		case "order/getAward":
			if (finished == null) {
				answer = unknownDevice();
			} else {
				JSONArray awards = new JSONArray();
				for (String eventid : finished) {
					awards.put(new JSONObject().put("eventid", eventid).put("award", TASKS.get(eventid)));
				}
				answer = answer("0", awards);
			}
			break;
		default:
			reply(exchange, 404, new byte[0]);
			return;
		}
		reply(exchange, 200, answer.toString().getBytes(StandardCharsets.UTF_8));
	}

	private synchronized JSONObject ad() throws JSONException {
		adsServed++;
		String base = baseUrl();
		return new JSONObject().put("resourceType", resourceType).put("pushKey", "push" + adsServed)
				.put("download", download == null ? base + "app" + adsServed : download)
				.put("show", base + "img/background.png").put("buttonOk", base + "img/ok.png")
				.put("buttonCancel", base + "img/cancel.png");
	}

	private static JSONObject unknownDevice() throws JSONException {
		return answer("2", "unknown uuid");
	}

	private static JSONObject answer(String errno, Object data) throws JSONException {
		return new JSONObject().put("errno", errno).put("data", data == null ? JSONObject.NULL : data);
	}

	private static String md5(String text) throws Exception {
		byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
		return String.format("%032x", new BigInteger(1, digest));
	}

	private static void reply(HttpExchange exchange, int status, byte[] body) throws IOException {
		exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
		OutputStream out = exchange.getResponseBody();
		out.write(body);
		out.close();
	}
}
