// Stand-in for the Unity Catalog REST API of a Databricks workspace, on localhost over HTTPS. The
// folder given is the metastore: each sub-folder CATALOG is a catalog, each CATALOG/SCHEMA folder a
// schema, each CATALOG/SCHEMA/NAME.table.json file the table NAME as the API describes it (its
// "columns", "table_type", "comment"...), NAME.monitor.json the quality monitor of the table NAME,
// NAME.function.json a function; optional catalog.json and schema.json files add properties
// (comment, owner) to their catalog or schema, and queries.json at the root lists the saved SQL
// queries ([{"id": ..., "name": ..., "query": ...}]). It answers
// GET /api/2.1/unity-catalog/catalogs, /api/2.0|2.1/unity-catalog/schemas, /tables (paged by
// max_results and page_token), /functions, /tables/FULL_NAME/monitor and
// /api/2.0/preview/sql/queries, to requests signed in with the token given (as a bearer token, or
// as the password of the user "token"); another token is refused (401). The SQL of the workspace
// (its JDBC endpoint) is not served. The certificate is the key pair of the PKCS12 key store given.
// Run: java -cp target/mimb.jar:target/lib/* MITI.stubs.databricks.UnityCatalogStub FOLDER KEYSTORE PASSWORD TOKEN [PORT]
package MITI.stubs.databricks;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.util.Arrays;
import java.util.Base64;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

import org.json.simple.JSONArray;
import org.json.simple.JSONObject;
import org.json.simple.parser.JSONParser;
import org.json.simple.parser.ParseException;

public class UnityCatalogStub {
	private final File folder;
	private final String token;
	private HttpsServer server;

	public UnityCatalogStub(File folder, String token) {
		this.folder = folder;
		this.token = token;
	}

	public static void main(String[] args) throws IOException, GeneralSecurityException {
		if (args.length < 4 || !new File(args[0]).isDirectory()) {
			System.err.println("Usage: UnityCatalogStub FOLDER KEYSTORE PASSWORD TOKEN [PORT]");
			System.exit(2);
		}
		UnityCatalogStub stub = new UnityCatalogStub(new File(args[0]), args[3]);
		int port = stub.start(new File(args[1]), args[2], args.length > 4 ? Integer.parseInt(args[4]) : 0);
		System.out.println("Unity Catalog stand-in serving " + args[0] + " at https://127.0.0.1:" + port);
	}

	/** Starts serving on the port (0: any free one) with the key store's certificate and returns the port. */
	public int start(File keyStore, String password, int port) throws IOException, GeneralSecurityException {
		KeyStore keys = KeyStore.getInstance("PKCS12");
		try (InputStream in = new FileInputStream(keyStore)) {
			keys.load(in, password.toCharArray());
		}
		KeyManagerFactory keyManagers = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
		keyManagers.init(keys, password.toCharArray());
		SSLContext ssl = SSLContext.getInstance("TLS");
		ssl.init(keyManagers.getKeyManagers(), null, null);
		server = HttpsServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
		server.setHttpsConfigurator(new HttpsConfigurator(ssl));
		server.createContext("/api/", this::handle);
		server.start();
		return server.getAddress().getPort();
	}

	public void stop() {
		server.stop(0);
	}

	private boolean signedIn(HttpExchange exchange) {
		String auth = exchange.getRequestHeaders().getFirst("Authorization");
		if (auth == null) {
			return false;
		}
		if (auth.startsWith("Bearer ")) {
			return auth.substring(7).equals(token);
		}
		if (auth.startsWith("Basic ")) {
			try {
				String credentials = new String(Base64.getDecoder().decode(auth.substring(6)), StandardCharsets.UTF_8);
				return credentials.equals("token:" + token);
			} catch (IllegalArgumentException e) {
				return false;
			}
		}
		return false;
	}

	private void handle(HttpExchange exchange) throws IOException {
		try {
			if (!signedIn(exchange)) {
				send(exchange, 401, error("UNAUTHENTICATED", "Invalid access token."));
				return;
			}
			String path = exchange.getRequestURI().getPath().replaceAll("/+", "/");
			String catalog = parameter(exchange, "catalog_name");
			String schema = parameter(exchange, "schema_name");
			if (path.equals("/api/2.1/unity-catalog/catalogs")) {
				send(exchange, 200, list("catalogs", folder, null, null, null).toJSONString());
			} else if (path.matches("/api/2\\.[01]/unity-catalog/schemas")) {
				File directory = child(folder, catalog);
				send(exchange, directory == null ? 404 : 200, directory == null ? missing("Catalog", catalog) : list("schemas", directory, catalog, null, null).toJSONString());
			} else if (path.matches("/api/2\\.[01]/unity-catalog/(tables|functions)")) {
				String kind = path.substring(path.lastIndexOf('/') + 1);
				File directory = child(child(folder, catalog), schema);
				if (directory == null) {
					send(exchange, 404, missing("Schema", catalog + "." + schema));
					return;
				}
				JSONObject all = list(kind, directory, catalog, schema, kind.equals("tables") ? ".table.json" : ".function.json");
				send(exchange, 200, page(exchange, all, kind).toJSONString());
			} else if (path.matches("/api/2\\.[01]/unity-catalog/tables/[^/]+/monitor")) {
				String[] name = path.split("/")[5].split("\\.", 3);
				File monitor = name.length < 3 ? null : child(child(child(folder, name[0]), name[1]), name[2] + ".monitor.json");
				if (monitor == null || !monitor.isFile()) {
					send(exchange, 404, error("RESOURCE_DOES_NOT_EXIST", "Monitor for table " + String.join(".", name) + " does not exist."));
					return;
				}
				send(exchange, 200, read(monitor).toJSONString());
			} else if (path.equals("/api/2.0/preview/sql/queries")) {
				File queries = new File(folder, "queries.json");
				JSONObject response = new JSONObject();
				Object list = queries.isFile() ? new JSONParser().parse(Files.readString(queries.toPath(), StandardCharsets.UTF_8)) : new JSONArray();
				response.put("queries", list instanceof JSONObject ? ((JSONObject) list).get("queries") : list);
				send(exchange, 200, response.toJSONString());
			} else {
				send(exchange, 404, error("ENDPOINT_NOT_FOUND", "No API found for 'GET " + path + "'"));
			}
		} catch (ParseException | ClassCastException e) {
			send(exchange, 500, error("INTERNAL_ERROR", "A document of the folder is not valid JSON: " + e));
		}
	}

