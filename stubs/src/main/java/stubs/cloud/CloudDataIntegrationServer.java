// Stand-in for the cloud data integration service's REST API (login, projects and folders,
// tasks, their connections, and the download of a PowerCenter task's workflow XML), served on
// localhost from a folder of exported workflows, for the cloud import (062_MITI).
package stubs.cloud;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Instant;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Serves the objects of a folder: each sub-folder is a project, each sub-folder of a project a
 * folder, and each XML file in a project or folder a PowerCenter task, named as the file, whose
 * workflow export the file holds. The task's connections are the CONNECTIONNAME values of its
 * CONNECTIONREFERENCE elements. Ids are made from the paths, so they stay the same between runs.
 *
 * <pre>java -cp target/mimb.jar:target/lib/* stubs.cloud.CloudDataIntegrationServer DIR [PORT [USER PASSWORD]]</pre>
 *
 * With a user and password given, a login must give them; without, any login is accepted.
 */
public class CloudDataIntegrationServer {
	private static final Pattern CONNECTION = Pattern.compile("<CONNECTIONREFERENCE [^>]*?CONNECTIONNAME\\s*=\\s*\"([^\"]*)\"[^>]*?CONNECTIONSUBTYPE\\s*=\\s*\"([^\"]*)\"");

	private final File root;
	private final String user;
	private final String password;
	private final String session = UUID.randomUUID().toString();
	private HttpServer server;

	public CloudDataIntegrationServer(File root, String user, String password) {
		this.root = root;
		this.user = user;
		this.password = password;
	}

	public static void main(String[] args) throws IOException {
		if (args.length < 1 || !new File(args[0]).isDirectory()) {
			System.err.println("usage: CloudDataIntegrationServer DIRECTORY [PORT [USER PASSWORD]]");
			System.exit(2);
		}
		CloudDataIntegrationServer stub = new CloudDataIntegrationServer(new File(args[0]), args.length > 3 ? args[2] : null,
			args.length > 3 ? args[3] : null);
		int port = stub.start(args.length > 1 ? Integer.parseInt(args[1]) : 0);
		System.out.println("http://127.0.0.1:" + port);
	}

	/** Starts serving on 127.0.0.1 at the port (0 for any free one), and returns the port. */
	public int start(int port) throws IOException {
		server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
		server.createContext("/", this::handle);
		server.start();
		return server.getAddress().getPort();
	}

	public void stop() {
		server.stop(0);
	}

	/** A project, folder or task of the served folder. */
	private static final class Entity {
		String id;
		String handle;
		String name;
		String type;
		String project = "";
		String folder = "";
		File file;
	}

