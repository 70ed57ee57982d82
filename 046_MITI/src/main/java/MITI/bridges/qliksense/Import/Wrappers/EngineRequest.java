package MITI.bridges.qliksense.Import.Wrappers;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

/**
 * A request of the engine API (JSON-RPC 2.0): a method called on an object handle (-1 for the
 * global object) with its parameters. read() takes the answer's result into the request's fields
 * and gives the handle of the object that the answer returns, or 0; an error answer gives -1.
 */
public abstract class EngineRequest {
	protected static final Gson GSON = new Gson();
	protected final long handle;
	private final String method;

	protected EngineRequest(String method, long handle) {
		this.method = method;
		this.handle = handle;
	}

	public String getMethod() {
		return method;
	}

	protected JsonElement params() {
		return new JsonArray();
	}

	public JsonObject toMessage(long id) {
		JsonObject message = new JsonObject();
		message.addProperty("jsonrpc", "2.0");
		message.addProperty("id", id);
		message.addProperty("method", method);
		message.addProperty("handle", handle);
		message.add("params", params());
		return message;
	}

	public long read(JsonObject answer) {
		if (!answer.has("result")) {
			return -1;
		}
		return readResult(answer.getAsJsonObject("result"));
	}

	protected abstract long readResult(JsonObject result);

	/** The handle of the object in a result's qReturn. */
	protected static long returnedHandle(JsonObject result) {
		JsonObject ret = result.has("qReturn") && result.get("qReturn").isJsonObject() ? result.getAsJsonObject("qReturn") : null;
		return ret != null && ret.has("qHandle") ? ret.get("qHandle").getAsLong() : 0;
	}

	/** The items of the list in a layout: qLayout.LIST.qItems. */
	protected static JsonArray items(JsonObject result, String list) {
		JsonObject layout = result.getAsJsonObject("qLayout");
		if (layout == null || !layout.has(list)) {
			return new JsonArray();
		}
		JsonObject listObject = layout.getAsJsonObject(list);
		return listObject.has("qItems") ? listObject.getAsJsonArray("qItems") : new JsonArray();
	}

	protected static String string(JsonObject object, String name) {
		return object != null && object.has(name) && !object.get(name).isJsonNull() ? object.get(name).getAsString() : "";
	}
}
