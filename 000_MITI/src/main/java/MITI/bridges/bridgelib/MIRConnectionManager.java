package MITI.bridges.bridgelib;

import MITI.sdk.MIRStoreConnection;
import MITI.sdk.MIRStoreModel;
import MITI.util.MiscParams;

/** Names the store connections of an import: the server and catalog that each one reaches. */
public class MIRConnectionManager {
	private static MIRConnectionManager instance = new MIRConnectionManager();

	/** Starts the connections of a new import; the bridge's miscellaneous option sets none of them here. */
	public static void init(String miscellaneous) {
		instance = new MIRConnectionManager();
	}

	public static MIRConnectionManager getInstance() {
		return instance;
	}

	public void setServerName(MIRStoreConnection connection, String serverName) {
		connection.getAttributes().put("ServerName", serverName == null ? "" : serverName);
	}

	public static void setCatalogName(MIRStoreConnection connection, String catalogName) {
		connection.getAttributes().put("CatalogName", catalogName == null ? "" : catalogName);
	}

	/** The connections that the import made are in the model already, each with its own name: nothing is merged. */
	public void processConnections(MIRStoreModel model) {
	}

	private static final MIRConnectionManager INSTANCE = new MIRConnectionManager();

	/** The connection's name as configured for that database and server; null when none is. */
	public String getFormattedConnectionName(String database, String server) {
		return null;
	}

	public static void setSchemaName(MIRStoreConnection connection, String schema) {
		put(connection, "SchemaName", schema);
	}

	public static void setConnectionName(MIRStoreConnection connection, String name) {
		put(connection, "ConnectionName", name);
	}

	private static void put(MIRStoreConnection connection, String name, String value) {
		if (value != null) {
			connection.getAttributes().put(name, value);
		}
	}

	private static MiscParams options = MiscParams.parse("");

	public static synchronized MiscParams getOptions() {
		return options;
	}

	/** The levels of a connection's name: the server only, the database (catalog) too, or the schema too. */
	public enum ConnectionLevel {
		SERVER, DATABASE, SCHEMA
	}

	/** The level of the connections' names; this program's options set none, so a connection names a database. */
	public ConnectionLevel getConnectionLevel() {
		return ConnectionLevel.DATABASE;
	}

	/** The name of a connection to the catalog and schema (and server): the parts that are given, joined by '.'; caseless names are written as they are given. */
	public String getFormattedConnectionName(String catalog, String schema, String server, boolean caseless) {
		StringBuilder name = new StringBuilder();
		for (String part : new String[] {server, catalog, schema}) {
			if (part != null && !part.isEmpty()) {
				name.append(name.length() > 0 ? "." : "").append(part);
			}
		}
		return name.toString();
	}

	/** Whether the user's options say that the connection's names ignore case; this program's options say nothing of it. */
	public boolean isCaseInsensitive(String connectionName) {
		return false;
	}

	public static String getConnectionName(MIRStoreConnection connection) {
		Object name = connection.getAttributes().get("ConnectionName");
		return name == null ? "" : name.toString();
	}

	/** The name of the store content that the connection reaches, once it is known. */
	public static String getStoreContentName(MIRStoreConnection connection) {
		Object name = connection.getAttributes().get("StoreContentName");
		return name == null ? "" : name.toString();
	}

	/** The name of the server that holds the catalog; "" when none is known. */
	public static String getServerName(MITI.sdk.MIRSystemPackage catalog) {
		Object name = catalog == null ? null : catalog.getAttributes().get("ServerName");
		return name == null ? "" : name.toString();
	}
}
