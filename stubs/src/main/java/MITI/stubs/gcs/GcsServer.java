// Stand-in for Google Cloud Storage (its JSON API) and Google's OAuth token service, on localhost:
// each subfolder of the folder given is a bucket, and each file below it an object whose name is
// its path in the bucket. It answers the calls that Hadoop's GCS connector makes for the Google
// Storage import: get a bucket, list objects (prefix, delimiter), get an object's metadata and
// its media (with a Range), and list the buckets of a project. Its /token service accepts any
// signed login and hands out a token. It also writes a service account key file that signs in
// to it.
// Run: java -cp target/mimb.jar:target/lib/* MITI.stubs.gcs.GcsServer FOLDER [PORT]
package MITI.stubs.gcs;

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
import java.nio.file.Path;
import java.security.KeyPairGenerator;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;
import java.util.TreeSet;
import java.util.stream.Stream;

public class GcsServer {
	private final File folder;
	private HttpServer server;

	public GcsServer(File folder) {
		this.folder = folder;
	}

	public static void main(String[] args) throws Exception {
		if (args.length < 1 || !new File(args[0]).isDirectory()) {
			System.err.println("Usage: GcsServer FOLDER [PORT]");
			System.exit(2);
		}
		GcsServer stub = new GcsServer(new File(args[0]));
		int port = stub.start(args.length > 1 ? Integer.parseInt(args[1]) : 0);
		File key = File.createTempFile("gcs-stand-in-key", ".json");
		stub.writeKeyFile(key);
		System.out.println("Google Cloud Storage stand-in serving " + args[0] + " at http://127.0.0.1:" + port + "/ (token service /token)");
		System.out.println("Key file that signs in to it: " + key);
	}

	/** Starts serving on the port (0: any free one) and returns the port. */
	public int start(int port) throws IOException {
		server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
		server.createContext("/", this::handle);
		server.start();
		return server.getAddress().getPort();
	}

	public void stop() {
		server.stop(0);
	}

	/** Writes a service account key file of a new key whose token service is this stand-in. */
	public void writeKeyFile(File file) throws Exception {
		KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
		generator.initialize(2048);
		String pem = "-----BEGIN PRIVATE KEY-----\\n" + Base64.getEncoder().encodeToString(generator.generateKeyPair().getPrivate().getEncoded()).replaceAll("(.{64})", "$1\\\\n")
				+ "\\n-----END PRIVATE KEY-----\\n";
		String token = "http://127.0.0.1:" + server.getAddress().getPort() + "/token";
		Files.writeString(file.toPath(), "{\"type\": \"service_account\", \"project_id\": \"stand-in\", \"private_key_id\": \"1\", \"private_key\": \"" + pem
				+ "\", \"client_email\": \"reader@stand-in.iam.gserviceaccount.com\", \"client_id\": \"1\", \"token_uri\": \"" + token + "\"}");
	}

	private void handle(HttpExchange exchange) throws IOException {
		try {
			String path = exchange.getRequestURI().getRawPath();
			Map<String, String> query = query(exchange.getRequestURI().getRawQuery());
			if (path.equals("/token")) {
				exchange.getRequestBody().readAllBytes();
				send(exchange, 200, "{\"access_token\": \"stand-in\", \"token_type\": \"Bearer\", \"expires_in\": 3600}".getBytes(StandardCharsets.UTF_8), "application/json");
				return;
			}
			boolean media = path.startsWith("/download/") || "media".equals(query.get("alt"));
			path = path.replaceFirst("^/download", "").replaceFirst("^/storage/v1", "");
			if (path.equals("/b") || path.equals("/b/")) {
				listBuckets(exchange);
				return;
			}
			String[] parts = path.substring(Math.min(path.length(), 3)).split("/", 3);
			if (!path.startsWith("/b/") || parts[0].isEmpty()) {
				error(exchange, 404);
				return;
			}
			File bucket = new File(folder, decode(parts[0]));
			if (!bucket.isDirectory() || bucket.getName().startsWith(".")) {
				error(exchange, 404);
			} else if (parts.length == 1) {
				send(exchange, 200, bucket(bucket).getBytes(StandardCharsets.UTF_8), "application/json");
			} else if (parts.length == 2 && parts[1].equals("o")) {
				listObjects(exchange, bucket, query);
			} else if (parts.length == 3 && parts[1].equals("o")) {
				File file = new File(bucket, decode(parts[2]));
				if (!file.isFile() || !file.getCanonicalPath().startsWith(bucket.getCanonicalPath())) {
					error(exchange, 404);
				} else if (media) {
					read(exchange, file);
				} else {
					send(exchange, 200, object(bucket, file).getBytes(StandardCharsets.UTF_8), "application/json");
				}
			} else {
				error(exchange, 404);
			}
		} catch (Exception e) {
			error(exchange, 500);
		}
	}

	private void listBuckets(HttpExchange exchange) throws IOException {
		StringBuilder json = new StringBuilder("{\"kind\": \"storage#buckets\", \"items\": [");
		File[] dirs = folder.listFiles(File::isDirectory);
		for (File dir : dirs == null ? new TreeSet<File>() : new TreeSet<>(List.of(dirs))) {
			if (!dir.getName().startsWith(".")) {
				json.append(json.charAt(json.length() - 1) == '}' ? "," : "").append(bucket(dir));
			}
		}
		send(exchange, 200, json.append("]}").toString().getBytes(StandardCharsets.UTF_8), "application/json");
	}

