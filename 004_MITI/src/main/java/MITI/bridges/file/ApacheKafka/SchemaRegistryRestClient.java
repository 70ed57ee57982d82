package MITI.bridges.file.ApacheKafka;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;

import org.json.simple.JSONArray;
import org.json.simple.parser.JSONParser;

/**
 * Plain HTTP calls to the schema registry's REST API that the bridge's test, browse and schema text
 * look-ups make: the subjects, and a subject version as JSON or as its schema text alone.
 */
public class SchemaRegistryRestClient {
	private final String baseUrl;
	private final String authorization;

	/** With a user name, the calls carry basic authentication. */
	public SchemaRegistryRestClient(String url, String user, String password) {
		baseUrl = url.endsWith("/") ? url.substring(0, url.length() - 1) : url;
		authorization = user == null ? null
				: "Basic " + Base64.getEncoder().encodeToString((user + ":" + (password == null ? "" : password)).getBytes(StandardCharsets.UTF_8));
	}

	/** A name that can be a folder name: the URL scheme is dropped and ':', '/' and '\' become '_'. */
	public static String cleanWinPath(String path) {
		return path.replaceFirst("^[A-Za-z][A-Za-z0-9+.-]*://", "").replaceAll("[:/\\\\]", "_");
	}

	public List<String> getSubjects() throws Exception {
		List<String> result = new ArrayList<>();
		for (Object o : (JSONArray) new JSONParser().parse(get("/subjects")))
			result.add((String) o);
		return result;
	}

	/** The schema text of a subject version. */
	public String getSchema(String subject, String version) throws IOException {
		return get("/subjects/" + encode(subject) + "/versions/" + encode(version) + "/schema");
	}

	/** The subject version as the registry's JSON (subject, version, id, schema). */
	public String getVersion(String subject, String version) throws IOException {
		return get("/subjects/" + encode(subject) + "/versions/" + encode(version));
	}

	private static String encode(String s) {
		return URLEncoder.encode(s, StandardCharsets.UTF_8).replace("+", "%20");
	}

	private String get(String path) throws IOException {
		HttpURLConnection con = (HttpURLConnection) new URL(baseUrl + path).openConnection();
		con.setRequestProperty("Accept", "application/vnd.schemaregistry.v1+json");
		if (authorization != null)
			con.setRequestProperty("Authorization", authorization);
		int status = con.getResponseCode();
		InputStream in = status < 400 ? con.getInputStream() : con.getErrorStream();
		String body = in == null ? "" : new String(in.readAllBytes(), StandardCharsets.UTF_8);
		if (status >= 400)
			throw new IOException("HTTP " + status + " " + baseUrl + path + ": " + body);
		return body;
	}
}
