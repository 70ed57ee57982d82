// Stand-in for a Couchbase server: serves the JSON documents of a folder to the Couchbase Java SDK
// through the calls that the Couchbase import makes, on 127.0.0.1 only. The data service speaks the
// memcached binary protocol for the SDK's bootstrap (HELLO, SCRAM-SHA authentication, bucket
// selection, cluster and bucket configurations); one HTTP port is both the management service
// (buckets, scopes and collections) and the query service (SELECT COUNT(*) and SELECT * ... OFFSET n
// LIMIT 1 over a collection). Each subfolder of the folder is a bucket, each of its subfolders a
// scope, each of theirs a collection, and each .json file in that a document.
package MITI.stubs.couchbase;

import java.io.DataInputStream;
import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.GeneralSecurityException;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.crypto.Mac;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.PBEKeySpec;
import javax.crypto.spec.SecretKeySpec;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

/** Usage: CouchbaseServer FOLDER USER PASSWORD [DATA_PORT [HTTP_PORT]]; the connection string is 127.0.0.1:DATA_PORT. */
public class CouchbaseServer {
	private static final Gson GSON = new Gson();
	private static final int ITERATIONS = 4096;
	private final File root;
	private final String user;
	private final String password;
	private final byte[] salt = new byte[16];
	private ServerSocket dataSocket;
	private HttpServer http;
	private volatile boolean running = true;

	public CouchbaseServer(File root, String user, String password) {
		this.root = root;
		this.user = user;
		this.password = password;
		new SecureRandom().nextBytes(salt);
	}

	public static void main(String[] args) throws IOException {
		if (args.length < 3) {
			System.err.println("Usage: CouchbaseServer FOLDER USER PASSWORD [DATA_PORT [HTTP_PORT]]");
			System.exit(2);
		}
		CouchbaseServer server = new CouchbaseServer(new File(args[0]), args[1], args[2]);
		server.start(args.length > 3 ? Integer.parseInt(args[3]) : 11210, args.length > 4 ? Integer.parseInt(args[4]) : 8091);
		System.out.println("Couchbase connection string: 127.0.0.1:" + server.getDataPort());
	}