	/**
	 * The objects of a folder: its sub-folders (catalogs, schemas) when suffix is null, else its
	 * files NAME + suffix (tables, functions), each with its names and its document's properties.
	 */
	@SuppressWarnings("unchecked")
	private JSONObject list(String kind, File directory, String catalog, String schema, String suffix) throws IOException, ParseException {
		JSONArray objects = new JSONArray();
		File[] children = directory.listFiles();
		Arrays.sort(children);
		for (File child : children) {
			String name = child.getName();
			JSONObject object;
			if (suffix == null && child.isDirectory()) {
				File properties = new File(child, catalog == null ? "catalog.json" : "schema.json");
				object = properties.isFile() ? read(properties) : new JSONObject();
			} else if (suffix != null && child.isFile() && name.endsWith(suffix)) {
				name = name.substring(0, name.length() - suffix.length());
				object = read(child);
			} else {
				continue;
			}
			object.put("name", name);
			if (catalog != null) {
				object.put("catalog_name", catalog);
			}
			if (schema != null) {
				object.put("schema_name", schema);
				if (kind.equals("tables")) {
					object.putIfAbsent("table_type", "MANAGED");
				}
			}
			object.put("full_name", catalog == null ? name : schema == null ? catalog + "." + name : catalog + "." + schema + "." + name);
			objects.add(object);
		}
		JSONObject response = new JSONObject();
		response.put(kind, objects);
		return response;
	}

	/** The page of the list that max_results and page_token (the index of its first object) ask for. */
	@SuppressWarnings("unchecked")
	private static JSONObject page(HttpExchange exchange, JSONObject all, String kind) {
		JSONArray objects = (JSONArray) all.get(kind);
		String max = parameter(exchange, "max_results");
		String token = parameter(exchange, "page_token");
		int from = token == null ? 0 : Integer.parseInt(token);
		int size = max == null || Integer.parseInt(max) <= 0 ? objects.size() : Integer.parseInt(max);
		int to = Math.min(objects.size(), from + size);
		JSONObject response = new JSONObject();
		JSONArray page = new JSONArray();
		page.addAll(objects.subList(Math.min(from, to), to));
		response.put(kind, page);
		if (to < objects.size()) {
			response.put("next_page_token", String.valueOf(to));
		}
		return response;
	}

	private static JSONObject read(File file) throws IOException, ParseException {
		return (JSONObject) new JSONParser().parse(Files.readString(file.toPath(), StandardCharsets.UTF_8));
	}

	/** The file or folder of that name in the directory; null for a missing one or a name that leaves it. */
	private static File child(File directory, String name) throws IOException {
		if (directory == null || name == null || name.isEmpty() || name.contains("/") || name.contains("\\") || name.startsWith(".")) {
			return null;
		}
		File file = new File(directory, name);
		return file.exists() ? file : null;
	}

	private static String parameter(HttpExchange exchange, String name) {
		String query = exchange.getRequestURI().getRawQuery();
		if (query != null) {
			for (String pair : query.split("&")) {
				if (pair.startsWith(name + "=")) {
					return URLDecoder.decode(pair.substring(name.length() + 1), StandardCharsets.UTF_8);
				}
			}
		}
		return null;
	}

	private static String missing(String kind, String name) {
		return error(kind.toUpperCase() + "_DOES_NOT_EXIST", kind + " '" + name + "' does not exist.");
	}

	@SuppressWarnings("unchecked")
	private static String error(String code, String message) {
		JSONObject error = new JSONObject();
		error.put("error_code", code);
		error.put("message", message);
		return error.toJSONString();
	}

	private static void send(HttpExchange exchange, int status, String body) throws IOException {
		byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
		exchange.getResponseHeaders().add("Content-Type", "application/json");
		exchange.sendResponseHeaders(status, bytes.length);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(bytes);
		}
	}
}
