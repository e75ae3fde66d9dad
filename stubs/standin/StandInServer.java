/*
 * Stand-in for the two servers the app talks to, which can't be had here:
 * - the offer-wall server (under /appscore2/): activations, a point total per device (starting at
 *   0), the client config, offer pages, the push-ad list, download and install reports, the offer
 *   detail page and the icon, screenshot and apk files its offers point at;
 * - the ad server (under /adscast/): for an ad id, the next ad of its data file and that ad's image.
 * Plain Java on 127.0.0.1, its state in memory and its data in files beside it (data/).
 */
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public final class StandInServer {
	public static final File DATA = new File("stubs/standin/data");
	// offers in one page
	static final int PAGE = 3;

	private final HttpServer http;
	private final JSONArray offers;
	private final JSONArray ads;
	private final String config;

	public final Set<String> activations = ConcurrentHashMap.newKeySet();
	public final Map<String, Integer> totals = new ConcurrentHashMap<>();
	private final Set<String> installs = ConcurrentHashMap.newKeySet();
	public final List<String> downloadReports = new CopyOnWriteArrayList<>();
	public final List<String> fileRequests = new CopyOnWriteArrayList<>();

	public StandInServer() throws Exception {
		http = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		offers = withUrls(read("offers.json"), offersUrl(), "iconUrl", "screenshotUrl", "downloadUrl");
		ads = withUrls(read("ads.json"), adsUrl(), "imageUrl");
		config = read("config.json");
		http.createContext("/appscore2/", this::offerServer);
		http.createContext("/adscast/", this::adServer);
		http.start();
	}

	public String offersUrl() {
		return "http://127.0.0.1:" + http.getAddress().getPort() + "/appscore2/";
	}

	public String adsUrl() {
		return "http://127.0.0.1:" + http.getAddress().getPort() + "/adscast/";
	}

	public void stop() {
		http.stop(0);
	}

	private static String read(String name) throws Exception {
		return new String(Files.readAllBytes(new File(DATA, name).toPath()), StandardCharsets.UTF_8);
	}

	// the data names files relative to the server; the answers give whole addresses
	private static JSONArray withUrls(String json, String base, String... keys) throws Exception {
		JSONArray array = new JSONArray(json);
		for (int i = 0; i < array.length(); i++) {
			for (String key : keys) {
				array.getJSONObject(i).put(key, base + array.getJSONObject(i).getString(key));
			}
		}
		return array;
	}

	private void offerServer(HttpExchange ex) {
		try {
			Map<String, String> q = query(ex);
			String imei = q.get("imei");
			String method = ex.getRequestURI().getPath().substring("/appscore2/".length());
			JSONObject answer = new JSONObject().put("ok", true);
			if (method.startsWith("files/")) {
				sendFile(ex, method);
				return;
			} else if (method.equals("activate")) {
				activations.add(imei);
			} else if (method.equals("addScore")) {
				answer.put("total", totals.merge(imei, Integer.parseInt(q.get("amount")), Integer::sum));
			} else if (method.equals("score")) {
				answer.put("total", totals.getOrDefault(imei, 0));
			} else if (method.equals("config")) {
				answer = new JSONObject(config);
			} else if (method.equals("offers")) {
				JSONArray page = new JSONArray();
				int offset = Integer.parseInt(q.get("offset"));
				for (int i = offset; i < offers.length() && i < offset + PAGE; i++) {
					page.put(offers.get(i));
				}
				answer.put("apps", page);
			} else if (method.equals("pushAds")) {
				JSONArray push = new JSONArray();
				for (int i = 0; i < offers.length(); i++) {
					if (offers.getJSONObject(i).optBoolean("push")) {
						push.put(offers.get(i));
					}
				}
				answer.put("apps", push);
			} else if (method.equals("downloadOk")) {
				downloadReports.add(imei + "/" + q.get("appId"));
			} else if (method.equals("installOk")) {
				JSONObject offer = offer(Integer.parseInt(q.get("appId")));
				if (offer == null) {
					send(ex, 404, "text/plain", new byte[0]);
					return;
				}
				// an offer's score is credited once per device and app
				int score = installs.add(imei + "/" + q.get("appId")) ? offer.getInt("score") : 0;
				answer.put("total", totals.merge(imei, score, Integer::sum));
			} else if (method.equals("detail.bin")) {
				JSONObject offer = offer(Integer.parseInt(q.get("downAppid")));
				String page = "<html><body><h3>" + offer.getString("title") + "</h3><p>" + offer.getString("description")
						+ "</p><button onclick=\"androidCallBack.startInstall()\">下载安装</button></body></html>";
				send(ex, 200, "text/html; charset=utf-8", page.getBytes(StandardCharsets.UTF_8));
				return;
			} else {
				send(ex, 404, "text/plain", new byte[0]);
				return;
			}
			send(ex, 200, "application/json", answer.toString().getBytes(StandardCharsets.UTF_8));
		} catch (Exception e) {
			e.printStackTrace();
			send(ex, 500, "text/plain", new byte[0]);
		}
	}

	private void adServer(HttpExchange ex) {
		try {
			String path = ex.getRequestURI().getPath().substring("/adscast/".length());
			if (path.startsWith("files/")) {
				sendFile(ex, path);
				return;
			}
			String after = query(ex).get("after");
			for (int i = 0; path.equals("next") && i < ads.length(); i++) {
				if (String.valueOf(ads.getJSONObject(i).getInt("adId")).equals(after)) {
					JSONObject next = ads.getJSONObject((i + 1) % ads.length());
					send(ex, 200, "application/json", next.toString().getBytes(StandardCharsets.UTF_8));
					return;
				}
			}
			send(ex, 404, "text/plain", new byte[0]);
		} catch (Exception e) {
			e.printStackTrace();
			send(ex, 500, "text/plain", new byte[0]);
		}
	}

	private JSONObject offer(int appId) throws Exception {
		for (int i = 0; i < offers.length(); i++) {
			if (offers.getJSONObject(i).getInt("appId") == appId) {
				return offers.getJSONObject(i);
			}
		}
		return null;
	}

	private void sendFile(HttpExchange ex, String path) throws Exception {
		File file = new File(DATA, path);
		fileRequests.add(path);
		if (!file.isFile()) {
			send(ex, 404, "text/plain", new byte[0]);
		} else {
			send(ex, 200, "application/octet-stream", Files.readAllBytes(file.toPath()));
		}
	}

	private static Map<String, String> query(HttpExchange ex) throws Exception {
		Map<String, String> q = new HashMap<>();
		String raw = ex.getRequestURI().getRawQuery();
		for (String pair : raw == null ? new String[0] : raw.split("&")) {
			String[] kv = pair.split("=", 2);
			q.put(kv[0], kv.length > 1 ? URLDecoder.decode(kv[1], "UTF-8") : "");
		}
		return q;
	}

	private static void send(HttpExchange ex, int status, String type, byte[] body) {
		try {
			ex.getResponseHeaders().set("Content-Type", type);
			ex.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
			OutputStream out = ex.getResponseBody();
			out.write(body);
			out.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
