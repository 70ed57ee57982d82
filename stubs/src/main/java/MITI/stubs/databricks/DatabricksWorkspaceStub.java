// Stand-in for a Databricks workspace's REST API (a Spark server), on localhost over HTTPS: the
// folder given is the workspace, its sub-folders are workspace directories, and each NAME.py,
// NAME.sql, NAME.scala or NAME.r file is the notebook NAME in that language. It answers
// GET /api/2.0/workspace/list, /api/2.0/workspace/export (direct download) and
// /api/2.0/mlflow/databricks/registered-models/list (the folder's registered-models.json, if any),
// to any bearer token. The certificate is the key pair of the PKCS12 key store given.
// Run: java -cp target/mimb.jar:target/lib/* MITI.stubs.databricks.DatabricksWorkspaceStub FOLDER KEYSTORE PASSWORD [PORT]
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
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.Map;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

import org.json.simple.JSONArray;
import org.json.simple.JSONObject;

public class DatabricksWorkspaceStub {
	private static final Map<String, String> LANGUAGES = new LinkedHashMap<String, String>();
	static {
		LANGUAGES.put(".py", "PYTHON");
		LANGUAGES.put(".sql", "SQL");
		LANGUAGES.put(".scala", "SCALA");
		LANGUAGES.put(".r", "R");
	}

	private final File folder;
	private HttpsServer server;

	public DatabricksWorkspaceStub(File folder) {
		this.folder = folder;
	}

	public static void main(String[] args) throws IOException, GeneralSecurityException {
		if (args.length < 3 || !new File(args[0]).isDirectory()) {
			System.err.println("Usage: DatabricksWorkspaceStub FOLDER KEYSTORE PASSWORD [PORT]");
			System.exit(2);
		}
		DatabricksWorkspaceStub stub = new DatabricksWorkspaceStub(new File(args[0]));
		int port = stub.start(new File(args[1]), args[2], args.length > 3 ? Integer.parseInt(args[3]) : 0);
		System.out.println("Databricks workspace stand-in serving " + args[0] + " at https://127.0.0.1:" + port);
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
		server.createContext("/api/2.0/", this::handle);
		server.start();
		return server.getAddress().getPort();
	}

	public void stop() {
		server.stop(0);
	}

	private void handle(HttpExchange exchange) throws IOException {
		String auth = exchange.getRequestHeaders().getFirst("Authorization");
		// Any non-empty bearer token is accepted, unlike Databricks, which refuses a token that is
		// not valid for the workspace.
		if (auth == null || !auth.startsWith("Bearer ") || auth.length() == "Bearer ".length()) {
			send(exchange, 401, error("UNAUTHENTICATED", "A bearer token is required"));
			return;
		}
		String api = exchange.getRequestURI().getPath().substring("/api/2.0".length());
		String path = parameter(exchange, "path");
		switch (api) {
		case "/workspace/list":
			list(exchange, path);
			break;
		case "/workspace/export":
			export(exchange, path);
			break;
		case "/mlflow/databricks/registered-models/list": {
			File models = new File(folder, "registered-models.json");
			send(exchange, 200, models.isFile() ? Files.readString(models.toPath()) : "{}");
			break;
		}
		default:
			send(exchange, 404, error("ENDPOINT_NOT_FOUND", "No API " + api));
		}
	}

	@SuppressWarnings("unchecked")
	private void list(HttpExchange exchange, String path) throws IOException {
		File directory = file(path);
		if (directory == null || !directory.isDirectory()) {
			send(exchange, 404, error("RESOURCE_DOES_NOT_EXIST", "Path (" + path + ") doesn't exist."));
			return;
		}
		JSONArray objects = new JSONArray();
		File[] children = directory.listFiles();
		Arrays.sort(children);
		String prefix = path.endsWith("/") ? path : path + "/";
		for (File child : children) {
			JSONObject object = new JSONObject();
			String name = child.getName();
			if (child.isDirectory()) {
				object.put("object_type", "DIRECTORY");
			} else {
				String extension = name.contains(".") ? name.substring(name.lastIndexOf('.')).toLowerCase() : "";
				if (!LANGUAGES.containsKey(extension)) {
					continue;
				}
				name = name.substring(0, name.length() - extension.length());
				object.put("object_type", "NOTEBOOK");
				object.put("language", LANGUAGES.get(extension));
			}
			object.put("path", prefix + name);
			// The id is the absolute value of the path's hash, not an id assigned by the
			// workspace.
			object.put("object_id", Math.abs((long) (prefix + name).hashCode()));
			objects.add(object);
		}
		JSONObject response = new JSONObject();
		if (!objects.isEmpty()) {
			response.put("objects", objects);
		}
		send(exchange, 200, response.toJSONString());
	}

	private void export(HttpExchange exchange, String path) throws IOException {
		// The format and direct_download parameters are ignored, so the raw file is always sent as
		// a download. Databricks without direct_download=true answers with JSON that holds the
		// content in base64.
		for (String extension : LANGUAGES.keySet()) {
			File notebook = file(path + extension);
			if (notebook != null && notebook.isFile()) {
				byte[] content = Files.readAllBytes(notebook.toPath());
				exchange.getResponseHeaders().add("Content-Type", "application/octet-stream");
				exchange.sendResponseHeaders(200, content.length);
				try (OutputStream out = exchange.getResponseBody()) {
					out.write(content);
				}
				return;
			}
		}
		send(exchange, 404, error("RESOURCE_DOES_NOT_EXIST", "Path (" + path + ") doesn't exist."));
	}

	/** The file of a workspace path; null for a path that leaves the folder. */
	private File file(String path) throws IOException {
		if (path == null) {
			return null;
		}
		File file = new File(folder, path).getCanonicalFile();
		return file.toPath().startsWith(folder.getCanonicalFile().toPath()) ? file : null;
	}

	private static String parameter(HttpExchange exchange, String name) {
		String query = exchange.getRequestURI().getQuery();
		if (query != null) {
			for (String pair : query.split("&")) {
				if (pair.startsWith(name + "=")) {
					return pair.substring(name.length() + 1);
				}
			}
		}
		return null;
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
