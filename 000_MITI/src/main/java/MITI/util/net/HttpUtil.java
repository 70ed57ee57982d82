package MITI.util.net;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.nio.charset.StandardCharsets;

/** Sends HTTP requests. */
public class HttpUtil {
	public enum Method {
		GET, POST, PUT, DELETE
	}

	/**
	 * Sends the request on the connection, with the message as its body, and returns the
	 * response's body; a response code of 400 or more is an error that carries the body.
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
		int code = connection.getResponseCode();
		InputStream in = code >= 400 ? connection.getErrorStream() : connection.getInputStream();
		String body = in == null ? "" : new String(in.readAllBytes(), StandardCharsets.UTF_8);
		if (in != null) {
			in.close();
		}
		if (code >= 400) {
			throw new IOException("HTTP " + code + ": " + body);
		}
		return body;
	}
}
