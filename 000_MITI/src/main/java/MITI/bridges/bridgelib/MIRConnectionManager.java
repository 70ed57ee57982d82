package MITI.bridges.bridgelib;

import MITI.sdk.MIRStoreConnection;
import MITI.sdk.MIRStoreModel;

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
}
