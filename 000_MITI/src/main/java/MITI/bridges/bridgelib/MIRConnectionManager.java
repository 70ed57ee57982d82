package MITI.bridges.bridgelib;

import MITI.sdk.MIRStoreConnection;
import MITI.sdk.MIRStoreModel;
import MITI.util.MiscParams;
import MITI.sdk.MIRModel;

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
		connection.getAttributeValues().put("ServerName", serverName == null ? "" : serverName);
	}

	public static void setCatalogName(MIRStoreConnection connection, String catalogName) {
		connection.getAttributeValues().put("CatalogName", catalogName == null ? "" : catalogName);
	}

	/** The connections that the import made are in the model already, each with its own name: nothing is merged. */
	public void processConnections(MIRStoreModel model) {
	}

	private static final MIRConnectionManager INSTANCE = new MIRConnectionManager();

	/** The connection's name as configured for that database and server; null when none is. */
	public String getFormattedConnectionName(String database, String server) {
		return getFormattedConnectionName(database, null, server, false);
	}

	public static void setSchemaName(MIRStoreConnection connection, String schema) {
		put(connection, "SchemaName", schema);
	}

	public static void setConnectionName(MIRStoreConnection connection, String name) {
		put(connection, "ConnectionName", name);
	}

	private static void put(MIRStoreConnection connection, String name, String value) {
		if (value != null) {
			connection.getAttributeValues().put(name, value);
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
		Object name = connection.getAttributeValues().get("ConnectionName");
		return name == null ? "" : name.toString();
	}

	/** The name of the store content that the connection reaches, once it is known. */
	public static String getStoreContentName(MIRStoreConnection connection) {
		Object name = connection.getAttributeValues().get("StoreContentName");
		return name == null ? "" : name.toString();
	}

	/** The name of the server that holds the catalog; "" when none is known. */
	public static String getServerName(MITI.sdk.MIRSystemPackage catalog) {
		Object name = catalog == null ? null : catalog.getAttributeValues().get("ServerName");
		return name == null ? "" : name.toString();
	}


	public void setServerName(MIRModel model, String serverName) {
		model.getAttributeValues().put("ServerName", serverName == null ? "" : serverName);
	}

	public void setDatabaseName(MIRModel model, String databaseName) {
		model.getAttributeValues().put("DatabaseName", databaseName == null ? "" : databaseName);
	}

	public static String getServerName(MIRModel model) {
		Object name = model.getAttributeValues().get("ServerName");
		return name == null ? "" : name.toString();
	}

	public static String getDatabaseName(MIRModel model) {
		Object name = model.getAttributeValues().get("DatabaseName");
		return name == null ? "" : name.toString();
	}

	public static String getSchemaName(MIRModel model) {
		Object name = model.getAttributeValues().get("SchemaName");
		return name == null ? "" : name.toString();
	}

	/** Whether the user's options say that the connection's names are case sensitive; this program's options say nothing of it. */
	public boolean isCaseSensitive(String connectionName) {
		return false;
	}

	/** The connections of a data integration model stay as the import made them. */
	public void processConnections(MIRModel model) {
	}


	/** The system type configured for the connection string (such as an ODBC data source name); none is configured here, so the default. */
	public String getType(String connectionString, String defaultType) {
		return defaultType;
	}


	/** Whether connections are named the old way (store/schema); this program's options never ask for it. */
	public boolean getIsLegacyMode() {
		return false;
	}

	/** The old way of naming a connection: the server, the separator and the database. */
	public String getFormattedConnectionName(String database, String server, String separator) {
		return database == null || database.isEmpty() ? server : server + separator + database;
	}


	public void setDatabaseName(MIRStoreConnection connection, String databaseName) {
		connection.getAttributeValues().put("DatabaseName", databaseName == null ? "" : databaseName);
	}}
