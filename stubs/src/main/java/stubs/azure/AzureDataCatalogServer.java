// Stand-in for a Microsoft Azure Data Catalog account's REST API (the Atlas v2 API that it serves)
// and, beside it, a plain stand-in for the directory's sign-in service: POST
// /TENANT/oauth2/v2.0/token takes an application's client credentials (grant_type
// client_credentials) and, when the folder's clients.properties lists them (TENANT.CLIENT_ID=SECRET
// lines), answers a token, which the catalog API then takes as a bearer token. The type
// definitions received are kept in the folder as AtlasServer keeps them. It listens on 127.0.0.1
// only; the export reaches the sign-in through the Java system property mimb.azure.authority set
// to the server's URL.
package stubs.azure;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import com.sun.net.httpserver.HttpExchange;

import stubs.atlas.AtlasServer;

/** Usage: AzureDataCatalogServer FOLDER [PORT]; the catalog and the sign-in are both at http://127.0.0.1:PORT/. */
public class AzureDataCatalogServer extends AtlasServer {
	private final Set<String> tokens = ConcurrentHashMap.newKeySet();

	public AzureDataCatalogServer(File folder) {
		super(folder);
	}

	public static void main(String[] args) throws IOException {
		if (args.length < 1) {
			System.err.println("Usage: AzureDataCatalogServer FOLDER [PORT]");
			System.exit(2);
		}
		AzureDataCatalogServer catalog = new AzureDataCatalogServer(new File(args[0]));
		catalog.start(args.length > 1 ? Integer.parseInt(args[1]) : 21443);
		System.out.println("Catalog API and sign-in: " + catalog.getUrl());
	}

	@Override
	protected void handle(HttpExchange exchange) throws IOException {
		String path = exchange.getRequestURI().getPath();
		if (path.endsWith("/oauth2/v2.0/token") && "POST".equals(exchange.getRequestMethod())) {
			signIn(exchange, path.substring(1, path.indexOf('/', 1)));
		} else {
			super.handle(exchange);
		}
	}

	private void signIn(HttpExchange exchange, String tenant) throws IOException {
		Map<String, String> form = new HashMap<String, String>();
		try (InputStream input = exchange.getRequestBody()) {
			for (String pair : new String(input.readAllBytes(), StandardCharsets.UTF_8).split("&")) {
				String[] parts = pair.split("=", 2);
				if (parts.length == 2) {
					form.put(URLDecoder.decode(parts[0], StandardCharsets.UTF_8), URLDecoder.decode(parts[1], StandardCharsets.UTF_8));
				}
			}
		}
		File clientsFile = new File(folder, "clients.properties");
		Properties clients = clientsFile.isFile() ? load(clientsFile) : new Properties();
		String secret = clients.getProperty(tenant + "." + form.get("client_id"));
		if (!"client_credentials".equals(form.get("grant_type")) || secret == null || !secret.equals(form.get("client_secret"))) {
			send(exchange, 401, GSON.toJson(Map.of("error", "invalid_client", "error_description", "The application or its secret is not known to the directory " + tenant)));
			return;
		}
		String token = UUID.randomUUID().toString();
		tokens.add(token);
		send(exchange, 200, GSON.toJson(Map.of("token_type", "Bearer", "expires_in", 3600, "access_token", token)));
	}

	/** Only a bearer token that the sign-in gave lets a request in. */
	@Override
	protected boolean isSignedIn(HttpExchange exchange) {
		String header = exchange.getRequestHeaders().getFirst("Authorization");
		return header != null && header.startsWith("Bearer ") && tokens.contains(header.substring(7).trim());
	}
}
