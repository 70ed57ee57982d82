/*
 * Asks the engine for an app's connections and keys each one by its upper-cased name, so any
 * look-up must upper-case the name as well. The call returns no handle, only 0.
 */
package MITI.bridges.qliksense.Import.Wrappers;

import MITI.bridges.qliksense.Import.QlikSenseObject.Connection;

import java.util.LinkedHashMap;
import java.util.Map;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

/** The app's data connections (GetConnections), by their names in upper case. */
public class GetConnections extends EngineRequest {
	public Map<String, Connection> connections = new LinkedHashMap<String, Connection>();

	public GetConnections(long docHandle) {
		super("GetConnections", docHandle);
	}

	@Override
	protected long readResult(JsonObject result) {
		if (result.has("qConnections")) {
			for (JsonElement item : result.getAsJsonArray("qConnections")) {
				Connection connection = GSON.fromJson(item, Connection.class);
				// Connections whose names differ only in case overwrite each other, and the last
				// one read wins.
				connections.put(connection.getName().toUpperCase(), connection);
			}
		}
		return 0;
	}
}
