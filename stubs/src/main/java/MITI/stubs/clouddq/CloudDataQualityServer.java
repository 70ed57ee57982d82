// Stand-in for the cloud data quality service (its login, repository, connection and profiling REST
// APIs) that the cloud data quality import (032_MITI) calls: a small HTTP server on 127.0.0.1 that
// serves the JSON documents that the user puts in a folder.
package MITI.stubs.clouddq;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

/**
 * Serves a folder of JSON documents as the service does:
 * <ul>
 * <li>POST /ma/api/v2/user/login with {"username", "password"} checks them against the folder's
 * users.properties (user=password) and answers a new session id (icSessionId) and the server URL
 * of the session. The service names its pods like "pod.dm-region"; this server gives its own
 * address with such a name as the URL's user part, http://pod.dm-local@127.0.0.1:PORT/saas, so the
 * import reaches it for the service's other hosts too.</li>
 * <li>Any other request needs the session id in its icSessionId header, and answers the document
 * at the request's path below the folder, with ".json" added: GET /frs/api/v1/Projects answers
 * frs/api/v1/Projects.json. An OData $filter of the form (documentType eq 'A' or documentType eq
 * 'B') keeps those entries of the document's "value" list. A document for one value of a query
 * parameter is named with it: Columns('m1')/ValueFrequencies;runKey=2.json answers
 * .../ValueFrequencies?runKey=2, before ValueFrequencies.json. A missing document is a 404.</li>
 * </ul>
 * Usage: CloudDataQualityServer FOLDER [PORT]; port 0 or none takes a free port. It prints its
 * address and runs until stopped.
 */
public class CloudDataQualityServer {
	private static final Pattern FILTER = Pattern.compile("(\\w+) eq '([^']*)'");

	private final File folder;
	private final HttpServer server;
	private final Set<String> sessions = ConcurrentHashMap.newKeySet();

	public CloudDataQualityServer(File folder, int port) throws IOException {
		this.folder = folder;
		this.server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
		server.createContext("/", this::handle);
	}

	public static void main(String[] args) throws IOException {
		if (args.length < 1 || !new File(args[0]).isDirectory()) {
			System.err.println("Usage: CloudDataQualityServer FOLDER [PORT]");
			System.exit(2);
		}
		CloudDataQualityServer server = new CloudDataQualityServer(new File(args[0]), args.length > 1 ? Integer.parseInt(args[1]) : 0);
		server.start();
		System.out.println("Serving " + args[0] + " on " + server.getUrl());
	}

	public void start() {
		server.start();
	}

	public void stop() {
		server.stop(0);
	}

	/** The URL that the import's URL parameter takes. */
	public String getUrl() {
		return "http://127.0.0.1:" + server.getAddress().getPort();
	}

	private void handle(HttpExchange exchange) throws IOException {
		try {
			String path = exchange.getRequestURI().getPath();
			byte[] body = exchange.getRequestBody().readAllBytes();
			if (path.equals("/ma/api/v2/user/login") && exchange.getRequestMethod().equals("POST")) {
				login(exchange, new String(body, StandardCharsets.UTF_8));
				return;
			}
			String session = exchange.getRequestHeaders().getFirst("icSessionId");
			if (session == null || !sessions.contains(session)) {
				answer(exchange, 401, error("No valid session; log in first."));
				return;
			}
			String name = path.replaceAll("^/+", "");
			File document = new File(folder, name + ".json");
			String query = exchange.getRequestURI().getRawQuery();
			for (String pair : query == null ? new String[0] : query.split("&")) {
				File forValue = new File(folder, name + ";" + URLDecoder.decode(pair, StandardCharsets.UTF_8) + ".json");
				if (forValue.isFile()) {
					document = forValue;
					break;
				}
			}
			if (!document.getCanonicalPath().startsWith(folder.getCanonicalPath() + File.separator) || !document.isFile()) {
				answer(exchange, 404, error("No document for " + path));
				return;
			}
			String json = Files.readString(document.toPath(), StandardCharsets.UTF_8);
			String filter = queryParameter(query, "$filter");
			answer(exchange, 200, filter == null ? json : filter(json, filter));
		} catch (RuntimeException e) {
			answer(exchange, 500, error(String.valueOf(e.getMessage())));
		}
	}

	private void login(HttpExchange exchange, String body) throws IOException {
		JsonObject credentials = JsonParser.parseString(body).getAsJsonObject();
		String user = credentials.has("username") ? credentials.get("username").getAsString() : "";
		String password = credentials.has("password") ? credentials.get("password").getAsString() : "";
		Properties users = new Properties();
		File file = new File(folder, "users.properties");
		if (file.isFile()) {
			try (InputStream in = Files.newInputStream(file.toPath())) {
				users.load(in);
			}
		}
		if (user.isEmpty() || !password.equals(users.getProperty(user))) {
			answer(exchange, 401, error("Invalid user name or password."));
			return;
		}
		String session = UUID.randomUUID().toString();
		sessions.add(session);
		JsonObject answer = new JsonObject();
		answer.addProperty("icSessionId", session);
		answer.addProperty("serverUrl", "http://pod.dm-local@127.0.0.1:" + server.getAddress().getPort() + "/saas");
		answer.addProperty("name", user);
		answer(exchange, 200, answer.toString());
	}

	/** Keeps the entries of the document's "value" list that match one of the filter's "name eq 'value'" terms. */
	private static String filter(String json, String filter) {
		JsonElement document = JsonParser.parseString(json);
		if (!document.isJsonObject() || !document.getAsJsonObject().has("value")) {
			return json;
		}
		List<String[]> terms = new ArrayList<String[]>();
		Matcher m = FILTER.matcher(filter);
		while (m.find()) {
			terms.add(new String[] {m.group(1), m.group(2)});
		}
		JsonArray kept = new JsonArray();
		for (JsonElement entry : document.getAsJsonObject().getAsJsonArray("value")) {
			for (String[] term : terms) {
				JsonElement value = entry.getAsJsonObject().get(term[0]);
				if (value != null && !value.isJsonNull() && value.getAsString().equals(term[1])) {
					kept.add(entry);
					break;
				}
			}
		}
		document.getAsJsonObject().add("value", kept);
		return document.toString();
	}

	private static String queryParameter(String query, String name) {
		if (query == null) {
			return null;
		}
		for (String pair : query.split("&")) {
			int equals = pair.indexOf('=');
			if (equals > 0 && URLDecoder.decode(pair.substring(0, equals), StandardCharsets.UTF_8).equals(name)) {
				return URLDecoder.decode(pair.substring(equals + 1), StandardCharsets.UTF_8);
			}
		}
		return null;
	}

	private static String error(String message) {
		JsonObject error = new JsonObject();
		error.addProperty("error", message);
		return error.toString();
	}

	private static void answer(HttpExchange exchange, int status, String json) throws IOException {
		byte[] bytes = json.getBytes(StandardCharsets.UTF_8);
		exchange.getResponseHeaders().set("Content-Type", "application/json; charset=UTF-8");
		exchange.sendResponseHeaders(status, bytes.length);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(bytes);
		}
	}
}
