package MITI.util.rest;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.security.GeneralSecurityException;
import java.security.KeyStore;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManagerFactory;

/** Calls of REST services over HTTP(S). */
public class RestUtil {
	/**
	 * A connection to the URL. An HTTPS connection trusts the certificates of the trust store that
	 * the JVM's javax.net.ssl.trustStore property names when the connection is opened.
	 */
	public static HttpURLConnection openConnection(URL url) throws IOException, GeneralSecurityException {
		HttpURLConnection connection = (HttpURLConnection) url.openConnection();
		if (connection instanceof HttpsURLConnection) {
			TrustManagerFactory trust = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
			trust.init((KeyStore) null);
			SSLContext context = SSLContext.getInstance("TLS");
			context.init(null, trust.getTrustManagers(), null);
			((HttpsURLConnection) connection).setSSLSocketFactory(context.getSocketFactory());
		}
		return connection;
	}

	/** Sends the request (with the body, when given) and returns the response's stream; null when the service answered an error. */
	public static InputStream callRestApi(HttpURLConnection connection, String method, String accept, String contentType, String body)
			throws IOException {
		connection.setRequestMethod(method);
		if (accept != null) {
			connection.setRequestProperty("Accept", accept);
		}
		if (body != null) {
			connection.setDoOutput(true);
			connection.setRequestProperty("Content-Type", contentType != null ? contentType : "application/json");
			try (OutputStream out = connection.getOutputStream()) {
				out.write(body.getBytes(StandardCharsets.UTF_8));
			}
		}
		return connection.getResponseCode() < 400 ? connection.getInputStream() : null;
	}

	public static void downloadFile(InputStream in, File file) throws IOException {
		if (file.getParentFile() != null) {
			Files.createDirectories(file.getParentFile().toPath());
		}
		try (InputStream input = in) {
			Files.copy(input, file.toPath(), StandardCopyOption.REPLACE_EXISTING);
		}
	}

	public static String readStream(InputStream in, String charset) throws IOException {
		try (InputStream input = in; ByteArrayOutputStream out = new ByteArrayOutputStream()) {
			input.transferTo(out);
			return out.toString(charset);
		}
	}

	public static String encodeUrlParameter(String value) {
		return URLEncoder.encode(value, StandardCharsets.UTF_8);
	}

	/** The URL with the path appended, with one slash between them ("https://host/" and "/api" give "https://host/api"). */
	public static String appendURLPath(String url, String path) {
		if (url.endsWith("/") && path.startsWith("/")) {
			return url + path.substring(1);
		}
		return url.endsWith("/") || path.startsWith("/") || path.isEmpty() ? url + path : url + "/" + path;
	}

	/** A name and value sent as a form parameter. */
	public static class Parameter {
		public String name;
		public String value;

		public Parameter(String name, String value) {
			this.name = name;
			this.value = value;
		}
	}
}
