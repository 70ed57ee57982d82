/*
 * Calls GetLayout and passes subclasses the qLayout object, or an empty one when it is missing,
 * along with the whole result; the call returns 0.
 */
package MITI.bridges.qliksense.Import.Wrappers;

import com.google.gson.JsonObject;

/** Reads an object's layout (GetLayout). */
abstract class LayoutRequest extends EngineRequest {
	LayoutRequest(long handle) {
		super("GetLayout", handle);
	}

	@Override
	protected long readResult(JsonObject result) {
		readLayout(result.has("qLayout") ? result.getAsJsonObject("qLayout") : new JsonObject(), result);
		return 0;
	}

	protected abstract void readLayout(JsonObject layout, JsonObject result);
}
