package MITI.bridges.qliksense.Import.QlikSenseObject;

/** What the objects of an app share: the engine's id (qId), a title and a description. */
public abstract class NamedObject {
	public String qId = "";
	public String title = "";
	public String description = "";

	public String getqId() {
		return qId;
	}

	public String getName() {
		return title;
	}

	public String getDescription() {
		return description;
	}
}
