/*
 * Stand-in for the app's servers (accounts, cameras, content, carrier queries, static pages):
 * plain Java on the JDK's com.sun.net.httpserver, listening on 127.0.0.1. The app's URLs stay
 * as written; the JVM proxy settings (http.proxyHost/http.proxyPort) send every plain-HTTP
 * request here, and routes are chosen by path. Replies come from the state, which starts
 * from the seed files (seed-*.json) and changes with the calls that make things.
 */
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public final class StandInServer {

	/** One request: its full URL, path and parameters (query and form body, decoded). */
	public static final class Request {
		public final String url;
		public final String path;
		public final Map<String, String> params = new HashMap<>();

		Request(String url, String path) {
			this.url = url;
			this.path = path;
		}

		public String get(String name) {
			String value = params.get(name);
			return value == null ? "" : value;
		}
	}

	/** A route answers a request with its body, or null to leave it to the next route of the path (404 if none). */
	public interface Route {
		Object answer(Request request) throws Exception;
	}

	private static final String[] SEEDS = {"seed-start.json", "seed-user.json", "seed-discover.json",
			"seed-devices.json", "seed-media.json"};

	private static final Map<String, List<Route>> routes = new ConcurrentHashMap<>();
	private static final List<String> log = new ArrayList<>();
	private static HttpServer server;
	private static JSONObject state;
	private static boolean down;

	private StandInServer() {
	}

	public static int port() {
		return Integer.parseInt(System.getProperty("stub.port", System.getProperty("http.proxyPort", "18765")));
	}

	/**
	 * Starts the server once per class loader (Robolectric gives each sandbox its own) and points
	 * the JVM proxy at it; a second sandbox's server takes a free port.
	 */
	public static synchronized void start() throws IOException {
		down = false;
		if (server == null) {
			StartApi.register();
			UserApi.register();
			DiscoverApi.register();
			DeviceApi.register();
			MediaApi.register();
			reset();
			try {
				server = HttpServer.create(new InetSocketAddress("127.0.0.1", port()), 50);
			} catch (java.net.BindException e) {
				server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 50);
			}
			server.createContext("/", new HttpHandler() {
				@Override
				public void handle(HttpExchange exchange) throws IOException {
					serve(exchange);
				}
			});
			server.start();
		}
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", "" + server.getAddress().getPort());
	}

	/** Answers nothing until the next start(), as a server that can't be reached. */
	public static synchronized void goDown() {
		down = true;
	}

	/** Back to the seed state. */
	public static synchronized void reset() {
		JSONObject fresh = new JSONObject();
		try {
			for (String seed : SEEDS) {
				InputStream in = StandInServer.class.getResourceAsStream(seed);
				if (in == null) {
					continue;
				}
				JSONObject part = new JSONObject(new String(readAll(in), StandardCharsets.UTF_8));
				Iterator<String> keys = part.keys();
				while (keys.hasNext()) {
					String key = keys.next();
					fresh.put(key, part.get(key));
				}
			}
		} catch (IOException | JSONException e) {
			throw new IllegalStateException("bad seed", e);
		}
		state = fresh;
		synchronized (log) {
			log.clear();
		}
	}

	/** The live state; routes change it under the server's lock. */
	public static JSONObject state() {
		return state;
	}

	/** Adds a route for a path; several routes of one path are asked in the order they were added. */
	public static void route(String path, Route route) {
		routes.computeIfAbsent(path, p -> new ArrayList<>()).add(route);
	}

	/** Paths (with query) of the requests seen since the last reset, each with its form body after a space, if any. */
	public static List<String> requests() {
		synchronized (log) {
			return new ArrayList<>(log);
		}
	}

	/** An image URL this server hands out and answers with a generated picture. */
	public static String imageUrl(String name) {
		return "http://img.standin.example/img/" + name + ".png";
	}

	private static void serve(HttpExchange exchange) throws IOException {
		URI uri = exchange.getRequestURI();
		String path = uri.getPath();
		Request request = new Request(uri.toString(), path);
		parse(uri.getRawQuery(), request.params);
		byte[] body = readAll(exchange.getRequestBody());
		if (body.length > 0) {
			parse(new String(body, StandardCharsets.UTF_8), request.params);
		}
		synchronized (log) {
			log.add(path + (uri.getRawQuery() == null ? "" : "?" + uri.getRawQuery())
					+ (body.length == 0 ? "" : " " + new String(body, StandardCharsets.UTF_8)));
		}
		int code = 200;
		byte[] reply;
		String type = "text/plain; charset=utf-8";
		try {
			Object answer = null;
			if (down) {
				code = 503;
			} else if (path.startsWith("/img/")) {
				answer = Images.png(path.substring(5));
				type = "image/png";
			} else {
				synchronized (StandInServer.class) {
					for (Route route : routes.getOrDefault(path, new ArrayList<>())) {
						answer = route.answer(request);
						if (answer != null) {
							break;
						}
					}
				}
			}
			if (answer == null) {
				code = down ? 503 : 404;
				reply = new byte[0];
			} else {
				reply = answer instanceof byte[] ? (byte[]) answer : answer.toString().getBytes(StandardCharsets.UTF_8);
			}
		} catch (Exception e) {
			code = 500;
			reply = String.valueOf(e).getBytes(StandardCharsets.UTF_8);
		}
		exchange.getResponseHeaders().set("Content-Type", type);
		exchange.sendResponseHeaders(code, reply.length == 0 ? -1 : reply.length);
		OutputStream out = exchange.getResponseBody();
		out.write(reply);
		out.close();
	}

	private static void parse(String query, Map<String, String> into) {
		if (query == null || query.isEmpty()) {
			return;
		}
		for (String pair : query.split("&")) {
			int eq = pair.indexOf('=');
			String key = eq < 0 ? pair : pair.substring(0, eq);
			String value = eq < 0 ? "" : pair.substring(eq + 1);
			try {
				into.put(URLDecoder.decode(key, "UTF-8"), URLDecoder.decode(value, "UTF-8"));
			} catch (IllegalArgumentException | java.io.UnsupportedEncodingException e) {
				into.put(key, value);
			}
		}
	}

	static byte[] readAll(InputStream in) throws IOException {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		byte[] buffer = new byte[4096];
		int n;
		while ((n = in.read(buffer)) != -1) {
			bytes.write(buffer, 0, n);
		}
		in.close();
		return bytes.toByteArray();
	}
}
