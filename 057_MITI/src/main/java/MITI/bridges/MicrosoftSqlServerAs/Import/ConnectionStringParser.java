package MITI.bridges.MicrosoftSqlServerAs.Import;

import java.util.HashMap;
import java.util.Map;

/** The keys and values of a connection string: key=value pairs separated by ';', keys without case, values maybe quoted. */
public class ConnectionStringParser {
	private final Map<String, String> values = new HashMap<String, String>();

	public ConnectionStringParser(String connectionString) {
		if (connectionString != null) {
			for (String pair : connectionString.split(";")) {
				int equals = pair.indexOf('=');
				if (equals > 0) {
					String value = pair.substring(equals + 1).trim();
					if (value.length() > 1 && (value.startsWith("\"") && value.endsWith("\"") || value.startsWith("'") && value.endsWith("'"))) {
						value = value.substring(1, value.length() - 1);
					}
					values.put(pair.substring(0, equals).trim().toLowerCase(), value);
				}
			}
		}
	}

	/** The value of the key, or null. */
	public String get(String key) {
		return values.get(key.toLowerCase());
	}
}
