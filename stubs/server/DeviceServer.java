// Stands in for the app's device server (com/lannomex/network: api/device/get|add|edit|delete, form POST,
// JSON answers with errcode): listens on 127.0.0.1 and keeps each user's devices in memory.
package server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Each request's form body is decoded, and its user_id picks that user's devices, created empty if
 * new and kept in the order first added. get lists them as JSON, and add stores the five fields,
 * with blanks for any that are missing. edit changes the nickname, account and password, and both
 * edit and delete answer 42002 for an unknown device_id. Other paths get 404 with no body. Devices
 * live only in the DeviceServer instance, so they are lost when the server stops.
 */
public class DeviceServer implements HttpHandler {
	private static final int DEVICE_NOT_EXIST = 42002;
	private static final String[] FIELDS = {"device_type", "device_id", "nickname", "account", "password"};
	private static HttpServer server;

	// user_id -> device_id -> the device's fields
	private final Map<String, Map<String, Map<String, String>>> users = new HashMap<>();

	/** Starts a server with no devices on the port (0: any free one); returns its address for -Ddevice.server. */
	public static synchronized String start(int port) throws IOException {
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		server.createContext("/api/device/", new DeviceServer());
		server.start();
		return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
	}

	public static synchronized void stop() {
		if (server != null) {
			server.stop(0);
			server = null;
		}
	}

	public static void main(String[] args) throws IOException {
		String address = start(args.length > 0 ? Integer.parseInt(args[0]) : 8081);
		System.out.println("device server listening on " + address + " (run the app with -Ddevice.server=" + address + ")");
	}

	@Override
	public void handle(HttpExchange exchange) throws IOException {
		Map<String, String> form = parseForm(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
		Map<String, Map<String, String>> devices = users.computeIfAbsent(form.get("user_id"), k -> new LinkedHashMap<>());
		String deviceId = form.get("device_id");
		String answer;
		switch (exchange.getRequestURI().getPath()) {
		case "/api/device/get":
			StringBuilder data = new StringBuilder();
			for (Map<String, String> device : devices.values()) {
				data.append(data.length() == 0 ? "" : ",").append(toJson(device));
			}
			answer = "{\"errcode\":0,\"data\":[" + data + "]}";
			break;
		case "/api/device/add":
			// one entry per device id: adding an id again (a queued addition resent) stores the values sent last
			Map<String, String> device = new LinkedHashMap<>();
			for (String field : FIELDS) {
				device.put(field, form.getOrDefault(field, ""));
			}
			devices.put(deviceId, device);
			answer = errcode(0);
			break;
		case "/api/device/edit":
			Map<String, String> stored = devices.get(deviceId);
			if (stored != null) {
				stored.put("nickname", form.getOrDefault("nickname", ""));
				stored.put("account", form.getOrDefault("account", ""));
				stored.put("password", form.getOrDefault("password", ""));
			}
			answer = errcode(stored != null ? 0 : DEVICE_NOT_EXIST);
			break;
		case "/api/device/delete":
			answer = errcode(devices.remove(deviceId) != null ? 0 : DEVICE_NOT_EXIST);
			break;
		default:
			exchange.sendResponseHeaders(404, -1);
			exchange.close();
			return;
		}
		byte[] body = answer.getBytes(StandardCharsets.UTF_8);
		exchange.getResponseHeaders().set("Content-Type", "application/json; charset=UTF-8");
		exchange.sendResponseHeaders(200, body.length);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(body);
		}
	}

	private static Map<String, String> parseForm(String body) {
		Map<String, String> form = new HashMap<>();
		for (String pair : body.split("&")) {
			if (!pair.isEmpty()) {
				String[] kv = pair.split("=", 2);
				form.put(URLDecoder.decode(kv[0], StandardCharsets.UTF_8),
						kv.length > 1 ? URLDecoder.decode(kv[1], StandardCharsets.UTF_8) : "");
			}
		}
		return form;
	}

	private static String errcode(int code) {
		return "{\"errcode\":" + code + "}";
	}

	private static String toJson(Map<String, String> device) {
		StringBuilder json = new StringBuilder("{");
		for (Map.Entry<String, String> e : device.entrySet()) {
			json.append(json.length() == 1 ? "\"" : ",\"").append(e.getKey()).append("\":\"");
			for (char c : e.getValue().toCharArray()) {
				if (c == '"' || c == '\\') {
					json.append('\\').append(c);
				} else if (c < 0x20) {
					json.append(String.format("\\u%04x", (int) c));
				} else {
					json.append(c);
				}
			}
			json.append('"');
		}
		return json.append('}').toString();
	}
}
