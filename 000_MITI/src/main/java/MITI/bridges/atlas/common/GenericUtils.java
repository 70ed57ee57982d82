package MITI.bridges.atlas.common;

import java.io.File;
import java.io.IOException;
import java.net.URI;
import java.net.URLEncoder;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Map;

import org.json.simple.JSONObject;
import org.json.simple.JSONValue;

import MITI.MIRException;
import MITI.bridges.javabridge.BridgeOptions;
import MITI.messages.MIRApacheAtlas.MBE_ATLAS;
import MITI.messages.MIRMicrosoftAzureDataCatalog.MBE_MADC;
import MITI.messages.MIRModelBridge.BLIB;
import MITI.util.MiscParams;

/** What the catalog exports share: their server connection, the JSON files they keep, and JSON properties. */
public class GenericUtils {
	/** Where a directory (tenant) gives its tokens; the system property mimb.azure.authority points it elsewhere. */
	public static final String AZURE_AUTHORITY = "https://login.microsoftonline.com/";

	/**
	 * The client of the server at the bridge's URL. With a directory (tenant), application (client)
	 * id and secret (Azure), it first takes a token from the directory; otherwise it signs in with
	 * the login and password, if any. The option -connection.timeout gives the timeout in seconds.
	 */
	public static HttpClient createHttpClient(BridgeOptions options) throws MIRException {
		String url = options.getValue(MBE_ATLAS.BP_URL, true);
		int timeout = 60;
		try {
			timeout = Integer.parseInt(MiscParams.parse(options.getValue(MBE_ATLAS.BP_MISCELLANEOUS)).getValue("-connection.timeout"));
		} catch (Exception e) {
		}
		String tenant = options.getValue(MBE_MADC.BP_DIRECTORY_ID);
		if (tenant != null && !tenant.isEmpty()) {
			return HttpClient.withToken(url, getAzureToken(tenant, options.getValue(MBE_MADC.BP_APPLICATION_ID, true),
					options.getValue(MBE_MADC.BP_CLIENT_SECRET, true), timeout), timeout);
		}
		return HttpClient.withLogin(url, options.getValue(MBE_ATLAS.BP_LOGIN), options.getValue(MBE_ATLAS.BP_PASSWORD), timeout);
	}

	/** A token of the application for the catalog, by the client credentials of the directory. */
	private static String getAzureToken(String tenant, String clientId, String secret, int timeout) throws MIRException {
		String authority = System.getProperty("mimb.azure.authority", AZURE_AUTHORITY);
		String url = authority + (authority.endsWith("/") ? "" : "/") + tenant + "/oauth2/v2.0/token";
		String form = "grant_type=client_credentials&client_id=" + URLEncoder.encode(clientId, StandardCharsets.UTF_8)
				+ "&client_secret=" + URLEncoder.encode(secret, StandardCharsets.UTF_8)
				+ "&scope=" + URLEncoder.encode("https://purview.azure.net/.default", StandardCharsets.UTF_8);
		BLIB.DBG_DEBUG.log("Signing in at " + url);
		try {
			HttpResponse<String> response = java.net.http.HttpClient.newHttpClient().send(
					HttpRequest.newBuilder(URI.create(url)).header("Content-Type", "application/x-www-form-urlencoded")
							.POST(HttpRequest.BodyPublishers.ofString(form)).build(),
					HttpResponse.BodyHandlers.ofString(StandardCharsets.UTF_8));
			Object answer = JSONValue.parse(response.body());
			if (response.statusCode() != 200 || !(answer instanceof JSONObject) || ((JSONObject) answer).get("access_token") == null) {
				throw new MIRException("Sign-in refused by " + url + " (" + response.statusCode() + "): " + response.body());
			}
			return (String) ((JSONObject) answer).get("access_token");
		} catch (IOException e) {
			throw new MIRException("Cannot reach " + url + ": " + e.getMessage(), e);
		} catch (InterruptedException e) {
			Thread.currentThread().interrupt();
			throw new MIRException(e);
		}
	}

	/** Writes the value as JSON into the file (a text as it is); nothing for no value. */
	public static void backupResults(Object result, File file) {
		if (result == null) {
			return;
		}
		try {
			Files.write(file.toPath(), (result instanceof String ? (String) result : JSONValue.toJSONString(result)).getBytes(StandardCharsets.UTF_8));
		} catch (IOException e) {
			BLIB.DBG_DEBUG.log("Cannot write " + file + ": " + e.getMessage());
		}
	}

	/** The list under the key, made when there is none. */
	@SuppressWarnings({ "rawtypes", "unchecked" })
	public static Object getOrCreateArrayProperty(Map properties, String key) {
		Object value = properties.get(key);
		if (!(value instanceof ArrayList)) {
			value = new ArrayList();
			properties.put(key, value);
		}
		return value;
	}
}
