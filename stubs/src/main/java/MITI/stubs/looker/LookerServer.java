// Stand-in for a Looker server's REST API (login, versions, users, connections, LookML models,
// explores, projects, folders, looks, dashboards, derived table graphs) that the Looker import
// (049_MITI) calls: a small HTTP server on 127.0.0.1 that reads the LookML projects that the user
// puts in a folder.
package MITI.stubs.looker;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;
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
 * Serves a folder of LookML projects as a Looker server's API (/api/3.1 or /api/4.0) does:
 * <ul>
 * <li>Each sub-folder is a project. Each NAME.model.lkml file in it is the LookML model NAME:
 * its connection, label, views (with sql_table_name, dimensions and measures) and explores (with
 * joins); views may also be in the project's other .lkml files.</li>
 * <li>connections.json in the folder, if there, lists the database connections: an array of
 * {"name", "dialect", "host", "port", "database", "schema"}.</li>
 * <li>POST /login?client_id=..&amp;client_secret=.. accepts any non-empty pair and answers a new
 * access token; every other call but /versions needs it ("Authorization: token ..."). DELETE
 * /logout ends it. The user who logged in is the server's only user.</li>
 * <li>The folder holds no looks, dashboards or content folders, so those lists are empty.</li>
 * <li>A model file that does not parse answers 422 with the file, line and reason; a missing
 * model, explore or project answers 404.</li>
 * </ul>
 * Usage: LookerServer FOLDER [PORT]; port 0 or none takes a free port. It prints its address and
 * runs until stopped.
 */
public class LookerServer {
	private static final Pattern PATH = Pattern.compile("/api/(\\d+\\.\\d+)(/.*)");

	private final File folder;
	private final HttpServer server;
	private final Map<String, String> tokens = new ConcurrentHashMap<String, String>();

	public LookerServer(File folder, int port) throws IOException {
		this.folder = folder;
		this.server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
		server.createContext("/", this::handle);
	}

	public static void main(String[] args) throws IOException {
		if (args.length < 1) {
			System.err.println("Usage: LookerServer FOLDER [PORT]");
			System.exit(2);
		}
		LookerServer server = new LookerServer(new File(args[0]), args.length > 1 ? Integer.parseInt(args[1]) : 0);
		server.start();
		System.out.println("Looker stand-in at " + server.getUrl() + " serving " + args[0]);
	}

	public void start() {
		server.start();
	}

	public void stop() {
		server.stop(0);
	}

	public String getUrl() {
		return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
	}

	/** A request that fails with a status and a message. */
	private static class Failure extends Exception {
		final int status;

		Failure(int status, String message) {
			super(message);
			this.status = status;
		}
	}

