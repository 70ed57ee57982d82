package MITI.bridges.qliksense.Import.Wrappers;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

/** Opens an object of the app by its id (GetObject): its handle and its type. */
public class GetObject extends EngineRequest {
	public String type = "";
	private final String id;

	public GetObject(long docHandle, String id) {
		super("GetObject", docHandle);
		this.id = id;
	}

	@Override
	protected JsonElement params() {
		JsonObject params = new JsonObject();
		params.addProperty("qId", id);
		return params;
	}

	@Override
	protected long readResult(JsonObject result) {
		if (result.has("qReturn") && result.get("qReturn").isJsonObject()) {
			type = string(result.getAsJsonObject("qReturn"), "qGenericType");
		}
		return returnedHandle(result);
	}
}
