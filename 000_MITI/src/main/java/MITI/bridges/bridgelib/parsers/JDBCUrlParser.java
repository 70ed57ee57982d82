package MITI.bridges.bridgelib.parsers;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/** Reads the parts of a JDBC URL of the form jdbc:SUBPROTOCOL://HOST[:PORT][/DATABASE][?PROPERTIES]. */
public class JDBCUrlParser {
	private static final Pattern URL = Pattern.compile("jdbc:[^:]+://([^/:?;]*)(?::(\\d+))?(?:/([^?;]*))?.*");

	private final String host;
	private final String port;
	private final String databaseName;

	public JDBCUrlParser(String url) {
		Matcher matcher = URL.matcher(url == null ? "" : url);
		boolean matches = matcher.matches();
		host = matches ? matcher.group(1) : null;
		port = matches ? matcher.group(2) : null;
		databaseName = matches && matcher.group(3) != null && !matcher.group(3).isEmpty() ? matcher.group(3) : null;
	}

	public String getHost() {
		return host;
	}

	public String getPort() {
		return port;
	}

	/** The database that the URL names, or null when it names none. */
	public String getDatabaseName() {
		return databaseName;
	}
}
