// Stand-in for a CouchDB server: serves the JSON documents of a folder over the CouchDB HTTP API
// calls that the CouchDB import makes (_session, _all_dbs, a database's info, _design_docs and
// _all_docs), on 127.0.0.1 only. Each subfolder is a database and each .json file in it a
// document; its id is its "_id" field, or the file name without .json.
package MITI.stubs.couchdb;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.TreeMap;
import java.util.UUID;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

/** Usage: CouchDbServer FOLDER [PORT [USER PASSWORD]]; the URL is http://127.0.0.1:PORT/. */
public class CouchDbServer {
	private static final Gson GSON = new Gson();
	private final File root;
	private final String user;
	private final String password;
	private final List<String> sessions = new ArrayList<>();

	private CouchDbServer(File root, String user, String password) {
		this.root = root;
		this.user = user;
		this.password = password;
	}

	public static void main(String[] args) throws IOException {
		if (args.length < 1) {
			System.err.println("Usage: CouchDbServer FOLDER [PORT [USER PASSWORD]]");
			System.exit(2);
		}
		HttpServer server = start(new File(args[0]), args.length > 1 ? Integer.parseInt(args[1]) : 5984,
				args.length > 3 ? args[2] : null, args.length > 3 ? args[3] : null);
		System.out.println("CouchDB URL: http://127.0.0.1:" + server.getAddress().getPort() + "/");
	}

	/** Starts serving the folder on the port (0 takes a free one); with a user, requests need its session. */
	public static HttpServer start(File folder, int port, String user, String password) throws IOException {
		CouchDbServer couch = new CouchDbServer(folder, user, password);
		HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
		server.createContext("/", exchange -> {
			try {
				couch.handle(exchange);
			} catch (RuntimeException e) {
				send(exchange, 500, error("internal", String.valueOf(e)));
			} finally {
				exchange.close();
			}
		});
		server.start();
		return server;
	}

	private void handle(HttpExchange exchange) throws IOException {
		String path = exchange.getRequestURI().getRawPath();
		List<String> parts = new ArrayList<>();
		for (String part : path.split("/")) {
			if (!part.isEmpty()) {
				parts.add(URLDecoder.decode(part, StandardCharsets.UTF_8));
			}
		}
		String method = exchange.getRequestMethod();
		String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
		if (parts.size() == 1 && parts.get(0).equals("_session") && method.equals("POST")) {
			login(exchange, body);
			return;
		}
		if (!authorized(exchange)) {
			send(exchange, 401, error("unauthorized", "You are not authorized to access this db."));
			return;
		}
		if (parts.size() == 1 && parts.get(0).equals("_all_dbs")) {
			JsonArray names = new JsonArray();
			for (File db : databases()) {
				names.add(db.getName());
			}
			send(exchange, 200, names);
			return;
		}
		File db = parts.isEmpty() ? null : new File(root, parts.get(0));
		if (db == null || !db.isDirectory() || parts.get(0).startsWith("_")) {
			send(exchange, 404, error("not_found", "Database does not exist."));
			return;
		}
		TreeMap<String, JsonObject> docs = documents(db);
		if (parts.size() == 1 && method.equals("GET")) {
			JsonObject info = new JsonObject();
			info.addProperty("db_name", db.getName());
			info.addProperty("doc_count", docs.size());
			// CouchDB counts deleted documents here and returns more fields (update_seq, sizes and
			// others), while this stub always reports 0 deletions and gives only these three
			// fields.
			info.addProperty("doc_del_count", 0);
			send(exchange, 200, info);
		} else if (parts.size() == 2 && parts.get(1).equals("_design_docs") && method.equals("GET")) {
			TreeMap<String, JsonObject> designs = new TreeMap<>(docs.subMap("_design/", "_design0"));
			send(exchange, 200, rows(designs, 0, Integer.MAX_VALUE, false));
		} else if (parts.size() == 2 && parts.get(1).equals("_all_docs")) {
			// Options come only from a JSON request body, whatever the method. URL query
			// parameters are ignored, whereas CouchDB reads start_key, skip, limit and
			// include_docs from the query string of a GET.
			JsonObject query = body.isBlank() ? new JsonObject() : JsonParser.parseString(body).getAsJsonObject();
			String startKey = query.has("start_key") ? query.get("start_key").getAsString() : null;
			TreeMap<String, JsonObject> from = startKey == null ? docs : new TreeMap<>(docs.tailMap(startKey, true));
			int skip = query.has("skip") ? query.get("skip").getAsInt() : 0;
			int limit = query.has("limit") ? query.get("limit").getAsInt() : Integer.MAX_VALUE;
			boolean includeDocs = query.has("include_docs") && query.get("include_docs").getAsBoolean();
			JsonObject answer = rows(from, skip, limit, includeDocs);
			answer.addProperty("total_rows", docs.size());
			send(exchange, 200, answer);
		} else {
			send(exchange, 404, error("not_found", "missing"));
		}
	}

