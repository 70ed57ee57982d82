/*
 * Holds one app entry from the server's document list together with its stream's id and name, and
 * answers the base class's getters from these fields.
 */
package MITI.bridges.qliksense.Import.QlikSenseObject;

/** An app of the server's document list, with its stream. */
public class Document extends BaseDocument {
	public String qDocId = "";
	public String qDocName = "";
	public String qTitle = "";
	public String description = "";
	public String modifiedDate = "";
	public String streamId = "";
	public String streamName = "";

	@Override
	public String getName() {
		// A null or empty title falls back to qDocName, which may itself be empty.
		return qTitle == null || qTitle.isEmpty() ? qDocName : qTitle;
	}

	@Override
	public String getDescription() {
		return description;
	}

	@Override
	public String getId() {
		return qDocId;
	}

	@Override
	public String getModifiedDate() {
		return modifiedDate;
	}
}
