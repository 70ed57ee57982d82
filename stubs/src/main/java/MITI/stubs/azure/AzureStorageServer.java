// Stand-in for a Microsoft Azure storage account (Blob and Data Lake Storage Gen2 endpoints), on
// localhost over HTTPS with a self-signed certificate that it makes with the JDK's keytool: each
// subfolder of the folder given is a container (file system), and each file below it a blob
// (path). Addresses are IP-style, https://127.0.0.1:PORT/ACCOUNT/CONTAINER/PATH, whatever the
// account. It answers the calls the Azure storage imports make through the Azure SDK and Hadoop's
// ABFS and WASB connectors: list containers, container and blob properties, list blobs, list
// paths, path status and access control, and reading a file (with a Range). Keys, signatures and
// SAS tokens are accepted, not checked.
// Run: java -cp target/mimb.jar:target/lib/* MITI.stubs.azure.AzureStorageServer FOLDER [PORT]
// then start the program with the trust store that it prints.
package MITI.stubs.azure;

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
import java.nio.file.Path;
import java.security.KeyStore;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;
import java.util.TreeSet;
import java.util.stream.Stream;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public class AzureStorageServer {
	static final String PASSWORD = "changeit";
	private final File folder;
	private HttpsServer server;
	private File keyStore;

	public AzureStorageServer(File folder) {
		this.folder = folder;
	}

	public static void main(String[] args) throws Exception {
		if (args.length < 1 || !new File(args[0]).isDirectory()) {
			System.err.println("Usage: AzureStorageServer FOLDER [PORT]");
			System.exit(2);
		}
		AzureStorageServer stub = new AzureStorageServer(new File(args[0]));
		int port = stub.start(args.length > 1 ? Integer.parseInt(args[1]) : 0);
		System.out.println("Azure storage stand-in serving " + args[0] + " at https://127.0.0.1:" + port + "/ACCOUNT");
		System.out.println("Trust its certificate: java -Djavax.net.ssl.trustStore=" + stub.getTrustStore() + " -Djavax.net.ssl.trustStorePassword=" + PASSWORD + " ...");
	}

	/** Makes the certificate, starts serving on the port (0: any free one) and returns the port. */
	public int start(int port) throws Exception {
		keyStore = File.createTempFile("azure-stand-in", ".p12");
		keyStore.delete();
		keyStore.deleteOnExit();
		Process keytool = new ProcessBuilder(System.getProperty("java.home") + File.separator + "bin" + File.separator + "keytool", "-genkeypair", "-alias", "stand-in",
				"-keyalg", "RSA", "-keysize", "2048", "-validity", "3650", "-dname", "CN=localhost", "-ext", "san=ip:127.0.0.1,dns:localhost", "-storetype", "PKCS12",
				"-keystore", keyStore.getPath(), "-storepass", PASSWORD, "-keypass", PASSWORD).redirectErrorStream(true).start();
		keytool.getInputStream().readAllBytes();
		if (keytool.waitFor() != 0) {
			throw new IOException("keytool failed");
		}
		KeyStore keys = KeyStore.getInstance("PKCS12");
		try (InputStream in = new FileInputStream(keyStore)) {
			keys.load(in, PASSWORD.toCharArray());
		}
		KeyManagerFactory managers = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
		managers.init(keys, PASSWORD.toCharArray());
		SSLContext context = SSLContext.getInstance("TLS");
		context.init(managers.getKeyManagers(), null, null);
		server = HttpsServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
		server.setHttpsConfigurator(new HttpsConfigurator(context));
		server.createContext("/", this::handle);
		server.start();
		return server.getAddress().getPort();
	}

	/** The key store that holds the certificate: the clients' trust store. */
	public String getTrustStore() {
		return keyStore.getPath();
	}

	public void stop() {
		server.stop(0);
	}

	private void handle(HttpExchange exchange) throws IOException {
		try {
			String method = exchange.getRequestMethod();
			Map<String, String> query = query(exchange.getRequestURI().getRawQuery());
			if (exchange.getRequestURI().getPath().endsWith("/oauth2/token")) {
				exchange.getRequestBody().readAllBytes();
				long expires = System.currentTimeMillis() / 1000 + 3600;
				send(exchange, 200, "application/json", ("{\"token_type\": \"Bearer\", \"expires_in\": \"3600\", \"expires_on\": \"" + expires
						+ "\", \"access_token\": \"stand-in\"}").getBytes(StandardCharsets.UTF_8));
				return;
			}
			if (exchange.getRequestURI().getPath().startsWith("/webhdfs/v1")) {
				webHdfs(exchange, decode(exchange.getRequestURI().getRawPath().substring("/webhdfs/v1".length())), query);
				return;
			}
			String[] parts = exchange.getRequestURI().getRawPath().substring(1).split("/", 3);
			String container = parts.length > 1 ? decode(parts[1]) : "";
			String path = parts.length > 2 ? decode(parts[2]) : "";
			while (path.endsWith("/")) {
				path = path.substring(0, path.length() - 1);
			}
			if (container.isEmpty()) {
				if ("list".equals(query.get("comp"))) {
					listContainers(exchange, query);
				} else {
					error(exchange, 400, "InvalidQueryParameterValue");
				}
				return;
			}
			File root = new File(folder, container);
			if (!root.isDirectory() || container.startsWith(".")) {
				error(exchange, 404, query.containsKey("resource") ? "FilesystemNotFound" : "ContainerNotFound");
				return;
			}
			File file = new File(root, path);
			if (!file.getCanonicalPath().startsWith(root.getCanonicalPath())) {
				error(exchange, 404, "PathNotFound");
			} else if (path.isEmpty() && "list".equals(query.get("comp"))) {
				listBlobs(exchange, root, query);
			} else if (path.isEmpty() && "filesystem".equals(query.get("resource")) && method.equals("GET")) {
				listPaths(exchange, root, query);
			} else if (path.isEmpty() && !query.containsKey("action")) {
				exchange.getResponseHeaders().set("x-ms-namespace-enabled", "true");
				exchange.getResponseHeaders().set("x-ms-meta-hdi_isfolder", "true");
				properties(exchange, root, true);
				send(exchange, 200, "application/octet-stream", new byte[0]);
			} else if (!file.exists()) {
				error(exchange, 404, query.containsKey("action") || query.containsKey("upn") ? "PathNotFound" : "BlobNotFound");
			} else if (method.equals("HEAD")) {
				if (query.containsKey("action")) {
					exchange.getResponseHeaders().set("x-ms-acl", "user::rwx,group::r-x,other::---");
				}
				properties(exchange, file, file.isDirectory());
				if (file.isDirectory()) {
					exchange.getResponseHeaders().set("x-ms-meta-hdi_isfolder", "true");
				}
				send(exchange, 200, "application/octet-stream", new byte[0]);
			} else if (file.isFile()) {
				read(exchange, file);
			} else {
				error(exchange, 400, "InvalidUri");
			}
		} catch (Exception e) {
			error(exchange, 500, "InternalError");
		}
	}

	/** A Data Lake Storage Gen1 (WebHDFS) call on a path below the folder: status, listing, reading. */
	private void webHdfs(HttpExchange exchange, String path, Map<String, String> query) throws IOException {
		File file = new File(folder, path);
		String op = query.getOrDefault("op", "");
		if (!file.exists() || !file.getCanonicalPath().startsWith(folder.getCanonicalPath())) {
			send(exchange, 404, "application/json", ("{\"RemoteException\": {\"exception\": \"FileNotFoundException\", \"message\": \"File/Folder does not exist: " + escape(path)
					+ "\", \"javaClassName\": \"java.io.FileNotFoundException\"}}").getBytes(StandardCharsets.UTF_8));
		} else if (op.endsWith("GETFILESTATUS")) {
			send(exchange, 200, "application/json", ("{\"FileStatus\": " + status(file, "") + "}").getBytes(StandardCharsets.UTF_8));
		} else if (op.endsWith("LISTSTATUS")) {
			StringBuilder json = new StringBuilder("{\"FileStatuses\": {\"FileStatus\": [");
			String after = query.getOrDefault("listAfter", "");
			File[] children = file.isDirectory() ? file.listFiles() : new File[] { file };
			for (File child : children == null ? new TreeSet<File>() : new TreeSet<>(List.of(children))) {
				if (child.getName().compareTo(after) > 0) {
					json.append(json.charAt(json.length() - 1) == '}' ? "," : "").append(status(child, child.getName()));
				}
			}
			send(exchange, 200, "application/json", json.append("]}}").toString().getBytes(StandardCharsets.UTF_8));
		} else if (op.equals("OPEN") && file.isFile()) {
			byte[] data = Files.readAllBytes(file.toPath());
			int from = (int) Math.min(Long.parseLong(query.getOrDefault("offset", "0")), data.length);
			int length = (int) Math.min(Long.parseLong(query.getOrDefault("length", String.valueOf(data.length))), data.length - from);
			byte[] part = new byte[length];
			System.arraycopy(data, from, part, 0, length);
			send(exchange, 200, "application/octet-stream", part);
		} else {
			send(exchange, 400, "application/json", "{\"RemoteException\": {\"exception\": \"IllegalArgumentException\", \"message\": \"Invalid operation\", \"javaClassName\": \"java.lang.IllegalArgumentException\"}}".getBytes(StandardCharsets.UTF_8));
		}
	}

	private static String status(File file, String suffix) {
		return "{\"length\": " + (file.isDirectory() ? 0 : file.length()) + ", \"pathSuffix\": \"" + suffix.replace("\"", "\\\"") + "\", \"type\": \"" + (file.isDirectory() ? "DIRECTORY" : "FILE")
				+ "\", \"blockSize\": 268435456, \"accessTime\": " + file.lastModified() + ", \"modificationTime\": " + file.lastModified()
				+ ", \"replication\": 1, \"permission\": \"770\", \"owner\": \"owner\", \"group\": \"group\", \"aclBit\": false}";
	}

	private void listContainers(HttpExchange exchange, Map<String, String> query) throws IOException {
		String prefix = query.getOrDefault("prefix", "");
		StringBuilder xml = new StringBuilder("<?xml version=\"1.0\" encoding=\"utf-8\"?><EnumerationResults><Prefix>").append(escape(prefix)).append("</Prefix><Containers>");
		File[] dirs = folder.listFiles(File::isDirectory);
		for (File dir : dirs == null ? new TreeSet<File>() : new TreeSet<>(List.of(dirs))) {
			if (dir.getName().startsWith(prefix) && !dir.getName().startsWith(".")) {
				xml.append("<Container><Name>").append(escape(dir.getName())).append("</Name><Properties><Last-Modified>").append(httpDate(dir.lastModified()))
						.append("</Last-Modified><Etag>\"0x").append(Long.toHexString(dir.lastModified())).append("\"</Etag><LeaseStatus>unlocked</LeaseStatus>")
						.append("<LeaseState>available</LeaseState><HasImmutabilityPolicy>false</HasImmutabilityPolicy><HasLegalHold>false</HasLegalHold></Properties></Container>");
			}
		}
		send(exchange, 200, "application/xml", xml.append("</Containers><NextMarker/></EnumerationResults>").toString().getBytes(StandardCharsets.UTF_8));
	}

	/** The blobs of a container (a flat listing, or one level with a delimiter). */
	private void listBlobs(HttpExchange exchange, File root, Map<String, String> query) throws IOException {
		String prefix = query.getOrDefault("prefix", "");
		String delimiter = query.getOrDefault("delimiter", "");
		StringBuilder xml = new StringBuilder("<?xml version=\"1.0\" encoding=\"utf-8\"?><EnumerationResults><Prefix>").append(escape(prefix)).append("</Prefix><Blobs>");
		TreeSet<String> prefixes = new TreeSet<>();
		for (String name : files(root)) {
			if (!name.startsWith(prefix)) {
				continue;
			}
			int cut = delimiter.isEmpty() ? -1 : name.indexOf(delimiter, prefix.length());
			if (cut >= 0) {
				prefixes.add(name.substring(0, cut + delimiter.length()));
				continue;
			}
			File file = new File(root, name);
			xml.append("<Blob><Name>").append(escape(name)).append("</Name><Properties><Creation-Time>").append(httpDate(file.lastModified())).append("</Creation-Time><Last-Modified>")
					.append(httpDate(file.lastModified())).append("</Last-Modified><Etag>").append(etag(file)).append("</Etag><Content-Length>").append(file.length())
					.append("</Content-Length><Content-Type>application/octet-stream</Content-Type><BlobType>BlockBlob</BlobType><LeaseStatus>unlocked</LeaseStatus>")
					.append("<LeaseState>available</LeaseState></Properties></Blob>");
		}
		for (String p : prefixes) {
			xml.append("<BlobPrefix><Name>").append(escape(p)).append("</Name></BlobPrefix>");
		}
		send(exchange, 200, "application/xml", xml.append("</Blobs><NextMarker/></EnumerationResults>").toString().getBytes(StandardCharsets.UTF_8));
	}

	/** The paths of a directory of a file system, or all below it when recursive. */
	private void listPaths(HttpExchange exchange, File root, Map<String, String> query) throws IOException {
		String directory = query.getOrDefault("directory", "").replaceAll("^/+|/+$", "");
		File dir = new File(root, directory);
		if (!dir.isDirectory()) {
			error(exchange, 404, "PathNotFound");
			return;
		}
		List<File> entries = new ArrayList<>();
		if (Boolean.parseBoolean(query.getOrDefault("recursive", "false"))) {
			try (Stream<Path> walk = Files.walk(dir.toPath())) {
				walk.skip(1).sorted().forEach(p -> entries.add(p.toFile()));
			}
		} else {
			File[] children = dir.listFiles();
			if (children != null) {
				entries.addAll(new TreeSet<>(List.of(children)));
			}
		}
		StringBuilder json = new StringBuilder("{\"paths\":[");
		for (File entry : entries) {
			String name = root.toPath().relativize(entry.toPath()).toString().replace(File.separatorChar, '/');
			if (json.charAt(json.length() - 1) == '}') {
				json.append(',');
			}
			json.append("{\"name\":\"").append(name.replace("\\", "\\\\").replace("\"", "\\\"")).append("\",");
			if (entry.isDirectory()) {
				json.append("\"isDirectory\":\"true\",");
			}
			json.append("\"contentLength\":\"").append(entry.isDirectory() ? 0 : entry.length()).append("\",\"lastModified\":\"").append(httpDate(entry.lastModified()))
					.append("\",\"etag\":\"").append(etag(entry).replace("\"", "")).append("\",\"owner\":\"owner\",\"group\":\"group\",\"permissions\":\"rwxr-x---\"}");
		}
		send(exchange, 200, "application/json;charset=utf-8", json.append("]}").toString().getBytes(StandardCharsets.UTF_8));
	}

	private static void properties(HttpExchange exchange, File file, boolean directory) {
		exchange.getResponseHeaders().set("Last-Modified", httpDate(file.lastModified()));
		exchange.getResponseHeaders().set("x-ms-creation-time", httpDate(file.lastModified()));
		exchange.getResponseHeaders().set("ETag", etag(file));
		exchange.getResponseHeaders().set("x-ms-resource-type", directory ? "directory" : "file");
		exchange.getResponseHeaders().set("x-ms-blob-type", "BlockBlob");
		exchange.getResponseHeaders().set("x-ms-owner", "owner");
		exchange.getResponseHeaders().set("x-ms-group", "group");
		exchange.getResponseHeaders().set("x-ms-permissions", "rwxr-x---");
		exchange.getResponseHeaders().set("x-ms-lease-state", "available");
		exchange.getResponseHeaders().set("x-ms-lease-status", "unlocked");
		exchange.getResponseHeaders().set("Content-Length-Hint", String.valueOf(directory ? 0 : file.length()));
	}

	private void read(HttpExchange exchange, File file) throws IOException {
		byte[] data = Files.readAllBytes(file.toPath());
		properties(exchange, file, false);
		String range = exchange.getRequestHeaders().getFirst("x-ms-range");
		if (range == null) {
			range = exchange.getRequestHeaders().getFirst("Range");
		}
		if (range != null && range.startsWith("bytes=")) {
			String[] bounds = range.substring(6).split("-", 2);
			int from = Integer.parseInt(bounds[0]);
			int to = bounds.length > 1 && !bounds[1].isEmpty() ? (int) Math.min(Long.parseLong(bounds[1]), data.length - 1) : data.length - 1;
			if (from >= data.length) {
				error(exchange, 416, "InvalidRange");
				return;
			}
			exchange.getResponseHeaders().set("Content-Range", "bytes " + from + "-" + to + "/" + data.length);
			byte[] part = new byte[to - from + 1];
			System.arraycopy(data, from, part, 0, part.length);
			send(exchange, 206, "application/octet-stream", part);
		} else {
			send(exchange, 200, "application/octet-stream", data);
		}
	}

	private static List<String> files(File root) throws IOException {
		List<String> names = new ArrayList<>();
		try (Stream<Path> walk = Files.walk(root.toPath())) {
			walk.filter(Files::isRegularFile).sorted().forEach(p -> names.add(root.toPath().relativize(p).toString().replace(File.separatorChar, '/')));
		}
		return names;
	}

	private static String etag(File file) {
		return "\"0x" + Long.toHexString(file.lastModified()) + Long.toHexString(file.length()) + "\"";
	}

	private static String httpDate(long time) {
		SimpleDateFormat format = new SimpleDateFormat("EEE, dd MMM yyyy HH:mm:ss 'GMT'", Locale.ROOT);
		format.setTimeZone(TimeZone.getTimeZone("UTC"));
		return format.format(new Date(time));
	}

	private static String escape(String text) {
		return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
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

	private static void error(HttpExchange exchange, int status, String code) throws IOException {
		exchange.getResponseHeaders().set("x-ms-error-code", code);
		String body = "<?xml version=\"1.0\" encoding=\"utf-8\"?><Error><Code>" + code + "</Code><Message>" + code + "</Message></Error>";
		send(exchange, status, "application/xml", body.getBytes(StandardCharsets.UTF_8));
	}

	private static void send(HttpExchange exchange, int status, String type, byte[] body) throws IOException {
		exchange.getResponseHeaders().set("Content-Type", type);
		exchange.getResponseHeaders().set("x-ms-request-id", "stand-in");
		exchange.getResponseHeaders().set("x-ms-version", "2021-06-08");
		if (exchange.getRequestMethod().equals("HEAD")) {
			if (!exchange.getResponseHeaders().containsKey("Content-Length-Hint")) {
				exchange.getResponseHeaders().set("Content-Length-Hint", "0");
			}
			exchange.getResponseHeaders().set("Content-Length", exchange.getResponseHeaders().getFirst("Content-Length-Hint"));
			exchange.getResponseHeaders().remove("Content-Length-Hint");
			exchange.sendResponseHeaders(status, -1);
			exchange.close();
			return;
		}
		exchange.getResponseHeaders().remove("Content-Length-Hint");
		exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(body);
		}
	}
}
