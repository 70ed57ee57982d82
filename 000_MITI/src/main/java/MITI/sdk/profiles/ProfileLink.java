package MITI.sdk.profiles;

/** A link between two profiled objects: a parent and its child, a reference, or a flow of data. */
public abstract class ProfileLink {
	public enum LINK_TYPE {
		AGGREGATION, REFERENCE, DATA_LINEAGE
	}

	private final ProfiledObject sourceNode;
	private final ProfiledObject destinationNode;

	protected ProfileLink(ProfiledObject sourceNode, ProfiledObject destinationNode) {
		this.sourceNode = sourceNode;
		this.destinationNode = destinationNode;
	}

	public ProfiledObject getSourceNode() {
		return sourceNode;
	}

	public ProfiledObject getDestinationNode() {
		return destinationNode;
	}

	public abstract LINK_TYPE getLinkType();
}
