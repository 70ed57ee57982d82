// Stand-in for the Amazon S3 service, on localhost: each subfolder of the folder given is a
// bucket, and each file below it an object whose key is its path in the bucket. It answers the
// path-style calls the S3 import makes through the AWS SDK and Hadoop's s3a: ListBuckets,
// ListObjects (v1 and v2, prefix, delimiter, paging), HeadObject and GetObject (with a Range),
// and GetBucketTagging (no bucket has tags). Signatures are accepted, not checked.
// Run: java -cp target/mimb.jar:target/lib/* MITI.stubs.s3.S3Server FOLDER [PORT]
package MITI.stubs.s3;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.MessageDigest;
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

public class S3Server {
	private final File folder;
	private HttpServer server;

	public S3Server(File folder) {
		this.folder = folder;
	}

	public static void main(String[] args) throws IOException {
		if (args.length < 1 || !new File(args[0]).isDirectory()) {
			System.err.println("Usage: S3Server FOLDER [PORT]");
			System.exit(2);
		}
		int port = new S3Server(new File(args[0])).start(args.length > 1 ? Integer.parseInt(args[1]) : 0);
		System.out.println("S3 stand-in serving " + args[0] + " at http://127.0.0.1:" + port);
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

	private void handle(HttpExchange exchange) throws IOException {
		try {
			String path = exchange.getRequestURI().getRawPath();
			Map<String, String> query = query(exchange.getRequestURI().getRawQuery());
			String[] parts = path.substring(1).split("/", 2);
			String bucket = decode(parts[0]);
			String key = parts.length > 1 ? decode(parts[1]) : "";
			if (bucket.isEmpty()) {
				listBuckets(exchange);
				return;
			}
			File bucketDir = new File(folder, bucket);
			if (!bucketDir.isDirectory() || bucket.startsWith(".")) {
				error(exchange, 404, "NoSuchBucket", bucket);
			} else if (key.isEmpty() && query.containsKey("tagging")) {
				error(exchange, 404, "NoSuchTagSet", bucket);
			} else if (key.isEmpty() && exchange.getRequestMethod().equals("HEAD")) {
				send(exchange, 200, "application/xml", new byte[0]);
			} else if (key.isEmpty()) {
				listObjects(exchange, bucketDir, bucket, query);
			} else {
				// The method is checked only for HEAD, so a PUT or DELETE on a key is answered as
				// a GET and nothing is written or removed, unlike S3.
				File file = new File(bucketDir, key);
				if (key.endsWith("/") || !file.isFile() || !file.getCanonicalPath().startsWith(bucketDir.getCanonicalPath())) {
					error(exchange, 404, "NoSuchKey", key);
				} else {
					getObject(exchange, file);
				}
			}
		} catch (Exception e) {
			error(exchange, 500, "InternalError", String.valueOf(e));
		}
	}

	private void listBuckets(HttpExchange exchange) throws IOException {
		StringBuilder xml = new StringBuilder("<?xml version=\"1.0\" encoding=\"UTF-8\"?><ListAllMyBucketsResult xmlns=\"http://s3.amazonaws.com/doc/2006-03-01/\">"
				+ "<Owner><ID>stand-in</ID><DisplayName>stand-in</DisplayName></Owner><Buckets>");
		File[] dirs = folder.listFiles(File::isDirectory);
		if (dirs != null) {
			for (File dir : new TreeSet<>(List.of(dirs))) {
				xml.append("<Bucket><Name>").append(escape(dir.getName())).append("</Name><CreationDate>").append(date(dir.lastModified())).append("</CreationDate></Bucket>");
			}
		}
		send(exchange, 200, "application/xml", xml.append("</Buckets></ListAllMyBucketsResult>").toString().getBytes(StandardCharsets.UTF_8));
	}

	/** The keys under the prefix; with a delimiter, the keys past it are rolled up into common prefixes. */
	private void listObjects(HttpExchange exchange, File bucketDir, String bucket, Map<String, String> query) throws Exception {
		String prefix = query.getOrDefault("prefix", "");
		String delimiter = query.getOrDefault("delimiter", "");
		boolean v2 = "2".equals(query.get("list-type"));
		boolean url = "url".equals(query.get("encoding-type"));
		// Any max-keys is honoured, where S3 returns at most 1000 keys a page.
		int max = Integer.parseInt(query.getOrDefault("max-keys", "1000"));
		String after = v2 ? query.getOrDefault("continuation-token", query.getOrDefault("start-after", "")) : query.getOrDefault("marker", "");
		TreeSet<String> keys = new TreeSet<>();
		Path root = bucketDir.toPath();
		try (Stream<Path> files = Files.walk(root)) {
			files.filter(Files::isRegularFile).forEach(f -> keys.add(root.relativize(f).toString().replace(File.separatorChar, '/')));
		}
		List<String> contents = new ArrayList<>();
		TreeSet<String> prefixes = new TreeSet<>();
		boolean truncated = false;
		String last = null;
		for (String key : keys) {
			if (!key.startsWith(prefix) || key.compareTo(after) <= 0) {
				continue;
			}
			int cut = delimiter.isEmpty() ? -1 : key.indexOf(delimiter, prefix.length());
			String entry = cut < 0 ? key : key.substring(0, cut + delimiter.length());
			if (cut >= 0 && (prefixes.contains(entry) || entry.compareTo(after) <= 0)) {
				continue;
			}
			if (contents.size() + prefixes.size() == max) {
				truncated = true;
				break;
			}
			if (cut < 0) {
				contents.add(key);
			} else {
				prefixes.add(entry);
			}
			// last becomes both NextContinuationToken and NextMarker: the last key given, or a
			// common prefix followed by U+FFFF so that the next page skips every key under it, in
			// plain text, where S3's continuation token is opaque.
			last = cut < 0 ? key : entry + "\uffff";
		}
		StringBuilder xml = new StringBuilder("<?xml version=\"1.0\" encoding=\"UTF-8\"?><ListBucketResult xmlns=\"http://s3.amazonaws.com/doc/2006-03-01/\">");
		xml.append("<Name>").append(escape(bucket)).append("</Name><Prefix>").append(key(prefix, url)).append("</Prefix>");
		xml.append("<MaxKeys>").append(max).append("</MaxKeys><IsTruncated>").append(truncated).append("</IsTruncated>");
		if (!delimiter.isEmpty()) {
			xml.append("<Delimiter>").append(key(delimiter, url)).append("</Delimiter>");
		}
		if (url) {
			xml.append("<EncodingType>url</EncodingType>");
		}
		if (v2) {
			xml.append("<KeyCount>").append(contents.size() + prefixes.size()).append("</KeyCount>");
			if (truncated) {
				xml.append("<NextContinuationToken>").append(escape(last)).append("</NextContinuationToken>");
			}
		} else {
			xml.append("<Marker>").append(key(after, url)).append("</Marker>");
			if (truncated) {
				xml.append("<NextMarker>").append(key(last, url)).append("</NextMarker>");
			}
		}
		for (String key : contents) {
			File file = new File(bucketDir, key);
			xml.append("<Contents><Key>").append(key(key, url)).append("</Key><LastModified>").append(date(file.lastModified()))
					.append("</LastModified><ETag>&quot;").append(etag(file)).append("&quot;</ETag><Size>").append(file.length())
					.append("</Size><StorageClass>STANDARD</StorageClass></Contents>");
		}
		for (String p : prefixes) {
			xml.append("<CommonPrefixes><Prefix>").append(key(p, url)).append("</Prefix></CommonPrefixes>");
		}
		send(exchange, 200, "application/xml", xml.append("</ListBucketResult>").toString().getBytes(StandardCharsets.UTF_8));
	}

	private void getObject(HttpExchange exchange, File file) throws Exception {
		byte[] data = Files.readAllBytes(file.toPath());
		exchange.getResponseHeaders().set("ETag", "\"" + etag(file) + "\"");
		exchange.getResponseHeaders().set("Last-Modified", httpDate(file.lastModified()));
		exchange.getResponseHeaders().set("Accept-Ranges", "bytes");
		String range = exchange.getRequestHeaders().getFirst("Range");
		if (exchange.getRequestMethod().equals("HEAD")) {
			exchange.getResponseHeaders().set("Content-Type", "application/octet-stream");
			exchange.getResponseHeaders().set("Content-Length", String.valueOf(data.length));
			exchange.sendResponseHeaders(200, -1);
			exchange.close();
		} else if (range != null && range.startsWith("bytes=")) {
			// Only bytes=FROM- and bytes=FROM-TO are read; a suffix range bytes=-N, which S3
			// answers with the last N bytes, fails to parse here and gives a 500.
			String[] bounds = range.substring(6).split("-", 2);
			long from = Long.parseLong(bounds[0]);
			long to = bounds.length > 1 && !bounds[1].isEmpty() ? Math.min(Long.parseLong(bounds[1]), data.length - 1) : data.length - 1;
			if (from >= data.length) {
				error(exchange, 416, "InvalidRange", range);
				return;
			}
			exchange.getResponseHeaders().set("Content-Range", "bytes " + from + "-" + to + "/" + data.length);
			byte[] part = new byte[(int) (to - from + 1)];
			System.arraycopy(data, (int) from, part, 0, part.length);
			send(exchange, 206, "application/octet-stream", part);
		} else {
			send(exchange, 200, "application/octet-stream", data);
		}
	}

	private static String etag(File file) throws Exception {
		StringBuilder hex = new StringBuilder();
		for (byte b : MessageDigest.getInstance("MD5").digest(Files.readAllBytes(file.toPath()))) {
			hex.append(String.format("%02x", b));
		}
		return hex.toString();
	}

	private static String date(long time) {
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", Locale.ROOT);
		format.setTimeZone(TimeZone.getTimeZone("UTC"));
		return format.format(new Date(time));
	}

	private static String httpDate(long time) {
		SimpleDateFormat format = new SimpleDateFormat("EEE, dd MMM yyyy HH:mm:ss 'GMT'", Locale.ROOT);
		format.setTimeZone(TimeZone.getTimeZone("UTC"));
		return format.format(new Date(time));
	}

	private static String key(String key, boolean url) throws UnsupportedEncodingException {
		return url ? URLEncoder.encode(key, "UTF-8").replace("%2F", "/") : escape(key);
	}

	private static String escape(String text) {
		return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
	}

	private static String decode(String text) throws UnsupportedEncodingException {
		return URLDecoder.decode(text.replace("+", "%2B"), "UTF-8");
	}

	private static Map<String, String> query(String raw) throws UnsupportedEncodingException {
		Map<String, String> query = new HashMap<>();
		if (raw != null) {
			for (String pair : raw.split("&")) {
				int eq = pair.indexOf('=');
				query.put(decode(eq < 0 ? pair : pair.substring(0, eq)), eq < 0 ? "" : decode(pair.substring(eq + 1)));
			}
		}
		return query;
	}

	private static void error(HttpExchange exchange, int status, String code, String resource) throws IOException {
		String xml = "<?xml version=\"1.0\" encoding=\"UTF-8\"?><Error><Code>" + code + "</Code><Message>" + code + "</Message><Resource>" + escape(resource)
				+ "</Resource><RequestId>stand-in</RequestId></Error>";
		if (exchange.getRequestMethod().equals("HEAD")) {
			exchange.sendResponseHeaders(status, -1);
			exchange.close();
			return;
		}
		send(exchange, status, "application/xml", xml.getBytes(StandardCharsets.UTF_8));
	}

	private static void send(HttpExchange exchange, int status, String type, byte[] body) throws IOException {
		exchange.getResponseHeaders().set("Content-Type", type);
		// Every answer carries the same x-amz-request-id, where S3 gives each request its own.
		exchange.getResponseHeaders().set("x-amz-request-id", "stand-in");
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
