// Stand-in for the Salesforce REST API: on 127.0.0.1 only, it hands out an access token for the
// consumer key it is started with, lists its one API version, and serves the objects' describe
// results from the JSON files NAME.json of a folder that the user gives it (the object list is
// made from those files).
package stubs.salesforce;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.UUID;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

public class SalesForceServer {
	private static final String VERSION = "59.0";
	private static final String DATA = "/services/data/v" + VERSION;

	/** Arguments: FOLDER CONSUMER_KEY [PORT]. */
	public static void main(String[] args) throws IOException {
		HttpServer server = start(new File(args[0]), args[1], args.length > 2 ? Integer.parseInt(args[2]) : 8089);
		System.out.println("http://127.0.0.1:" + server.getAddress().getPort());
	}

	public static HttpServer start(File folder, String consumerKey, int port) throws IOException {
		String token = UUID.randomUUID().toString();
		HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
		server.createContext("/", exchange -> {
			try {
				// The client joins paths with "/", so a request may start with "//": read it as written, not as a URI.
				String path = exchange.getRequestURI().toString().split("\\?")[0].replaceAll("/+", "/");
				if (path.equals("/services/oauth2/token")) {
					String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
					// Only the client_id form field is checked; the grant type, client secret and
					// user credentials that Salesforce requires are ignored.
					if (Arrays.stream(body.split("&")).map(part -> URLDecoder.decode(part, StandardCharsets.UTF_8)).noneMatch(("client_id=" + consumerKey)::equals)) {
						send(exchange, 400, "{\"error\":\"invalid_client_id\"}");
						return;
					}
					// Salesforce also returns fields such as instance_url with the token; this
					// answer has only the token and its type.
					JsonObject answer = new JsonObject();
					answer.addProperty("access_token", token);
					answer.addProperty("token_type", "Bearer");
					send(exchange, 200, answer.toString());
				} else if (path.equals("/services/data/") || path.equals("/services/data")) {
					JsonObject version = new JsonObject();
					version.addProperty("version", VERSION);
					version.addProperty("url", DATA);
					JsonArray versions = new JsonArray();
					versions.add(version);
					send(exchange, 200, versions.toString());
				} else if (!("Bearer " + token).equals(exchange.getRequestHeaders().getFirst("Authorization"))) {
					send(exchange, 401, "[{\"errorCode\":\"INVALID_SESSION_ID\"}]");
				} else if (path.equals(DATA + "/sobjects") || path.equals(DATA + "/sobjects/")) {
					JsonArray sobjects = new JsonArray();
					File[] files = folder.listFiles((dir, name) -> name.endsWith(".json"));
					Arrays.sort(files);
					for (File file : files) {
						JsonObject sobject = new JsonObject();
						sobject.addProperty("name", file.getName().substring(0, file.getName().length() - 5));
						sobjects.add(sobject);
					}
					JsonObject answer = new JsonObject();
					answer.add("sobjects", sobjects);
					send(exchange, 200, answer.toString());
				} else if (path.startsWith(DATA + "/sobjects/") && path.endsWith("/describe")) {
					String name = path.substring((DATA + "/sobjects/").length(), path.length() - "/describe".length());
					File file = new File(folder, name + ".json");
					if (name.contains("/") || !file.isFile()) {
						send(exchange, 404, "[{\"errorCode\":\"NOT_FOUND\"}]");
					} else {
						send(exchange, 200, Files.readString(file.toPath()));
					}
				} else {
					send(exchange, 404, "[{\"errorCode\":\"NOT_FOUND\"}]");
				}
			} catch (RuntimeException e) {
				send(exchange, 500, "[{\"errorCode\":\"" + e + "\"}]");
			}
		});
		server.start();
		return server;
	}

	private static void send(HttpExchange exchange, int code, String body) throws IOException {
		byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
		exchange.getResponseHeaders().set("Content-Type", "application/json");
		exchange.sendResponseHeaders(code, bytes.length);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(bytes);
		}
	}
}
