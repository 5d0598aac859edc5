// Stand-in for the app's backend (its HTTP server and its XMPP server), which can't be had here.
// One store (backend-data.json plus what the requests change) serves both servers on 127.0.0.1.
package stubs.backend;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.Executors;

public class Backend {

	/** An endpoint: the request's form and query parameters in, the answer's fields out. */
	public interface Endpoint {
		Map<String, Object> answer(Map<String, String> params) throws Exception;
	}

	/** Where the answers say the images are; the HTTP server serves data/images/ under this path. */
	public static final String IMAGE_PATH = "http://203.0.113.10/FHAPP/images/";

	public final Gson gson = new GsonBuilder().disableHtmlEscaping().create();
	/** The data file, read at start; endpoints read it and may change it (members, their lists). */
	public final JsonObject data;
	/** The HTTP server; a handler of its own (multipart, say) can be added with createContext. */
	public final HttpServer http;
	final XmppServer xmpp;
	private final Map<String, Endpoint> endpoints = new HashMap<>();
	private final Map<String, String> smsCodes = new HashMap<>();

	private Backend() throws IOException {
		try (InputStream in = Backend.class.getResourceAsStream("/backend-data.json")) {
			data = JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject();
		}
		http = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		http.createContext("/", this::serve);
		http.setExecutor(Executors.newCachedThreadPool(r -> {
			Thread t = new Thread(r, "backend-http");
			t.setDaemon(true);
			return t;
		}));
		xmpp = new XmppServer(this);
	}

	public static Backend start() throws IOException {
		Backend b = new Backend();
		HomeApi.register(b);
		AccountApi.register(b);
		SearchApi.register(b);
		GoodsApi.register(b);
		MessageApi.register(b);
		UploadApi.register(b);
		ServiceApi.register(b);
		FoundApi.register(b);
		MineApi.register(b);
		MyListsApi.register(b);
		b.http.start();
		b.xmpp.start();
		return b;
	}

	/** Points the app's HTTP requests (through the proxy settings) and its XMPP client here. */
	public void pointAppHere() {
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", String.valueOf(httpPort()));
		System.setProperty("unicom.xmpp.host", "127.0.0.1");
		System.setProperty("unicom.xmpp.port", String.valueOf(xmppPort()));
	}

	public int httpPort() {
		return http.getAddress().getPort();
	}

	public int xmppPort() {
		return xmpp.port();
	}

	public void stop() {
		http.stop(0);
		xmpp.stop();
	}

	public static void main(String[] args) throws Exception {
		Backend b = start();
		System.out.println("backend: HTTP proxy on 127.0.0.1:" + b.httpPort() + ", XMPP on 127.0.0.1:" + b.xmppPort());
		Thread.currentThread().join();
	}

	/** Registers an endpoint; a path ending in "/*" takes any path below it, the rest given as param "*". */
	public void post(String path, Endpoint endpoint) {
		endpoints.put(path, endpoint);
	}

	/** The endpoint that answers a path, as post gave it. */
	public Endpoint endpoint(String path) {
		return endpoints.get(path);
	}

	public static Map<String, Object> ok() {
		Map<String, Object> answer = new LinkedHashMap<>();
		answer.put("result", "true");
		answer.put("errMsg", "");
		return answer;
	}

	/** A "true" answer with the image path and one field. */
	public static Map<String, Object> ok(String field, Object value) {
		Map<String, Object> answer = ok();
		answer.put("imagePath", IMAGE_PATH);
		answer.put(field, value);
		return answer;
	}

	public static Map<String, Object> fail(String errMsg) {
		Map<String, Object> answer = ok();
		answer.put("result", "false");
		answer.put("errMsg", errMsg);
		return answer;
	}

	// ---- the store ----

	/** The member with this mobile, or null. */
	public synchronized JsonObject member(String mobile) {
		for (JsonElement m : data.getAsJsonArray("members")) {
			if (m.getAsJsonObject().get("MOBILE").getAsString().equals(mobile)) {
				return m.getAsJsonObject();
			}
		}
		return null;
	}

	public synchronized JsonObject memberById(String id) {
		for (JsonElement m : data.getAsJsonArray("members")) {
			if (m.getAsJsonObject().get("ID").getAsString().equals(id)) {
				return m.getAsJsonObject();
			}
		}
		return null;
	}

	synchronized boolean passwordMatches(String mobile, String password) {
		JsonObject m = member(mobile);
		return m != null && m.get("PASSWORD").getAsString().equals(password);
	}

	/** The item of the data file's array whose field has this value, or null. */
	public JsonObject find(String array, String field, String value) {
		for (JsonElement e : data.getAsJsonArray(array)) {
			JsonElement v = e.getAsJsonObject().get(field);
			if (v != null && v.getAsString().equals(value)) {
				return e.getAsJsonObject();
			}
		}
		return null;
	}

