/*
 * Builds the parameters of an engine CreateSessionObject call that lists one type of object, for
 * the document handle given to the constructor. The parameters are a one-element array of
 * properties with qInfo.qType set to listType and a "q" + listType + "Def" entry whose qType is
 * objectType; for example, listType "X" gives the key "qXDef". readResult returns the handle the
 * engine sends back, through returnedHandle.
 */
package MITI.bridges.qliksense.Import.Wrappers;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

/** Creates a session object that lists the app's objects of a type (CreateSessionObject). */
abstract class SessionListRequest extends EngineRequest {
	private final String listType;
	private final String objectType;

	SessionListRequest(long docHandle, String listType, String objectType) {
		super("CreateSessionObject", docHandle);
		this.listType = listType;
		this.objectType = objectType;
	}

	@Override
	protected JsonElement params() {
		JsonObject info = new JsonObject();
		info.addProperty("qType", listType);
		JsonObject def = new JsonObject();
		def.addProperty("qType", objectType);
		JsonObject prop = new JsonObject();
		prop.add("qInfo", info);
		prop.add("q" + listType + "Def", def);
		JsonArray params = new JsonArray();
		params.add(prop);
		return params;
	}

	@Override
	protected long readResult(JsonObject result) {
		return returnedHandle(result);
	}
}
