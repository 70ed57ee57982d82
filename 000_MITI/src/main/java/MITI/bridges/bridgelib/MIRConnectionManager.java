package MITI.bridges.bridgelib;

import MITI.sdk.MIRStoreConnection;

/**
 * Names the store connections that data integration models use: their server, catalog, schema
 * and connection name are recorded on them, for matching them with the stores they stand for.
 */
public class MIRConnectionManager {
	private static final MIRConnectionManager INSTANCE = new MIRConnectionManager();

	public static MIRConnectionManager getInstance() {
		return INSTANCE;
	}

	/** Reads the connection options of the Miscellaneous parameter; none are defined yet. */
	public static void init(String miscellaneous) {
	}

	/** The connection's name as configured for that database and server; null when none is. */
	public String getFormattedConnectionName(String database, String server) {
		return null;
	}

	public static void setSchemaName(MIRStoreConnection connection, String schema) {
		put(connection, "SchemaName", schema);
	}

	public static void setCatalogName(MIRStoreConnection connection, String catalog) {
		put(connection, "CatalogName", catalog);
	}

	public static void setConnectionName(MIRStoreConnection connection, String name) {
		put(connection, "ConnectionName", name);
	}

	public void setServerName(MIRStoreConnection connection, String server) {
		put(connection, "ServerName", server);
	}

	private static void put(MIRStoreConnection connection, String name, String value) {
		if (value != null) {
			connection.getAttributes().put(name, value);
		}
	}
}