	/** The SMS code last sent to this mobile (the gateway's part: it is written to stdout too). */
	public synchronized String smsCode(String mobile) {
		return smsCodes.get(mobile);
	}

	synchronized String newSmsCode(String mobile) {
		String code = String.format("%06d", new java.util.Random().nextInt(1000000));
		smsCodes.put(mobile, code);
		System.out.println("backend: SMS code for " + mobile + ": " + code);
		return code;
	}

	/** Takes the code when it is the one sent to this mobile; it can be used once. */
	synchronized boolean useSmsCode(String mobile, String code) {
		return code != null && code.equals(smsCodes.get(mobile)) && smsCodes.remove(mobile) != null;
	}

	/** Sends message messageId of the data file to the member over XMPP (kept until the member is online). */
	public void pushMessage(String mobile, String messageId) {
		JsonObject message = find("messages", "MESSAGE_ID", messageId);
		if (message == null) {
			throw new IllegalArgumentException("no message " + messageId);
		}
		xmpp.push(mobile, gson.toJson(message));
	}

	// ---- HTTP ----

	private void serve(HttpExchange ex) throws IOException {
		String path = ex.getRequestURI().getPath();
		int status = 200;
		byte[] body;
		String type = "application/json;charset=UTF-8";
		try {
			if (path.startsWith("/FHAPP/images/")) {
				body = image(path.substring("/FHAPP/images/".length()));
				type = "image/png";
				if (body == null) {
					status = 404;
					body = new byte[0];
				}
			} else {
				Map<String, String> params = new HashMap<>();
				parse(ex.getRequestURI().getRawQuery(), params);
				String contentType = ex.getRequestHeaders().getFirst("Content-Type");
				byte[] raw = ex.getRequestBody().readAllBytes();
				if (contentType == null || contentType.startsWith("application/x-www-form-urlencoded")) {
					parse(new String(raw, StandardCharsets.UTF_8), params);
				}
				Endpoint endpoint = endpoints.get(path);
				for (int slash = path.lastIndexOf('/'); endpoint == null && slash > 0; slash = path.lastIndexOf('/', slash - 1)) {
					endpoint = endpoints.get(path.substring(0, slash) + "/*");
					if (endpoint != null) {
						params.put("*", path.substring(slash + 1));
					}
				}
				Map<String, Object> answer;
				if (endpoint == null) {
					status = 404;
					answer = fail("no such endpoint: " + path);
				} else {
					answer = endpoint.answer(params);
				}
				body = gson.toJson(answer).getBytes(StandardCharsets.UTF_8);
			}
		} catch (Exception e) {
			e.printStackTrace();
			status = 500;
			body = gson.toJson(fail(String.valueOf(e))).getBytes(StandardCharsets.UTF_8);
		}
		ex.getResponseHeaders().set("Content-Type", type);
		ex.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
		try (OutputStream out = ex.getResponseBody()) {
			out.write(body);
		}
	}

	private static byte[] image(String name) throws IOException {
		try (InputStream in = Backend.class.getResourceAsStream("/images/" + name)) {
			return in == null ? null : in.readAllBytes();
		}
	}

	private static void parse(String form, Map<String, String> params) {
		if (form == null || form.isEmpty()) {
			return;
		}
		for (String pair : form.split("&")) {
			int eq = pair.indexOf('=');
			String key = eq < 0 ? pair : pair.substring(0, eq);
			String value = eq < 0 ? "" : pair.substring(eq + 1);
			params.put(URLDecoder.decode(key, StandardCharsets.UTF_8), URLDecoder.decode(value, StandardCharsets.UTF_8));
		}
	}

	/** A copy of the data file's array, for answers (the data stays as it is). */
	public JsonArray array(String name) {
		JsonArray a = data.getAsJsonArray(name);
		return a == null ? new JsonArray() : a.deepCopy();
	}

	/** Great-circle distance in metres between two WGS-84 points (haversine). */
	public static double metres(double lng1, double lat1, double lng2, double lat2) {
		double dLat = Math.toRadians(lat2 - lat1);
		double dLng = Math.toRadians(lng2 - lng1);
		double h = Math.pow(Math.sin(dLat / 2), 2)
				+ Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.pow(Math.sin(dLng / 2), 2);
		return 2 * 6371000 * Math.asin(Math.sqrt(h));
	}

	/** "850m" under a kilometre, "1.2km" from there. */
	public static String distanceText(double metres) {
		return metres < 1000 ? Math.round(metres) + "m" : String.format(java.util.Locale.ROOT, "%.1fkm", metres / 1000);
	}
}
