// Stand-in for an Apache Atlas server's REST API (v2), for the catalog exports: it takes the type
// definitions that an export sends (POST /api/atlas/v2/types/typedefs) and keeps each of them in a
// folder that the user gives it (entityDefs/NAME.json, relationshipDefs/NAME.json...), where they
// can be read, and lists them again (GET /api/atlas/v2/types/typedefs). It listens on 127.0.0.1
// only. Sign-in: a login and password (basic authentication) of the folder's users.properties
// (LOGIN=PASSWORD lines); without that file every request is let in.
package stubs.atlas;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Base64;
import java.util.Map;
import java.util.Properties;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

/** Usage: AtlasServer FOLDER [PORT]; the API is at http://127.0.0.1:PORT/api/atlas/v2/. */
public class AtlasServer {
	protected static final Gson GSON = new GsonBuilder().setPrettyPrinting().create();
	protected static final String TYPEDEFS = "/api/atlas/v2/types/typedefs";
	/** The kinds of type definitions that the typedefs API takes. */
	private static final String[] KINDS = { "enumDefs", "structDefs", "classificationDefs", "entityDefs", "relationshipDefs", "businessMetadataDefs" };

	protected final File folder;
	protected HttpServer server;

	public AtlasServer(File folder) {
		this.folder = folder;
	}

	public static void main(String[] args) throws IOException {
		if (args.length < 1) {
			System.err.println("Usage: AtlasServer FOLDER [PORT]");
			System.exit(2);
		}
		AtlasServer atlas = new AtlasServer(new File(args[0]));
		atlas.start(args.length > 1 ? Integer.parseInt(args[1]) : 21000);
		System.out.println("Atlas API: " + atlas.getUrl());
	}

	/** Starts serving on the port (0 takes a free one). */
	public void start(int port) throws IOException {
		folder.mkdirs();
		server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
		server.createContext("/", exchange -> {
			try {
				handle(exchange);
			} catch (RuntimeException e) {
				send(exchange, 500, error(e.toString()));
			} finally {
				exchange.close();
			}
		});
		server.start();
	}

	public void stop() {
		server.stop(0);
	}

	/** The URL that an export takes as its URL parameter. */
	public String getUrl() {
		return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
	}

	protected void handle(HttpExchange exchange) throws IOException {
		String path = exchange.getRequestURI().getPath();
		if (!path.equals(TYPEDEFS)) {
			send(exchange, 404, error("No such API: " + path));
			return;
		}
		if (!isSignedIn(exchange)) {
			exchange.getResponseHeaders().add("WWW-Authenticate", "Basic realm=\"atlas\"");
			send(exchange, 401, error("Not signed in"));
			return;
		}
		if ("POST".equals(exchange.getRequestMethod())) {
			JsonElement body;
			try (InputStream input = exchange.getRequestBody()) {
				body = JsonParser.parseString(new String(input.readAllBytes(), StandardCharsets.UTF_8));
			} catch (RuntimeException e) {
				send(exchange, 400, error("The body is no JSON: " + e.getMessage()));
				return;
			}
			if (!body.isJsonObject()) {
				send(exchange, 400, error("The body is no object of type definitions"));
				return;
			}
			send(exchange, 200, GSON.toJson(keep(body.getAsJsonObject())));
		} else if ("GET".equals(exchange.getRequestMethod())) {
			send(exchange, 200, GSON.toJson(list()));
		} else {
			send(exchange, 405, error("Method not allowed"));
		}
	}

	/** True when the request carries the login and password of a user of the folder, or when the folder names no users. */
	protected boolean isSignedIn(HttpExchange exchange) throws IOException {
		File usersFile = new File(folder, "users.properties");
		if (!usersFile.isFile()) {
			return true;
		}
		Properties users = load(usersFile);
		String header = exchange.getRequestHeaders().getFirst("Authorization");
		if (header == null || !header.startsWith("Basic ")) {
			return false;
		}
		String[] pair = new String(Base64.getDecoder().decode(header.substring(6).trim()), StandardCharsets.UTF_8).split(":", 2);
		return pair.length == 2 && pair[1].equals(users.getProperty(pair[0]));
	}

	protected static Properties load(File file) throws IOException {
		Properties properties = new Properties();
		try (InputStream input = new FileInputStream(file)) {
			properties.load(input);
		}
		return properties;
	}

	/** Keeps each definition of the body as KIND/NAME.json (a later one of a name replaces the earlier); returns what was kept. */
	private synchronized JsonObject keep(JsonObject body) throws IOException {
		JsonObject kept = new JsonObject();
		for (String kind : KINDS) {
			JsonArray definitions = new JsonArray();
			if (body.has(kind) && body.get(kind).isJsonArray()) {
				File kindFolder = new File(folder, kind);
				kindFolder.mkdirs();
				for (JsonElement definition : body.getAsJsonArray(kind)) {
					if (!definition.isJsonObject() || !definition.getAsJsonObject().has("name")) {
						continue;
					}
					String name = definition.getAsJsonObject().get("name").getAsString();
					Files.write(new File(kindFolder, name.replaceAll("[^A-Za-z0-9_.\\-]", "_") + ".json").toPath(),
							GSON.toJson(definition).getBytes(StandardCharsets.UTF_8));
					definitions.add(definition);
				}
			}
			kept.add(kind, definitions);
		}
		return kept;
	}

	/** The definitions kept in the folder, by kind. */
	private synchronized JsonObject list() throws IOException {
		JsonObject all = new JsonObject();
		for (String kind : KINDS) {
			JsonArray definitions = new JsonArray();
			File[] files = new File(folder, kind).listFiles();
			if (files != null) {
				java.util.Arrays.sort(files);
				for (File file : files) {
					definitions.add(JsonParser.parseString(new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8)));
				}
			}
			all.add(kind, definitions);
		}
		return all;
	}

	protected static String error(String message) {
		return GSON.toJson(Map.of("errorMessage", message));
	}

	protected static void send(HttpExchange exchange, int status, String json) throws IOException {
		byte[] bytes = json.getBytes(StandardCharsets.UTF_8);
		exchange.getResponseHeaders().set("Content-Type", "application/json");
		exchange.sendResponseHeaders(status, bytes.length);
		try (OutputStream output = exchange.getResponseBody()) {
			output.write(bytes);
		}
	}
}
