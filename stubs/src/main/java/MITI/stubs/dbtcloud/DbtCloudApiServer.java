// Stand-in for the dbt Cloud administrative REST API (v2, and v3 for environments) that the dbt Cloud
// API import (044_MITI) calls: a small HTTP server on 127.0.0.1 that serves the accounts, the lists of
// each account (environments, projects, jobs, runs) and the runs' artifacts (manifest.json) from the
// JSON documents that the user puts in a folder.
package MITI.stubs.dbtcloud;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

/**
 * Serves a folder laid out as an account's data:
 * <pre>
 * accounts.json                          the accounts: a JSON array of objects (id, name, ...)
 * ACCOUNT_ID/environments.json           an array of each list: environments, projects, jobs, runs
 * ACCOUNT_ID/runs/RUN_ID/manifest.json   a run's artifacts
 * </pre>
 * GET /api/v2/accounts/ lists the accounts, GET /api/v2/accounts/ID/LIST/ a list of the account,
 * each item kept when every query parameter (other than limit, offset and order_by) equals its
 * field, sorted by order_by (a leading '-' sorts descending), one page of limit items from offset;
 * GET /api/v2/accounts/ID/runs/RUN/artifacts/FILE a run's artifact. With a token given, a request
 * must carry "Authorization: Token TOKEN".
 */
public class DbtCloudApiServer {
	private static final Pattern PATH = Pattern.compile("/api/v[23]/accounts/?(?:(\\d+)/([a-z_]+)/?(?:(\\d+)/artifacts/(.+))?)?");

	private final File folder;
	private final String token;
	private final HttpServer server;

	public DbtCloudApiServer(File folder, int port, String token) throws IOException {
		this.folder = folder;
		this.token = token;
		server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
		server.createContext("/", this::handle);
	}

	public void start() {
		server.start();
	}

	public void stop() {
		server.stop(0);
	}

	public int getPort() {
		return server.getAddress().getPort();
	}

	/** DIR [PORT [TOKEN]]: serves the folder on 127.0.0.1 until stopped. */
	public static void main(String[] args) throws IOException {
		if (args.length < 1) {
			System.err.println("Usage: DbtCloudApiServer DIR [PORT [TOKEN]]");
			System.exit(2);
		}
		DbtCloudApiServer server = new DbtCloudApiServer(new File(args[0]), args.length > 1 ? Integer.parseInt(args[1]) : 8090,
				args.length > 2 ? args[2] : null);
		server.start();
		System.out.println("dbt Cloud API on http://127.0.0.1:" + server.getPort() + " serving " + args[0]);
	}

	private void handle(HttpExchange exchange) throws IOException {
		try {
			if (token != null && !("Token " + token).equals(exchange.getRequestHeaders().getFirst("Authorization"))) {
				error(exchange, 401, "Invalid token.");
				return;
			}
			Matcher m = PATH.matcher(exchange.getRequestURI().getPath());
			if (!"GET".equals(exchange.getRequestMethod()) || !m.matches()) {
				error(exchange, 404, "Not found.");
				return;
			}
			if (m.group(4) != null) {
				File artifact = new File(folder, m.group(1) + "/runs/" + m.group(3) + "/" + m.group(4));
				if (!artifact.isFile() || !"runs".equals(m.group(2))) {
					error(exchange, 404, "The run has no artifact " + m.group(4) + ".");
					return;
				}
				send(exchange, 200, Files.readAllBytes(artifact.toPath()));
				return;
			}
			File list = m.group(1) == null ? new File(folder, "accounts.json") : new File(folder, m.group(1) + "/" + m.group(2) + ".json");
			if (!list.isFile()) {
				error(exchange, 404, "Not found.");
				return;
			}
			sendList(exchange, read(list));
		} catch (RuntimeException e) {
			error(exchange, 400, String.valueOf(e.getMessage()));
		}
	}

