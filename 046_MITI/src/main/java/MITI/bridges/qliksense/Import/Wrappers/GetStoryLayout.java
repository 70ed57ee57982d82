/*
 * Builds one Slide for each child of a story's layout, with that child's qId and rank, in
 * child-list order. The sheetIds are left empty here; GetSlideLayout supplies them.
 */
package MITI.bridges.qliksense.Import.Wrappers;

import MITI.bridges.qliksense.Import.QlikSenseObject.Slide;

import java.util.ArrayList;
import java.util.List;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

/** A story's slides, from its layout's child list. */
public class GetStoryLayout extends LayoutRequest {
	public List<Slide> slides = new ArrayList<Slide>();

	public GetStoryLayout(long handle) {
		super(handle);
	}

	@Override
	protected void readLayout(JsonObject layout, JsonObject result) {
		for (JsonElement item : items(result, "qChildList")) {
			Slide slide = new Slide();
			JsonObject info = item.getAsJsonObject().getAsJsonObject("qInfo");
			slide.qId = string(info, "qId");
			JsonObject data = item.getAsJsonObject().getAsJsonObject("qData");
			// A child with no qData or no rank keeps rank 0, so several slides can share that
			// rank.
			if (data != null && data.has("rank")) {
				slide.rank = data.get("rank").getAsInt();
			}
			slides.add(slide);
		}
	}
}
