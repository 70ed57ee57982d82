package MITI.util.net;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.nio.charset.StandardCharsets;

/** Sends HTTP requests over a connection that the caller opened. */
public class HttpUtil {
	public enum Method {
		GET, POST, PUT, PATCH, DELETE
	}

	/**
	 * Sends the request, with the message as its body when there is one, and returns the body of
	 * the answer (UTF-8). An answer with an error status is an IOException that gives the status
	 * and the answer's body.
	 */
	public static String get(HttpURLConnection connection, Method method, HttpMessage message) throws IOException {
		connection.setRequestMethod(method.name());
		if (message != null) {
			connection.setDoOutput(true);
			connection.setRequestProperty("Content-Type", message.getContentType().getMimeType() + "; charset=UTF-8");
			try (OutputStream out = connection.getOutputStream()) {
				out.write(message.getBody().getBytes(StandardCharsets.UTF_8));
			}
		}
		int status = connection.getResponseCode();
		if (status >= 400) {
			InputStream error = connection.getErrorStream();
			throw new IOException("HTTP " + status + " " + connection.getResponseMessage() + (error == null ? "" : ": " + read(error)));
		}
		try (InputStream in = connection.getInputStream()) {
			return read(in);
		}
	}

	private static String read(InputStream in) throws IOException {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		in.transferTo(bytes);
		return bytes.toString(StandardCharsets.UTF_8);
	}

	/** Opens a connection to the URL (its callers also handle the security errors of an HTTPS connection). */
	public static HttpURLConnection openConnection(java.net.URL url) throws IOException, java.security.GeneralSecurityException {
		return (HttpURLConnection) url.openConnection();
	}
}
