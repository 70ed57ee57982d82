/*
 * Collects the sheet ids that a slide's items point to, in child-list order.
 */
package MITI.bridges.qliksense.Import.Wrappers;

import java.util.ArrayList;
import java.util.List;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

/** The sheets that a slide's items show (their sheetId). */
public class GetSlideLayout extends LayoutRequest {
	public List<String> sheetIds = new ArrayList<String>();

	public GetSlideLayout(long handle) {
		super(handle);
	}

	@Override
	protected void readLayout(JsonObject layout, JsonObject result) {
		for (JsonElement item : items(result, "qChildList")) {
			// Items with no qData, or with a null or empty sheetId, are skipped, because string()
			// returns an empty string in each of these cases.
			JsonObject data = item.getAsJsonObject().getAsJsonObject("qData");
			String sheetId = string(data, "sheetId");
			if (!sheetId.isEmpty()) {
				sheetIds.add(sheetId);
			}
		}
	}
}