	private void handle(HttpExchange exchange) throws IOException {
		int status = 200;
		JsonElement body;
		try {
			body = answer(exchange);
		} catch (Failure f) {
			status = f.status;
			JsonObject error = new JsonObject();
			error.addProperty("message", f.getMessage());
			body = error;
		}
		byte[] bytes = body == null ? new byte[0] : body.toString().getBytes(StandardCharsets.UTF_8);
		exchange.getResponseHeaders().set("Content-Type", "application/json");
		exchange.sendResponseHeaders(bytes.length == 0 ? 204 : status, bytes.length == 0 ? -1 : bytes.length);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(bytes);
		}
	}

	private JsonElement answer(HttpExchange exchange) throws Failure, IOException {
		Matcher m = PATH.matcher(exchange.getRequestURI().getPath());
		if (!m.matches()) {
			throw new Failure(404, "Not found: " + exchange.getRequestURI().getPath());
		}
		String version = m.group(1);
		String[] path = m.group(2).substring(1).split("/");
		for (int i = 0; i < path.length; i++) {
			path[i] = URLDecoder.decode(path[i], StandardCharsets.UTF_8);
		}
		Map<String, String> query = query(exchange.getRequestURI().getRawQuery());
		String method = exchange.getRequestMethod();
		if (path[0].equals("login") && method.equals("POST")) {
			String id = query.getOrDefault("client_id", "");
			// Only the query string is read, so a client_id and client_secret sent as a form body,
			// which Looker also accepts, get 401 from this stub.
			if (id.isEmpty() || query.getOrDefault("client_secret", "").isEmpty()) {
				throw new Failure(401, "client_id and client_secret are required");
			}
			String token = UUID.randomUUID().toString().replace("-", "");
			tokens.put(token, id);
			JsonObject o = new JsonObject();
			o.addProperty("access_token", token);
			o.addProperty("token_type", "Bearer");
			// The answer says the token lasts an hour, but this stub keeps it in tokens until
			// logout, so it never expires, unlike Looker's access tokens.
			o.addProperty("expires_in", 3600);
			return o;
		}
		if (path[0].equals("versions")) {
			// current_version echoes whatever version the request path names, and no list of
			// supported versions is given, unlike Looker, which reports the API versions it
			// serves.
			JsonObject current = new JsonObject();
			current.addProperty("version", version);
			current.addProperty("full_version", version + ".0");
			current.addProperty("status", "current");
			JsonObject o = new JsonObject();
			o.addProperty("looker_release_version", "stand-in");
			o.add("current_version", current);
			return o;
		}
		String authorization = exchange.getRequestHeaders().getFirst("Authorization");
		String user = authorization != null && authorization.startsWith("token ") ? tokens.get(authorization.substring(6)) : null;
		if (user == null) {
			throw new Failure(401, "Requires authentication");
		}
		if (path[0].equals("logout") && method.equals("DELETE")) {
			tokens.remove(authorization.substring(6));
			return null;
		}
		if (!method.equals("GET")) {
			throw new Failure(405, "Method not allowed");
		}
		switch (path[0]) {
		case "user":
			return user(user);
		case "users": {
			JsonArray users = new JsonArray();
			users.add(user(user));
			return users;
		}
		case "connections":
			return connections();
		case "dialect_info": {
			JsonArray dialects = new JsonArray();
			Set<String> names = new TreeSet<String>();
			for (JsonElement c : connections()) {
				if (names.add(c.getAsJsonObject().getAsJsonObject("dialect").get("name").getAsString())) {
					JsonObject d = new JsonObject();
					d.addProperty("name", c.getAsJsonObject().getAsJsonObject("dialect").get("name").getAsString());
					dialects.add(d);
				}
			}
			return dialects;
		}
		case "projects":
			if (path.length == 1) {
				JsonArray projects = new JsonArray();
				for (File project : projects()) {
					projects.add(project(project));
				}
				return projects;
			}
			if (path.length == 3 && path[2].equals("current_workspace")) {
				return workspace(project(path[1]), user);
			}
			break;
		case "lookml_models":
			if (path.length == 1) {
				JsonArray models = new JsonArray();
				for (File project : projects()) {
					for (File file : modelFiles(project)) {
						models.add(model(project, file));
					}
				}
				return models;
			}
			if (path.length == 2) {
				File file = modelFile(path[1]);
				return model(file.getParentFile(), file);
			}
			if (path.length == 4 && path[2].equals("explores")) {
				return explore(modelFile(path[1]), path[3]);
			}
			break;
		case "derived_table":
			if (path.length == 4 && path[1].equals("graph") && path[2].equals("model")) {
				return graph(modelFile(path[3]));
			}
			break;
		case "folders":
		case "spaces":
		case "looks":
		case "dashboards":
			if (path.length == 1) {
				return new JsonArray();
			}
			throw new Failure(404, "No " + path[0] + " " + path[1]);
		default:
		}
		throw new Failure(404, "Not found: " + m.group(2));
	}

	private static Map<String, String> query(String raw) {
		Map<String, String> map = new LinkedHashMap<String, String>();
		if (raw != null) {
			for (String pair : raw.split("&")) {
				int eq = pair.indexOf('=');
				map.put(URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), StandardCharsets.UTF_8),
						eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
			}
		}
		return map;
	}

	private static JsonObject user(String name) {
		JsonObject o = new JsonObject();
		o.addProperty("id", Math.abs(name.hashCode()));
		o.addProperty("first_name", name);
		o.addProperty("last_name", "");
		o.addProperty("display_name", name);
		return o;
	}

	/** The connections of connections.json, each with its dialect as an object. */
	private JsonArray connections() throws Failure, IOException {
		File file = new File(folder, "connections.json");
		JsonArray result = new JsonArray();
		if (!file.isFile()) {
			return result;
		}
		JsonElement list;
		try {
			list = JsonParser.parseString(Files.readString(file.toPath()));
		} catch (RuntimeException e) {
			throw new Failure(422, "connections.json: " + e.getMessage());
		}
		for (JsonElement element : list.getAsJsonArray()) {
			JsonObject connection = element.getAsJsonObject().deepCopy();
			JsonObject dialect = new JsonObject();
			dialect.addProperty("name", connection.has("dialect") ? connection.get("dialect").getAsString() : "");
			connection.add("dialect", dialect);
			result.add(connection);
		}
		return result;
	}

	private List<File> projects() {
		List<File> projects = new ArrayList<File>();
		File[] files = folder.listFiles(File::isDirectory);
		if (files != null) {
			for (File file : new TreeSet<File>(List.of(files))) {
				projects.add(file);
			}
		}
		return projects;
	}

	private File project(String name) throws Failure {
		File project = new File(folder, name);
		if (name.contains("..") || !project.isDirectory()) {
			throw new Failure(404, "No project " + name);
		}
		return project;
	}

	private static JsonObject project(File project) {
		JsonObject o = new JsonObject();
		o.addProperty("id", project.getName());
		o.addProperty("name", project.getName());
		return o;
	}

	/** The production workspace: its branch's owner is the user, its commit time the project files' latest change. */
	private static JsonObject workspace(File project, String user) {
		long latest = 0;
		for (File file : lkmlFiles(project)) {
			latest = Math.max(latest, file.lastModified());
		}
		JsonObject branch = new JsonObject();
		branch.addProperty("name", "main");
		branch.addProperty("owner_name", user);
		branch.addProperty("commit_at", latest / 1000);
		JsonObject o = new JsonObject();
		o.addProperty("project_id", project.getName());
		o.addProperty("workspace_id", "production");
		o.add("git_branch", branch);
		return o;
	}

	private static List<File> lkmlFiles(File project) {
		File[] files = project.listFiles((dir, name) -> name.endsWith(".lkml"));
		return files == null ? new ArrayList<File>() : new ArrayList<File>(new TreeSet<File>(List.of(files)));
	}

	private static List<File> modelFiles(File project) {
		List<File> models = new ArrayList<File>();
		for (File file : lkmlFiles(project)) {
			if (file.getName().endsWith(".model.lkml")) {
				models.add(file);
			}
		}
		return models;
	}

	private static String modelName(File file) {
		return file.getName().substring(0, file.getName().length() - ".model.lkml".length());
	}

	private File modelFile(String name) throws Failure {
		for (File project : projects()) {
			for (File file : modelFiles(project)) {
				if (modelName(file).equals(name)) {
					return file;
				}
			}
		}
		throw new Failure(404, "No LookML model " + name);
	}

	private static LookML.Node parse(File file) throws Failure, IOException {
		try {
			return LookML.parse(Files.readString(file.toPath()));
		} catch (LookML.SyntaxError e) {
			throw new Failure(422, file.getName() + ": " + e.getMessage());
		}
	}

	/** The views of the project's files, by name. */
	private static Map<String, LookML.Node> views(File project) throws Failure, IOException {
		// Every .lkml file of the project contributes its views, whatever the model's include
		// statements say, where Looker gives a model only the files it includes; a later file's
		// view, in sorted file order, replaces an earlier view of the same name.
		Map<String, LookML.Node> views = new LinkedHashMap<String, LookML.Node>();
		for (File file : lkmlFiles(project)) {
			for (LookML.Node view : parse(file).all("view")) {
				views.put(view.name, view);
			}
		}
		return views;
	}

	private static JsonObject model(File project, File file) throws Failure, IOException {
		LookML.Node model = parse(file);
		JsonObject o = new JsonObject();
		o.addProperty("name", modelName(file));
		o.addProperty("label", model.value("label", modelName(file)));
		o.addProperty("project_name", project.getName());
		JsonArray connections = new JsonArray();
		if (model.value("connection", null) != null) {
			connections.add(model.value("connection", null));
		}
		o.add("allowed_db_connection_names", connections);
		JsonArray explores = new JsonArray();
		for (LookML.Node explore : model.all("explore")) {
			JsonObject e = new JsonObject();
			e.addProperty("name", explore.name);
			e.addProperty("label", explore.value("label", explore.name));
			e.addProperty("hidden", "yes".equals(explore.value("hidden", "no")));
			explores.add(e);
		}
		o.add("explores", explores);
		return o;
	}

	/** The explore with its base view's and joined views' fields and tables. */
	private static JsonObject explore(File file, String name) throws Failure, IOException {
		LookML.Node model = parse(file);
		LookML.Node explore = null;
		for (LookML.Node e : model.all("explore")) {
			if (e.name.equals(name)) {
				explore = e;
			}
		}
		if (explore == null) {
			throw new Failure(404, "No explore " + name + " in LookML model " + modelName(file));
		}
		Map<String, LookML.Node> views = views(file.getParentFile());
		String baseView = explore.value("from", explore.value("view_name", explore.name));
		JsonObject o = new JsonObject();
		o.addProperty("name", explore.name);
		o.addProperty("label", explore.value("label", explore.name));
		o.addProperty("description", explore.value("description", null));
		o.addProperty("model_name", modelName(file));
		o.addProperty("view_name", baseView);
		o.addProperty("connection_name", model.value("connection", null));
		JsonArray dimensions = new JsonArray();
		JsonArray measures = new JsonArray();
		o.addProperty("sql_table_name", table(view(views, baseView, explore.name), dimensions, measures, explore.name));
		JsonArray joins = new JsonArray();
		for (LookML.Node join : explore.all("join")) {
			String from = join.value("from", join.name);
			JsonObject j = new JsonObject();
			j.addProperty("name", join.name);
			j.addProperty("from", from);
			j.addProperty("sql_table_name", table(view(views, from, explore.name), dimensions, measures, join.name));
			j.addProperty("sql_on", join.value("sql_on", null));
			j.addProperty("relationship", join.value("relationship", "many_to_one"));
			j.addProperty("type", join.value("type", "left_outer"));
			joins.add(j);
		}
		JsonObject fields = new JsonObject();
		fields.add("dimensions", dimensions);
		fields.add("measures", measures);
		o.add("fields", fields);
		o.add("joins", joins);
		return o;
	}

	private static LookML.Node view(Map<String, LookML.Node> views, String name, String explore) throws Failure {
		LookML.Node view = views.get(name);
		if (view == null) {
			throw new Failure(422, "Explore " + explore + " uses view " + name + ", which no file of the project declares");
		}
		return view;
	}

	/** Adds the view's fields, as the alias names them, and gives its table. */
	private static String table(LookML.Node view, JsonArray dimensions, JsonArray measures, String alias) {
		for (LookML.Node field : view.children) {
			// Only dimension and measure entries become fields; a dimension_group, from which
			// Looker makes one field per timeframe, and filters and parameters are left out here.
			boolean measure = field.key.equals("measure");
			if (!measure && !field.key.equals("dimension")) {
				continue;
			}
			JsonObject f = new JsonObject();
			f.addProperty("name", alias + "." + field.name);
			f.addProperty("label", field.value("label", field.name));
			f.addProperty("view", alias);
			f.addProperty("category", field.key);
			f.addProperty("type", field.value("type", measure ? "count" : "string"));
			f.addProperty("sql", field.value("sql", measure ? null : "${TABLE}." + field.name));
			f.addProperty("description", field.value("description", null));
			f.addProperty("primary_key", "yes".equals(field.value("primary_key", "no")));
			(measure ? measures : dimensions).add(f);
		}
		return view.value("sql_table_name", view.first("derived_table") == null ? view.name : null);
	}

	/** The model's derived tables (views with a derived_table) in the dot format. */
	private static JsonObject graph(File file) throws Failure, IOException {
		// The dot text lists each view of the project that has a derived_table as a node with no
		// edges, where Looker's graph links derived tables to what they depend on.
		StringBuilder dot = new StringBuilder("digraph \"" + modelName(file) + "\" {\n");
		for (LookML.Node view : views(file.getParentFile()).values()) {
			if (view.first("derived_table") != null) {
				dot.append("  \"").append(view.name).append("\";\n");
			}
		}
		JsonObject o = new JsonObject();
		o.addProperty("graph_text", dot.append("}\n").toString());
		JsonArray models = new JsonArray();
		models.add(modelName(file));
		o.add("models", models);
		return o;
	}
}