	/** The objects under the prefix; with a delimiter, those past it are rolled up into prefixes. */
	private void listObjects(HttpExchange exchange, File bucket, Map<String, String> query) throws IOException {
		String prefix = query.getOrDefault("prefix", "");
		String delimiter = query.getOrDefault("delimiter", "");
		int max = Integer.parseInt(query.getOrDefault("maxResults", "1000000"));
		List<String> names = new ArrayList<>();
		try (Stream<Path> walk = Files.walk(bucket.toPath())) {
			walk.filter(Files::isRegularFile).sorted().forEach(p -> names.add(bucket.toPath().relativize(p).toString().replace(File.separatorChar, '/')));
		}
		StringBuilder items = new StringBuilder();
		TreeSet<String> prefixes = new TreeSet<>();
		int count = 0;
		for (String name : names) {
			if (!name.startsWith(prefix) || count >= max) {
				continue;
			}
			int cut = delimiter.isEmpty() ? -1 : name.indexOf(delimiter, prefix.length());
			if (cut >= 0) {
				if (prefixes.add(name.substring(0, cut + delimiter.length()))) {
					count++;
				}
				continue;
			}
			items.append(items.length() > 0 ? "," : "").append(object(bucket, new File(bucket, name)));
			count++;
		}
		StringBuilder json = new StringBuilder("{\"kind\": \"storage#objects\", \"items\": [").append(items).append("], \"prefixes\": [");
		for (String p : prefixes) {
			json.append(json.charAt(json.length() - 1) == '"' ? "," : "").append('"').append(escape(p)).append('"');
		}
		send(exchange, 200, json.append("]}").toString().getBytes(StandardCharsets.UTF_8), "application/json");
	}

	private void read(HttpExchange exchange, File file) throws IOException {
		byte[] data = Files.readAllBytes(file.toPath());
		String range = exchange.getRequestHeaders().getFirst("Range");
		if (range != null && range.startsWith("bytes=")) {
			String[] bounds = range.substring(6).split("-", 2);
			int from = Integer.parseInt(bounds[0]);
			int to = bounds.length > 1 && !bounds[1].isEmpty() ? (int) Math.min(Long.parseLong(bounds[1]), data.length - 1) : data.length - 1;
			if (from >= data.length) {
				error(exchange, 416);
				return;
			}
			exchange.getResponseHeaders().set("Content-Range", "bytes " + from + "-" + to + "/" + data.length);
			byte[] part = new byte[to - from + 1];
			System.arraycopy(data, from, part, 0, part.length);
			send(exchange, 206, part, "application/octet-stream");
		} else {
			send(exchange, 200, data, "application/octet-stream");
		}
	}

	private static String bucket(File dir) {
		return "{\"kind\": \"storage#bucket\", \"id\": \"" + escape(dir.getName()) + "\", \"name\": \"" + escape(dir.getName()) + "\", \"timeCreated\": \"" + date(dir.lastModified())
				+ "\", \"updated\": \"" + date(dir.lastModified()) + "\", \"metageneration\": \"1\", \"location\": \"US\", \"storageClass\": \"STANDARD\"}";
	}

	private static String object(File bucket, File file) {
		String name = bucket.toPath().relativize(file.toPath()).toString().replace(File.separatorChar, '/');
		return "{\"kind\": \"storage#object\", \"id\": \"" + escape(bucket.getName() + "/" + name + "/1") + "\", \"name\": \"" + escape(name) + "\", \"bucket\": \""
				+ escape(bucket.getName()) + "\", \"generation\": \"1\", \"metageneration\": \"1\", \"contentType\": \"application/octet-stream\", \"size\": \"" + file.length()
				+ "\", \"timeCreated\": \"" + date(file.lastModified()) + "\", \"updated\": \"" + date(file.lastModified()) + "\", \"storageClass\": \"STANDARD\"}";
	}

	private static String date(long time) {
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", Locale.ROOT);
		format.setTimeZone(TimeZone.getTimeZone("UTC"));
		return format.format(new Date(time));
	}

	private static String escape(String text) {
		return text.replace("\\", "\\\\").replace("\"", "\\\"");
	}

	private static String decode(String text) {
		return URLDecoder.decode(text.replace("+", "%2B"), StandardCharsets.UTF_8);
	}

	private static Map<String, String> query(String raw) {
		Map<String, String> query = new HashMap<>();
		if (raw != null) {
			for (String pair : raw.split("&")) {
				int eq = pair.indexOf('=');
				query.put(decode(eq < 0 ? pair : pair.substring(0, eq)), eq < 0 ? "" : decode(pair.substring(eq + 1)));
			}
		}
		return query;
	}

	private static void error(HttpExchange exchange, int status) throws IOException {
		String reason = status == 404 ? "notFound" : "backendError";
		send(exchange, status, ("{\"error\": {\"code\": " + status + ", \"message\": \"" + reason + "\", \"errors\": [{\"reason\": \"" + reason + "\", \"message\": \"" + reason
				+ "\"}]}}").getBytes(StandardCharsets.UTF_8), "application/json");
	}

	private static void send(HttpExchange exchange, int status, byte[] body, String type) throws IOException {
		exchange.getResponseHeaders().set("Content-Type", type);
		if (exchange.getRequestMethod().equals("HEAD")) {
			exchange.sendResponseHeaders(status, -1);
			exchange.close();
			return;
		}
		exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(body);
		}
	}
}
