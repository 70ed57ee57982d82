package MITI.bridges.atlas.common;

import java.io.IOException;
import java.net.URI;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.Base64;

import MITI.MIRException;

/**
 * Sends JSON requests to a catalog server's REST API, under a base URL, signed in either with a
 * login and password (basic authentication) or with a bearer token.
 */
public class HttpClient {
	private final String baseUrl;
	private final String authorization;
	private final java.net.http.HttpClient client;

	private HttpClient(String baseUrl, String authorization, int timeoutSeconds) {
		this.baseUrl = baseUrl;
		this.authorization = authorization;
		this.client = java.net.http.HttpClient.newBuilder().connectTimeout(Duration.ofSeconds(timeoutSeconds)).build();
	}

	/** A client that signs in with the login and password (none when the login is empty). */
	public static HttpClient withLogin(String baseUrl, String login, String password, int timeoutSeconds) {
		String authorization = null;
		if (login != null && !login.isEmpty()) {
			authorization = "Basic " + Base64.getEncoder().encodeToString((login + ":" + (password == null ? "" : password)).getBytes(StandardCharsets.UTF_8));
		}
		return new HttpClient(baseUrl, authorization, timeoutSeconds);
	}

	public static HttpClient withToken(String baseUrl, String token, int timeoutSeconds) {
		return new HttpClient(baseUrl, "Bearer " + token, timeoutSeconds);
	}

	public String getBaseUrl() {
		return baseUrl;
	}

	/** Posts the JSON text to the URL and returns the answer's text; an answer other than 2xx is an error. */
	public String post(String url, String json) throws MIRException {
		HttpRequest.Builder request = HttpRequest.newBuilder(URI.create(url)).header("Content-Type", "application/json")
				.header("Accept", "application/json").POST(HttpRequest.BodyPublishers.ofString(json, StandardCharsets.UTF_8));
		return send(request, url);
	}

	public String get(String url) throws MIRException {
		return send(HttpRequest.newBuilder(URI.create(url)).header("Accept", "application/json").GET(), url);
	}

	private String send(HttpRequest.Builder request, String url) throws MIRException {
		if (authorization != null) {
			request.header("Authorization", authorization);
		}
		try {
			HttpResponse<String> response = client.send(request.build(), HttpResponse.BodyHandlers.ofString(StandardCharsets.UTF_8));
			if (response.statusCode() / 100 != 2) {
				throw new MIRException("The server at " + url + " answered " + response.statusCode() + ": " + response.body());
			}
			return response.body();
		} catch (IOException e) {
			throw new MIRException("Cannot reach " + url + ": " + e.getMessage(), e);
		} catch (InterruptedException e) {
			Thread.currentThread().interrupt();
			throw new MIRException(e);
		}
	}
}
