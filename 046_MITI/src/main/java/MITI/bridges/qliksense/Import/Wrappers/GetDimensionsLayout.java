/*
 * Reads the DimensionList layout into dimensions keyed by engine qId, keeping the order of the
 * list.
 */
package MITI.bridges.qliksense.Import.Wrappers;

import MITI.bridges.qliksense.Import.QlikSenseObject.Dimension;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

/** The items of the DimensionList session object's layout. */
public class GetDimensionsLayout extends LayoutRequest {
	public java.util.Map<String, Dimension> dims = new java.util.LinkedHashMap<String, Dimension>();

	public GetDimensionsLayout(long handle) {
		super(handle);
	}

	@Override
	protected void readLayout(JsonObject layout, JsonObject result) {
		for (JsonElement item : items(result, "qDimensionList")) {
			Dimension object = GSON.fromJson(item, Dimension.class);
			// A repeated qId replaces the earlier dimension but keeps its first position, as
			// LinkedHashMap does.
			dims.put(object.getqId(), object);
		}
	}
}