	private void handle(HttpExchange exchange) throws IOException {
		try {
			String path = exchange.getRequestURI().getRawPath();
			Map<String, String> query = query(exchange.getRequestURI().getRawQuery());
			if (path.equals("/ma/api/v2/user/login") && exchange.getRequestMethod().equals("POST")) {
				JsonObject login = JsonParser.parseString(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8)).getAsJsonObject();
				// Without a user set on the server, any login succeeds here, unlike the real
				// service, which checks the user name and password.
				if (user != null && !(user.equals(text(login, "username")) && password.equals(text(login, "password")))) {
					send(exchange, 401, "application/json", "{\"error\":\"Invalid user name or password.\"}");
					return;
				}
				JsonObject result = new JsonObject();
				// Every login gets the same session id, made once when the server object is built,
				// and it never expires, whereas the real service opens a session per login that
				// times out.
				result.addProperty("icSessionId", session);
				result.addProperty("serverUrl", "http://127.0.0.1:" + server.getAddress().getPort() + "/");
				send(exchange, 200, "application/json", result.toString());
				return;
			}
			if (!session.equals(exchange.getRequestHeaders().getFirst("IDS-SESSION-ID"))
				&& !session.equals(exchange.getRequestHeaders().getFirst("icSessionId"))) {
				send(exchange, 401, "application/json", "{\"error\":\"No valid session.\"}");
				return;
			}
			List<Entity> entities = scan();
			Matcher matcher;
			if (path.equals("/frs/api/v1/Projects")) {
				send(exchange, 200, "application/json", list(select(entities, null, null, true, "(documentType eq 'Project')")));
			} else if ((matcher = Pattern.compile("/frs/api/v1(?:/Projects\\('([^']*)'\\))?(?:/Folders\\('([^']*)'\\))?/BaseEntities").matcher(path)).matches()) {
				boolean recurse = matcher.group(1) == null || "true".equals(query.get("recurseContainer"));
				send(exchange, 200, "application/json", list(select(entities, matcher.group(1), matcher.group(2), recurse, query.getOrDefault("$filter", ""))));
			} else if ((matcher = Pattern.compile("/frs/api/v1/Documents\\('([^']*)'\\)").matcher(path)).matches()) {
				Entity task = find(entities, matcher.group(1), null);
				if (task == null) {
					send(exchange, 404, "application/json", "{\"error\":\"No such document.\"}");
					return;
				}
				JsonObject result = json(task);
				JsonArray references = new JsonArray();
				for (Entity connection : connections(task)) {
					references.add(json(connection));
				}
				result.add("outboundRefs", references);
				send(exchange, 200, "application/json", result.toString());
			} else if ((matcher = Pattern.compile("/saas/api/v2/pcstask/([^/]*)").matcher(path)).matches()) {
				Entity task = find(entities, null, matcher.group(1));
				if (task == null) {
					send(exchange, 404, "application/json", "{\"error\":\"No such task.\"}");
					return;
				}
				JsonObject result = new JsonObject();
				result.addProperty("@type", "pcsTask");
				result.addProperty("id", task.handle);
				result.addProperty("name", task.name);
				JsonArray connections = new JsonArray();
				String xml = Files.readString(task.file.toPath());
				Matcher reference = CONNECTION.matcher(xml);
				List<String> seen = new ArrayList<String>();
				while (reference.find()) {
					if (!seen.contains(reference.group(1))) {
						seen.add(reference.group(1));
						JsonObject connection = new JsonObject();
						connection.addProperty("name", reference.group(1));
						connection.addProperty("type", "Relational");
						connection.addProperty("subType", reference.group(2));
						connection.addProperty("connectionId", connectionHandle(reference.group(1)));
						connections.add(connection);
					}
				}
				result.add("connections", connections);
				send(exchange, 200, "application/json", result.toString());
			} else if ((matcher = Pattern.compile("/saas/api/v2/connection/([^/]*)").matcher(path)).matches()) {
				for (Entity task : entities) {
					for (Entity connection : task.type.equals("SAAS_PCTASK") ? connections(task) : List.<Entity>of()) {
						if (connection.handle.equals(matcher.group(1)) || connection.id.equals(matcher.group(1))) {
							send(exchange, 200, "application/json", json(connection).toString());
							return;
						}
					}
				}
				send(exchange, 404, "application/json", "{\"error\":\"No such connection.\"}");
			} else if (path.equals("/saas/app/downloadPowerCenterXmlServlet")) {
				Entity task = find(entities, query.get("instanceId"), query.get("id"));
				if (task == null) {
					send(exchange, 404, "text/plain", "No such task.");
					return;
				}
				send(exchange, 200, "application/xml", Files.readString(task.file.toPath()));
			} else {
				send(exchange, 404, "application/json", "{\"error\":\"Not served: " + path + "\"}");
			}
		} catch (RuntimeException e) {
			send(exchange, 500, "text/plain", String.valueOf(e));
		}
	}

	/** The projects, folders and tasks of the served folder. */
	private List<Entity> scan() {
		List<Entity> entities = new ArrayList<Entity>();
		File[] projects = root.listFiles(File::isDirectory);
		for (File project : projects == null ? new File[0] : projects) {
			entities.add(entity("Project", project.getName(), "", "", null));
			scanTasks(entities, project, project.getName(), "");
			File[] folders = project.listFiles(File::isDirectory);
			for (File folder : folders == null ? new File[0] : folders) {
				entities.add(entity("Folder", folder.getName(), project.getName(), "", null));
				scanTasks(entities, folder, project.getName(), folder.getName());
			}
		}
		return entities;
	}

	private void scanTasks(List<Entity> entities, File directory, String project, String folder) {
		File[] files = directory.listFiles(file -> file.isFile() && file.getName().toLowerCase().endsWith(".xml"));
		for (File file : files == null ? new File[0] : files) {
			entities.add(entity("SAAS_PCTASK", file.getName().replaceAll("(?i)\\.xml$", ""), project, folder, file));
		}
	}

	private static Entity entity(String type, String name, String project, String folder, File file) {
		Entity entity = new Entity();
		String key = type + "/" + project + "/" + folder + "/" + name;
		entity.id = type.substring(0, 1).toLowerCase() + Integer.toHexString(key.hashCode());
		entity.handle = "h" + Integer.toHexString(key.hashCode());
		entity.type = type;
		entity.name = name;
		entity.project = project;
		entity.folder = folder;
		entity.file = file;
		return entity;
	}

	private List<Entity> connections(Entity task) {
		List<Entity> connections = new ArrayList<Entity>();
		try {
			Matcher reference = CONNECTION.matcher(Files.readString(task.file.toPath()));
			while (reference.find()) {
				Entity connection = entity("SAAS_CONNECTION", reference.group(1), "", "", null);
				connection.handle = connectionHandle(reference.group(1));
				if (connections.stream().noneMatch(c -> c.name.equals(connection.name))) {
					connections.add(connection);
				}
			}
		} catch (IOException e) {
			throw new IllegalStateException(e);
		}
		return connections;
	}

	private static String connectionHandle(String name) {
		return "c" + Integer.toHexString(name.hashCode());
	}

	private static Entity find(List<Entity> entities, String id, String handle) {
		for (Entity entity : entities) {
			if (entity.file != null && (entity.id.equals(id) || entity.handle.equals(handle))) {
				return entity;
			}
		}
		return null;
	}

	/**
	 * The entities in the project and folder given (all when none is), at any depth when recurse
	 * is set, that the filter keeps: its "documentType eq '...'" and "name eq '...'" terms, each
	 * kind or-ed, and its "contains(name,'...')".
	 */
	private static List<Entity> select(List<Entity> entities, String projectId, String folderId, boolean recurse, String filter) {
		List<String> types = values(filter, "documentType eq '([^']*)'");
		List<String> names = values(filter, "name eq '([^']*)'");
		List<String> contains = values(filter, "contains\\(name,'([^']*)'\\)");
		String project = null, folder = null;
		for (Entity entity : entities) {
			if (entity.id.equals(projectId)) {
				project = entity.name;
			}
			if (entity.id.equals(folderId)) {
				folder = entity.name;
			}
		}
		List<Entity> selected = new ArrayList<Entity>();
		for (Entity entity : entities) {
			String parentProject = entity.type.equals("Project") ? entity.name : entity.project;
			if (projectId != null && (!parentProject.equals(project) || entity.type.equals("Project"))) {
				continue;
			}
			if (folderId != null && !entity.folder.equals(folder)) {
				continue;
			}
			if (projectId != null && folderId == null && !recurse && !entity.folder.isEmpty()) {
				continue;
			}
			// Only the documentType eq, name eq and contains(name,...) terms of the filter are
			// read, and any other term or and/or structure is ignored, where the real service
			// evaluates the whole OData filter.
			if ((types.isEmpty() || types.contains(entity.type)) && (names.isEmpty() || names.contains(entity.name))
				&& (contains.isEmpty() || contains.stream().anyMatch(entity.name::contains))) {
				selected.add(entity);
			}
		}
		return selected;
	}

	private static List<String> values(String filter, String pattern) {
		List<String> values = new ArrayList<String>();
		Matcher matcher = Pattern.compile(pattern).matcher(filter);
		while (matcher.find()) {
			values.add(matcher.group(1));
		}
		return values;
	}

	private static String list(List<Entity> entities) {
		JsonArray values = new JsonArray();
		for (Entity entity : entities) {
			values.add(json(entity));
		}
		JsonObject result = new JsonObject();
		result.add("value", values);
		return result.toString();
	}

	private static JsonObject json(Entity entity) {
		JsonObject object = new JsonObject();
		object.addProperty("id", entity.id);
		object.addProperty("name", entity.name);
		object.addProperty("documentType", entity.type);
		object.addProperty("aclRule", "user");
		object.addProperty("lastUpdatedTime", entity.file == null ? "2026-01-01T00:00:00.000Z" : Instant.ofEpochMilli(entity.file.lastModified()).toString());
		JsonObject repoInfo = new JsonObject();
		repoInfo.addProperty("repoHandle", entity.handle);
		object.add("repoInfo", repoInfo);
		JsonArray parents = new JsonArray();
		if (!entity.project.isEmpty()) {
			parents.add(parent(entity.project, "Project"));
		}
		if (!entity.folder.isEmpty()) {
			parents.add(parent(entity.folder, "Folder"));
		}
		object.add("parentInfo", parents);
		return object;
	}

	private static JsonObject parent(String name, String type) {
		JsonObject parent = new JsonObject();
		parent.addProperty("parentName", name);
		parent.addProperty("parentType", type);
		return parent;
	}

	private static String text(JsonObject object, String name) {
		return object.has(name) && !object.get(name).isJsonNull() ? object.get(name).getAsString() : "";
	}

	private static Map<String, String> query(String raw) {
		Map<String, String> values = new LinkedHashMap<String, String>();
		if (raw != null) {
			for (String pair : raw.split("&")) {
				int equals = pair.indexOf('=');
				String name = URLDecoder.decode(equals < 0 ? pair : pair.substring(0, equals), StandardCharsets.UTF_8);
				values.put(name, equals < 0 ? "" : URLDecoder.decode(pair.substring(equals + 1), StandardCharsets.UTF_8));
			}
		}
		return values;
	}

	private static void send(HttpExchange exchange, int code, String type, String body) throws IOException {
		byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
		exchange.getResponseHeaders().set("Content-Type", type + "; charset=UTF-8");
		exchange.sendResponseHeaders(code, bytes.length);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(bytes);
		}
	}
}
