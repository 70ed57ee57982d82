/*
 * Reads the StoryList layout into Story objects in list order, keeping duplicates.
 */
package MITI.bridges.qliksense.Import.Wrappers;

import MITI.bridges.qliksense.Import.QlikSenseObject.Story;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

/** The items of the StoryList session object's layout. */
public class GetStoriesLayout extends LayoutRequest {
	public java.util.List<Story> stories = new java.util.ArrayList<Story>();

	public GetStoriesLayout(long handle) {
		super(handle);
	}

	@Override
	protected void readLayout(JsonObject layout, JsonObject result) {
		for (JsonElement item : items(result, "qStoryList")) {
			Story object = GSON.fromJson(item, Story.class);
			// A story's slides list stays empty unless its item carries slides; GetStoryLayout
			// reads slides from a story's own layout.
			stories.add(object);
		}
	}
}
