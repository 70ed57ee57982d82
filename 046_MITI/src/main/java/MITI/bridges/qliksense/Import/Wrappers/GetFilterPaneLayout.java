package MITI.bridges.qliksense.Import.Wrappers;

import java.util.ArrayList;
import java.util.List;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

/** The ids of a filter pane's filters, from its layout's child list. */
public class GetFilterPaneLayout extends LayoutRequest {
	public List<String> childIds = new ArrayList<String>();

	public GetFilterPaneLayout(long handle) {
		super(handle);
	}

	@Override
	protected void readLayout(JsonObject layout, JsonObject result) {
		for (JsonElement item : items(result, "qChildList")) {
			childIds.add(string(item.getAsJsonObject().getAsJsonObject("qInfo"), "qId"));
		}
	}
}
