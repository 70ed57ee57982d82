package MITI.util.net;

import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;

/** The parameters of a URL query, in order. */
public class QueryParameters extends LinkedHashMap<String, String> {
	private static final long serialVersionUID = 1L;

	/** The query text: name=value pairs, encoded, joined by '&'. */
	@Override
	public String toString() {
		StringBuilder query = new StringBuilder();
		for (java.util.Map.Entry<String, String> entry : entrySet()) {
			if (query.length() > 0)
				query.append('&');
			query.append(URLEncoder.encode(entry.getKey(), StandardCharsets.UTF_8)).append('=')
					.append(URLEncoder.encode(entry.getValue() == null ? "" : entry.getValue(), StandardCharsets.UTF_8));
		}
		return query.toString();
	}
}
