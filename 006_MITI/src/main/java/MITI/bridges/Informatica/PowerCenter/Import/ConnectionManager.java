/*
 * Keeps a process-wide registry of database and file connections found during import, plus
 * per-connection alias, default path and default schema settings, behind the single instance from
 * getInstance. Connections come in through addConnection or readConnections. They go out as a
 * quoted CSV detail file through printConnections, or as a parameter file whose lines come from a
 * caller-supplied formatter. The CSV round trip depends on one column order, shared by the header
 * constant, PowerCenterConnection.toString and the header-driven lookup in setPropertyValue. Both
 * maps live on the singleton, so whatever one caller stores can be seen by every later caller.
 */
package MITI.bridges.Informatica.PowerCenter.Import;

import MITI.MIRException;
import MITI.bridges.bridgelib.MIRBridgeLib;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.io.PrintWriter;
import java.util.Collection;
import java.util.HashMap;
import java.util.Map;
import java.util.StringJoiner;
import java.util.TreeMap;
import java.util.function.Function;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ConnectionManager {

	private static final ConnectionManager INSTANCE = new ConnectionManager();

	public static final ConnectionManager getInstance() {
		return INSTANCE;
	}

	public static final String CONNECTION_DETAILS_HEADER             = "Name,Connection type,Type,User name,Connect string,Domain name,Server name,Database name,Impersonate user,Use trusted connection,Connection environment SQL,Transaction environment SQL";
	public static final String COLUMN_DELIMITER                      = ",";
	/**
	 * Column names in file order; readConnections maps the Nth matched value to the Nth entry, so
	 * index 0 is "Name" and index 11 is "Transaction environment SQL".
	 */
	public static final String[] CONNECTION_DETAILS_HEADER_PROPERTIES = CONNECTION_DETAILS_HEADER.split(COLUMN_DELIMITER);
	/**
	 * Matches one quoted value followed by a comma or end of line; group 1 is the text between the
	 * quotes, e.g. 'ORA1','Oracle' yields ORA1, then Oracle.
	 */
	@SuppressWarnings("RegExpRedundantEscape")
	public static final Pattern COLUMN_PATTERN                        = Pattern.compile("'(.+?)'((?<!\\\\)" + COLUMN_DELIMITER + "|$)");

	public static final String CONNECTION_DETAILS_FILE_NAME           = "MITI_CONNECTIONS_DETAILS";
	public static final String CONNECTION_DETAILS_FILE_EXT            = ".csv";

	public static final String CONNECTION_PARAMETERS_FILE_NAME           = "MITI_CONNECTIONS";
	public static final String CONNECTION_PARAMETERS_FILE_EXT            = ".prm";

	//connection name mapping to CDI parameter value
	public enum CDIConnection {
		CONNECTION_UNDEFINED ("", "",""),
		CONNECTION_ADLS      ("File Name Override", "Directory Override", "adl"),
		CONNECTION_ABS       ("Blob Name Override", "Blob Container Override", "wasbs"),
		CONNECTION_AS3       ("File Name", "Folder Path", "s3a"),
		CONNECTION_AS3RS     ("", "", "s3rs");


		CDIConnection(String connectionFileAttribute, String connectionPathAttribute, String connectionTypePrefix){
			this.connectionFileAttribute   = connectionFileAttribute;
			this.connectionPathAttribute   = connectionPathAttribute;
			this.connectionTypePrefix      = connectionTypePrefix;
		}

		private String connectionFileAttribute;
		private String connectionPathAttribute;
		private String connectionTypePrefix;

		public String getConnectionFileAttribute() {
			return connectionFileAttribute;
		}

		public String getConnectionPathAttribute() {
			return connectionPathAttribute;
		}

		public String getConnectionTypePrefix() {
			return connectionTypePrefix;
		}
	}


	/**
	 * Inner class with a private constructor, so instances are created only by
	 * getConnectionProperties and are always tied to this manager.
	 */
	public class ConnectionProperties {
		private String alias;
		private String defaultPath;

		private ConnectionProperties() {

		}

		public String getAlias() {
			return alias;
		}

		public String getDefaultPath() {
			return defaultPath;
		}

		private String defaultSchema;

		public String getDefaultSchema() {
			return defaultSchema;
		}

		public void setAlias(String alias) {
			this.alias = alias;
		}

		public void setDefaultPath(String defaultPath) {
			this.defaultPath = defaultPath;
		}

		public void setDefaultSchema(String defaultSchema) {
			this.defaultSchema = defaultSchema;
		}
	}

	/**
	 * Case-insensitive keys, so "ORA1" and "ora1" read and write the same ConnectionProperties
	 * entry.
	 */
	protected final Map<String, ConnectionProperties> aliasConnectionNames = new TreeMap<>(String.CASE_INSENSITIVE_ORDER);

	/**
	 * Get-or-create: a name seen for the first time gets an empty entry stored, so the caller can
	 * fill it in through the setters and later lookups will find it.
	 */
	public ConnectionProperties getConnectionProperties(final String connectionName) {
		ConnectionProperties connectionProperties = aliasConnectionNames.get(connectionName);
		if (connectionProperties == null) {
			connectionProperties = new ConnectionProperties();
			aliasConnectionNames.put(connectionName, connectionProperties);
		}

		return connectionProperties;
	}

	/**
	 * Falls back to the name itself when there is no entry or the entry has no alias, so the
	 * result is never null for a non-null name.
	 */
	public String getConnectionNameAlias(final String connectionName) {
		final ConnectionProperties connectionProperties = aliasConnectionNames.get(connectionName);
		if (connectionProperties != null) {
			return connectionProperties.alias == null ? connectionName : connectionProperties.alias;
		}
		return connectionName;
	}

	/**
	 * Returns "" when the name has no entry, but null when an entry exists with no default path
	 * set.
	 */
	public String getConnectionDefaultPath(final String connectionName) {
		final ConnectionProperties connectionProperties = aliasConnectionNames.get(connectionName);
		if (connectionProperties != null) {
			return connectionProperties.defaultPath;
		}
		return "";
	}

	/**
	 * Same fallback as the default path: "" for an unknown name, null for a known name with no
	 * schema set.
	 */
	public String getConnectionDefaultSchema(final String connectionName) {
		final ConnectionProperties connectionProperties = aliasConnectionNames.get(connectionName);
		if (connectionProperties != null) {
			return connectionProperties.defaultSchema;
		}
		return "";
	}

	public class PowerCenterConnection implements Connection {
		private String connectionType;
		private String name;
		private String type;
		private String userName;
		private String connectString;
		private String databaseName;
		private String serverName;
		private String domainName;
		private String impersonateUser;
		private String useTrustedConnection;
		private String connectionEnvironmentSQL;
		private String transactionEnvironmentSQL;

		public String getConnectionType() {
			return connectionType;
		}

		public String getName() {
			return name;
		}

		public String getType() {
			return type;
		}

		public String getUserName() {
			return userName;
		}

		public String getConnectString() {
			return connectString;
		}

		public String getDatabaseName() {
			return databaseName;
		}

		public String getServerName() {
			return serverName;
		}

		public String getDomainName() {
			return domainName;
		}
		public String getConnectionEnvironmentSQL() {
			return connectionEnvironmentSQL;
		}
		public String getTransactionEnvironmentSQL() {
			return transactionEnvironmentSQL;
		}
		public String getImpersonateUser() { return impersonateUser; }

		private PowerCenterConnection() {
		}

		@Override
		public String toString() {
			// Column order must match CONNECTION_DETAILS_HEADER, because readConnections assigns
			// values by position; every value is wrapped in single quotes so COLUMN_PATTERN can
			// find it.
			StringJoiner joiner = new StringJoiner(COLUMN_DELIMITER);
			joiner.add("'" + escapeValue(name) + "'")
					.add("'" + escapeValue(connectionType) + "'")
					.add("'" + escapeValue(type) + "'")
					.add("'" + escapeValue(userName) + "'")
					.add("'" + escapeValue(connectString) + "'")
					.add("'" + escapeValue(domainName) + "'")
					.add("'" + escapeValue(serverName) + "'")
					.add("'" + escapeValue(databaseName) + "'")
					.add("'" + escapeValue(impersonateUser) + "'")
					.add("'" + escapeValue(useTrustedConnection) + "'")
					.add("'" + escapeValue(connectionEnvironmentSQL) + "'")
					.add("'" + escapeValue(transactionEnvironmentSQL) + "'");

			return joiner.toString();
		}

	}

	/**
	 * Keyed by exact connection name, unlike aliasConnectionNames, so lookups here are
	 * case-sensitive.
	 */
	protected final HashMap<String,PowerCenterConnection> connections = new HashMap<>();

	/**
	 * Registers a connection only if both arguments are non-null; the first registration of a name
	 * wins, and a later call with another type leaves the stored type unchanged.
	 */
	public void addConnection(String connection, String type) {

		if (connection != null && type != null) {
			PowerCenterConnection net = connections.get(connection);
			if (net == null) {
				net = new PowerCenterConnection();
				net.name = connection;
				net.connectionType = type;
				connections.put(connection,net);
			}
		}

	}

	public PowerCenterConnection getConnection(String name) {

		return connections.get(name);
	}

	public Collection<PowerCenterConnection> getConnections() {

		return connections.values();
	}

	/**
	 * Writes the header line and then one quoted line per registered connection to a new temp
	 * file, and returns that file.
	 */
	public File printConnections() throws MIRException {
		File file = MIRBridgeLib.makeTempFile(CONNECTION_DETAILS_FILE_NAME, CONNECTION_DETAILS_FILE_EXT);
		PrintWriter fwr = null;
		try {
			fwr = new PrintWriter(file);
			fwr.print(CONNECTION_DETAILS_HEADER + "\n");
			// Rows follow HashMap iteration order, so their order in the file is not fixed.
			for (PowerCenterConnection connection : connections.values()) {
				fwr.print(connection.toString() + "\n");
			}
			fwr.flush();
		} catch (FileNotFoundException ignored) {
		} finally {
			if (fwr != null)
				fwr.close();
		}
		return file;
	}

	/**
	 * Returns null without creating a file when no formatter is given; otherwise writes one line
	 * per connection for which the formatter returns a non-empty string.
	 */
	public File printConnectionsAsParameterFile(Function<? super PowerCenterConnection, String> parameterFormatter) throws MIRException {
		File file = null;
		if (parameterFormatter != null) {
			file = MIRBridgeLib.makeTempFile(CONNECTION_PARAMETERS_FILE_NAME, CONNECTION_PARAMETERS_FILE_EXT);
			PrintWriter fwr = null;
			try {
				fwr = new PrintWriter(file);
				for (PowerCenterConnection connection : connections.values()) {
					String parameterString=parameterFormatter.apply(connection);
					if(parameterString != null && !parameterString.isEmpty()) {
						fwr.print(parameterString + "\n");
					}
				}
				fwr.flush();
			} catch (FileNotFoundException ignored) {
			} finally {
				if (fwr != null)
					fwr.close();
			}
		}
		return file;
	}

	/**
	 * Loads a file in the printConnections format; a parsed row replaces any registered connection
	 * with the same name, and rows with no Name column are dropped.
	 */
	public void readConnections(File file) {
		BufferedReader fin = null;
		try {
			fin = new BufferedReader(new FileReader(file));
			String s;
			while ((s = fin.readLine()) != null) {
				// Only a line exactly equal to the header is skipped; a header that differs even
				// in spacing is parsed as data.
				if (CONNECTION_DETAILS_HEADER.equals(s)) {
					continue;
				}
				PowerCenterConnection connection = new PowerCenterConnection();
				Matcher matcher = COLUMN_PATTERN.matcher(s);
				int index=0;
				while (matcher.find()) {
					// Values beyond the twelfth column have no header name and are ignored.
					String propertyName = index < CONNECTION_DETAILS_HEADER_PROPERTIES.length ? CONNECTION_DETAILS_HEADER_PROPERTIES[index] : null;
					if(propertyName != null) {
						setPropertyValue(connection, propertyName, unescapeValue(matcher.group(1)));
					}
					index++;
				}
				if(connection.getName() != null) {
					connections.put(connection.getName(), connection);
				}
			}
		} catch (IOException ignored) {
		} finally {
			if (fin != null) {
				try {
					fin.close();
				} catch (IOException ignored) {
				}
			}
		}
	}

	public void setPropertyValue(PowerCenterConnection connection, String propertyName, String value){
		if(connection == null)
			return;
		// Upper-casing lets the header spelling "Connection type" match the case "CONNECTION
		// TYPE"; a header name with no case here leaves the connection unchanged.
		switch (propertyName.toUpperCase()){
			case "NAME":
				connection.name = value;
				break;
			case "CONNECTION TYPE":
				connection.connectionType = value;
				break;
			case "TYPE":
				connection.type = value;
				break;
			case "USER NAME":
				connection.userName = value;
				break;
			case "CONNECT STRING":
				connection.connectString = value;
				break;
			case "CONNECTION ENVIRONMENT SQL":
				connection.connectionEnvironmentSQL = value;
				break;
			case "TRANSACTION ENVIRONMENT SQL":
				connection.transactionEnvironmentSQL = value;
				break;
			case "IMPERSONATE USER":
				connection.impersonateUser = value;
				break;
			case "DOMAIN NAME":
				connection.domainName = value;
				break;
			case "DATABASE NAME":
				connection.databaseName = value;
				break;
			case "SERVER NAME":
				connection.serverName = value;
				break;
		}
	}

	protected static String unescapeValue(String string) {
		String result = string;
		if (string != null && !string.isEmpty()) {
		}
		return result;
	}

	protected static String escapeValue(String string) {
		String result = string;
		if (string != null && !string.isEmpty()) {
		}
		return result;
	}

}
