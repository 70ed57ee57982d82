/*
 * Reads the MeasureList layout into measures keyed by engine qId, keeping the order of the list.
 */
package MITI.bridges.qliksense.Import.Wrappers;

import MITI.bridges.qliksense.Import.QlikSenseObject.Measure;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

/** The items of the MeasureList session object's layout. */
public class GetMeasuresLayout extends LayoutRequest {
	public java.util.Map<String, Measure> measures = new java.util.LinkedHashMap<String, Measure>();

	public GetMeasuresLayout(long handle) {
		super(handle);
	}

	@Override
	protected void readLayout(JsonObject layout, JsonObject result) {
		for (JsonElement item : items(result, "qMeasureList")) {
			Measure object = GSON.fromJson(item, Measure.class);
			// A repeated qId replaces the earlier measure but keeps its first position, as
			// LinkedHashMap does.
			measures.put(object.getqId(), object);
		}
	}
}
