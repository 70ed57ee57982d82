package MITI.bridges.bridgelib.parsers;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Reads a JDBC URL: jdbc:TYPE://HOST[:PORT][/DATABASE][?...] or jdbc:TYPE:@HOST:PORT:SID (Oracle).
 * A text that is no JDBC URL leaves the type and host empty and gives itself as database name.
 */
public class JDBCUrlParser {
	private static final Pattern URL = Pattern.compile("jdbc:([a-zA-Z0-9]+):(?:[a-z]+:)*(?://|@)?([^:/;?]*)(?::([0-9]+))?(?:[/:;]([^?;]*))?.*");

	private String dataStoreType;
	private String host;
	private Integer port;
	private String databaseName;

	public JDBCUrlParser(String url) {
		Matcher m = URL.matcher(url);
		if (m.matches()) {
			dataStoreType = m.group(1).toUpperCase();
			host = m.group(2);
			port = m.group(3) != null ? Integer.valueOf(m.group(3)) : null;
			databaseName = m.group(4) != null && !m.group(4).isEmpty() ? m.group(4) : null;
		} else {
			databaseName = url;
		}
	}

	public String getDataStoreType() {
		return dataStoreType;
	}

	public String getHost() {
		return host;
	}

	public Integer getPort() {
		return port;
	}

	public String getDatabaseName() {
		return databaseName;
	}
}