	private void login(HttpExchange exchange, String body) throws IOException {
		JsonObject credentials = body.isBlank() ? new JsonObject() : JsonParser.parseString(body).getAsJsonObject();
		String name = credentials.has("username") ? credentials.get("username").getAsString() : "";
		String pass = credentials.has("password") ? credentials.get("password").getAsString() : "";
		if (user != null && !(user.equals(name) && password.equals(pass))) {
			send(exchange, 401, error("unauthorized", "Name or password is incorrect."));
			return;
		}
		String token = UUID.randomUUID().toString().replace("-", "");
		synchronized (sessions) {
			sessions.add(token);
		}
		exchange.getResponseHeaders().add("Set-Cookie", "AuthSession=" + token + "; Version=1; Path=/; HttpOnly");
		JsonObject ok = new JsonObject();
		ok.addProperty("ok", true);
		ok.addProperty("name", name);
		send(exchange, 200, ok);
	}

	/** Without a user every request passes; with one, the session token must come in the AuthSession header or cookie. */
	private boolean authorized(HttpExchange exchange) {
		if (user == null) {
			return true;
		}
		String token = exchange.getRequestHeaders().getFirst("AuthSession");
		String cookie = exchange.getRequestHeaders().getFirst("Cookie");
		if ((token == null || token.isEmpty()) && cookie != null && cookie.contains("AuthSession=")) {
			token = cookie.replaceAll(".*AuthSession=([^;]*).*", "$1");
		}
		synchronized (sessions) {
			return token != null && sessions.contains(token);
		}
	}

	private List<File> databases() {
		File[] dirs = root.listFiles(File::isDirectory);
		List<File> list = dirs == null ? new ArrayList<>() : new ArrayList<>(Arrays.asList(dirs));
		list.sort((a, b) -> a.getName().compareTo(b.getName()));
		return list;
	}

	private static TreeMap<String, JsonObject> documents(File db) throws IOException {
		TreeMap<String, JsonObject> docs = new TreeMap<>();
		File[] files = db.listFiles((dir, name) -> name.endsWith(".json"));
		for (File file : files == null ? new File[0] : files) {
			JsonObject doc = JsonParser.parseString(Files.readString(file.toPath(), StandardCharsets.UTF_8)).getAsJsonObject();
			String id = doc.has("_id") ? doc.get("_id").getAsString() : file.getName().substring(0, file.getName().length() - 5);
			JsonObject stored = new JsonObject();
			stored.addProperty("_id", id);
			// CouchDB raises the revision number with each stored edit, but here every document
			// stays at revision 1. Its suffix is the hex of the parsed object's hashCode, not
			// CouchDB's own digest.
			stored.addProperty("_rev", "1-" + Integer.toHexString(doc.hashCode()));
			for (String key : doc.keySet()) {
				if (!key.equals("_id") && !key.equals("_rev")) {
					stored.add(key, doc.get(key));
				}
			}
			docs.put(id, stored);
		}
		return docs;
	}

	private static JsonObject rows(TreeMap<String, JsonObject> docs, int skip, int limit, boolean includeDocs) {
		JsonArray rows = new JsonArray();
		int index = 0;
		for (JsonObject doc : docs.values()) {
			if (index++ < skip) {
				continue;
			}
			if (rows.size() >= limit) {
				break;
			}
			JsonObject row = new JsonObject();
			row.add("id", doc.get("_id"));
			row.add("key", doc.get("_id"));
			JsonObject value = new JsonObject();
			value.add("rev", doc.get("_rev"));
			row.add("value", value);
			if (includeDocs) {
				row.add("doc", doc);
			}
			rows.add(row);
		}
		JsonObject answer = new JsonObject();
		answer.addProperty("total_rows", docs.size());
		// CouchDB's offset is the position of the first returned row in the whole index, counting
		// the rows before start_key. Here it is only the skip value.
		answer.addProperty("offset", skip);
		answer.add("rows", rows);
		return answer;
	}

	private static JsonObject error(String error, String reason) {
		JsonObject answer = new JsonObject();
		answer.addProperty("error", error);
		answer.addProperty("reason", reason);
		return answer;
	}

	private static void send(HttpExchange exchange, int status, JsonElement answer) throws IOException {
		byte[] bytes = (GSON.toJson(answer) + "\n").getBytes(StandardCharsets.UTF_8);
		exchange.getResponseHeaders().set("Content-Type", "application/json");
		exchange.sendResponseHeaders(status, bytes.length);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(bytes);
		}
	}
}