	private static JsonArray read(File file) throws IOException {
		JsonElement json = JsonParser.parseString(new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8));
		if (json.isJsonObject() && json.getAsJsonObject().get("data") instanceof JsonArray) {
			return json.getAsJsonObject().getAsJsonArray("data");
		}
		return json.isJsonArray() ? json.getAsJsonArray() : new JsonArray();
	}

	private void sendList(HttpExchange exchange, JsonArray items) throws IOException {
		Map<String, String> query = query(exchange.getRequestURI().getRawQuery());
		List<JsonObject> kept = new ArrayList<JsonObject>();
		for (JsonElement item : items) {
			if (item.isJsonObject() && matches(item.getAsJsonObject(), query)) {
				kept.add(item.getAsJsonObject());
			}
		}
		String orderBy = query.get("order_by");
		if (orderBy != null && !orderBy.isEmpty()) {
			String field = orderBy.startsWith("-") ? orderBy.substring(1) : orderBy;
			Comparator<JsonObject> order = Comparator.comparing(o -> text(o.get(field)), Comparator.nullsFirst(Comparator.<String>naturalOrder()));
			kept.sort(orderBy.startsWith("-") ? order.reversed() : order);
		}
		int offset = query.containsKey("offset") ? Integer.parseInt(query.get("offset")) : 0;
		int limit = query.containsKey("limit") ? Integer.parseInt(query.get("limit")) : 100;
		JsonArray page = new JsonArray();
		for (int i = offset; i < kept.size() && i < offset + limit; i++) {
			page.add(kept.get(i));
		}
		JsonObject pagination = new JsonObject();
		pagination.addProperty("count", page.size());
		pagination.addProperty("total_count", kept.size());
		JsonObject extra = new JsonObject();
		extra.add("pagination", pagination);
		JsonObject body = new JsonObject();
		body.add("status", status(200, "Success!"));
		body.add("data", page);
		body.add("extra", extra);
		send(exchange, 200, body.toString().getBytes(StandardCharsets.UTF_8));
	}

	private static boolean matches(JsonObject item, Map<String, String> query) {
		for (Map.Entry<String, String> parameter : query.entrySet()) {
			String name = parameter.getKey();
			if (name.isEmpty() || name.equals("limit") || name.equals("offset") || name.equals("order_by")) {
				continue;
			}
			if (!parameter.getValue().equals(text(item.get(name)))) {
				return false;
			}
		}
		return true;
	}

	private static String text(JsonElement value) {
		return value == null || value.isJsonNull() ? null : value.isJsonPrimitive() ? value.getAsString() : value.toString();
	}

	private static Map<String, String> query(String rawQuery) {
		Map<String, String> query = new LinkedHashMap<String, String>();
		if (rawQuery != null) {
			for (String pair : rawQuery.split("&")) {
				int equals = pair.indexOf('=');
				if (equals > 0) {
					query.put(URLDecoder.decode(pair.substring(0, equals), StandardCharsets.UTF_8),
							URLDecoder.decode(pair.substring(equals + 1), StandardCharsets.UTF_8));
				}
			}
		}
		return query;
	}

	private static JsonObject status(int code, String message) {
		JsonObject status = new JsonObject();
		status.addProperty("code", code);
		status.addProperty("is_success", code == 200);
		status.addProperty("user_message", message);
		return status;
	}

	private static void error(HttpExchange exchange, int code, String message) throws IOException {
		JsonObject body = new JsonObject();
		body.add("status", status(code, message));
		body.add("data", null);
		exchange.getResponseHeaders().set("Content-Type", "application/json");
		send(exchange, code, body.toString().getBytes(StandardCharsets.UTF_8));
	}

	private static void send(HttpExchange exchange, int code, byte[] body) throws IOException {
		if (exchange.getResponseHeaders().getFirst("Content-Type") == null) {
			exchange.getResponseHeaders().set("Content-Type", "application/json");
		}
		exchange.sendResponseHeaders(code, body.length);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(body);
		}
	}
}
