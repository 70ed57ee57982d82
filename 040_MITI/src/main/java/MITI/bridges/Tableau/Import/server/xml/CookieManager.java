package MITI.bridges.Tableau.Import.server.xml;

import java.net.HttpURLConnection;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/** Keeps the cookies that a server sets and sends them back; reads the parts of a header. */
public class CookieManager {
	private final Map<String, String> _cookies = new LinkedHashMap<String, String>();

	/** Keeps the cookies of the answer. */
	public synchronized void storeCookies(HttpURLConnection connection) {
		List<String> values = connection.getHeaderFields().get("Set-Cookie");
		if (values != null) {
			for (String value : values) {
				String pair = value.split(";", 2)[0];
				int equals = pair.indexOf('=');
				if (equals > 0) {
					_cookies.put(pair.substring(0, equals).trim(), pair.substring(equals + 1).trim());
				}
			}
		}
	}

	/** Sends the kept cookies with the request. */
	public synchronized void setCookies(HttpURLConnection connection) {
		if (!_cookies.isEmpty()) {
			StringBuilder header = new StringBuilder();
			for (Map.Entry<String, String> cookie : _cookies.entrySet()) {
				header.append(header.length() > 0 ? "; " : "").append(cookie.getKey()).append('=').append(cookie.getValue());
			}
			connection.setRequestProperty("Cookie", header.toString());
		}
	}

	/** The value of a kept cookie, or null. */
	public synchronized String getCookie(HttpURLConnection connection, String name) {
		return _cookies.get(name);
	}

	/**
	 * The parts of a header of the answer, such as attachment; filename="a.twb": each part
	 * name=value by its name, a part without '=' by itself (with an empty value); null when the
	 * answer has no such header.
	 */
	public static Map<String, String> getHeaderFields(HttpURLConnection connection, String header) {
		String value = connection.getHeaderField(header);
		if (value == null) {
			return null;
		}
		Map<String, String> fields = new LinkedHashMap<String, String>();
		for (String part : value.split(";")) {
			part = part.trim();
			int equals = part.indexOf('=');
			if (equals > 0) {
				String fieldValue = part.substring(equals + 1).trim();
				if (fieldValue.length() > 1 && fieldValue.startsWith("\"") && fieldValue.endsWith("\"")) {
					fieldValue = fieldValue.substring(1, fieldValue.length() - 1);
				}
				fields.put(part.substring(0, equals).trim(), fieldValue);
			} else if (!part.isEmpty()) {
				fields.put(part, "");
			}
		}
		return fields;
	}
}
