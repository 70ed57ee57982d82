package MITI.bridges.qliksense.Import.Wrappers;

/** Creates the session object that lists the app's story objects. */
public class GetStories extends SessionListRequest {
	public GetStories(long docHandle) {
		super(docHandle, "StoryList", "story");
	}
}
