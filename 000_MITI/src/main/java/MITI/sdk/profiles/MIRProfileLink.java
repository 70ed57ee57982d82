package MITI.sdk.profiles;

/** A link of a profile between two of its entities: a parent and a child, or a reference with a role name. */
public class MIRProfileLink {
	private final MIRProfileEntity source;
	private final MIRProfileEntity destination;
	private final ProfileLink.LINK_TYPE linkType;
	private final String roleName;

	MIRProfileLink(MIRProfileEntity source, MIRProfileEntity destination, ProfileLink.LINK_TYPE linkType, String roleName) {
		this.source = source;
		this.destination = destination;
		this.linkType = linkType;
		this.roleName = roleName;
	}

	public MIRProfileEntity getSource() {
		return source;
	}

	public MIRProfileEntity getDestination() {
		return destination;
	}

	public ProfileLink.LINK_TYPE getLinkType() {
		return linkType;
	}

	public String getRoleName() {
		return roleName;
	}
}
