// Stand-in for the schema registry's REST client (not served by Maven Central): asks a schema
// registry over HTTP for its subjects, their versions and the schemas by id.
package io.confluent.kafka.schemaregistry.client.rest;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import org.json.simple.JSONArray;
import org.json.simple.JSONObject;
import org.json.simple.parser.JSONParser;
import org.json.simple.parser.ParseException;

import io.confluent.kafka.schemaregistry.client.rest.entities.Schema;
import io.confluent.kafka.schemaregistry.client.rest.entities.SchemaString;
import io.confluent.kafka.schemaregistry.client.rest.exceptions.RestClientException;

public class RestService {
	private final String baseUrl;

	public RestService(String baseUrl) {
		this.baseUrl = baseUrl.endsWith("/") ? baseUrl.substring(0, baseUrl.length() - 1) : baseUrl;
	}

	public List<String> getAllSubjects() throws IOException, RestClientException {
		List<String> result = new ArrayList<>();
		for (Object o : (JSONArray) get("/subjects"))
			result.add((String) o);
		return result;
	}

	public List<Integer> getAllVersions(String subject) throws IOException, RestClientException {
		List<Integer> result = new ArrayList<>();
		for (Object o : (JSONArray) get("/subjects/" + enc(subject) + "/versions"))
			result.add(((Number) o).intValue());
		return result;
	}

	public Schema getVersion(String subject, int version) throws IOException, RestClientException {
		JSONObject o = (JSONObject) get("/subjects/" + enc(subject) + "/versions/" + version);
		return new Schema((String) o.get("subject"), ((Number) o.get("version")).intValue(), ((Number) o.get("id")).intValue(),
				(String) o.get("schemaType"), (String) o.get("schema"));
	}

	public SchemaString getId(int id) throws IOException, RestClientException {
		JSONObject o = (JSONObject) get("/schemas/ids/" + id);
		SchemaString result = new SchemaString((String) o.get("schema"));
		if (o.get("schemaType") != null)
			result.setSchemaType((String) o.get("schemaType"));
		return result;
	}

	private static String enc(String s) {
		return URLEncoder.encode(s, StandardCharsets.UTF_8).replace("+", "%20");
	}

	private Object get(String path) throws IOException, RestClientException {
		HttpURLConnection con = (HttpURLConnection) new URL(baseUrl + path).openConnection();
		con.setRequestProperty("Accept", "application/vnd.schemaregistry.v1+json");
		int status = con.getResponseCode();
		InputStream in = status < 400 ? con.getInputStream() : con.getErrorStream();
		String body = in == null ? "" : new String(in.readAllBytes(), StandardCharsets.UTF_8);
		// Unlike the Confluent client, which takes the error code from the error_code field of the
		// JSON error body, this stub passes the HTTP status as both the status and the error code.
		if (status >= 400)
			throw new RestClientException(body, status, status);
		try {
			return new JSONParser().parse(body);
		} catch (ParseException e) {
			throw new IOException("Not JSON: " + body, e);
		}
	}
}