	/** Starts the data service and the HTTP services on the ports (0 takes free ones). */
	public void start(int dataPort, int httpPort) throws IOException {
		http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), httpPort), 0);
		http.createContext("/", exchange -> {
			try {
				handleHttp(exchange);
			} catch (RuntimeException e) {
				send(exchange, 500, error(5000, String.valueOf(e)));
			} finally {
				exchange.close();
			}
		});
		http.start();
		dataSocket = new ServerSocket(dataPort, 50, InetAddress.getLoopbackAddress());
		Thread acceptor = new Thread(() -> {
			while (running) {
				try {
					Socket socket = dataSocket.accept();
					Thread connection = new Thread(() -> serve(socket), "couchbase-kv");
					connection.setDaemon(true);
					connection.start();
				} catch (IOException e) {
					// closed
				}
			}
		}, "couchbase-accept");
		acceptor.setDaemon(true);
		acceptor.start();
	}

	public int getDataPort() {
		return dataSocket.getLocalPort();
	}

	public void stop() {
		running = false;
		try {
			dataSocket.close();
		} catch (IOException e) {
			// already closed
		}
		http.stop(0);
	}

	// ---- data service: the memcached binary protocol ----

	private void serve(Socket socket) {
		String bucket = null;
		String mechanism = null;
		String clientFirstBare = null;
		String serverFirst = null;
		try (Socket s = socket; DataInputStream in = new DataInputStream(s.getInputStream()); OutputStream out = s.getOutputStream()) {
			byte[] header = new byte[24];
			while (true) {
				in.readFully(header);
				ByteBuffer h = ByteBuffer.wrap(header);
				int opcode = h.get(1) & 0xff;
				int keyLength = h.getShort(2) & 0xffff;
				int extrasLength = h.get(4) & 0xff;
				int bodyLength = h.getInt(8);
				int opaque = h.getInt(12);
				byte[] body = new byte[bodyLength];
				in.readFully(body);
				String key = new String(body, extrasLength, keyLength, StandardCharsets.UTF_8);
				String value = new String(body, extrasLength + keyLength, bodyLength - extrasLength - keyLength, StandardCharsets.UTF_8);
				switch (opcode) {
				// A real Couchbase server answers HELLO with the feature codes it grants. This
				// stub grants none and always sends an empty body, whatever features the client
				// asked for.
				case 0x1f: // HELLO: no optional features
				case 0x0a: // NOOP
					respond(out, opcode, opaque, 0, "");
					break;
				case 0x20: // SASL_LIST_MECHS
					respond(out, opcode, opaque, 0, "SCRAM-SHA512 SCRAM-SHA256 SCRAM-SHA1");
					break;
				case 0x21: // SASL_AUTH: the client's first message
					mechanism = key;
					Map<String, String> first = attributes(value.substring(value.indexOf("n=")));
					if (!user.equals(first.get("n")) || algorithm(mechanism) == null) {
						respond(out, opcode, opaque, 0x20, "Auth failure");
						break;
					}
					clientFirstBare = value.substring(value.indexOf("n="));
					byte[] nonce = new byte[12];
					new SecureRandom().nextBytes(nonce);
					serverFirst = "r=" + first.get("r") + Base64.getEncoder().encodeToString(nonce) + ",s=" + Base64.getEncoder().encodeToString(salt) + ",i=" + ITERATIONS;
					respond(out, opcode, opaque, 0x21, serverFirst);
					break;
				case 0x22: // SASL_STEP: the client's final message and proof
					String serverFinal = serverFinal(mechanism, clientFirstBare, serverFirst, value);
					respond(out, opcode, opaque, serverFinal == null ? 0x20 : 0, serverFinal == null ? "Auth failure" : serverFinal);
					break;
				case 0x89: // SELECT_BUCKET
					if (new File(root, key).isDirectory() && !key.isEmpty()) {
						bucket = key;
						respond(out, opcode, opaque, 0, "");
					} else {
						respond(out, opcode, opaque, 0x01, "Not found");
					}
					break;
				case 0xb5: // GET_CLUSTER_CONFIG
					respond(out, opcode, opaque, 0, GSON.toJson(config(bucket, s.getLocalPort())));
					break;
				default:
					respond(out, opcode, opaque, 0x81, "Unknown command");
				}
			}
		} catch (IOException | RuntimeException e) {
			// the client closed the connection
		}
	}

	private static void respond(OutputStream out, int opcode, int opaque, int status, String value) throws IOException {
		byte[] body = value.getBytes(StandardCharsets.UTF_8);
		ByteBuffer b = ByteBuffer.allocate(24 + body.length);
		b.put((byte) 0x81).put((byte) opcode).putShort((short) 0).put((byte) 0).put((byte) 0).putShort((short) status);
		b.putInt(body.length).putInt(opaque).putLong(0L).put(body);
		synchronized (out) {
			out.write(b.array());
			out.flush();
		}
	}

	private static String algorithm(String mechanism) {
		switch (mechanism == null ? "" : mechanism) {
		case "SCRAM-SHA512":
			return "SHA-512";
		case "SCRAM-SHA256":
			return "SHA-256";
		case "SCRAM-SHA1":
			return "SHA-1";
		default:
			return null;
		}
	}

	/** The server's final message when the client's proof is right for the user's password; otherwise null. */
	private String serverFinal(String mechanism, String clientFirstBare, String serverFirst, String clientFinal) {
		try {
			String digest = algorithm(mechanism);
			String hmac = "Hmac" + digest.replace("-", "");
			Map<String, String> fin = attributes(clientFinal);
			String withoutProof = clientFinal.substring(0, clientFinal.lastIndexOf(",p="));
			String authMessage = clientFirstBare + "," + serverFirst + "," + withoutProof;
			int keyLength = MessageDigest.getInstance(digest).getDigestLength() * 8;
			byte[] salted = SecretKeyFactory.getInstance("PBKDF2With" + hmac).generateSecret(new PBEKeySpec(password.toCharArray(), salt, ITERATIONS, keyLength)).getEncoded();
			byte[] clientKey = hmac(hmac, salted, "Client Key");
			byte[] storedKey = MessageDigest.getInstance(digest).digest(clientKey);
			byte[] signature = hmac(hmac, storedKey, authMessage);
			byte[] proof = Base64.getDecoder().decode(fin.get("p"));
			byte[] key = new byte[proof.length];
			for (int i = 0; i < proof.length; i++) {
				key[i] = (byte) (proof[i] ^ signature[i]);
			}
			if (!MessageDigest.isEqual(MessageDigest.getInstance(digest).digest(key), storedKey)) {
				return null;
			}
			return "v=" + Base64.getEncoder().encodeToString(hmac(hmac, hmac(hmac, salted, "Server Key"), authMessage));
		} catch (GeneralSecurityException | RuntimeException e) {
			return null;
		}
	}

	private static byte[] hmac(String algorithm, byte[] key, String text) throws GeneralSecurityException {
		Mac mac = Mac.getInstance(algorithm);
		mac.init(new SecretKeySpec(key, algorithm));
		return mac.doFinal(text.getBytes(StandardCharsets.UTF_8));
	}

	private static Map<String, String> attributes(String message) {
		Map<String, String> map = new HashMap<>();
		for (String part : message.split(",")) {
			int eq = part.indexOf('=');
			if (eq > 0) {
				map.put(part.substring(0, eq), part.substring(eq + 1));
			}
		}
		return map;
	}

	/** The cluster's configuration, or the bucket's when one is selected: one node with the data, management and query services. */
	private JsonObject config(String bucket, int dataPort) {
		int httpPort = http.getAddress().getPort();
		JsonObject services = new JsonObject();
		services.addProperty("kv", dataPort);
		services.addProperty("mgmt", httpPort);
		services.addProperty("n1ql", httpPort);
		JsonObject node = new JsonObject();
		node.add("services", services);
		node.addProperty("hostname", "127.0.0.1");
		node.addProperty("thisNode", true);
		JsonArray nodesExt = new JsonArray();
		nodesExt.add(node);
		JsonObject config = new JsonObject();
		config.addProperty("rev", 1);
		config.addProperty("revEpoch", 1);
		config.add("nodesExt", nodesExt);
		config.add("clusterCapabilities", new JsonObject());
		if (bucket != null) {
			config.addProperty("name", bucket);
			config.addProperty("uuid", Integer.toHexString(bucket.hashCode()));
			config.addProperty("nodeLocator", "vbucket");
			config.addProperty("bucketType", "membase");
			JsonArray capabilities = new JsonArray();
			for (String capability : new String[] { "couchapi", "cccp", "nodesExt", "xattr" }) {
				capabilities.add(capability);
			}
			config.add("bucketCapabilities", capabilities);
			JsonObject ports = new JsonObject();
			ports.addProperty("direct", dataPort);
			JsonObject bucketNode = new JsonObject();
			bucketNode.addProperty("hostname", "127.0.0.1:" + httpPort);
			bucketNode.add("ports", ports);
			JsonArray nodes = new JsonArray();
			nodes.add(bucketNode);
			config.add("nodes", nodes);
			JsonObject map = new JsonObject();
			map.addProperty("hashAlgorithm", "CRC");
			map.addProperty("numReplicas", 0);
			JsonArray serverList = new JsonArray();
			serverList.add("127.0.0.1:" + dataPort);
			map.add("serverList", serverList);
			JsonArray vBucketMap = new JsonArray();
			// Builds only 64 partitions, all held by the one node at index 0 of serverList. A
			// Couchbase server on Linux uses 1024.
			for (int i = 0; i < 64; i++) {
				JsonArray partition = new JsonArray();
				partition.add(0);
				vBucketMap.add(partition);
			}
			map.add("vBucketMap", vBucketMap);
			config.add("vBucketServerMap", map);
		}
		return config;
	}

	// ---- management and query services over HTTP ----

	private static final Pattern COUNT = Pattern.compile("(?is)\\s*SELECT\\s+COUNT\\(\\*\\)\\s+FROM\\s+`([^`]+)`\\.`([^`]+)`\\.`([^`]+)`\\s*");
	private static final Pattern PAGE = Pattern.compile("(?is)\\s*SELECT\\s+\\*\\s+FROM\\s+`([^`]+)`\\.`([^`]+)`\\.`([^`]+)`(?:\\s+OFFSET\\s+(\\d+))?(?:\\s+LIMIT\\s+(\\d+))?\\s*");

	private void handleHttp(HttpExchange exchange) throws IOException {
		String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
		if (!authorized(exchange)) {
			exchange.getResponseHeaders().add("WWW-Authenticate", "Basic realm=\"Couchbase Server\"");
			send(exchange, 401, null);
			return;
		}
		String path = exchange.getRequestURI().getPath();
		if (path.equals("/query/service")) {
			query(exchange, body);
			return;
		}
		// Both paths answer an empty JSON object here. A real server fills /pools with details of
		// the cluster.
		if (path.equals("/admin/ping") || path.equals("/pools")) {
			send(exchange, 200, new JsonObject());
			return;
		}
		String[] parts = path.replaceAll("/+$", "").split("/");
		// /pools/default/buckets and /pools/default/buckets/B/scopes
		if (parts.length == 4 && path.startsWith("/pools/default/buckets")) {
			JsonArray buckets = new JsonArray();
			for (File bucket : folders(root)) {
				buckets.add(bucketSettings(bucket.getName()));
			}
			send(exchange, 200, buckets);
		} else if (parts.length == 6 && path.startsWith("/pools/default/buckets/") && parts[5].equals("scopes") && new File(root, parts[4]).isDirectory()) {
			// Scopes and collections come only from subfolders. A real bucket always has a
			// _default scope and collection, but this stub lists them only if folders with those
			// names exist.
			JsonArray scopes = new JsonArray();
			for (File scope : folders(new File(root, parts[4]))) {
				JsonArray collections = new JsonArray();
				for (File collection : folders(scope)) {
					JsonObject c = new JsonObject();
					c.addProperty("name", collection.getName());
					// The uid counter starts again at 8 for each scope, so collections in two
					// scopes can share a uid. A real bucket keeps collection ids unique across the
					// whole bucket.
					c.addProperty("uid", Integer.toHexString(collections.size() + 8));
					c.addProperty("maxTTL", 0);
					collections.add(c);
				}
				JsonObject s = new JsonObject();
				s.addProperty("name", scope.getName());
				s.addProperty("uid", Integer.toHexString(scopes.size() + 8));
				s.add("collections", collections);
				scopes.add(s);
			}
			JsonObject manifest = new JsonObject();
			manifest.addProperty("uid", "1");
			manifest.add("scopes", scopes);
			send(exchange, 200, manifest);
		} else {
			send(exchange, 404, null);
		}
	}

	private boolean authorized(HttpExchange exchange) {
		String authorization = exchange.getRequestHeaders().getFirst("Authorization");
		String expected = "Basic " + Base64.getEncoder().encodeToString((user + ":" + password).getBytes(StandardCharsets.UTF_8));
		return expected.equals(authorization);
	}

	private static JsonObject bucketSettings(String name) {
		JsonObject quota = new JsonObject();
		// Every bucket reports the same fixed settings, whatever its folder holds. For example,
		// the RAM quota is always 104857600 bytes (100 × 1024 × 1024). A real server reports each
		// bucket's configured values.
		quota.addProperty("ram", 104857600L);
		quota.addProperty("rawRAM", 104857600L);
		JsonObject bucket = new JsonObject();
		bucket.addProperty("name", name);
		bucket.addProperty("bucketType", "membase");
		bucket.add("controllers", new JsonObject());
		bucket.add("quota", quota);
		bucket.addProperty("replicaNumber", 0);
		bucket.addProperty("replicaIndex", false);
		bucket.addProperty("maxTTL", 0);
		bucket.addProperty("compressionMode", "passive");
		bucket.addProperty("conflictResolutionType", "seqno");
		bucket.addProperty("evictionPolicy", "valueOnly");
		bucket.addProperty("durabilityMinLevel", "none");
		bucket.addProperty("storageBackend", "couchstore");
		return bucket;
	}

	private void query(HttpExchange exchange, String body) throws IOException {
		JsonObject request = body.isBlank() ? new JsonObject() : JsonParser.parseString(body).getAsJsonObject();
		String statement = request.has("statement") ? request.get("statement").getAsString() : "";
		JsonArray results = new JsonArray();
		JsonObject signature = new JsonObject();
		Matcher count = COUNT.matcher(statement);
		Matcher page = PAGE.matcher(statement);
		// Only two statement shapes run here: a COUNT(*) or a SELECT * with optional OFFSET and
		// LIMIT over a fully qualified keyspace. Any other statement gets code 3000 and status
		// 400. A real query service runs general N1QL.
		if (count.matches()) {
			List<JsonObject> documents = documents(count.group(1), count.group(2), count.group(3));
			if (documents == null) {
				send(exchange, 404, error(12003, "Keyspace not found in CB datastore: default:" + count.group(1) + "." + count.group(2) + "." + count.group(3)));
				return;
			}
			JsonObject row = new JsonObject();
			row.addProperty("$1", documents.size());
			results.add(row);
			signature.addProperty("$1", "number");
		} else if (page.matches()) {
			List<JsonObject> documents = documents(page.group(1), page.group(2), page.group(3));
			if (documents == null) {
				send(exchange, 404, error(12003, "Keyspace not found in CB datastore: default:" + page.group(1) + "." + page.group(2) + "." + page.group(3)));
				return;
			}
			int offset = page.group(4) == null ? 0 : Integer.parseInt(page.group(4));
			int limit = page.group(5) == null ? Integer.MAX_VALUE : Integer.parseInt(page.group(5));
			for (int i = offset; i < documents.size() && results.size() < limit; i++) {
				JsonObject row = new JsonObject();
				row.add(page.group(3), documents.get(i));
				results.add(row);
			}
			signature.addProperty("*", "*");
		} else {
			send(exchange, 400, error(3000, "syntax error or statement that this server does not run: " + statement));
			return;
		}
		JsonObject answer = new JsonObject();
		answer.addProperty("requestID", Long.toHexString(System.nanoTime()));
		if (request.has("client_context_id")) {
			answer.add("clientContextID", request.get("client_context_id"));
		}
		answer.add("signature", signature);
		answer.add("results", results);
		answer.addProperty("status", "success");
		JsonObject metrics = new JsonObject();
		// Timings are fixed at "1ms" rather than measured.
		metrics.addProperty("elapsedTime", "1ms");
		metrics.addProperty("executionTime", "1ms");
		metrics.addProperty("resultCount", results.size());
		metrics.addProperty("resultSize", GSON.toJson(results).length());
		answer.add("metrics", metrics);
		send(exchange, 200, answer);
	}

	/** The documents of the collection, in file name order; null when it does not exist. */
	private List<JsonObject> documents(String bucket, String scope, String collection) throws IOException {
		File folder = new File(new File(new File(root, bucket), scope), collection);
		if (!folder.isDirectory()) {
			return null;
		}
		List<JsonObject> documents = new ArrayList<>();
		File[] files = folder.listFiles((dir, name) -> name.endsWith(".json"));
		java.util.Arrays.sort(files == null ? new File[0] : files);
		for (File file : files == null ? new File[0] : files) {
			documents.add(JsonParser.parseString(Files.readString(file.toPath(), StandardCharsets.UTF_8)).getAsJsonObject());
		}
		return documents;
	}

	private static JsonObject error(int code, String message) {
		JsonObject error = new JsonObject();
		error.addProperty("code", code);
		error.addProperty("msg", message);
		JsonArray errors = new JsonArray();
		errors.add(error);
		JsonObject answer = new JsonObject();
		answer.addProperty("requestID", Long.toHexString(System.nanoTime()));
		answer.add("errors", errors);
		answer.addProperty("status", "fatal");
		return answer;
	}

	private static List<File> folders(File folder) {
		File[] dirs = folder.listFiles(File::isDirectory);
		List<File> list = new ArrayList<>();
		for (File dir : dirs == null ? new File[0] : dirs) {
			list.add(dir);
		}
		list.sort((a, b) -> a.getName().compareTo(b.getName()));
		return list;
	}

	private static void send(HttpExchange exchange, int status, JsonElement answer) throws IOException {
		byte[] bytes = answer == null ? new byte[0] : GSON.toJson(answer).getBytes(StandardCharsets.UTF_8);
		exchange.getResponseHeaders().set("Content-Type", "application/json");
		exchange.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
		if (bytes.length > 0) {
			try (OutputStream out = exchange.getResponseBody()) {
				out.write(bytes);
			}
		}
	}
}
