// Stand-in for a Kafka schema registry server: serves, over its REST API on 127.0.0.1 only, the
// subjects of a folder that the user gives it. Each subfolder is a subject; each file N.avsc,
// N.json or N.proto in it is version N of the subject's schema (Avro, JSON or Protobuf). Schema ids
// number the versions of all subjects in name order, from 1.
package stubs.schemaregistry;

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

import org.json.simple.JSONArray;
import org.json.simple.JSONObject;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

/** Usage: SchemaRegistryServer FOLDER [PORT]; the registry URL is http://127.0.0.1:PORT. */
public class SchemaRegistryServer {

	public static void main(String[] args) throws IOException {
		if (args.length < 1) {
			System.err.println("Usage: SchemaRegistryServer FOLDER [PORT]");
			System.exit(2);
		}
		HttpServer server = start(new File(args[0]), args.length > 1 ? Integer.parseInt(args[1]) : 8081);
		System.out.println("Schema registry: http://127.0.0.1:" + server.getAddress().getPort());
	}

	/** Starts serving the folder's subjects on the port (0 takes a free one). */
	public static HttpServer start(File folder, int port) throws IOException {
		HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
		server.createContext("/", exchange -> {
			try {
				handle(folder, exchange);
			} catch (RuntimeException e) {
				send(exchange, 500, error(50001, String.valueOf(e.getMessage())));
			} finally {
				exchange.close();
			}
		});
		server.start();
		return server;
	}

	private static class Version {
		String subject;
		int version;
		int id;
		String type;
		String schema;
	}

	/** Subject name to its versions in order, each with its id, read from the folder anew. */
	private static TreeMap<String, List<Version>> load(File folder) throws IOException {
		TreeMap<String, List<Version>> result = new TreeMap<>();
		File[] subjects = folder.listFiles(File::isDirectory);
		if (subjects == null)
			return result;
		Arrays.sort(subjects);
		int id = 0;
		for (File dir : subjects) {
			TreeMap<Integer, Version> versions = new TreeMap<>();
			File[] files = dir.listFiles(File::isFile);
			for (File f : files == null ? new File[0] : files) {
				String name = f.getName();
				int dot = name.lastIndexOf('.');
				if (dot < 1 || !name.substring(0, dot).matches("\\d+"))
					continue;
				String ext = name.substring(dot + 1);
				String type = ext.equals("avsc") ? "AVRO" : ext.equals("json") ? "JSON" : ext.equals("proto") ? "PROTOBUF" : null;
				if (type == null)
					continue;
				Version v = new Version();
				v.subject = dir.getName();
				v.version = Integer.parseInt(name.substring(0, dot));
				v.type = type;
				v.schema = new String(Files.readAllBytes(f.toPath()), StandardCharsets.UTF_8);
				versions.put(v.version, v);
			}
			// Each version gets an id of its own, in folder order, while the registry gives the
			// same id to identical schemas, even across subjects.
			for (Version v : versions.values())
				v.id = ++id;
			result.put(dir.getName(), new ArrayList<>(versions.values()));
		}
		return result;
	}

	@SuppressWarnings("unchecked")
	private static void handle(File folder, HttpExchange exchange) throws IOException {
		String[] p = exchange.getRequestURI().getRawPath().replaceAll("^/+|/+$", "").split("/");
		for (int i = 0; i < p.length; i++)
			p[i] = URLDecoder.decode(p[i], StandardCharsets.UTF_8);
		TreeMap<String, List<Version>> registry = load(folder);
		// The request method is never looked at, so a POST to register a schema is answered like a
		// GET, while the registry would store a new version.
		if (p.length == 1 && p[0].equals("subjects")) {
			JSONArray a = new JSONArray();
			a.addAll(registry.keySet());
			send(exchange, 200, a.toJSONString());
			return;
		}
		if (p.length == 3 && p[0].equals("schemas") && p[1].equals("ids")) {
			for (List<Version> versions : registry.values())
				for (Version v : versions)
					if (String.valueOf(v.id).equals(p[2])) {
						JSONObject o = new JSONObject();
						o.put("schema", v.schema);
						if (!v.type.equals("AVRO"))
							o.put("schemaType", v.type);
						send(exchange, 200, o.toJSONString());
						return;
					}
			send(exchange, 404, error(40403, "Schema " + p[2] + " not found"));
			return;
		}
		if (p.length >= 3 && p[0].equals("subjects") && p[2].equals("versions")) {
			List<Version> versions = registry.get(p[1]);
			if (versions == null) {
				send(exchange, 404, error(40401, "Subject '" + p[1] + "' not found."));
				return;
			}
			if (p.length == 3) {
				JSONArray a = new JSONArray();
				for (Version v : versions)
					a.add(v.version);
				send(exchange, 200, a.toJSONString());
				return;
			}
			Version found = null;
			for (Version v : versions)
				if (String.valueOf(v.version).equals(p[3]) || (p[3].equals("latest")))
					found = v;
			if (found == null) {
				send(exchange, 404, error(40402, "Version " + p[3] + " not found."));
			} else if (p.length == 5 && p[4].equals("schema")) {
				send(exchange, 200, found.schema);
			} else if (p.length == 4) {
				JSONObject o = new JSONObject();
				o.put("subject", found.subject);
				o.put("version", found.version);
				o.put("id", found.id);
				if (!found.type.equals("AVRO"))
					o.put("schemaType", found.type);
				o.put("schema", found.schema);
				send(exchange, 200, o.toJSONString());
			} else {
				send(exchange, 404, error(404, "HTTP 404 Not Found"));
			}
			return;
		}
		send(exchange, 404, error(404, "HTTP 404 Not Found"));
	}

	@SuppressWarnings("unchecked")
	private static String error(int code, String message) {
		JSONObject o = new JSONObject();
		o.put("error_code", code);
		o.put("message", message);
		return o.toJSONString();
	}

	private static void send(HttpExchange exchange, int status, String body) throws IOException {
		byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
		exchange.getResponseHeaders().set("Content-Type", "application/vnd.schemaregistry.v1+json");
		exchange.sendResponseHeaders(status, bytes.length);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(bytes);
		}
	}
}
